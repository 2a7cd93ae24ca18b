/*
 * Sends the create-group request through the shared REST client and turns its outcome into one
 * listener call. The request is queued with Retrofit, so createGroup returns at once and the
 * result arrives later in one of the two callbacks.
 */
package com.peltavio.trakkerz.tcreategroup.entergname;

import com.peltavio.vModel.CreateGroupRs;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateGroupIntractorImpl implements CreateGroupIntractor {
    @Override
    public void createGroup(int institutionId, String peltavioUnderLimkId, String groupName, String personType, String personId, String vehicleId, String driverId,int isPublic ,final OnCreateGroupListner listner) {
        Call<CreateGroupRs> call;
        call = PeltavioTrakkerzRestClient.getInstance().getApiService().createGroup(institutionId,peltavioUnderLimkId,groupName,personType,personId,vehicleId,driverId,isPublic);
        call.enqueue(new Callback<CreateGroupRs>() {
            @Override
            public void onResponse(Call<CreateGroupRs> call, Response<CreateGroupRs> response) {
                if (response.isSuccessful()) {
                    CreateGroupRs registerRs = response.body();
                    // HTTP success alone is not enough: the body's isOk flag decides between
                    // success and an error carrying the server's message.
                    if (registerRs.isOk()) {
                        listner.onSuccess();
                    } else {
                        listner.onError(registerRs.getMessage());
                    }
                } else {
                    // Non-2xx replies report the HTTP status text, while onFailure below covers
                    // requests that never got a reply.
                    listner.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<CreateGroupRs> call, Throwable t) {
                listner.onError(t.getLocalizedMessage());
            }
        });
    }
}
