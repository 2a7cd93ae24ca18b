package com.peltavio.feesmodule.feeparentview;

import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTestRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * In this class GetFeeDetailsByStudentId(String studentId) is get parents feereport  by studentId returning from server call.
 * Once the call is success then sending back the data to the presentor class, otherwise an error message is sent back.
 */
public class ParentFeeReportIntractorImpl implements ParentFeeReportIntractor {

    @Override
    public void GetFeeDetailsByStudentId(String studentId, final OnParentFeeReportFinishedListener listener) {
        Call<ParentFeeReportResponse> call = PeltavioTestRestClient.getInstance().getApiService().GetFeeDetailsByStudentId(studentId);
        // Runs asynchronously. On Android, Retrofit calls back on the main thread.
        call.enqueue(new Callback<ParentFeeReportResponse>() {
            @Override
            public void onResponse(Call<ParentFeeReportResponse> call, Response<ParentFeeReportResponse> response) {
                if (response.isSuccessful()) {

                    ParentFeeReportResponse parentFeeReportResponse = response.body();
                    // The HTTP call succeeded but isOk is false, so a generic message is sent and
                    // the list is discarded.
                    if (parentFeeReportResponse.isOk()) {
                        listener.onGetParentFeeReportSuccess(parentFeeReportResponse.getParentFeeReportList());
                    } else {
                        listener.onGetParentFeeReportError("Oops! Something went wrong");
                    }

                } else {
                    // A non-2xx status passes the HTTP status message through as the error text.
                    listener.onGetParentFeeReportError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ParentFeeReportResponse> call, Throwable t) {
                // Network, timeout and JSON parsing failures land here and are turned into text by
                // ErrorHandler.
                listener.onGetParentFeeReportError(ErrorHandler.getErrorMessage(t));
            }
        });
    }

}
