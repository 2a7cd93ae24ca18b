/*
 * Sends device and app details to the server as one JSON payload. The caller supplies a positional
 * string list, which is mapped to named JSON keys, wrapped under a "jsonData" form key, encoded by
 * ApiCalls.getPostDataString, and posted asynchronously through the shared PeltavioRestClient
 * service. The response and failure callbacks are empty, so nothing is reported back to the
 * caller. The stored Context is not read by the upload path.
 */
package com.peltavio.vPresenterImplementor;

import android.content.Context;

import com.peltavio.api.ApiCalls;
import com.peltavio.util.AppUtils;
import com.peltavio.vPresenter.UploadDeviceInformationPresenter;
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

public class UploadDeviceInformationPresenterImplementor implements UploadDeviceInformationPresenter{

 /**
  * Kept from construction; uploadDeviceInformation does not use it.
  */
 Context context;
public UploadDeviceInformationPresenterImplementor(Context context) {
    this.context=context;
}

    @Override
    public void uploadDeviceInformation(List<String>  stringListDeviceData) {

        JSONObject json = new JSONObject();
        try {
            // Positions map as 0 deviceId, 1 deviceType, 2 osVersion, 3 model, 4 userId, 5
            // userTypeId, 6 schoolId, 7 appVersion. At least eight items are required; with seven,
            // get(7) throws IndexOutOfBoundsException, which escapes this method because only
            // JSONException is caught.
            json.put("deviceId", stringListDeviceData.get(0));
            json.put("deviceType", stringListDeviceData.get(1));
            json.put("osVersion", stringListDeviceData.get(2));
            json.put("model", stringListDeviceData.get(3));
            json.put("userId", stringListDeviceData.get(4));
            json.put("userTypeId", stringListDeviceData.get(5));
            json.put("schoolId", stringListDeviceData.get(6));
            json.put("appVersion", stringListDeviceData.get(7));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A put that throws JSONException stops the remaining puts, and the partial object is
        // still sent.
        String jsonData = json.toString();
        Map<String, String> postItems = new HashMap<String, String>();

        if (AppUtils.stringNotEmpty(jsonData)) {
            postItems.put("jsonData", jsonData);
        }

        try {
            // The outer catch applies only to creating and queueing the call; connection failures
            // are delivered to onFailure.
            Call<ResponseBody> uploadDeviceInformationResponse = PeltavioRestClient.getInstance().getApiService().uploadDeviceInformation(ApiCalls.getPostDataString(postItems));
            // The request runs asynchronously, so this method returns before the server replies.
            uploadDeviceInformationResponse.enqueue(new Callback<ResponseBody>() {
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
