/*
 * Looks up client, institution, parent and driver codes from the second REST client and caches
 * them in default shared preferences. The call is enqueued asynchronously and nothing is reported
 * back to the caller. A non-2xx status, a body whose isOk flag is false or a transport failure all
 * leave the stored values unchanged. Readers of these preference keys therefore see either the
 * latest successful lookup or whatever was stored before.
 */
package com.peltavio.vInteractorImplementor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltavio.vInteractors.GetTrakkerzIdInteractor;
import com.peltavio.vModel.GetTrakkerzIdRespone;
import com.peltavio.vModel.TrakkerzIdResponseDateModel;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetTrakkerzIdInteractorImplementor implements GetTrakkerzIdInteractor
{

    /**
     * Used only to reach default shared preferences in the callback.
     */
    private Context context;

    public GetTrakkerzIdInteractorImplementor(Context context)
    {
        this.context = context;
    }

    /**
     * All four arguments go to the endpoint unchanged, with AppLogin sent as an int.
     */
    @Override
    public void getTrakkerzId(String clientName, String institutionName, String schoolId, int AppLogin )
    {

        Call<GetTrakkerzIdRespone> call = PeltavioTrakkerzRestClient.getInstance().getApiService().
                                          getTrakkerzId(clientName, institutionName, schoolId, AppLogin);

        call.enqueue(new Callback<GetTrakkerzIdRespone>()
        {
            @Override
            public void onResponse(Call<GetTrakkerzIdRespone> call, Response<GetTrakkerzIdRespone> response)
            {
                if(response.isSuccessful())
                {
                    GetTrakkerzIdRespone trakkerzIdRespone = response.body();

                    // When isOk is false the method ends silently, with no preference written.
                    if (trakkerzIdRespone.isOk())
                    {
                        TrakkerzIdResponseDateModel trakkerzIdResponseDateModel = trakkerzIdRespone.getResponseObject();
                        int clientId = trakkerzIdResponseDateModel.getClientId();
                        int institutionTId = trakkerzIdResponseDateModel.getInstitutionId();
                        String parentCode = trakkerzIdResponseDateModel.getParentCode();
                        String driverCode = trakkerzIdResponseDateModel.getDriverCode();

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                        // All four values are written through one editor, so a single apply stores
                        // them together; apply updates memory at once and disk in the background.
                        editor1.putInt("TCLIENT_ID", clientId);
                        editor1.putInt("TINSTITUION_ID", institutionTId);
                        editor1.putString("TPARENT_CODE", parentCode);
                        editor1.putString("TDRIVER_CODE", driverCode);
                        editor1.apply();
                    }
                }
            }

            // Transport failures are dropped without any callback or log.
            @Override
            public void onFailure(Call<GetTrakkerzIdRespone> call, Throwable t)
            {
            }
        });
    }
}
