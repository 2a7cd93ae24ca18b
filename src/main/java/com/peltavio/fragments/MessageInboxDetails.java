/*
 * Shows the message thread for one message ID and lets the user post a reply to it. onCreateView
 * reads the ID from the fragment arguments and binds views. onActivityCreated installs the back
 * handler and starts loadInboxDetailsFromApi, which fetches and parses the thread on a worker
 * thread and then posts populateListAdapter to the main looper. The reply button starts disabled
 * and gets its click listener and text watcher only in populateListAdapter, so no reply can be
 * sent before a load finishes. After a successful reply the same load runs again, so the list is
 * rebuilt from the server instead of being appended locally.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.MessageInboxDetailsAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class MessageInboxDetails extends AppBaseFragment {

    private View mRootView;
    private ListView mMessageInboxDetailedLV;
    private MessageInboxDetailsAdapter mMessageInboxDetailsAdapter;
    private EditText mReplyET;
    private ImageButton mReplyButton;
    /**
     * Assigned on the worker thread by the parse in loadInboxDetailsFromApi and read on the main
     * thread; the reply uses its first element as the message it answers.
     */
    private ArrayList<Message> mMesagesData;
    /**
     * Starts empty so that loadInboxDetailsFromApi skips the fetch until onCreateView stores the
     * MESSAGE_ID argument, which Bundle.getString returns as null when the key is absent.
     */
    private String mMessageID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent and attachToRoot false, the view is only built here, not attached;
        // the fragment system adds it to its container.
        mRootView = inflater.inflate(R.layout.peltavio_inbox_message_details, null, false);
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle or this line throws.
        mMessageID = getArguments().getString("MESSAGE_ID");
        initViews();
        return mRootView;
    }

    @Override
    protected void initViews() {
        if (null != mRootView) {
            mMessageInboxDetailedLV = (ListView) mRootView.findViewById(R.id.messageInboxDetailedViewList);
            mReplyET = (EditText) mRootView.findViewById(R.id.replyET);
            mReplyButton = (ImageButton) mRootView.findViewById(R.id.replyButton);
            // Stays disabled until the text watcher sees input; no click listener is attached yet
            // either, that happens in populateListAdapter.
            mReplyButton.setEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMainActivity.isBackPressedStatus = false;
        // Back presses are routed to this listener, which hides the keyboard before removeFragment
        // so it does not stay open over the previous screen.
        mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {
            @Override
            public void onBackPressed(String fragmentName) {
                AppUtils.debug(" onBackPressed() " + fragmentName);
                hideKeyBoard(mRootView);
                mMainActivity.removeFragment();
            }
        });
        // Loading starts here rather than in onCreateView because it uses mMainActivity for the
        // network check and the loader.
        loadInboxDetailsFromApi(mMessageID);
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (mRootView != null) {
            // setOnClickListener replaces any earlier listener, so each reload leaves exactly one
            // reply listener on the button.
            mReplyButton.setOnClickListener(new OnMessageReplyListener());
            // A null or empty result leaves any earlier adapter in place; this screen has no
            // empty-state text.
            if (mMesagesData != null && mMesagesData.size() > 0) {
                mMessageInboxDetailsAdapter = new MessageInboxDetailsAdapter(mMainActivity, mMesagesData);
                mMessageInboxDetailedLV.setAdapter(mMessageInboxDetailsAdapter);
            }

            mReplyET.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any non-empty text enables the button, including whitespace only;
                    // onMessageReply trims it, so "  " is sent with an empty body.
                    if (s.length() > 0) {
                        mReplyButton.setEnabled(true);
                        mReplyButton.setImageResource(R.drawable.send_arrow_green);
                    } else {
                        mReplyButton.setEnabled(false);
                        mReplyButton.setImageResource(R.drawable.send_arrow_grey);
                    }
                }
            });
        }
    }

    /**
     * Fetches the thread on a new thread. It does nothing when the ID is empty and with no network
     * it only shows an alert. The reply worker also calls it after a successful send to reload the
     * thread.
     */
    private void loadInboxDetailsFromApi(String message_id) {
        if (AppUtils.stringNotEmpty(message_id)) {
            if (mMainActivity.isNetWorkAvailble()) {
                mMainActivity.showLoader();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With no logged-in user the load ends by only dismissing the loader.
                            String loginUserID = MainActivity.getLoggedInUserId();
                            if (AppUtils.stringNotEmpty(loginUserID)) {
                                String jsonResponse = ApiCallLegacy.getInboxMessageDetails(loginUserID, message_id);
                                if (AppUtils.stringNotEmpty(jsonResponse)) {
                                    // Assigned off the main thread; the list reaches the adapter
                                    // only inside the runnable posted below.
                                    mMesagesData = JSONParser.parseMessageInboxDetails(jsonResponse);
                                    // The ListView and adapter must be touched on the main thread,
                                    // so dismissing the loader and rebuilding the list are posted
                                    // to the main looper.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMainActivity.cancelLoader();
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
                            // A failure in the fetch or the parse dismisses the loader and shows a
                            // generic alert; the list keeps whatever it showed before.
                            e.printStackTrace();
                            mMainActivity.cancelLoader();
                            mMainActivity.alertShort("Failed to retieve data");
                        }
                    }
                }).start();
            } else {
                mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
            }
        }
    }

    /**
     * Handles reply clicks. The button is disabled on click and stays disabled until text is back
     * in the box, either typed again or restored by onReplyFailed, so a second tap cannot send the
     * same reply twice.
     */
    class OnMessageReplyListener implements View.OnClickListener {

        public OnMessageReplyListener() {
        }

        @Override
        public void onClick(View v) {
            hideKeyBoard(mRootView);
            mReplyButton.setEnabled(false);
            onMessageReply();
        }

        private void onMessageReply() {
            // The reply is trimmed and the box is cleared at once, so the typed text is gone if
            // there is no network; it is put back if sending fails.
            final String messageReply = mReplyET.getText().toString().trim();
            mReplyET.setText("");
            // With no loaded thread the click only clears the box. Otherwise the first message's
            // ID and fields are reused as the send payload.
            if (mMesagesData != null && mMesagesData.size() > 0) {

                final Message message = mMesagesData.get(0);
                if (message != null && AppUtils.stringNotEmpty(message.getMessageID())) {
                    if (mMainActivity.isNetWorkAvailble()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String userID = MainActivity.getLoggedInUserId();
                                    // With no logged-in user nothing is sent and the cleared text
                                    // is not restored.
                                    if (AppUtils.stringNotEmpty(userID)) {
                                        // The loaded Message object is changed in place to carry
                                        // the sender and body, so the entry in mMesagesData holds
                                        // the reply text until the reload replaces the list.
                                        message.setLoggedInUserID(userID);
                                        message.setMessageBody(messageReply);
                                        String serverResponse = ApiCallLegacy.sentMessageReply(message);
                                        // The strings 404 and 500 count as failure without
                                        // parsing. Any other response is parsed, and only a status
                                        // of "1" counts as success; for example, status "0" goes
                                        // to onReplyFailed.
                                        if (!("404".equals(serverResponse) || "500".equals(serverResponse))) {
                                            String status = JSONParser.parseSuccessStatus(serverResponse);
                                            if ("1".equals(status)) {
                                                // On success the whole thread is fetched again,
                                                // which also shows the reply.
                                                loadInboxDetailsFromApi(mMessageID);
                                            } else {
                                                onReplyFailed(messageReply);
                                            }
                                        } else {
                                            onReplyFailed(messageReply);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    onReplyFailed(messageReply);
                                }
                            }
                        }).start();

                    } else {
                        mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
                    }
                }
            }
        }

        /**
         * Called from the worker thread, so it posts to the main looper; putting the text back
         * also re-enables the send button through the text watcher.
         */
        private void onReplyFailed(final String messageReply) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mReplyET.setText(messageReply);
                    mMainActivity.alertShort("Failed to send reply");
                }
            });
        }
    }

    @Override
    protected void removeCurrentFragment() {
        // Posted to the main looper so the back navigation runs on the main thread after the
        // current work, whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // A non-null button means initViews bound the views, so the reply box is used to hide the
        // keyboard; otherwise the root view is used.
        if (mReplyButton != null) {
            hideKeyBoard(mReplyET);
        } else {
            hideKeyBoard(mRootView);
        }
    }

}
