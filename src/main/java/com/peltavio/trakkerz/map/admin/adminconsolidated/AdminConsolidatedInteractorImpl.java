/*
 * Fetches the consolidated trip list for a string of institution ids over the shared REST client.
 * It reports each outcome to the listener, either the trip list on success or a message string on
 * any error.
 */
package com.peltavio.trakkerz.map.admin.adminconsolidated;

import com.peltavio.vModel.GetAllConsolidatedResponse;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminConsolidatedInteractorImpl implements AdminConsolidatedInteractor {

    @Override
    public void getAllConsolidatedTrips(String institutionIds, final OnGetAllTripsConsolidatedFinishedListener listener) {

        // The ids are sent as one string; callers in this package pass a single int id turned into
        // its decimal text.
        Call<GetAllConsolidatedResponse> call = PeltavioTrakkerzRestClient.getInstance().getApiService().getAllConsolodatedTrips(institutionIds);

        // enqueue sends the request off the calling thread and returns at once. Retrofit on
        // Android delivers onResponse or onFailure later, by default on the main thread.
        call.enqueue(new Callback<GetAllConsolidatedResponse>() {
            @Override
            public void onResponse(Call<GetAllConsolidatedResponse> call, Response<GetAllConsolidatedResponse> response) {
                // A 2xx status can still carry an application-level failure, so the body's own ok
                // flag decides between the trip list and the server's message.
                if(response.isSuccessful()) {
                    GetAllConsolidatedResponse join = response.body();
                    if (join.isOk()) {
                        listener.onGetAllTripsConsolidatedSuccess(join.getTripList());
                    } else {
                        listener.onGetAllTripsConsolidatedError(join.getMessage());
                    }

                }else{
                    // For a non-2xx status the HTTP reason phrase becomes the error text.
                    listener.onGetAllTripsConsolidatedError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetAllConsolidatedResponse> call, Throwable t) {
                // Network or conversion failures end here; a Throwable's localized message can be
                // null, so the listener may receive null.
                listener.onGetAllTripsConsolidatedError(t.getLocalizedMessage());
            }
        });
    }


}
