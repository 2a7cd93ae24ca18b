/*
 * Shows the logged-in user's sent messages in a list, first from the local cache and then from the
 * server. onCreateView inflates the layout, finds the views and builds the per-user cache key, and
 * onActivityCreated then starts loadSentMessagesFromApi. That method shows a non-empty cached list
 * through populateListAdapter, then fetches on a worker thread, parses the result, writes it to
 * the cache and posts back to the main thread. mMessages and isCached are shared by the main
 * thread and the worker. The loader is shown only when nothing was cached, and every path out of
 * the worker cancels it under the same condition.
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
import com.peltavio.adapter.MessageSentListAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.util.AppUtils;
import com.peltavio.util.cache.PeltavioCache;

import java.util.ArrayList;

/**
 * Sent-items list of the message module. Like the other mailbox lists, the cached list is shown
 * first and then refreshed from the server; a row opens the sent message with its receivers.
 */
public class MessageSentList extends AppBaseFragment {

    private View mRootView;
    private ListView mSentLV;
    private TextView mErrorTV;
    private ArrayList<Message> mMessages;
    private MessageSentListAdapter mSentAdapter;
    private PeltavioCache mPeltavioCache;
    /**
     * Set in onCreateView to a prefix plus the user id, so each user has a cache entry of their
     * own, e.g. "sent_msg_cache_key_42".
     */
    private String sentMsgCacheKey;
    /**
     * Set once a non-empty cached list is shown: the loader is then not used and the network
     * result refreshes the existing adapter.
     */
    private boolean isCached = false;

    public MessageSentList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.peltavio_sentmail_message_screen, null, false);
        // initViews looks the views up in mRootView and does nothing while it is null, so the
        // layout must be inflated first.
        initViews();
        mPeltavioCache = PeltavioCache.getInstance(getContext());
        sentMsgCacheKey = "sent_msg_cache_key_" + MainActivity.getLoggedInUserId();
        return mRootView;
    }

    @Override
    protected void initViews() {
        if (mRootView != null) {
            mSentLV = (ListView) mRootView.findViewById(R.id.messageSentmailList);
            mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mPeltavioCache and sentMsgCacheKey are set in onCreateView, which runs before this
        // callback, so the cache lookup already has its key.
        loadSentMessagesFromApi();
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (mRootView != null) {
            // A new adapter is built over mMessages each time; this path serves the cached list
            // and also a server result when nothing was cached.
            if (mMessages != null && mMessages.size() > 0) {
                mErrorTV.setVisibility(View.GONE);
                mSentAdapter = new MessageSentListAdapter(mMainActivity, mMessages);
                mSentLV.setAdapter(mSentAdapter);
            } else {
                // A refresh that comes back empty also drops the rows of a cached list.
                mSentLV.setAdapter(null);
                mErrorTV.setVisibility(View.VISIBLE);
                mErrorTV.setText("Empty");
            }
        }
    }

    private void loadSentMessagesFromApi() {

        // An empty cached list counts as not cached.
        isCached = false;
        // The entry is the list the worker below stores under this key, so it comes back as an
        // ArrayList of Message; a missing entry is handled by the null check.
        ArrayList<Message> msgList = (ArrayList<Message>) mPeltavioCache.getDataFromCache(sentMsgCacheKey);
        if (msgList != null && msgList.size() > 0) {
            isCached = true;
            mMessages = msgList;
            populateListAdapter();
        }
        // Without a network only the alert appears; any cached rows already shown stay on screen.
        if (mMainActivity.isNetWorkAvailble()) {
            if (!isCached) {
                mMainActivity.showLoader();
            }
            // The request runs off the main thread; its result reaches the views only through the
            // Handler post below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String loginUserID = MainActivity.getLoggedInUserId();
                        if (AppUtils.stringNotEmpty(loginUserID)) {
                            String serverResponse = ApiCallLegacy.getSentMailMessageList(loginUserID);
                            // "404" and "500" are the request's error results.
                            if (AppUtils.stringNotEmpty(serverResponse) && !"404".equals(serverResponse)
                                    && !"500".equals(serverResponse)) {
                                // The field is replaced here on the worker, and the posted
                                // runnable reads it afterwards.
                                mMessages = JSONParser.parseMessageSentListing(serverResponse);
                                // An empty result is cached too, so on the next open it counts as
                                // not cached and the loader is shown again.
                                mPeltavioCache.putDataToCache(sentMsgCacheKey, mMessages);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With 3 cached rows and 5 from the server, the existing
                                        // adapter is refreshed with the 5. With 0 from the server,
                                        // the else branch runs populateListAdapter, which shows
                                        // the empty state.
                                        if (isCached && mMessages != null && mMessages.size() > 0) {
                                            mSentAdapter.refreshAdapter(mMessages);
                                        } else {
                                            if (!isCached) {
                                                mMainActivity.cancelLoader();
                                            }
                                            populateListAdapter();
                                        }
                                    }
                                });
                            } else {
                                if (!isCached) {
                                    mMainActivity.cancelLoader();
                                }
                                mMainActivity.alertShort("Unable to retrieve data");
                            }
                        } else if (!isCached) {
                            mMainActivity.cancelLoader();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isCached) {
                            mMainActivity.cancelLoader();
                        }
                        mMainActivity.alertShort("Unable to retrieve data");
                    }
                }
            }).start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    @Override
    protected void removeCurrentFragment() {
        // The back press is posted to the main looper, so this method may be called from any
        // thread and runs after the current main-thread work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }
}
