package com.peltavio.vServer;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the school-portal API: the /api/ endpoints, and the root-relative /Abin,
 * /abin and /messages paths. Base ApiConstant.PELTAVIO_BASE_URL, timeouts from ApiConstant,
 * answers read with Gson. One instance serves the whole app.
 */
public class PeltavioRestClient {

    /** Answers reach the callers on the main thread, as Retrofit does on a device. */
    static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private static PeltavioRestClient instance;
    private final ApiService apiService;

    private PeltavioRestClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(ApiConstant.CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(ApiConstant.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstant.PELTAVIO_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .callbackExecutor(MAIN_THREAD)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public static synchronized PeltavioRestClient getInstance() {
        if (instance == null)
            instance = new PeltavioRestClient();
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
