/*
 * Fetches a school's classes and sections through the shared Retrofit API service. Each outcome
 * becomes exactly one listener call, either the array or an error message. The call is enqueued,
 * so the method returns at once and the listener runs later from Retrofit's callback.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTestRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetClassSectionInteractorImplementor implements GetClassSectionInteractor {

    @Override
    public void GetClassSections(String schoolId,final OnGetClassSectionFinishedListner listner) {
    Call<ClassSectionResponse> call = PeltavioTestRestClient.getInstance().getApiService().GetClassSections(schoolId);
        call.enqueue(new Callback<ClassSectionResponse>() {
            @Override
            public void onResponse(Call<ClassSectionResponse> call, Response<ClassSectionResponse> response) {
                // A reply with a non-2xx HTTP status never reads the body; only the HTTP status
                // message is passed on.
                if(response.isSuccessful()){
                    ClassSectionResponse classSectionResponse = response.body();
                    // A 2xx reply still counts as a failure when isOk is false. In that case a
                    // fixed message is sent instead of any server detail.
                    if(classSectionResponse.isOk()){
                        listner.getClassSectionSuccess(classSectionResponse.getGetClassSection());
                    }else{
                        listner.getClassSectionError("Oops! Something went wrong");
                    }
                }else{
                    listner.getClassSectionError(response.message());
                }

            }

            @Override
            public void onFailure(Call<ClassSectionResponse> call, Throwable t) {
                // Network and conversion failures arrive here, and ErrorHandler turns the
                // Throwable into display text.
                listner.getClassSectionError(ErrorHandler.getErrorMessage(t));
            }
        });
    }
}
