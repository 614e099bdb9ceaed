/*
 * Plugs Gson into Retrofit so that API request and response bodies are converted with one shared
 * Gson instance. For each declared type Retrofit asks about, the factory fetches Gson's adapter
 * for that type and wraps it in the matching converter.
 */
package com.zaldemex.link.http.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The API's Gson converter factory: request bodies go out as UTF-8 JSON through
 * GsonRequestBodyConverter, responses are read by GsonResponseBodyConverter.
 */
public final class GsonConverterFactory extends Converter.Factory {

	private final Gson gson;

	/**
	 * Private, so instances come only from create.
	 */
	private GsonConverterFactory(Gson gson) {
		this.gson = gson;
	}

	public static GsonConverterFactory create() {
		// Uses a Gson with default settings.
		return new GsonConverterFactory(new Gson());
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// The adapter is resolved from the full generic type, so a List of a model type keeps its
		// element type.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonResponseBodyConverter<>(gson, adapter);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
			Annotation[] methodAnnotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonRequestBodyConverter<>(gson, adapter);
	}
}
