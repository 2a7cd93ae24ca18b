/*
 * Sends one fire-and-forget notification through the API service from
 * PeltavioRestClient.getInstance(); on return, the only work is releasing the response body.
 */
package com.peltavio.vInteractorImplementor;

import com.peltavio.vServer.PeltavioRestClient;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedInteractorImplementor
{
    /**
     * Tells the server that a feed was posted (/api/ExecuteIllusionFeed). Runs asynchronously; the
     * answer and any failure are ignored.
     */
    public void executeIllusionFeed()
    {
        Call<ResponseBody> call = PeltavioRestClient.getInstance().getApiService().executeIllusionFeed();
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Retrofit gives a null body for non-2xx replies, and this check guards that case;
                // closing a present body frees its OkHttp connection, which would otherwise stay
                // held because nothing reads it.
                if (response.body() != null)
                {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
            }
        });
    }
}
