/*
 * Shows the logged-in user's inbox list, taking it first from a per-user cache and then refreshing
 * it from the server. loadInboxMessagesFromApi fills the list from the cache when the cache holds
 * entries. It then fetches on a worker thread, writes the fresh list back to the cache and posts
 * the UI update to the main looper. The isCached flag, set before the fetch starts, decides
 * whether the blocking loader is shown and whether the result rebuilds the adapter or refreshes
 * the existing one.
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
import com.peltavio.adapter.MessageInboxListAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.util.AppUtils;
import com.peltavio.util.cache.PeltavioCache;

import java.util.ArrayList;

/**
 * This is the Inbox list class for the message module.
 */
public class MessageInboxList extends AppBaseFragment {

    private View mRootView;
    private ListView mInboxLV;
    private MessageInboxListAdapter mInboxAdapter;
    private ArrayList<Message> mMessages;
    private TextView mErrorTV;
    private PeltavioCache mPeltavioCache;
    /**
     * Built once in onCreateView from the current user ID, so each user's inbox is cached under
     * its own key.
     */
    private String messageListCacheKey;
    /**
     * True when cached rows were shown; the worker thread reads it to choose between refreshing
     * the existing adapter and a full rebuild.
     */
    private boolean isCached = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.peltavio_inbox_message_screen, null, false);
        mPeltavioCache = PeltavioCache.getInstance(getContext());
        messageListCacheKey = "message_list_cache_key_" + MainActivity.getLoggedInUserId();
        initViews();
        return mRootView;
    }

    protected void initViews() {
        if (mRootView != null) {
            mInboxLV = (ListView) mRootView.findViewById(R.id.messageInboxList);
            mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMainActivity.isBackPressedStatus = false;
        mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {
            @Override
            public void onBackPressed(String fragmentName) {
                hideKeyBoard(mRootView);
                mMainActivity.removeFragment();
            }
        });
        loadInboxMessagesFromApi();
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (null != mRootView) {
            // A null or empty list shows the Empty text instead of rows.
            if (mMessages != null && mMessages.size() > 0) {
                mErrorTV.setVisibility(View.GONE);
                mInboxAdapter = new MessageInboxListAdapter(mMainActivity, mMessages);
                mInboxLV.setAdapter(mInboxAdapter);
            } else {
                mErrorTV.setVisibility(View.VISIBLE);
                mErrorTV.setText("Empty");
            }
        }
    }

    private void loadInboxMessagesFromApi() {

        // Reset on every load so that cached rows shown by an earlier load do not suppress the
        // loader this time.
        isCached = false;
        // The cache returns an untyped object; the cast relies on only ArrayList<Message> values
        // being stored under this key, as the put below does.
        ArrayList<Message> messages = (ArrayList<Message>) mPeltavioCache.getDataFromCache(messageListCacheKey);
        // An empty cached list counts as no cache, so the loader is shown and the adapter is built
        // from the server result.
        if (null != messages && messages.size() > 0) {
            isCached = true;
            mMessages = messages;
            populateListAdapter();
        }
        if (mMainActivity.isNetWorkAvailble()) {
            // The loader blocks the screen only when nothing is shown yet; with cached rows the
            // refresh runs unseen.
            if (!isCached) {
                mMainActivity.showLoader();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String loginUserID = MainActivity.getLoggedInUserId();
                        if (AppUtils.stringNotEmpty(loginUserID)) {
                            String serverResponse = ApiCallLegacy.getInboxMessageList(loginUserID);
                            if (AppUtils.stringNotEmpty(serverResponse)) {
                                mMessages = JSONParser.parseMessageInboxListing(serverResponse);
                                // The fresh list overwrites the cache even when it is empty, so an
                                // emptied inbox is not shown from the cache next time.
                                mPeltavioCache.putDataToCache(messageListCacheKey, mMessages);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In the cached case mInboxAdapter already exists from the
                                        // earlier populateListAdapter call, so it is refreshed in
                                        // place and the Empty text is shown if the server list
                                        // came back empty.
                                        if (isCached) {
                                            mInboxAdapter.refreshAdapter(mMessages);
                                            if (mMessages == null || mMessages.isEmpty()) {
                                                mErrorTV.setVisibility(View.VISIBLE);
                                                mErrorTV.setText("Empty");
                                            }
                                        } else {
                                            mMainActivity.cancelLoader();
                                            populateListAdapter();
                                        }

                                    }
                                });
                            } else {
                                if (!isCached) {
                                    mMainActivity.cancelLoader();
                                }
                            }
                        } else {
                            if (!isCached) {
                                mMainActivity.cancelLoader();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a failure any cached rows stay on screen, and the alert is shown
                        // either way.
                        if (!isCached) {
                            mMainActivity.cancelLoader();
                        }
                        mMainActivity.alertShort("unable to retrieve data");
                    }
                }
            }).start();

        } else {
            // With no network any cached rows shown above remain and only the no-internet alert
            // appears.
            mMainActivity.alertNoInternet();
        }
    }

    @Override
    protected void removeCurrentFragment() {
        // A Handler built without a looper binds to the calling thread's looper, so this must run
        // on a thread that has one, such as the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }

}
