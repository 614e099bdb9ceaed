/*
 * Carries one Event value, fixed at construction; the enum's only constant is KICK_OUT.
 */
package com.zaldemex.link.http.entity;

public class HttpEvent {

	public enum Event {
		KICK_OUT,					// 被踢下线
	}

	private Event mEvent;

	public HttpEvent(Event event) {
		mEvent = event;
	}

	public Event getEvent() {
		return mEvent;
	}
}
