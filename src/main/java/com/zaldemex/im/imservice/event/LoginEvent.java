/*
 * Login outcomes that IMLoginManager posts on the EventBus; IMUIHelper maps the failures to
 * messages.
 */
package com.zaldemex.im.imservice.event;

public enum LoginEvent {
    LOCAL_LOGIN_SUCCESS,
    LOGIN_OK,
    LOGIN_AUTH_FAILED,
    LOGIN_INNER_FAILED,
    LOGIN_OUT
}
