package com.peltavio.trakkerz.gettripid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltavio.util.TagSingleton;
import com.peltavio.vModel.GetTripIdByGroupIdResponse;
import com.peltavio.vModel.GetTripIdByGroupIdModel;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the id of a group's open trip where the trip screens read it: "TTRIPP_ID" in the default
 * preferences (AdminTripFragment, MoveMarkerOnMapService, UpdateLocationForTripService) and
 * TagSingleton (the trip that End Trip ends). A group without an open trip leaves both unchanged.
 */
public class GetTripIdIntractorImpl implements GetTripIdIntractor {

    private final Context context;

    public GetTripIdIntractorImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void GetTripIdByGroupId(String groupId) {
        Call<GetTripIdByGroupIdResponse> call = PeltavioTrakkerzRestClient.getInstance().getApiService().GetTripIdByGroupId(groupId);
        call.enqueue(new Callback<GetTripIdByGroupIdResponse>() {
            @Override
            public void onResponse(Call<GetTripIdByGroupIdResponse> call, Response<GetTripIdByGroupIdResponse> response) {
                if (response.isSuccessful() && response.body().isOk()) {
                    GetTripIdByGroupIdModel model = response.body().getResponseObject();
                    if (model != null && model.getTripId() != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString("TTRIPP_ID", model.getTripId());
                        editor.apply();
                        TagSingleton.getInstance().setString(model.getTripId());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTripIdByGroupIdResponse> call, Throwable t) {
                // Nothing to keep: the trip screens go on with the id they had.
            }
        });
    }
}
