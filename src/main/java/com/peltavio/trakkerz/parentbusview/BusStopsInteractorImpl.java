/*
 * Fetches the bus stops for a group through the shared REST client and reports the outcome to an
 * OnBusStopsListListener. The request is enqueued, so GetBusStops returns at once. The listener
 * hears back later from Retrofit's callback, with either the stop list or an error message.
 */
package com.peltavio.trakkerz.parentbusview;

import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusStopsInteractorImpl implements BusStopsInteractor {
    @Override
    public void GetBusStops(String groupId , final OnBusStopsListListener listener) {
        Call<BusStopsResponse> call = PeltavioTrakkerzRestClient.getInstance().getApiService().GetBusStops(groupId);
        // Every branch below calls the listener exactly once: a success with the list, or an error
        // with the server's message, the HTTP status message, or the failure's localized message.
        call.enqueue(new Callback<BusStopsResponse>() {
            @Override
            public void onResponse(final Call<BusStopsResponse> call, Response<BusStopsResponse> response) {

                if(response.isSuccessful())
                {
                    BusStopsResponse busStopsResponse = response.body();
                    if(busStopsResponse.isOk())
                    {
                        List<BusStopsModel> busStopsList = busStopsResponse.getBusStopsList();
                        listener.OnBusStopsListSuccess(busStopsList);
                    }
                    else
                    {
                        listener.OnBusStopsListError(busStopsResponse.getMessage());
                    }
                }
                else
                {
                    listener.OnBusStopsListError(response.message());
                }
            }

            @Override
            public void onFailure(final Call<BusStopsResponse> call, Throwable t) {
                listener.OnBusStopsListError(t.getLocalizedMessage());
            }
        });
    }
}
