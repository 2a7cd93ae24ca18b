/*
 * Sends a new fee entry to the server through the shared REST client's API service and reports the
 * outcome to a listener. The request runs asynchronously via enqueue, and each callback path ends
 * in one listener call: onSuccess when the HTTP status is successful and the body's isOk flag is
 * true, otherwise onError with the body's message, the HTTP status message, or a message built
 * from the thrown error.
 */
package com.peltavio.feesmodule.feecreate;

import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTestRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetFeesDetailsInteractorImplementor implements SetFeesDetailsInteractor {
    @Override
    public void setFeesDetails(int schoolId, int userId, String feesDescription, int classId, int sectionId, int studentId, String amount, String dueDate, String tags, int key, final OnSetFeesDetailsListner setFeesDetailsListner) {
        // All ten values are forwarded unchanged; nothing is validated here, since the presenter
        // checks the required fields before calling.
        Call<SetFeesDetailsResponse> call = PeltavioTestRestClient.getInstance().getApiService().setFeesDetails(schoolId, userId, feesDescription, classId, sectionId, studentId,amount,dueDate,tags,key);
        call.enqueue(new Callback<SetFeesDetailsResponse>() {
            @Override
            public void onResponse(Call<SetFeesDetailsResponse> call, Response<SetFeesDetailsResponse> response) {
                if (response.isSuccessful()) {
                    SetFeesDetailsResponse setFeesDetailsResponse = response.body();
                    System.out.println(setFeesDetailsResponse);
                    // An HTTP success can still carry a server-side rejection, signalled by isOk
                    // false, and its message is passed on to the listener.
                    if (setFeesDetailsResponse.isOk()) {
                        setFeesDetailsListner.onSuccess();
                    } else {
                        setFeesDetailsListner.onError(setFeesDetailsResponse.getMessage());
                    }
                } else {
                    // For a non-success status, the status line's reason text is reported rather
                    // than the error body.
                    setFeesDetailsListner.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<SetFeesDetailsResponse> call, Throwable t) {
                // Network or conversion failures arrive here, and ErrorHandler turns the Throwable
                // into the message shown to the user.
                setFeesDetailsListner.onError(ErrorHandler.getErrorMessage(t));
            }
        });
    }
}
