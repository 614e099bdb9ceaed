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

import io.reactivex.d.b;
import io.reactivex.d.d;
import io.reactivex.d.e;
import io.reactivex.f_2;
import io.reactivex.i;

import java.util.List;
import java.util.concurrent.Callable;

public class ContactRepository {
    private static final String TAG = ContactRepository.class.getSimpleName();

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance even when threads race.
     */
    private static final class SingletonHolder {
        private static final ContactRepository instance = new ContactRepository();
    }

    public static ContactRepository getInstance() {
        return SingletonHolder.instance;
    }

    private f_2<ContactInfo> buildContactInfo(ContactInfo info) {
        // Combines the lists returned by the two DaoUtils calls for the same info into a single
        // ContactInfo.
        return f_2.a(DaoUtils.saveContactInfo(info), DaoUtils.saveReceiveGroupInfo(info), new b<List<DeviceContact>, List<DeviceReceiveGroup>, ContactInfo>() {
            @Override
            public ContactInfo a(List<DeviceContact> contacts, List<DeviceReceiveGroup> receiveGroups) throws Exception {
                // The constructor takes receive groups first, then contacts.
                ContactInfo contactInfo = new ContactInfo(receiveGroups, contacts);
                return contactInfo;
            }
        });
    }

    /**
     * 从服务器加载联系人数据 --- 可以异步执行
     */
    @SuppressLint("CheckResult")
    public void loadContact(String uid) {
        // An empty or null uid makes no request at all.
        if (!TextUtils.isEmpty(uid)) {
            UserApi.queryContact(uid)
                    .a((e<ContactInfo, f_2<ContactInfo>>) info -> buildContactInfo(info))
                    .a(io.reactivex.a.b.a.a())
                    .a((d<ContactInfo>) contactInfo -> {

                    }, (d<Throwable>) e -> Logger.e(TAG, "onFragmentFirstVisible#" + e.toString()));
        }
    }

    /**
     * 保存联系人数据到服务器中 --- 可以异步执行
     */
    @SuppressLint("CheckResult")
    public void saveContactToServer(String uid) {
        // An empty or null uid skips the upload; syncContact itself does not check uid.
        if (!TextUtils.isEmpty(uid)) {
            syncContact(uid).a((d<String>) s -> {
                Logger.d(TAG, "saveContactToServer#" + s);
            }, (d<Throwable>) e -> Logger.d(TAG, "saveContactToServer#" + e.toString()));
        }
    }


    /**
     * 上传联系人到服务器，先从数据库加载联系人，处理数据后再上传服务器
     */
    public f_2<String> syncContact(String uid) {
        // The receive-group contacts and the stored contacts are loaded separately and combined
        // into one ContactInfo. That is serialised to JSON with Gson, logged, and then sent with
        // the uid.
        return f_2.a(
                f_2.a((Callable<f_2<DeviceReceiveGroup>>) this::getReceiveGroup)
                        .a((d<DeviceReceiveGroup>) DeviceReceiveGroup::getContactList).f().f_().b(io.reactivex.g.a.b()),
                f_2.a((Callable<f_2<List<DeviceContact>>>) this::getContacts).b(io.reactivex.g.a.b()),
                ContactInfo::new)
                .b(info -> new Gson().toJson(info))
                .a((d<String>) s -> Logger.d(TAG, s))
                .a((e<String, i<String>>) s -> UserApi.saveContact(uid, s))
                .a(io.reactivex.a.b.a.a());
    }

    public f_2<List<DeviceContact>> getContacts() {
        return f_2.<List<DeviceContact>>a(DaoUtils.loadPendingContacts(AppConstants.UUID_CEE7_NO_DASH));
    }

    public f_2<DeviceReceiveGroup> getReceiveGroup() {
        return f_2.a(DaoUtils.loadReceiveGroups(AppConstants.UUID_CEE7_NO_DASH));
    }
}
