/*
 * Shows the thread of one favourite message given a message ID in the fragment arguments, with no
 * reply box. onActivityCreated starts loadFavoriteListViewDetails. It calls the same inbox-details
 * API and parser as the inbox details screen on a worker thread and posts populateListAdapter to
 * the main looper. Nothing is cached, so the loader is shown on every load, and an empty result
 * shows the Empty text.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.MessageFavouriteDetailsAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class Message_Favorite_Details extends AppBaseFragment {

    private View rootView;
    private ListView messageFavoriteDetailedViewList;
    private MessageFavouriteDetailsAdapter messageInboxDetailsAdapter;
    private ArrayList<Message> messageList;
    private TextView errorTV;
    /**
     * Starts empty so the load is skipped until onCreateView stores the MESSAGE_ID argument.
     */
    private String messageID = "";
    private static final String TAG = Message_Favorite_Details.class.getCanonicalName();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built with a null parent and not attached; the fragment system adds the view to its
        // container.
        rootView = inflater.inflate(R.layout.peltavio_favorite_message_details, null, false);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle or this line throws.
        messageID = getArguments().getString("MESSAGE_ID");
        initViews();
        return rootView;
    }


    @Override
    protected void initViews() {
        if (null != rootView) {
            messageFavoriteDetailedViewList = (ListView) rootView.findViewById(R.id.messageFavoriteDetailedViewList);
            errorTV = (TextView) rootView.findViewById(R.id.errorTV);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading uses mMainActivity, so it starts once the activity exists.
        loadFavoriteListViewDetails(messageID);
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (null != rootView) {
            // A null or empty result shows the Empty text instead of rows.
            if (messageList != null && messageList.size() > 0) {
                errorTV.setVisibility(View.GONE);
                messageInboxDetailsAdapter = new MessageFavouriteDetailsAdapter(mMainActivity, messageList);
                messageFavoriteDetailedViewList.setAdapter(messageInboxDetailsAdapter);
            } else {
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText("Empty");
            }
        }

    }

    /**
     * Does nothing when the ID is empty; with no network only an alert appears and no list is
     * built.
     */
    private void loadFavoriteListViewDetails(String message_id) {
        if (AppUtils.stringNotEmpty(message_id)) {
            if (mMainActivity.isNetWorkAvailble()) {
                mMainActivity.showLoader();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String loginUserID = MainActivity.getLoggedInUserId();
                            if (AppUtils.stringNotEmpty(loginUserID)) {
                                String jsonResponse = ApiCallLegacy.getInboxMessageDetails(loginUserID, message_id);
                                if (AppUtils.stringNotEmpty(jsonResponse)) {
                                    // The loader is dismissed before the parse, so if the parse
                                    // throws, the catch calls cancelLoader a second time.
                                    mMainActivity.cancelLoader();
                                    messageList = JSONParser.parseMessageInboxDetails(jsonResponse);
                                    // The adapter and ListView are touched only on the main
                                    // thread, so the rebuild is posted to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            populateListAdapter();
                                        }
                                    });
                                } else {
                                    mMainActivity.cancelLoader();
                                }

                            } else {
                                mMainActivity.cancelLoader();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure in the fetch or the parse dismisses the loader and shows
                            // a generic alert with no list built.
                            mMainActivity.cancelLoader();
                            mMainActivity.alertShort("Unable to retieve data");
                        }

                    }
                }).start();
            } else {
                mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
            }
        }
    }

    @Override
    protected void removeCurrentFragment() {
        // Posted to the main looper so the back navigation runs on the main thread, whichever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }
}
