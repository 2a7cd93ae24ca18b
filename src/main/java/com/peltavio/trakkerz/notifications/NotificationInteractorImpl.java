/*
 * Fetches a person's logs for a group through the shared REST client and reports either a list or
 * an error message to the listener. The call is queued asynchronously, so this method returns
 * before any result arrives. On Android, Retrofit delivers these callbacks on the main thread.
 */
package com.peltavio.trakkerz.notifications;

import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationInteractorImpl implements NotificationInteractor {
    @Override
    public void GetUserLogsById(String GroupId,String personId,final OnNotificationsListFinishedListener listener) {
        Call<GetUserLogsByIdResponse> call = PeltavioTrakkerzRestClient.getInstance().getApiService().GetUserLogsByGroupId(GroupId, personId);
        call.enqueue(new Callback<GetUserLogsByIdResponse>() {
            @Override
            public void onResponse(Call<GetUserLogsByIdResponse> call,
                                   Response<GetUserLogsByIdResponse> response) {
                // Three failure paths feed the same error callback. An unsuccessful HTTP reply
                // passes its status message, a reply whose isOk is false passes its own message,
                // and a network failure passes the exception's localized text.
                if (response.isSuccessful()) {
                    GetUserLogsByIdResponse getUserLogsByIdResponse = response.body();
                    if (getUserLogsByIdResponse.isOk()) {
                        List<GetUserLogsByIdModel> getUserLogsByIdModels = getUserLogsByIdResponse.getNotificationsList();
                        listener.onNotificationsListSuccess(getUserLogsByIdModels);
                    } else {
                        listener.onNotificationsListError(getUserLogsByIdResponse.getMessage());
                    }

                } else {
                    listener.onNotificationsListError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetUserLogsByIdResponse> call, Throwable t) {
                listener.onNotificationsListError(t.getLocalizedMessage());
            }
        });
    }
}
