/*
 * Requests the full user list for a user id asynchronously. A successful body is read and a debug
 * line printed, failures are ignored, and no result leaves the method.
 */
package com.peltavio.vInteractorImplementor;

import com.peltavio.vInteractors.GetAllUserListInteractor;
import com.peltavio.vModel.UserListResponse;
import com.peltavio.vServer.PeltavioRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAllUserListInteractorImplementor implements GetAllUserListInteractor {

    @Override
    public void loadAllUserList(int userId) {
        try {
            // The int id is turned into a string by concatenating it with "" before it goes to the
            // endpoint.
            Call<UserListResponse> listUsersCall = PeltavioRestClient.getInstance().getApiService().getAllUsers(userId + "");
            listUsersCall.enqueue(new Callback<UserListResponse>() {
                @Override
                public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                    if (response.isSuccessful()) {
                        UserListResponse userListResponse = response.body();
                        System.out.println("asdf");
                    }
                }

                @Override
                public void onFailure(Call<UserListResponse> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            // Only errors raised while building or enqueuing the call are caught here; errors
            // inside the callbacks are not.
            e.printStackTrace();
        }
    }
}
