/*
 * Looks up routes for a user id and group code through the shared REST client and reports the
 * result to a listener without blocking the caller. Success is reported only for an ok reply with
 * at least one route. An empty or missing list, a not-ok reply, a non-2xx status and a transport
 * failure all go to onError.
 */
package com.peltavio.trakkerz.tjoingroup.entercode;

import com.peltavio.vModel.GetRoutesByCodeRs;
import com.peltavio.vModel.Route;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetRoutesByCodeInteractorImpl implements GetRoutesByCodeInteractor {

    @Override
    public void getRoutesByCode(String userId, String code, final OnGetRoutesByCodeFinishedListener listener) {

        Call<GetRoutesByCodeRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().getRoutesByCode(userId, code);
        call.enqueue(new Callback<GetRoutesByCodeRs>() {
            @Override
            public void onResponse(Call<GetRoutesByCodeRs> call, Response<GetRoutesByCodeRs> response) {
                if (response.isSuccessful()) {
                    GetRoutesByCodeRs rs = response.body();
                    if (rs.getIsOk()) {
                        List<Route> routeList = rs.getRouteList();

                        // A null list and a list of size 0 are treated alike. An empty string is
                        // sent instead of a message, so the view substitutes its own
                        // route-not-found text.
                        if (routeList == null || routeList.size() == 0) {
                            listener.onError("");
                        } else {
                            // A list reaching onSuccess always has at least one route, which
                            // SelectRouteFragment depends on when it reads element 0.
                            listener.onSuccess(routeList);
                        }
                    } else {
                        // The server's message for a rejected code is passed through unchanged.
                        listener.onError(rs.getMessage());
                    }
                } else {
                    // The HTTP reason phrase is used for a non-2xx status.
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetRoutesByCodeRs> call, Throwable t) {
                listener.onError(t.getLocalizedMessage());
            }
        });
    }
}
