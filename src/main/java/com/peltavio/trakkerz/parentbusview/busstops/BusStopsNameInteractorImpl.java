/*
 * Fetches a group's bus stops with their running status through the shared REST client and reports
 * to an OnBusStopsNameListener. The call is enqueued, so GetBusRunningStatus returns immediately
 * and the result comes later through Retrofit's callback.
 */
package com.peltavio.trakkerz.parentbusview.busstops;

import com.peltavio.trakkerz.parentbusview.BusStopsModel;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusStopsNameInteractorImpl implements BusStopsNameInteractor {
    @Override
    public void GetBusRunningStatus(String groupId, final OnBusStopsNameListener listener) {
        Call<BusStopsNameResponse> call = PeltavioTrakkerzRestClient.getInstance().getApiService().GetBusRunningStatus(groupId);
        call.enqueue(new Callback<BusStopsNameResponse>() {
            @Override
            public void onResponse(final Call<BusStopsNameResponse> call, Response<BusStopsNameResponse> response) {

                if(response.isSuccessful())
                {
                    BusStopsNameResponse busStopsResponse = response.body();
                    // isOk is the server's own success flag inside a 2xx body; when it is false,
                    // the body's message is passed on instead of the list.
                    if(busStopsResponse.isOk())
                    {
                        List<BusStopsModel> busStopsList = busStopsResponse.getBusStopsNameList();
                        listener.OnBusStopsNameSuccess(busStopsList);
                    }
                    else
                    {
                        listener.OnBusStopsNameError(busStopsResponse.getMessage());
                    }
                }
                else
                {
                    listener.OnBusStopsNameError(response.message());
                }
            }

            @Override
            public void onFailure(final Call<BusStopsNameResponse> call, Throwable t) {
                // Network errors and body conversion failures land here and are reported by their
                // localized message.
                listener.OnBusStopsNameError(t.getLocalizedMessage());
            }
        });
    }
}
