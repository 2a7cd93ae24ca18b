/*
 * Registers device details with the server by packing a positional string list into JSON and
 * posting it asynchronously. The JSON is wrapped under a "jsonData" form key, encoded by
 * ApiCalls.getPostDataString, and sent through the shared PeltavioRestClient API service. Callback
 * bodies are empty, so the caller receives no result.
 */
package com.peltavio.vPresenterImplementor;

import com.peltavio.api.ApiCalls;
import com.peltavio.util.AppUtils;
import com.peltavio.vPresenter.RegisterDeviceInfoPresenter;
import com.peltavio.vServer.PeltavioRestClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterDeviceInfoPresenterImplementor implements RegisterDeviceInfoPresenter {
    @Override
    public void registerDeviceInfo(List<String> stringListDeviceData) {
        // The list is read by position: 0 deviceId, 1 gcmId, 2 deviceType, 3 userId, 4 userTypeId,
        // 5 schoolId. It must hold at least six items; a shorter list throws
        // IndexOutOfBoundsException, which the JSONException catch does not handle.
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", stringListDeviceData.get(0));
            json.put("gcmId", stringListDeviceData.get(1));
            json.put("deviceType", stringListDeviceData.get(2));
            json.put("userId", stringListDeviceData.get(3));
            json.put("userTypeId", stringListDeviceData.get(4));
            json.put("schoolId", stringListDeviceData.get(5));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put failed, the keys added before the failure are still sent.
        String jsonData = json.toString();
        Map<String, String> postItems = new HashMap<String, String>();

        if (AppUtils.stringNotEmpty(jsonData)) {
            postItems.put("jsonData", jsonData);
        }


        try {
            // The surrounding catch covers only building and queueing the call; network errors
            // arrive in onFailure instead.
            Call<ResponseBody> deviceRegisterInfoResponse = PeltavioRestClient.getInstance().getApiService().registerDeviceInfo(ApiCalls.getPostDataString(postItems));

            // enqueue returns immediately and runs the request off the calling thread.
            deviceRegisterInfoResponse.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
