/*
 * Sends a fee reminder request through Retrofit without blocking and turns the outcome into a
 * single listener call: success with the server's message, or error with a text.
 */
package com.peltavio.feesmodule.feeremind;

import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTestRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeRemindIntractorImplementor implements FeeRemindIntractor {

    @Override
    public void remindBySmsAndEmail(String feeId, final OnFeeRemindFinishedListener listener) {
        Call<FeeRemindResponse> call = PeltavioTestRestClient.getInstance().getApiService().remindBySmsAndEmail(feeId);
        // enqueue returns at once, and the callbacks arrive later; on Android, Retrofit delivers
        // them on the main thread by default.
        call.enqueue(new Callback<FeeRemindResponse>() {
            @Override
            public void onResponse(Call<FeeRemindResponse> call, Response<FeeRemindResponse> response) {
                if (response.isSuccessful()) {
                    FeeRemindResponse feeRemindResponse = response.body();
                    // An HTTP success is not enough on its own: the body's isOk flag must also be
                    // true, or the same generic text as for an HTTP error is reported.
                    if (feeRemindResponse.isOk()) {
                        listener.onFeeRemindSuccess(feeRemindResponse.getMessage());
                    } else {
                        listener.onFeeRemindError("Oops! Something went wrong");
                    }
                } else {
                    listener.onFeeRemindError("Oops! Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<FeeRemindResponse> call, Throwable t) {
                // Network and parsing failures get their text from ErrorHandler.
                listener.onFeeRemindError(ErrorHandler.getErrorMessage(t));
            }
        });

    }
}
