/*
 * Fetches the driver list for one institution id through the shared REST client and reports the
 * outcome to a listener without blocking the caller. A reply marked ok goes to the success
 * callback with its driver list. A reply marked not ok, a non-2xx HTTP status and a transport
 * failure all go to the single error callback as a message string.
 */
package com.peltavio.trakkerz.tcreategroup.entergname.getdriverlist;

import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetDriverListIntractorImpl implements GetDriverListIntractor {

    @Override
    public void GetDriversByInstitutionId(String InstitutionId, final OnGetAllDriverFinishedListener listener) {

        Call<GetDriversByInstitutionIdResponse> call = PeltavioTrakkerzRestClient.getInstance().getApiService().GetDriversByInstitutionId(InstitutionId);
        // enqueue returns at once, so this method finishes before either callback runs.
        call.enqueue(new Callback<GetDriversByInstitutionIdResponse>() {
            @Override
            public void onResponse(Call<GetDriversByInstitutionIdResponse> call, Response<GetDriversByInstitutionIdResponse> response) {
                if (response.isSuccessful()) {
                    GetDriversByInstitutionIdResponse getDriversByInstitutionIdResponse = response.body();
                    // A 2xx reply can still carry an application-level failure, which isOk
                    // separates from data; in that case the server's message is passed on instead
                    // of the list.
                    if (getDriversByInstitutionIdResponse.isOk()) {
                        listener.onGetDriversByInstitutionIdSuccess(getDriversByInstitutionIdResponse.getGetDriverList());
                    } else {
                        listener.onGetDriversByInstitutionIdError(getDriversByInstitutionIdResponse.getMessage());
                    }
                } else {
                    // For a non-2xx status, the HTTP reason phrase becomes the error text.
                    listener.onGetDriversByInstitutionIdError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetDriversByInstitutionIdResponse> call, Throwable t) {
                // Network and conversion failures land here, and the throwable's localized message
                // may be null.
                listener.onGetDriversByInstitutionIdError(t.getLocalizedMessage());
            }
        });

    }
}
