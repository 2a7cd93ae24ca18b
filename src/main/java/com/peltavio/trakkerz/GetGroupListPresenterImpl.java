/*
 * Presenter between the group list screen and the Trakkerz REST client. getGroupList loads a
 * person's groups behind a progress indicator, and getTripStatusByGroupIds polls trip status
 * without one; both turn replies into GroupListView calls. The single view field is their shared
 * state: onDestroy clears it, and every entry point and callback checks it first, so calls made or
 * answered after onDestroy do nothing. A successful reply with an ok body goes to the success
 * method, and anything else becomes a message for the matching error method.
 */
package com.peltavio.trakkerz;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltavio.vModel.GetGroupListRs;
import com.peltavio.vModel.GetTripStatusByGroupIdsRs;
import com.peltavio.vModel.Group;
import com.peltavio.vModel.OpenTrip;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a person's groups and polls their trip status. Replies that arrive after onDestroy find no
 * view and are dropped.
 */
public class GetGroupListPresenterImpl implements GetGroupListPresenter {

    /**
     * Set by the constructor and nulled only by onDestroy; null means the screen is gone.
     */
    private GroupListView groupListView;

    public GetGroupListPresenterImpl(GroupListView groupListView) {
        this.groupListView = groupListView;
    }

    @Override
    public void getGroupList(String personId) {
        if (groupListView == null) {
            return;
        }
        // Paired with hideProgress in both callbacks, unless the view was cleared in the meantime.
        groupListView.showProgress();
        Call<GetGroupListRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().getGroupList(personId);
        call.enqueue(new Callback<GetGroupListRs>() {
            @Override
            public void onResponse(Call<GetGroupListRs> call, Response<GetGroupListRs> response) {
                if (groupListView == null) {
                    return;
                }
                groupListView.hideProgress();
                if (response.isSuccessful()) {
                    GetGroupListRs rs = response.body();
                    if (rs.isOk()) {
                        // The view adds to the list (the admin's consolidated entry), so it always
                        // gets a list of its own.
                        List<Group> groupList = new ArrayList<>();
                        // A null group list from the server gives an empty list, so showGroups
                        // never receives null.
                        if (rs.getGroupList() != null) {
                            groupList.addAll(rs.getGroupList());
                        }
                        groupListView.showGroups(groupList);
                    } else {
                        groupListView.showGroupListError(rs.getMessage());
                    }
                } else {
                    groupListView.showGroupListError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetGroupListRs> call, Throwable t) {
                if (groupListView != null) {
                    groupListView.hideProgress();
                    groupListView.showGroupListError(t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Sends {"GroupIds":[...]}. Runs from the view's timer thread, so it shows no progress; the
     * reply comes back on the main thread.
     */
    @Override
    public void getTripStatusByGroupIds(List<String> groupIds) {
        if (groupListView == null) {
            return;
        }
        JsonArray ids = new JsonArray();
        // Each id becomes one JSON string in the order given, so for ids "7" and "9" the body is
        // {"GroupIds":["7","9"]}.
        for (String groupId : groupIds) {
            ids.add(groupId);
        }
        JsonObject body = new JsonObject();
        body.add("GroupIds", ids);

        Call<GetTripStatusByGroupIdsRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().getTripStatusByGroupIds(body);
        call.enqueue(new Callback<GetTripStatusByGroupIdsRs>() {
            @Override
            public void onResponse(Call<GetTripStatusByGroupIdsRs> call, Response<GetTripStatusByGroupIdsRs> response) {
                // There is no hideProgress here because this request never showed one.
                if (groupListView == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    GetTripStatusByGroupIdsRs rs = response.body();
                    if (rs.isOk()) {
                        List<OpenTrip> tripList = rs.getTripList();
                        // A missing trip list is passed on as empty, so the view always gets a
                        // list.
                        groupListView.updateGroupsByTripStatus(tripList == null ? new ArrayList<OpenTrip>() : tripList);
                    } else {
                        groupListView.updateGroupsByTripStatusError(rs.getMessage());
                    }
                } else {
                    groupListView.updateGroupsByTripStatusError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetTripStatusByGroupIdsRs> call, Throwable t) {
                if (groupListView != null) {
                    groupListView.updateGroupsByTripStatusError(t.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Requests already sent are not cancelled; their callbacks find the view null and return.
        groupListView = null;
    }
}
