/*
 * Builds the one Retrofit-backed ApiService that every request in the app goes through, pointed at
 * the configured API host. Responses pass through the converter factory from the app's adapter
 * package. The RxJava 2 call adapter lets service methods return Observables that run the HTTP
 * call when they are subscribed.
 */
package com.zaldemex.link.http;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.http.adapter.GsonConverterFactory;
import com.zaldemex.link.http.api.ApiService;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.CallAdapter;
import retrofit2.Converter;

public class ApiClient {

    public static final String BASE_URL = AppConstants.ApiConfig.API_HOST;

    private static ApiService service;

    private static OkHttpClient client = new OkHttpClient();

    private static Converter.Factory converterFactory = GsonConverterFactory.create();

    private static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();

    private static final String TAG = ApiClient.class.getSimpleName();

    public static ApiService getService() {
        // The service is created on the first call and cached, so later calls return the same
        // proxy and later changes to the factory fields have no effect.
        if (service == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(BASE_URL)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
            service = retrofit.create(ApiService.class);
        }
        return service;
    }
}
