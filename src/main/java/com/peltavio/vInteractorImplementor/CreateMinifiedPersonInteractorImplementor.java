/*
 * Registers a minimal person profile with a second REST client and, on success, records the new
 * person's identity for later use. The call is enqueued asynchronously, and its response is
 * checked twice: first for an HTTP success status, then for the body's own ok flag. Only when both
 * pass is the response object stored in ObjectMoverHelper under a fixed key and its id and person
 * type written to default shared preferences, after which the listener's onSuccess runs. Every
 * failure path passes a message string to onError.
 */
package com.peltavio.vInteractorImplementor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltavio.handlers.ObjectMoverHelper;
import com.peltavio.vInteractors.CreateMinifiedPersonInteractor;
import com.peltavio.vListener.OnCreateMinifiedPersonListner;
import com.peltavio.vModel.CreateMinifiedPersonModel;
import com.peltavio.vModel.CreateMinifiedPersonResponse;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateMinifiedPersonInteractorImplementor implements CreateMinifiedPersonInteractor {
    /**
     * Needed only to open default shared preferences in the response callback.
     */
    private Context context;

    public CreateMinifiedPersonInteractorImplementor(Context context) {

        this.context = context;
    }

    /**
     * Forwards the caller's fields to the endpoint unchanged, with a fixed client-name literal
     * inserted between PersonType and MobileNumber.
     */
    @Override
    public void CreateMinifiedPersonProfile(final String Username, String Password, String FirstName, String LastName, String FCMToken, String PersonType, String MobileNumber, int InstitutionId, final OnCreateMinifiedPersonListner listener) {
        Call<CreateMinifiedPersonResponse> call = PeltavioTrakkerzRestClient.getInstance().getApiService().
                CreateMinifiedPersonProfile(Username, Password, FirstName, LastName, FCMToken, PersonType, "Peltavio", MobileNumber, InstitutionId);

        call.enqueue(new Callback<CreateMinifiedPersonResponse>() {
            @Override
            public void onResponse(Call<CreateMinifiedPersonResponse> call, Response<CreateMinifiedPersonResponse> response) {
                if (response.isSuccessful()) {
                    CreateMinifiedPersonResponse personResponse = response.body();

                    // A 2xx reply can still be a refusal, so the body's isOk flag decides, and its
                    // message is what the listener receives on refusal.
                    if (personResponse.isOk()) {
                        CreateMinifiedPersonModel createMinifiedPersonModel = personResponse.getResponseObject();
                        ObjectMoverHelper.addObjectForKey(createMinifiedPersonModel, "CREATE_MINIFY_PARENT_RESPONSE");
                        String Ids = createMinifiedPersonModel.getId();
                        String tPersonType = createMinifiedPersonModel.getPersonType();

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor1 = sharedPreferences.edit();

                        // Both values go into one editor, so apply stores them together. apply
                        // updates the in-memory preferences at once and writes to disk in the
                        // background, so code run from onSuccess already reads the new values.
                        editor1.putString("IDS", Ids);
                        editor1.putString("TPERSON_TYPE", tPersonType);
                        editor1.apply();

                        listener.onSuccess();
                    } else {
                        listener.onError(personResponse.getMessage());
                    }
                } else {
                    // For a non-2xx status the response's HTTP status message is reported.
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<CreateMinifiedPersonResponse> call, Throwable t){
                // Transport failures report the throwable's localized message, which can be null.
                listener.onError(t.getLocalizedMessage());
            }
        });
    }
}
