/*
 * Deletes the logs for one person in a group through the shared REST client and reports the result
 * to the given listener. The group and person ids go into the request in that order. The listener
 * hears back through its success or error method once Retrofit calls back.
 */
package com.peltavio.trakkerz.viewmember.deletenotificationall;

import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteLogInteractorImpl implements DeleteLogInteractor {
    @Override
    public void DeleteLogsByPersonId(String GroupId,String PersonId, final OnDeleteLogFinishedListener OnDeleteLogFinishedListener) {
        Call<DeleteLogRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().DeleteLogsByPersonId(GroupId, PersonId);
        call.enqueue(new Callback<DeleteLogRs>() {
            @Override
            public void onResponse(Call<DeleteLogRs> call, Response<DeleteLogRs> response) {
                if (response.isSuccessful()) {
                    DeleteLogRs deleteLogRs = response.body();
                    // A 2xx reply with isOk false is treated as an error with a fixed generic
                    // text, while a non-2xx reply passes on the HTTP reason phrase instead.
                    if (deleteLogRs.isOk()) {
                        OnDeleteLogFinishedListener.onDeleteLogsByGroupIdSuccess(deleteLogRs.getMessage());
                    } else {
                        OnDeleteLogFinishedListener.onDeleteLogsByGroupIdError("Oops! Something went wrong");
                    }
                } else {
                    OnDeleteLogFinishedListener.onDeleteLogsByGroupIdError(response.message());
                }
            }

            @Override
            public void onFailure(Call<DeleteLogRs> call, Throwable t) {
                OnDeleteLogFinishedListener.onDeleteLogsByGroupIdError(t.getLocalizedMessage());
            }
        });
    }
}
