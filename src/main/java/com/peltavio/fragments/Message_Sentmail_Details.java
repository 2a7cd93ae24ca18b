/*
 * Shows the details of one sent message, named by the "MESSAGE_ID" argument, together with a
 * receiver list passed in the arguments as a serialized list. onCreateView reads both arguments,
 * so the fragment must be created with a Bundle holding them. onActivityCreated then fetches the
 * message details on a background thread while a loader is shown. The parsed list is posted back
 * to the main thread, where populateListAdapter binds it alongside the receivers.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.MessageSentDetailsAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class Message_Sentmail_Details extends AppBaseFragment {

    private View view;
    private ListView messageSentmailDetailedViewList;
    private MessageSentDetailsAdapter messageInboxDetailsAdapter;
    private String messageID = "";
    private ArrayList<Message> messageList;
    /**
     * Receivers come from the caller through the "serialize_object" argument and are not fetched.
     * The adapter needs this list together with messageList.
     */
    private ArrayList<Message> messageReceiverList;

    public Message_Sentmail_Details() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.peltavio_sentmail_message_details, null, false);
        // getArguments() returns null when no Bundle was set, so creating this fragment without
        // arguments throws a NullPointerException here.
        messageID = getArguments().getString("MESSAGE_ID");
        messageReceiverList = (ArrayList<Message>) getArguments().getSerializable("serialize_object");
        initViews();
        return view;
    }

    @Override
    protected void initViews() {
        if (view != null) {
            messageSentmailDetailedViewList = (ListView) view.findViewById(R.id.messageSentmailDetailedViewList);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadInboxListDetailsFromApi(messageID);
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();

        if (view != null) {
            // Both lists must be non-empty. Otherwise nothing is bound, and unlike the list
            // screens no "Empty" text is shown.
            if (messageList != null && messageList.size() > 0 && messageReceiverList != null && messageReceiverList.size() > 0) {
                messageInboxDetailsAdapter = new MessageSentDetailsAdapter(mMainActivity, messageList, messageReceiverList);
                messageSentmailDetailedViewList.setAdapter(messageInboxDetailsAdapter);
            }
        }
    }

    private void loadInboxListDetailsFromApi(final String message_id) {
        // A null or empty id skips the load entirely, with no loader and no alert.
        if (AppUtils.stringNotEmpty(message_id)) {
            if (mMainActivity.isNetWorkAvailble()) {
                mMainActivity.showLoader();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String loginUserID = MainActivity.getLoggedInUserId();
                            if (AppUtils.stringNotEmpty(loginUserID)) {
                                // The details come from the inbox-details call, keyed by both the
                                // logged-in user and the message id.
                                String jsonResponse = ApiCallLegacy.getInboxMessageDetails(loginUserID, message_id);
                                if (AppUtils.stringNotEmpty(jsonResponse)) {
                                    messageList = JSONParser.parseMessageInboxDetails(jsonResponse);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The loader is dismissed on the main thread in the
                                            // same step as the binding, so it stays visible until
                                            // the list is set.
                                            mMainActivity.cancelLoader();
                                            populateListAdapter();
                                        }
                                    });
                                } else {
                                    // An empty response or a missing user id only dismisses the
                                    // loader and leaves the list blank.
                                    mMainActivity.cancelLoader();
                                }
                            } else {
                                mMainActivity.cancelLoader();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }
}
