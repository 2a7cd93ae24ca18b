package com.peltavio.vServer;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the fees endpoints (FeeDetails/..., Fees/...), which sit at the root of the
 * school-portal host. Base ApiConstant.PELTAVIO_TEST_URL, timeouts from ApiConstant, answers read
 * with Gson. One instance serves the whole app.
 */
public class PeltavioTestRestClient {

    private static PeltavioTestRestClient instance;
    private final ApiService apiService;

    private PeltavioTestRestClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(ApiConstant.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(ApiConstant.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstant.PELTAVIO_TEST_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .callbackExecutor(PeltavioRestClient.MAIN_THREAD)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public static synchronized PeltavioTestRestClient getInstance() {
        if (instance == null)
            instance = new PeltavioTestRestClient();
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
