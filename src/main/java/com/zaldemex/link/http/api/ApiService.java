/*
 * Declares the HTTP endpoints as Retrofit methods. Each method picks the server action through the
 * fixed action query in its path and returns an Observable of the HttpResult envelope, which
 * ResultUnwrapper later opens. Every argument, including those of POST requests, is sent as a URL
 * query parameter, so only the portrait upload carries a body. Each method takes time and sign.
 */
package com.zaldemex.link.http.api;

import com.zaldemex.im.account.UserInfo;
import com.zaldemex.link.entity.ContactData;
import com.zaldemex.link.http.entity.HttpResult;
import com.zaldemex.link.http.entity.VersionInfo;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The leading slash makes each path resolve against the root of the base URL's host rather
     * than any path segment the base URL contains.
     */
    @POST("/?action=saveContact")
    Observable<HttpResult<String>> saveContact(@Query("userId") String userId, @Query("deviceId") String deviceId,
                                                @Query("content") String content, @Query("version") int version,
                                                @Query("time") String time, @Query("sign") String sign);

    @POST("/?action=sendSms")
    Observable<HttpResult<String>> sendSms(@Query("userId") String userId, @Query("phone") String phone,
                                            @Query("time") String time, @Query("sign") String sign);

    /**
     * The path already carries action and os, and Retrofit appends the annotated parameters after
     * them. UserApi sends phone empty for every login type except "phone".
     */
    @POST("/?action=login&os=and")
    Observable<HttpResult<UserInfo>> login(@Query("type") String type, @Query("code") String code, @Query("phone") String phone,
                                            @Query("time") String time, @Query("sign") String sign);

    /**
     * This is the only GET. Type selects the app or MCU check, and the three version fields may be
     * empty.
     */
    @GET("/?action=version")
    Observable<HttpResult<VersionInfo>> getVersion(@Query("type") String type, @Query("userId") String userId,
                                                    @Query("hwVersion") String hwVersion, @Query("appVersion") String appVersion,
                                                    @Query("mcuVersion") String mcuVersion, @Query("time") String time,
                                                    @Query("sign") String sign);

    @Multipart
    @POST("/?action=profile")
    Observable<HttpResult<String>> uploadPortrait(@Query("userId") String userId, @Part MultipartBody.Part portrait,
                                           @Query("time") String time, @Query("sign") String sign);

    @POST("/?action=unbindPhone")
    Observable<HttpResult<String>> unbindPhone(@Query("userId") String userId, @Query("phone") String phone,
                                           @Query("time") String time, @Query("sign") String sign);

    @POST("/?action=bindPhone")
    Observable<HttpResult<String>> bindPhone(@Query("userId") String userId, @Query("phone") String phone,
                                        @Query("code") String code,
                                        @Query("time") String time, @Query("sign") String sign);

    /**
     * This method shares the profile action with uploadPortrait, updateGender and updateEmail, and
     * the four requests differ only in which field they carry.
     */
    @POST("/?action=profile")
    Observable<HttpResult<String>> updateNickname(@Query("userId") String userId, @Query("nickname") String nickname,
                                            @Query("time") String time, @Query("sign") String sign);

    @POST("/?action=feedback")
    Observable<HttpResult<String>> submitFeedback(@Query("userId") String userId, @Query("message") String message, @Query("email") String email,
                                                   @Query("time") String time, @Query("sign") String sign);

    @POST("/?action=profile")
    Observable<HttpResult<String>> updateGender(@Query("userId") String userId, @Query("gender") String gender,
                                            @Query("time") String time, @Query("sign") String sign);

    @POST("/?action=profile")
    Observable<HttpResult<String>> updateEmail(@Query("userId") String userId, @Query("email") String email,
                                           @Query("time") String time, @Query("sign") String sign);

    /**
     * The payload is a ContactData whose content string UserApi.queryContact parses into a
     * ContactInfo.
     */
    @POST("/?action=queryContact")
    Observable<HttpResult<ContactData>> queryContact(@Query("userId") String userId, @Query("deviceId") String deviceId,
                                                      @Query("time") String time, @Query("sign") String sign);

}
