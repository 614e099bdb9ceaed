/*
 * Moves contact data between the server and the local database. loadContact fetches a user's
 * contacts and stores them and their receive groups through DaoUtils. syncContact reads pending
 * contacts and receive groups for a constant key from AppConstants, serializes them to JSON with
 * Gson and uploads them. Both flows are RxJava chains that deliver their results on the Android
 * main thread.
 */
package com.zaldemex.link.ui.device.contact;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaldemex.library.util.Logger;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.ContactInfo;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.http.UserApi;

import io.reactivex.functions.BiFunction;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class ContactRepository {
    private static final String TAG = ContactRepository.class.getSimpleName();

    private static final class SingletonHolder {
        /**
         * Created on the first getInstance call, and JVM class initialization makes that creation
         * happen once even with concurrent callers.
         */
        private static final ContactRepository instance = new ContactRepository();
    }

    public static ContactRepository getInstance() {
        return SingletonHolder.instance;
    }

    private Observable<ContactInfo> buildContactInfo(ContactInfo info) {
        // Both DAO saves must emit before zip builds the result, which pairs their first items
        // into a new ContactInfo of groups and contacts.
        return Observable.zip(DaoUtils.saveContactInfo(info), DaoUtils.saveReceiveGroupInfo(info), new BiFunction<List<DeviceContact>, List<DeviceReceiveGroup>, ContactInfo>() {
            @Override
            public ContactInfo apply(List<DeviceContact> contacts, List<DeviceReceiveGroup> receiveGroups) throws Exception {
                return new ContactInfo(receiveGroups, contacts);
            }
        });
    }

    /**
     * 从服务器加载联系人数据 --- 可以异步执行
     */
    @SuppressLint("CheckResult")
    public void loadContact(String uid) {
        // A null or empty uid skips the request entirely. Otherwise the stored result goes no
        // further, and only failures are logged.
        if (!TextUtils.isEmpty(uid)) {
            UserApi.queryContact(uid)
                    .flatMap(info -> buildContactInfo(info))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(contactInfo -> {

                    }, e -> Logger.e(TAG, "loadContact#" + e.toString()));
        }
    }

    /**
     * 保存联系人数据到服务器中 --- 可以异步执行
     */
    @SuppressLint("CheckResult")
    public void saveContactToServer(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            // A null or empty uid makes no upload. The server reply and any error are both written
            // to the debug log.
            syncContact(uid).subscribe(s -> {
                Logger.d(TAG, "saveContactToServer#" + s);
            }, e -> Logger.d(TAG, "saveContactToServer#" + e.toString()));
        }
    }


    /**
     * 上传联系人到服务器，先从数据库加载联系人，处理数据后再上传服务器
     */
    public Observable<String> syncContact(String uid) {
        // toList gathers the groups into one list so that each zip side emits a single item and
        // one upload is made. defer postpones both database reads until subscription on the io
        // scheduler.
        return Observable.zip(
                Observable.defer(this::getReceiveGroup)
                        .doOnNext(DeviceReceiveGroup::getContactList).toList().toObservable().subscribeOn(Schedulers.io()),
                Observable.defer(this::getContacts).subscribeOn(Schedulers.io()),
                ContactInfo::new)
                .map(info -> new Gson().toJson(info))
                .doOnNext(s -> Logger.d(TAG, s))
                .flatMap(s -> UserApi.saveContact(uid, s))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<DeviceContact>> getContacts() {
        // just evaluates the query when this method is called, which is why syncContact wraps it
        // in defer.
        return Observable.<List<DeviceContact>>just(DaoUtils.loadPendingContacts(AppConstants.UUID_CEE7_NO_DASH));
    }

    public Observable<DeviceReceiveGroup> getReceiveGroup() {
        return Observable.fromIterable(DaoUtils.loadReceiveGroups(AppConstants.UUID_CEE7_NO_DASH));
    }
}
