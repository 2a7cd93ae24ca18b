/*
 * Sends a remove-member request through the shared REST client and reports the outcome to the
 * listener passed in. The request is queued with enqueue, so RemoveMemberById returns at once. The
 * result arrives later in one of the two Retrofit callbacks, which turn it into either a success
 * message or an error string.
 */
package com.peltavio.trakkerz.viewmember.deletemember;

import com.peltavio.vModel.RemoveMemberByIdRespone;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoveMemberInteractorImpl implements RemoveMemberInteractor {
    @Override
    public void RemoveMemberById(String groupId,String personId,String deleteId, final OnMemberDeleteFinishedListener OnMemberDeleteFinishedListener) {
        // The group, person and delete ids go into the request in that order, and nothing is sent
        // until enqueue runs.
        Call<RemoveMemberByIdRespone> call = PeltavioTrakkerzRestClient.getInstance().getApiService().RemoveMemberById(groupId, personId,deleteId);
        call.enqueue(new Callback<RemoveMemberByIdRespone>() {
            @Override
            public void onResponse(Call<RemoveMemberByIdRespone> call, Response<RemoveMemberByIdRespone> response) {
                if (response.isSuccessful()) {
                    RemoveMemberByIdRespone removeMemberByIdRespone = response.body();
                    // A 2xx reply can still report failure in its body; the body's message is then
                    // dropped and a fixed generic text is passed on instead.
                    if (removeMemberByIdRespone.isOk()) {
                        OnMemberDeleteFinishedListener.onMemberDeleteSuccess(removeMemberByIdRespone.getMessage());
                    } else {
                        OnMemberDeleteFinishedListener.onMemberDeleteError("Oops! Something went wrong");
                    }
                } else {
                    // For a non-2xx status, the error text is the HTTP reason phrase from
                    // response.message().
                    OnMemberDeleteFinishedListener.onMemberDeleteError(response.message());
                }
            }

            @Override
            public void onFailure(Call<RemoveMemberByIdRespone> call, Throwable t) {
                // This path handles transport or conversion failures rather than HTTP errors, and
                // the throwable's localized message becomes the error text.
                OnMemberDeleteFinishedListener.onMemberDeleteError(t.getLocalizedMessage());
            }
        });
    }
}
