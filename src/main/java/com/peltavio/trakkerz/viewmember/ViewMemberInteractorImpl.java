/*
 * Requests a group's members through the shared Retrofit client and, for each call, invokes
 * exactly one listener method: the success callback with the member list when the HTTP status is
 * successful and the body reports isOk, otherwise the error callback with a message.
 */
package com.peltavio.trakkerz.viewmember;

import com.peltavio.vModel.GetMembersByGroupIdModel;
import com.peltavio.vModel.GetMembersByGroupIdResponse;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the members of a group from the server.
 */

public class ViewMemberInteractorImpl implements ViewMemberInteractor{
    @Override
    public void GetMembersByGroupId(String GroupId, final OnViewMemberListFinishedListener finishedListener) {
        Call<GetMembersByGroupIdResponse> call = PeltavioTrakkerzRestClient.getInstance().getApiService().GetMembersByGroupId(GroupId);
        // enqueue returns at once; Retrofit on Android delivers the callbacks on the main thread,
        // so the listener may update views directly.
        call.enqueue(new Callback<GetMembersByGroupIdResponse>() {
            @Override
            public void onResponse(Call<GetMembersByGroupIdResponse> call, Response<GetMembersByGroupIdResponse> response) {
                if (response.isSuccessful()) {
                    GetMembersByGroupIdResponse getMembersByGroupIdResponse = response.body();
                    if (getMembersByGroupIdResponse.isOk()) {
                        List<GetMembersByGroupIdModel> byGroupIdModels=getMembersByGroupIdResponse.getMemberList();
                        finishedListener.onViewMemberListSuccess(byGroupIdModels);
                    } else
                        finishedListener.onViewMemberListError(getMembersByGroupIdResponse.getMessage());
                } else {
                    // For an unsuccessful HTTP status the status message of the response is
                    // reported.
                    finishedListener.onViewMemberListError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetMembersByGroupIdResponse> call, Throwable t) {
                // Network or conversion failure; the localized message may be null.
                finishedListener.onViewMemberListError(t.getLocalizedMessage());
            }
        });
    }
}
