/*
 * Fetches a fee's student records asynchronously with Retrofit and turns every outcome into
 * exactly one listener call. Success is reported only when the HTTP call succeeds and the body's
 * isOk flag is true. A successful HTTP call with isOk false, a non-2xx status, and a transport
 * failure each become an error message instead.
 */
package com.peltavio.feesmodule.feereportupdate;

import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTestRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeReportUpdateListIntractorImpl implements FeeReportUpdateListIntractor {
    @Override
    public void getFeeDetailsByFeeId(String feedId, final OnFeeReportUpdateListFinishedListener listener) {
        // The call is queued, not run inline, so this method returns before any listener call.
        Call<FeeReportUpdateResponse> call = PeltavioTestRestClient.getInstance().getApiService().getFeeDetailsByFeeId(feedId);
        call.enqueue(new Callback<FeeReportUpdateResponse>() {
            @Override
            public void onResponse(Call<FeeReportUpdateResponse> call, Response<FeeReportUpdateResponse> response) {
                if (response.isSuccessful()) {
                    FeeReportUpdateResponse feeReportUpdateResponse = response.body();
                    if (feeReportUpdateResponse.isOk()) {
                        listener.onGetFeeReportUpdateListSuccess(feeReportUpdateResponse.getUpdateFeeList());

                    } else {
                        // The server answered but flagged failure, so a generic message is used
                        // because the body supplies none.
                        listener.onGetFeeReportUpdateListError("Oops! Something went wrong");

                    }
                } else {
                    // Non-2xx status: the message comes from the HTTP response's status message.
                    listener.onGetFeeReportUpdateListError(response.message());

                }
            }

            @Override
            public void onFailure(Call<FeeReportUpdateResponse> call, Throwable t) {
                // Network or conversion failure; ErrorHandler turns the throwable into user text.
                listener.onGetFeeReportUpdateListError(ErrorHandler.getErrorMessage(t));

            }
        });
    }
}
