/*
 * Builds one Retrofit client for the bus-tracking API and hands out its ApiService. getInstance
 * creates it lazily on first use, and the constructor wires an OkHttp client with the shared
 * timeouts into Retrofit with a lenient Gson converter. Callbacks run on the main thread through
 * PeltavioRestClient's executor.
 */
package com.peltavio.vServer;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the bus-tracking (Trakkerz) API. Base
 * ApiConstant.PELTAVIO_TAKKERZ_BASE_URL, timeouts from ApiConstant, answers read with Gson. One
 * instance serves the whole app.
 */
public class PeltavioTrakkerzRestClient {

    private static PeltavioTrakkerzRestClient instance;
    private final ApiService apiService;

    private PeltavioTrakkerzRestClient() {
        // Both timeouts are given in milliseconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(ApiConstant.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(ApiConstant.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        // With lenient Gson, slightly malformed JSON, such as unquoted names, is still read.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstant.PELTAVIO_TAKKERZ_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .callbackExecutor(PeltavioRestClient.MAIN_THREAD)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Being synchronized keeps two threads from each building a client on the first call.
     */
    public static synchronized PeltavioTrakkerzRestClient getInstance() {
        if (instance == null)
            instance = new PeltavioTrakkerzRestClient();
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
