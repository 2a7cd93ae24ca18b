/*
 * Builds the JSON body for joining one or more routes, posts it through the shared REST client and
 * reports to a listener without blocking the caller. The body holds the person id, a person type
 * taken from the first selected route, a fixed role of "0", and one InstitutionId/RouteId pair for
 * each selected route. On an ok reply, the first returned join-group model is stored under
 * "JOIN_GROUP_MODEL" through ObjectMoverHelper.
 */
package com.peltavio.trakkerz.tjoingroup.selectroute;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltavio.handlers.ObjectMoverHelper;
import com.peltavio.vModel.JoinGroupRs;
import com.peltavio.vModel.Route;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JoinGroupInteractorImpl implements JoinGroupInteractor {

    @Override
    public void joinGroup(String userId, List<Route> selectedRoutesList, final OnJoinGroupFinishedListener listener) {
        JsonObject object = new JsonObject();
        object.addProperty("PersonId", userId);
        // get(0) needs at least one route, and JoinGroupPresenterImpl blocks an empty list. Only
        // the first route's person type is sent, even when several routes are selected.
        object.addProperty("PersonType", selectedRoutesList.get(0).getPersonType());
        object.addProperty("Role", "0");

        JsonArray arrRoutes = new JsonArray();
        // For example, two selected routes give listOfInstitutionRouteParams two objects, each
        // with that route's InstitutionId and RouteId, in selection-list order.
        for (int i = 0; i < selectedRoutesList.size(); i++) {
            Route route = selectedRoutesList.get(i);
            JsonObject objRoute = new JsonObject();
            objRoute.addProperty("InstitutionId", route.getInstitutionId());
            objRoute.addProperty("RouteId", route.getRouteId());

            arrRoutes.add(objRoute);
        }

        object.add("listOfInstitutionRouteParams", arrRoutes);

        Call<JoinGroupRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().joinGroup(object);
        call.enqueue(new Callback<JoinGroupRs>() {
            @Override
            public void onResponse(Call<JoinGroupRs> call, Response<JoinGroupRs> response) {
                if (response.isSuccessful()) {
                    JoinGroupRs rs = response.body();
                    if (rs.isOk()) {
                        // The listener runs before the model is stored, so anything it does
                        // synchronously happens before JOIN_GROUP_MODEL is set.
                        listener.onSuccess();
                        // Only element 0 of the returned array is kept.
                        ObjectMoverHelper.addObjectForKey(rs.getJoinGroupModel()[0], "JOIN_GROUP_MODEL");
                    } else {
                        listener.onError(rs.getMessage());
                    }
                } else {
                    // For a non-2xx status, the HTTP reason phrase becomes the error text.
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<JoinGroupRs> call, Throwable t) {
                listener.onError(t.getLocalizedMessage());
            }
        });
    }
}
