/*
 * Deletes one notification log entry by its log id through the shared REST client and reports the
 * result to the given listener. enqueue returns immediately. The later Retrofit callback turns the
 * reply into either the server's success message or an error string.
 */
package com.peltavio.trakkerz.viewmember.deletenotification;

import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteNotificationInteractorImpl implements DeleteNotificationInteractor {
    @Override
    public void DeleteLogById(String log_id, final OnDeleteNotificationFinishedListener OnDeleteNotificationFinishedListener) {
        Call<DeleteNotificationRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().DeleteLogById(log_id);
        call.enqueue(new Callback<DeleteNotificationRs>() {
            @Override
            public void onResponse(Call<DeleteNotificationRs> call, Response<DeleteNotificationRs> response) {
                if (response.isSuccessful()) {
                    DeleteNotificationRs deleteMemberNotificationRs = response.body();
                    // A 2xx status with isOk false still counts as an error, and it is reported
                    // with a fixed generic text rather than the body's message.
                    if (deleteMemberNotificationRs.isOk()) {
                        OnDeleteNotificationFinishedListener.onDeleteLogsByLogIdSuccess(deleteMemberNotificationRs.getMessage());
                    } else {
                        OnDeleteNotificationFinishedListener.onDeleteLogsByLogIdError("Oops! Something went wrong");
                    }
                } else {
                    OnDeleteNotificationFinishedListener.onDeleteLogsByLogIdError(response.message());
                }
            }

            @Override
            public void onFailure(Call<DeleteNotificationRs> call, Throwable t) {
                // Network or conversion failures end here, and the throwable's localized message
                // becomes the error.
                OnDeleteNotificationFinishedListener.onDeleteLogsByLogIdError(t.getLocalizedMessage());
            }
        });
    }
}
