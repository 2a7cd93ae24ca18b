/*
 * Makes one request for an institution's running trips through the shared Trakkerz REST client and
 * reports it to the listener. The listener gets the trip list when the HTTP status is successful
 * and the body is ok. Otherwise it gets the body's message, the HTTP status message or the
 * failure's message.
 */
package com.peltavio.trakkerz.map.admin;

import com.peltavio.vModel.GetAllTripsRs;
import com.peltavio.vModel.OpenTrip;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the running trips of an institution. Each call ends in exactly one listener call.
 */
public class AdminInteractorImpl implements AdminInteractor {

    @Override
    public void getAllTrips(String institutionId, final OnGetAllTripsFinishedListener listener) {
        Call<GetAllTripsRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().getAllTrips(institutionId);
        call.enqueue(new Callback<GetAllTripsRs>() {
            @Override
            public void onResponse(Call<GetAllTripsRs> call, Response<GetAllTripsRs> response) {
                if (response.isSuccessful()) {
                    GetAllTripsRs rs = response.body();
                    if (rs.isOk()) {
                        List<OpenTrip> tripList = rs.getTripList();
                        // A missing trip list is sent as an empty list, so a success always
                        // carries a list.
                        listener.onGetAllTripsSuccess(tripList == null ? new ArrayList<OpenTrip>() : tripList);
                    } else {
                        listener.onGetAllTripsError(rs.getMessage());
                    }
                } else {
                    listener.onGetAllTripsError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetAllTripsRs> call, Throwable t) {
                // Network errors and replies that cannot be parsed both end here.
                listener.onGetAllTripsError(t.getLocalizedMessage());
            }
        });
    }
}
