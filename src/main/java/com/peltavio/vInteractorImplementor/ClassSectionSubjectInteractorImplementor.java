/*
 * Fetches the class-section-subject records a school uses for offline attendance and hands them to
 * a listener. One asynchronous call through the shared REST client's API service is enqueued. The
 * callback either unwraps the list from its wrapper and reports success, or reports an error for a
 * non-2xx status or a transport failure. No state is kept between calls.
 */
package com.peltavio.vInteractorImplementor;

import com.peltavio.vInteractors.ClassSectionSubjectDetailsInteractor;
import com.peltavio.vListener.ClassSectionSubjectDetailsListener;
import com.peltavio.vModel.ClassSectionSubjectDetails;
import com.peltavio.vModel.ClassSectionSubjectDetailsWrapper;
import com.peltavio.vServer.PeltavioRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassSectionSubjectInteractorImplementor implements ClassSectionSubjectDetailsInteractor
{


    /**
     * Returns at once, and the listener is invoked later from the Retrofit callback, so callers
     * must not expect results on return. schoolId is passed unchanged to the endpoint.
     */
    @Override
    public void getClassSectionSubjectDeatils(final ClassSectionSubjectDetailsListener
                                                      classSectionSubjectDetailsListener, String
                                                      schoolId)
    {

        Call<ClassSectionSubjectDetailsWrapper> call =
                PeltavioRestClient.getInstance().getApiService().
                        getClassSectionSubjectDetailsForOfflineAttendance(schoolId);

        call.enqueue(new Callback<ClassSectionSubjectDetailsWrapper>()
        {
            @Override
            public void onResponse(Call<ClassSectionSubjectDetailsWrapper> call,
                                   Response<ClassSectionSubjectDetailsWrapper> response)
            {
                // Any non-2xx status goes to onError, which carries no detail, so the listener
                // cannot tell a server error from a network failure.
                if (response.isSuccessful())
                {
                    ClassSectionSubjectDetailsWrapper classSectionSubjectDetailsWrapper = response
                            .body();

                    // The list is taken from the wrapper and passed on as is, so an empty list is
                    // still reported through onSuccess.
                    List<ClassSectionSubjectDetails> classSectionSubjectDetailsList =
                            classSectionSubjectDetailsWrapper.getClassSectionSubjectDetailsList();

                    classSectionSubjectDetailsListener.onSuccess(classSectionSubjectDetailsList);



                }
                else
                {
                    classSectionSubjectDetailsListener.onError();
                }
            }

            @Override
            public void onFailure(Call<ClassSectionSubjectDetailsWrapper> call, Throwable t)
            {
                // Network or conversion failures land here with the same error signal as a bad
                // status.
                classSectionSubjectDetailsListener.onError();
            }
        });
    }
}
