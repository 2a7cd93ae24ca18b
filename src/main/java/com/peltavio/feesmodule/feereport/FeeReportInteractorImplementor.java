/*
 * Fetches a school's fee report list through Retrofit without blocking. It reports either the rows
 * or an error text to the listener, once per request.
 */
package com.peltavio.feesmodule.feereport;

import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTestRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeReportInteractorImplementor implements FeeReportInteractor {
    @Override
    public void getFeeReportList(String schoolId, final OnFeeReportListner listener) {
        Call<FeesReportResponse> call = PeltavioTestRestClient.getInstance().getApiService().getFeeDetailsReport(schoolId);
        call.enqueue(new Callback<FeesReportResponse>() {
            @Override
            public void onResponse(Call<FeesReportResponse> call, Response<FeesReportResponse> response) {
                if (response.isSuccessful()) {
                    FeesReportResponse feesResponse = response.body();
                    // A successful HTTP reply still counts as an error unless the body's isOk flag
                    // is set.
                    if (feesResponse.isOk()) {
                        List<FeeReportModel> feeList = feesResponse.getFeeReportList();
                        listener.onFeeReportListSuccess(feeList);
                    } else {
                        // Both error branches report the HTTP status message from
                        // response.message(), not a field of the body.
                        listener.onFeeReportListError(response.message());
                    }
                } else {
                    listener.onFeeReportListError(response.message());
                }
            }

            @Override
            public void onFailure(Call<FeesReportResponse> call, Throwable t) {
                // Network and parsing failures get their text from ErrorHandler.
                listener.onFeeReportListError(ErrorHandler.getErrorMessage(t));
            }
        });
    }
}
