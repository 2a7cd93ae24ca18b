/*
 * Asks the server whether an app update is required and reports the answer string to a listener.
 * The enqueued callback has three failure paths, all ending in updateAppRequiredError: a non-2xx
 * status, a body whose isOk flag is false, and a transport failure. Only a 2xx reply with isOk
 * true passes getResponseString to updateAppRequiredSuccess.
 */
package com.peltavio.vInteractorImplementor;

import com.peltavio.vInteractors.UpdateRequiredInteractor;
import com.peltavio.vListener.OnUpdateAppRequiredFinishedListener;
import com.peltavio.vModel.UpdateAppResponse;
import com.peltavio.vServer.PeltavioRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateRequiredInteractorImplementor implements UpdateRequiredInteractor
{


    /**
     * The request takes no parameters; the listener is captured by the anonymous callback and
     * called once the reply or failure arrives.
     */
    @Override
    public void updateAppRequired(final OnUpdateAppRequiredFinishedListener listener)
    {
        Call<UpdateAppResponse> call = PeltavioRestClient.getInstance().getApiService().updateAppRequired();
        call.enqueue(new Callback<UpdateAppResponse>()
        {
            @Override
            public void onResponse(Call<UpdateAppResponse> call, Response<UpdateAppResponse>
                    response)
            {
                if (response.isSuccessful())
                {
                    UpdateAppResponse updateAppResponse = response.body();
                    // A 2xx reply can still carry a negative isOk, which is treated like a failed
                    // request.
                    if (updateAppResponse.isOk())
                    {
                        listener.updateAppRequiredSuccess(updateAppResponse.getResponseString());

                    } else
                    {
                        listener.updateAppRequiredError();
                    }
                } else
                {
                    listener.updateAppRequiredError();
                }
            }

            @Override
            public void onFailure(Call<UpdateAppResponse> call, Throwable t)
            {
                listener.updateAppRequiredError();
            }
        });

    }
}
