/*
 * Wraps each ApiService endpoint in a static method that stamps the request with the current
 * millisecond time and a signature, then unwraps the server envelope so subscribers get only the
 * payload or an ApiException. Signed methods read key and userId from the cached UserInfo and fall
 * back to empty strings when no user is cached. The login methods also tag the returned UserInfo
 * with the login type used. The call adapter runs a request on whichever thread subscribes, so
 * each method either applies schedulers itself or leaves that to the caller, and the chains here
 * differ.
 */
package com.zaldemex.link.http;

import com.google.gson.Gson;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.SignUtil;
import com.zaldemex.link.entity.ContactInfo;
import com.zaldemex.link.http.api.LoginTypeSetter;
import com.zaldemex.link.http.api.ResultUnwrapper;
import com.zaldemex.link.http.entity.VersionInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserApi {
    private static final String TAG = UserApi.class.getSimpleName();

    /**
     * Only the timestamp is signed, because no session key exists before login, and the phone
     * parameter is left empty. The returned Observable has no schedulers, so the caller must move
     * it off the main thread.
     */
    public static Observable<UserInfo> loginXiaomi(String code) {
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(time);
        return ApiClient.getService().login("xiaomi", code, "", time, sign)
                .map(new ResultUnwrapper<>())
                .map(new LoginTypeSetter("xiaomi"));
    }

    public static Observable<UserInfo> loginWechat(String code) {
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(time);
        // Same flow as the previous method with a different type string, which LoginTypeSetter
        // also writes into the result's loginType.
        return ApiClient.getService().login("wechat", code, "", time, sign)
                .map(new ResultUnwrapper<>())
                .map(new LoginTypeSetter("wechat"));
    }

    /**
     * Unlike the other logins, phone is sent along with the code, and the signature still covers
     * only the timestamp.
     */
    public static Observable<UserInfo> loginPhone(String phone, String code) {
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(time);
        return ApiClient.getService().login("phone", code, phone, time, sign)
                .map(new ResultUnwrapper<>())
                .map(new LoginTypeSetter("phone"));
    }

    /**
     * This SMS request is sent before login, so userId is empty and only the time is signed, as in
     * the login methods and unlike sendSms below. No schedulers are applied.
     */
    public static Observable<String> sendLoginSms(String phone) {
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(time);
        return ApiClient.getService().sendSms("", phone, time, sign).map(new ResultUnwrapper<>());
    }

    public static Observable<String> sendSms(String phone) {
        // A missing cached user does not stop the call. Key and userId stay empty, so the request
        // goes out with an empty userId and a signature over the time alone, and whatever nonzero
        // errno comes back becomes an ApiException in ResultUnwrapper.
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        // The key is joined to the time with no separator: for key "abc" and time "1000" the
        // signed string is "abc1000". The same time string is also sent as the time parameter, so
        // both must come from this single read of the clock.
        String sign = SignUtil.sign(key + time);
        // The request subscribes on the IO scheduler and delivers on the Android main thread, so
        // UI code can subscribe directly.
        return ApiClient.getService().sendSms(userId, phone, time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> bindPhone(String phone, String code) {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        return ApiClient.getService().bindPhone(userId, phone, code, time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> unbindPhone(String phone) {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        return ApiClient.getService().unbindPhone(userId, phone, time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<VersionInfo> checkVersion() {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            userId = info.userId;
            key = info.key;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        // The app version check sends type "android" with the three version fields empty.
        return ApiClient.getService().getVersion("android", userId, "", "", "", time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Here userId comes from the caller, while the signing key still comes from the cached user.
     * No schedulers are applied.
     */
    public static Observable<VersionInfo> checkMcuVersion(String userId, String hwVersion, String appVersion, String mcuVersion) {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = info != null ? info.key : "";
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        return ApiClient.getService().getVersion("mcu", userId, hwVersion, appVersion, mcuVersion, time, sign)
                .map(new ResultUnwrapper<>());
    }

    public static Observable<String> uploadPortrait(File file) {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        // The whole file becomes the body of one form part named "portrait", with the file's own
        // name as the filename. OkHttp reads the file when it writes the request, not at this
        // point.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part portrait = MultipartBody.Part.createFormData("portrait", file.getName(), requestFile);
        // The request runs on the IO scheduler with no observeOn, so results arrive on that IO
        // thread. The profile updates, saveContact and queryContact below behave the same way.
        return ApiClient.getService().uploadPortrait(userId, portrait, time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<String> updateNickname(String nickname) {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        return ApiClient.getService().updateNickname(userId, nickname, time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<String> updateGender(String gender) {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        return ApiClient.getService().updateGender(userId, gender, time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<String> updateEmail(String email) {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        return ApiClient.getService().updateEmail(userId, email, time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<String> saveContact(String deviceId, String content) {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        // The version argument is always 1, and content is passed through unchanged as a query
        // parameter.
        return ApiClient.getService().saveContact(userId, deviceId, content, 1, time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io());
    }

    public static Observable<ContactInfo> queryContact(String deviceId){
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        return ApiClient.getService().queryContact(userId, deviceId, time, sign)
                .map(new ResultUnwrapper<>())
                .map(data -> {
                    Gson gson = new Gson();
                    ContactInfo contacts = gson.fromJson(data.content, ContactInfo.class);
                    if (contacts == null) {
                        contacts = new ContactInfo(new ArrayList<>(), new ArrayList<>());
                    } else {
                        if (contacts.receiveGroupList == null) {
                            contacts.receiveGroupList = new ArrayList<>();
                        }
                        if (contacts.deviceContactList == null) {
                            contacts.deviceContactList = new ArrayList<>();
                        }
                    }

                    return contacts;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Feedback carries the user's message and contact email and is delivered on the main thread,
     * like sendSms.
     */
    public static Observable<String> submitFeedback(String message, String email) {
        UserInfo info = UserCache.instance().getUserInfo();
        String key = "", userId = "";
        if (info != null) {
            key = info.key;
            userId = info.userId;
        }
        String time = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(key + time);
        return ApiClient.getService().submitFeedback(userId, message, email, time, sign)
                .map(new ResultUnwrapper<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
