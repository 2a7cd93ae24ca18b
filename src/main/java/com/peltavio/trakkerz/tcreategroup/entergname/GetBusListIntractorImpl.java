/*
 * Fetches an institution's vehicles through the shared REST client and reports the list or an
 * error message to the listener. The call is queued with Retrofit, so getAllBusList returns
 * immediately and exactly one listener method runs later.
 */
package com.peltavio.trakkerz.tcreategroup.entergname;

import com.peltavio.vModel.VehiclesByInstitutionIdResponse;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetBusListIntractorImpl implements GetBusListIntractor {

    @Override
    public void getAllBusList(String institutionId, final OnGetAllBusFinishedListener listener) {
        Call<VehiclesByInstitutionIdResponse> call;
        // The institution id is sent as a string, so callers convert it, e.g. 12 becomes "12".
        call = PeltavioTrakkerzRestClient.getInstance().getApiService().GetVehiclesByInstitutionId(institutionId);
        call.enqueue(new Callback<VehiclesByInstitutionIdResponse>() {
            @Override
            public void onResponse(Call<VehiclesByInstitutionIdResponse> call, Response<VehiclesByInstitutionIdResponse> response) {
                if (response.isSuccessful()){
                    VehiclesByInstitutionIdResponse vehiclesByInstitutionIdResponse = response.body();
                    if (vehiclesByInstitutionIdResponse.isOk()) {
                        // Only a successful reply whose body is flagged ok yields the list;
                        // otherwise the body's message is reported.
                        listener.onGetAllBusSuccess(vehiclesByInstitutionIdResponse.getGetBusList());
                    }else{
                        listener.onGetAllBusError(vehiclesByInstitutionIdResponse.getMessage());
                    }
                }else{
                    listener.onGetAllBusError(response.message());
                }
            }

            @Override
            public void onFailure(Call<VehiclesByInstitutionIdResponse> call, Throwable t) {
                // Network or parsing failures arrive here and are reported with the throwable's
                // message.
                listener.onGetAllBusError(t.getLocalizedMessage());
            }
        });
    }
}
