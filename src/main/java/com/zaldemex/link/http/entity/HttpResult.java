/*
 * Generic envelope of a message, an error number and a typed data payload, printable through
 * toString.
 */
package com.zaldemex.link.http.entity;

public class HttpResult<T> {

	public String msg;
	public int errno;
	public T data;

	@Override
	public String toString() {
		return "HttpResult{" +
				"msg='" + msg + '\'' +
				", errno=" + errno +
				", data=" + data +
				'}';
	}
}
