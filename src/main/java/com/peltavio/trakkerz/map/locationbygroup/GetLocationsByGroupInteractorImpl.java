/*
 * Fetches the locations for one trip within a group over the REST API and reports the outcome to a
 * listener. The call is enqueued, so this method returns at once and the listener hears back later
 * from the callback. A list is delivered only when both the HTTP status and the body's own ok flag
 * report success; every other outcome arrives as a message string.
 */
package com.peltavio.trakkerz.map.locationbygroup;

import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetLocationsByGroupInteractorImpl implements GetLocationsByGroupInteractor {

    @Override
    public void getLocationForTripByGroupId(final String GroupId, final String tripId, final OnGetLocationByGroupIdFinishedListener listener) {

        Call<GetLocationsByGroupIdRs> call =
                PeltavioTrakkerzRestClient.getInstance().getApiService().GetLocationsByGroupId(GroupId, tripId);

        call.enqueue(new Callback<GetLocationsByGroupIdRs>() {
            @Override
            public void onResponse(Call<GetLocationsByGroupIdRs> call, Response<GetLocationsByGroupIdRs> response) {
                if (response.isSuccessful()) {
                    GetLocationsByGroupIdRs getLocationsByGroupIdRs = response.body();
                    // An HTTP success can still carry a server-side refusal, so the body's flag
                    // decides between the list and the body's message.
                    if(getLocationsByGroupIdRs.isOk()) {
                        listener.OnGetLocationByGroupIdSuccess(getLocationsByGroupIdRs.getGetLocationsByGroupId());
                    } else {
                        listener.OnGetLocationByGroupIdError(getLocationsByGroupIdRs.getMessage());
                    }
                } else {
                    listener.OnGetLocationByGroupIdError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetLocationsByGroupIdRs> call, Throwable t) {
                // Network or conversion failures land here rather than in onResponse, and
                // ErrorHandler turns the throwable into message text.
                listener.OnGetLocationByGroupIdError(ErrorHandler.getErrorMessage(t));
            }
        });
    }

}
