/*
 * RxJava mapping step that opens the HttpResult envelope. Errno 0 yields the data payload, and any
 * other errno ends the stream with an ApiException that carries the message and the code.
 */
package com.zaldemex.link.http.api;

import com.zaldemex.link.http.entity.HttpEvent;
import com.zaldemex.link.http.entity.HttpResult;
import com.zaldemex.link.http.exception.ApiException;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Function;

public class ResultUnwrapper<T> implements Function<HttpResult<T>, T> {

    @Override
    public T apply(HttpResult<T> httpResult) throws Exception {
        return unwrap(httpResult);
    }

    public T unwrap(HttpResult<T> httpResult) throws Exception {
        if (httpResult.errno != 0) {
            if (httpResult.errno == 3) { // 账号被踢下线
                // The event is posted before the exception is thrown, so it reaches bus
                // subscribers no matter how the stream's error is handled.
                EventBus.getDefault().post(new HttpEvent(HttpEvent.Event.KICK_OUT));
            }
            throw new ApiException(httpResult.msg, httpResult.errno);
        }
        return httpResult.data;
    }
}
