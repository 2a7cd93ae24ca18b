package com.peltavio.vInteractorImplementor;

import com.peltavio.vInteractors.PeriodInteractor;
import com.peltavio.vListener.PeriodListener;
import com.peltavio.vModel.Period;
import com.peltavio.vServer.PeltavioRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PeriodInteractorImplementor implements PeriodInteractor
{
    /**
     * The server answers with a bare list of periods. An HTTP error, an empty body or a network
     * failure goes to getPeriodError; storing the list is left to the listener.
     */
    @Override
    public void getPeriods(final PeriodListener periodListener, String schoolId, String currentAcademicYearId)
    {
        Call<List<Period>> call = PeltavioRestClient.getInstance().getApiService()
                .getPeriods(schoolId, currentAcademicYearId);

        call.enqueue(new Callback<List<Period>>()
        {
            @Override
            public void onResponse(Call<List<Period>> call, Response<List<Period>> response)
            {
                if (response.isSuccessful() && response.body() != null)
                {
                    periodListener.getPeriodSuccess(response.body());
                } else
                {
                    periodListener.getPeriodError();
                }
            }

            @Override
            public void onFailure(Call<List<Period>> call, Throwable t)
            {
                periodListener.getPeriodError();
            }
        });
    }
}
