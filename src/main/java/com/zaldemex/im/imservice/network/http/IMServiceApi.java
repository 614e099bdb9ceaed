/*
 * Retrofit interface with one GET call that fetches the message-server addresses and delivers them
 * as an RxJava Observable.
 */
package com.zaldemex.im.imservice.network.http;

import com.zaldemex.im.imservice.network.http.entity.MsgServerAddrsEntity;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * des：MiMsg相关接口
 */

public interface IMServiceApi {

    @GET("access_server/login/")
    Observable<MsgServerAddrsEntity> getMsgServerAddrs();

}
