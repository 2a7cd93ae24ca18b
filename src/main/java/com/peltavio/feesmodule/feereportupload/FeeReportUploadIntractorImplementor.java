/*
 * Sends the fee ID and student IDs through the shared REST client's API service as an asynchronous
 * Retrofit call, then turns the reply into one listener callback. A 2xx reply whose body reports
 * ok passes the server's message to the success callback. A body that is not ok, or a non-2xx
 * status, gets a fixed generic error text. A transport failure gets the text ErrorHandler derives
 * from the throwable. The method returns at once, before any callback runs.
 */
package com.peltavio.feesmodule.feereportupload;

import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTestRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeReportUploadIntractorImplementor implements FeeReportUploadIntractor {


    @Override
    public void uploadOfflineFeeDetails(String feeId, String studentIds, final OnFeeReportUploadFinishedListener listener) {
        Call<FeeReportUploadResponse> call = PeltavioTestRestClient.getInstance().getApiService().uploadOfflineFeeDetails(feeId, studentIds);
        call.enqueue(new Callback<FeeReportUploadResponse>() {
            @Override
            public void onResponse(Call<FeeReportUploadResponse> call, Response<FeeReportUploadResponse> response) {
                if (response.isSuccessful()) {
                    FeeReportUploadResponse feeReportUploadResponse = response.body();
                    if(feeReportUploadResponse.isOk()) {
                        listener.onFeeReportUploadSuccess(feeReportUploadResponse.getMessage());
                    }else{
                        listener.onFeeReportUploadError("Oops! Something went wrong");
                    }
                } else {
                    // HTTP error statuses get the same text as a not-ok body, so the listener
                    // cannot tell the two apart.
                    listener.onFeeReportUploadError("Oops! Something went wrong");
                }
            }

            @Override
            public void onFailure(Call<FeeReportUploadResponse> call, Throwable t) {
                listener.onFeeReportUploadError(ErrorHandler.getErrorMessage(t));
            }
        });
    }
}
