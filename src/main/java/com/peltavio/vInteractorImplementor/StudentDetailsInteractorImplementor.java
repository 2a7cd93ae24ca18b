/*
 * Fetches the student records a school needs for offline attendance and delivers them to a
 * listener. The request is enqueued asynchronously. A 2xx reply is unwrapped to its list and
 * passed to getStudentDetailsSuccess, while a non-2xx status or a transport failure calls
 * getStudentDetailsError with no detail.
 */
package com.peltavio.vInteractorImplementor;

import com.peltavio.vInteractors.StudentDetailsInteractor;
import com.peltavio.vListener.StudentDetailsListener;
import com.peltavio.vModel.StudentDetails;
import com.peltavio.vModel.StudentDetailsWrapper;
import com.peltavio.vServer.PeltavioRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentDetailsInteractorImplementor implements StudentDetailsInteractor
{

    /**
     * Returns before the network call completes, so the listener is the only way results come
     * back.
     */
    @Override
    public void getStudentDetails(final StudentDetailsListener studentDetailsListener, String
            schoolId)
    {
        Call<StudentDetailsWrapper> call = PeltavioRestClient.getInstance().getApiService().
                                           getStudentDetailsForOfflineAttendance(schoolId);

        call.enqueue(new Callback<StudentDetailsWrapper>()
        {
            @Override
            public void onResponse(Call<StudentDetailsWrapper> call, Response<StudentDetailsWrapper>
                    response)
            {
                if (response.isSuccessful())
                {
                    StudentDetailsWrapper studentDetails = response.body();
                    // The list comes out of the wrapper unchanged, so an empty list is still
                    // reported as success.
                    List<StudentDetails> studentDetailsList = studentDetails
                            .getStudentDetailsArrayList();
                    studentDetailsListener.getStudentDetailsSuccess(studentDetailsList);

                }
                else
                {
                    studentDetailsListener.getStudentDetailsError();
                }
            }

            @Override
            public void onFailure(Call<StudentDetailsWrapper> call, Throwable t)
            {
                // Uses the same error callback as a bad status, so the listener cannot tell the
                // two apart.
                studentDetailsListener.getStudentDetailsError();
            }
        });

    }

}
