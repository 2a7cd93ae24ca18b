/*
 * Loads the logged-in user's permission list once the fragment's activity exists, and reports
 * failures with short alerts. onCreateView stores the user ID from the activity. onActivityCreated
 * starts the request only if that ID is non-empty. The request runs on a new thread. A "404",
 * "500" or empty body produces an alert, and any other body posts populateListAdapter to the main
 * thread.
 */
package com.peltavio.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.util.AppUtils;

public class Online_Test_Type extends AppBaseFragment {

    /**
     * Prefix for the lifecycle debug logs below.
     */
    private static final String TAG = Online_Test_Type.class.getSimpleName();
    private View rootView;
    private ListView mTestTypeLV;
    private TextView mErrorTV;
    /**
     * Stays empty until onCreateView copies the activity's logged-in user ID; an empty value skips
     * the request.
     */
    private String mLoggedInUserID = "";

    @Override
    public void onAttach(Activity activity) {
        AppUtils.debug(TAG + " " + "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        AppUtils.debug(TAG + " " + "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        AppUtils.debug(TAG + " " + "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.debug(TAG + " " + "onCreateView");
        // Inflated against the container without attaching, so the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.peltavio_online_test_type_screen, container, false);
        mLoggedInUserID = mMainActivity.getLoggedInUserId();
        initViews();
        return rootView;
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            mTestTypeLV = (ListView) rootView.findViewById(R.id.testTypeLV);
            mErrorTV = (TextView) rootView.findViewById(R.id.errorTV);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no logged-in user the request is never made and no alert is shown.
        if (AppUtils.stringNotEmpty(mLoggedInUserID)) {
            loadOnlineTestTypeFromApi(mLoggedInUserID);
        }
    }

    @Override
    protected void populateListAdapter() {
        if (rootView != null) {

        }
    }


    @Override
    protected void removeCurrentFragment() {
        // The back press is posted to the main looper so it runs on the main thread whichever
        // thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }

    /**
     * Offline, this only alerts. Online, it shows the loader and does the network call on a new
     * thread, so the caller never blocks.
     */
    private void loadOnlineTestTypeFromApi(final String user_id) {
        if (mMainActivity.isNetWorkAvailble()) {
            mMainActivity.showLoader();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String serverReponse = null;
                    try {
                        serverReponse = ApiCallLegacy.getUserPermissionList(user_id);
                        // A null or empty response cancels the loader and shows an alert.
                        if (AppUtils.stringNotEmpty(serverReponse)) {
                            mMainActivity.cancelLoader();
                            // Failure is signalled by the whole body being the text "404" or
                            // "500", not by an HTTP status object.
                            if (serverReponse.equals("404")) {// failure
                                mMainActivity.alertShort("unable to retrieve privilege");
                            } else if (serverReponse.equals("500")) {
                                mMainActivity.alertShort("unable to retrieve privilege");
                            } else {
                                // Posted to the main looper because list work touches views and
                                // this runs on the worker thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        populateListAdapter();
                                    }
                                });
                            }
                        } else {
                            mMainActivity.cancelLoader();
                            mMainActivity.alertShort("unable to retrieve privilege");
                        }
                    } catch (Exception e) {
                        // Any exception from the call also cancels the loader, so it never stays
                        // on screen after a failure.
                        e.printStackTrace();
                        mMainActivity.cancelLoader();
                        mMainActivity.alertShort("unable to retrieve permission");
                    }

                }
            }).start();
        } else {
            mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
        }
    }

}
