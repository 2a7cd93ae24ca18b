/*
 * Fetches the subjects for a class-section-subject id and passes them to a listener. The reply
 * body is already a list, so no unwrapping is needed. A non-2xx status and a transport failure
 * both call getSubjectsError.
 */
package com.peltavio.vInteractorImplementor;

import com.peltavio.vInteractors.SubjectInteractor;
import com.peltavio.vListener.SubjectsListener;
import com.peltavio.vModel.Subjects;
import com.peltavio.vServer.PeltavioRestClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectsInteractorImplementor implements SubjectInteractor
{
    /**
     * The parameter named SubjectsListener shadows the type name, so the calls below are made on
     * this instance.
     */
    @Override
    public void getSubjects(final SubjectsListener SubjectsListener, String classSectionSubjectId)
    {
        Call<ArrayList<Subjects>> call = PeltavioRestClient.getInstance().getApiService().getSubjects(classSectionSubjectId);

        call.enqueue(new Callback<ArrayList<Subjects>>()
        {
            @Override
            public void onResponse(Call<ArrayList<Subjects>> call, Response<ArrayList<Subjects>> response)
            {
                if (response.isSuccessful())
                {
                    // The body is handed to the listener exactly as returned.
                    ArrayList<Subjects> subjectList = response.body();
                    SubjectsListener.getSubjectsSuccess(subjectList);
                }
                else
                {
                    SubjectsListener.getSubjectsError();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Subjects>> call, Throwable t)
            {
                SubjectsListener.getSubjectsError();
            }
        });
    }
}
