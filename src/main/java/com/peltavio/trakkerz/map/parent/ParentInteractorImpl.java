/*
 * Wraps three asynchronous calls to the tracking REST API: the open trip's location by group id,
 * the same by trip id, and filing a report. Each call's outcome becomes one call on the supplied
 * listener. Each method takes the API service from the shared client singleton and enqueues the
 * call, so the method returns at once and the result arrives later in a Retrofit callback. Every
 * callback then branches between an HTTP 2xx reply whose body flags success, a 2xx reply whose
 * body flags failure, and a non-2xx reply or transport failure. An error callback gets the body's
 * message, the HTTP status message or the throwable's localized message, depending on which layer
 * failed.
 */
package com.peltavio.trakkerz.map.parent;

import com.peltavio.vModel.GetLocationForTripByGroupIdRs;
import com.peltavio.vModel.GetLocationForTripByTripIdRs;
import com.peltavio.vModel.ReportRs;
import com.peltavio.vServer.PeltavioTrakkerzRestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentInteractorImpl implements ParentInteractor {

    @Override
    public void getLocationForTripByGroupId(String groupId, final OnGetLocationForTripByGroupIdFinishedListener listener) {
        Call<GetLocationForTripByGroupIdRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().getLocationForTripByGroupId(groupId);
        call.enqueue(new Callback<GetLocationForTripByGroupIdRs>() {
            @Override
            public void onResponse(Call<GetLocationForTripByGroupIdRs> call, Response<GetLocationForTripByGroupIdRs> response) {
                // isSuccessful is true only for HTTP status 200 to 299. Any other status skips the
                // body and passes the HTTP status text to the error callback.
                if(response.isSuccessful()){
                    GetLocationForTripByGroupIdRs getLocationForTripByGroupIdRs = response.body();
                    // The body's own ok flag separates an application-level failure from a
                    // transport one, even when HTTP itself succeeded.
                    if(getLocationForTripByGroupIdRs.getIsOk()){
                        listener.onGetLocationForTripByGroupIdSuccess(getLocationForTripByGroupIdRs.getOpenTrip());
                    } else{
                        // A failed body is split again: a trip that has not started goes to its
                        // own callback with the server's message, and any other failure goes to
                        // the generic error callback.
                        if(!getLocationForTripByGroupIdRs.getIsTripStarted()){
                            listener.onTripNotStarted(getLocationForTripByGroupIdRs.getMessage());
                        } else{
                            listener.onGetLocationForTripByGroupIdError(getLocationForTripByGroupIdRs.getMessage());
                        }
                    }
                } else{
                    listener.onGetLocationForTripByGroupIdError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetLocationForTripByGroupIdRs> call, Throwable t) {
                // Reached when no usable HTTP response was obtained. The listener sees only the
                // localized message, never the throwable itself.
                listener.onGetLocationForTripByGroupIdError(t.getLocalizedMessage());
            }
        });
    }

    @Override
    public void getLocationForTripByTripId(String tripId, final OnGetLocationForTripByTripIdFinishedListener listener) {
        Call<GetLocationForTripByTripIdRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().getLocationForTripByTripId(tripId);
        call.enqueue(new Callback<GetLocationForTripByTripIdRs>() {
            @Override
            public void onResponse(Call<GetLocationForTripByTripIdRs> call, Response<GetLocationForTripByTripIdRs> response) {
                if(response.isSuccessful()){
                    GetLocationForTripByTripIdRs getLocationForTripByTripIdRs = response.body();
                    // Unlike the group-id lookup, this reply has no trip-not-started branch, so
                    // every body-level failure goes straight to the error callback.
                    if(getLocationForTripByTripIdRs.getIsOk()){
                        listener.onGetLocationForTripByTripIdSuccess(getLocationForTripByTripIdRs.getOpenTrip());
                    } else{
                        listener.onGetLocationForTripByTripIdError(getLocationForTripByTripIdRs.getMessage());
                    }
                } else{
                    listener.onGetLocationForTripByTripIdError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetLocationForTripByTripIdRs> call, Throwable t) {
                listener.onGetLocationForTripByTripIdError(t.getLocalizedMessage());
            }
        });
    }

    @Override
    public void report(String userId, String routeId, final OnReportFinishedListener listener) {
        Call<ReportRs> call = PeltavioTrakkerzRestClient.getInstance().getApiService().report(userId,routeId);
        call.enqueue(new Callback<ReportRs>() {
            @Override
            public void onResponse(Call<ReportRs> call, Response<ReportRs> response) {
                if(response.isSuccessful()){
                    ReportRs getGroupListRs = response.body();
                    // The report reply carries no payload for the listener, so success is
                    // signalled with no arguments and failure with the body's message.
                    if(getGroupListRs.getIsOk()){
                        listener.onReportSuccess();
                    } else{
                        listener.onReportError(getGroupListRs.getMessage());
                    }
                } else{
                    listener.onReportError(response.message());
                }
            }

            @Override
            public void onFailure(Call<ReportRs> call, Throwable t) {
                // Transport failures end in the same error callback as HTTP and body failures, so
                // the caller cannot tell them apart except by the message text.
                listener.onReportError(t.getLocalizedMessage());
            }
        });
    }
}
