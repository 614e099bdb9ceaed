/*
 * Parses a response body into a value with the Gson type adapter, first reading errno to decide
 * whether the raw text must be rewritten.
 */
package com.zaldemex.link.http.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

	private final Gson gson;
	private final TypeAdapter<T> adapter;

	public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public T convert(ResponseBody responseBody) throws IOException {
		try {
			String rsp = responseBody.string();
			JSONObject object = new JSONObject(rsp);
			int errno = object.optInt("errno");
			// 出错时把字符串形式的 data 合并进前一个字段
			if (errno != 0) {
				// Example: {"msg":"x","data":"y","errno":1} becomes {"msg":"x,y","errno":1}. A
				// missing errno reads as 0, so that text is parsed unchanged.
				rsp = rsp.replace("\",\"data\":\"", ",");
			}
			return adapter.fromJson(rsp);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		} finally {
			responseBody.close();
		}
	}
}
