/*
 * Fetches every student of a school through the shared REST API, hands the list to the listener
 * and caches it as JSON in shared preferences. On success the listener is told first, then the
 * list is saved using the base context of the static MainActivity instance, so that activity must
 * already be set when the reply arrives. Every failure goes to the listener's error method with a
 * message, and nothing is cached in that case.
 */
package com.peltavio.feesmodule.feecreate;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.peltavio.activities.MainActivity;
import com.peltavio.vServer.ErrorHandler;
import com.peltavio.vServer.PeltavioTestRestClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentNameListIntractorImplementor implements StudentNameListIntractor{
    @Override
    public void GetStudentsBySchoolId(String schoolId, final OnStudentNameFinishedListener onStudentNameFinishedListener) {
        Call<StudentFeeResponse> call = PeltavioTestRestClient.getInstance().getApiService().GetStudentsBySchoolId(schoolId);
        call.enqueue(new Callback<StudentFeeResponse>() {
            @Override
            public void onResponse(Call<StudentFeeResponse> call, Response<StudentFeeResponse> response) {
                if (response.isSuccessful()) {
                    StudentFeeResponse classResponse = response.body();
                    // A successful HTTP reply with isOk false gets a fixed generic message,
                    // because this response type carries no server message.
                    if (classResponse.isOk()) {
                        onStudentNameFinishedListener.onGetStudentNameListSuccess(classResponse.getStudentNameList());
                        // Caching happens only on this path and overwrites any earlier list stored
                        // under the same key.
                        saveStudentList(MainActivity.mAct.getBaseContext(), classResponse.getStudentNameList());
                    } else {
                        onStudentNameFinishedListener.onGetStudentNameListError("Something went wrong !");
                    }
                } else {
                    onStudentNameFinishedListener.onGetStudentNameListError(response.message());
                }
            }

            @Override
            public void onFailure(Call<StudentFeeResponse> call, Throwable t) {
                onStudentNameFinishedListener.onGetStudentNameListError(ErrorHandler.getErrorMessage(t));
            }
        });
    }

    /**
     * Serializes the whole list with Gson and stores it under the key myStudentList in the private
     * StudentPre file. apply writes in the background, and a null list is stored as the JSON text
     * null.
     */
    public static void saveStudentList(Context context, List<StudentFeeModel> students) {
        SharedPreferences mPrefs = context.getSharedPreferences("StudentPre",Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(students);
        prefsEditor.putString("myStudentList", json);
        prefsEditor.apply();
    }
}
