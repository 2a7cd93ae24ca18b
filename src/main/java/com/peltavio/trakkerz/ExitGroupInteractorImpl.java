/*
 * Sends one exit-group request through the shared Trakkerz REST client and turns the reply into a
 * single listener call. It reports success only when the HTTP status is successful and the body
 * says ok. Otherwise it passes on the body's message, the HTTP status message or the failure's
 * message.
 */
package com.peltavio.trakkerz;

import com.peltavio.vModel.ExitGroupRs;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the exit request. Every outcome ends in exactly one listener call; a refusal carries the
 * server's message (for an admin, the question to confirm).
 */
public class ExitGroupInteractorImpl implements ExitGroupInteractor {

    @Override
    public void exitGroup(String personId, String groupId, int confirm, final OnExitGroupFinishedListener listener) {
        // confirm is passed through unchanged, so the caller chooses between the first attempt (0)
        // and the confirmed one (1).
        Call<ExitGroupRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().exitGroup(personId, groupId, confirm);
        call.enqueue(new Callback<ExitGroupRs>() {
            @Override
            public void onResponse(Call<ExitGroupRs> call, Response<ExitGroupRs> response) {
                if (response.isSuccessful()) {
                    ExitGroupRs rs = response.body();
                    if (rs.isOk()) {
                        listener.onExitGroupSuccess();
                    } else {
                        listener.onExitGroupError(rs.getMessage());
                    }
                } else {
                    // A non-2xx reply never reaches the body; the listener gets the status line's
                    // reason text instead.
                    listener.onExitGroupError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ExitGroupRs> call, Throwable t) {
                listener.onExitGroupError(t.getLocalizedMessage());
            }
        });
    }
}
