/*
 * Fetches the location record for a single trip over the REST API and passes the result to a
 * listener. The request runs asynchronously through enqueue, so results come back through the
 * listener later. A model reaches the success callback only when the HTTP call succeeds and the
 * body's ok flag is set. Any other outcome is reported as a message.
 */
package com.peltavio.trakkerz.map.locationbytripid;

import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetLocationsByTripIdInteractorImpl implements GetLocationsByTripIdInteractor {
    @Override
    public void GetLocationByTripId(final String tripId, final OnGetLocationByTripIdFinishedListener listener) {
        Call<GetLocationsByTripIdRs> call =
                PeltavioTrakkerzRestClient.getInstance().getApiService().GetLocationByTripId(tripId);

        call.enqueue(new Callback<GetLocationsByTripIdRs>() {
            @Override
            public void onResponse(Call<GetLocationsByTripIdRs> call, Response<GetLocationsByTripIdRs> response) {
                if (response.isSuccessful()) {
                    GetLocationsByTripIdRs getLocationsByTripIdRs = response.body();
                    // Even with a successful HTTP status, the server can refuse in the body, and
                    // then its message goes to the error callback.
                    if (getLocationsByTripIdRs.isOk()) {
                        listener.OnGetLocationByTripIdSuccess(getLocationsByTripIdRs.getGetLocationByTripIdModel());
                    } else {
                        listener.OnGetLocationByTripIdError(getLocationsByTripIdRs.getMessage());
                    }
                } else {
                    listener.OnGetLocationByTripIdError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetLocationsByTripIdRs> call, Throwable t) {
                // Transport failures skip onResponse, so ErrorHandler converts the throwable into
                // the error text.
                listener.OnGetLocationByTripIdError(ErrorHandler.getErrorMessage(t));
            }
        });
    }
}
