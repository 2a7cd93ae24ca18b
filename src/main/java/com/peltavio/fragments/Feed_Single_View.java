/*
 * Fetches one feed from the server by feed ID and logged-in user ID, and shows it in a list.
 * onCreateView reads the feed ID argument and the user ID, and onActivityCreated starts the load.
 * The reply is posted to the main looper, where populateListAdapter builds the adapter. Only a
 * reply holding exactly one feed gets an adapter and a feed change listener that follows deletes
 * and edits; onDetach removes that listener. The progress bar shows while loading and hides 200 ms
 * after a result or a failure.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.FeedAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.Feed;
import com.peltavio.myinterface.OnFeedLoadListener;
import com.peltavio.myinterface.OnPeltavioFeedChangeListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class Feed_Single_View extends AppBaseFragment {
    private final String TAG = "Feed_Single_View";
    private View mRootView = null;
    private ListView mSingleFeedLV;
    private ArrayList<Feed> mFeedData;
    private FeedAdapter mFeedAdapter;
    private ProgressBar mProgressBar;
    private String mFeedID = "", mLoggedInID = "";

    public Feed_Single_View() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppUtils.warning(TAG + " onDetach");
        // Drops the listener registered in populateListAdapter, so events stop reaching this
        // detached fragment.
        mMainActivity.removeFeedChangeListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.warning(TAG + " onCreate");
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.show_single_feed, container, false);
        mFeedID = getArguments().getString("feed_id");
        mLoggedInID = MainActivity.getLoggedInUserId();
        initViews();
        return mRootView;
    }

    @Override
    protected void initViews() {
        if (mRootView != null) {
            mSingleFeedLV = (ListView) mRootView.findViewById(R.id.singleFeedListView);
            mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Visibility changes run on the main looper after the delay. A hide posted with 200 ms after a
     * show posted with 0 ms therefore takes effect last.
     */
    private void setProgressBarStatus(final boolean bool, long delay) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (bool) mProgressBar.setVisibility(View.VISIBLE);
                else mProgressBar.setVisibility(View.GONE);
            }
        };
        new Handler(mMainActivity.getMainLooper()).postDelayed(r, delay);
    }


    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        // Any list size other than one leaves the list without an adapter and without a listener,
        // yet the progress bar still hides below.
        if (mRootView != null && mFeedData != null && mFeedData.size() == 1) {
            mFeedAdapter = new FeedAdapter(mMainActivity, mFeedData, mSingleFeedLV, false);
            mSingleFeedLV.setAdapter(mFeedAdapter);
            mMainActivity.setPeltavioFeedChangeListener(new OnPeltavioFeedChangeListener() {
                @Override
                public void onFeedDelete(String mFeedId) {
                    if (mFeedData != null && mFeedData.size() > 0) {
                        for (Feed f : mFeedData) {
                            if (f.getFeedID().equals(mFeedId)) {
                                // Removes the first feed whose ID matches and stops. The break
                                // ends the for-each loop right after the removal, which would
                                // otherwise throw ConcurrentModificationException on the next
                                // step. The adapter refreshes even when no ID matched.
                                mFeedData.remove(f);
                                break;
                            }
                        }
                        mFeedAdapter.refreshAdapter();
                    }
                }

                @Override
                public void onFeedChange(String mFeedId, Feed mFeed) {
                    AppUtils.debug(TAG + " FeedID " + mFeedId);
                    if (mFeedData != null && mFeedData.size() > 0) {
                        for (int i = 0, size = mFeedData.size(); i < size; i++) {
                            if (mFeedData.get(i).getFeedID().equals(mFeedId)) {
                                // The changed feed replaces the old one at the same index, so its
                                // row keeps its place; a match at index 0 is removed and the new
                                // feed is inserted at 0.
                                mFeedData.remove(i);
                                mFeedData.add(i, mFeed);
                                AppUtils.debug(TAG + " Updated Position In Feed :: " + i);
                                break;
                            }
                        }
                        mFeedAdapter.refreshPeltavioFeeds(mFeedData);
                    }//end of if for mFeedData!=null checking
                }
            });
        }
        setProgressBarStatus(false, 200L);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadSingleFeedDetails(mLoggedInID, mFeedID);
    }

    private void loadSingleFeedDetails(String userID, String feedID) {
        // Both IDs must pass stringNotEmpty. Otherwise nothing is requested and the progress bar
        // is left as it is.
        if (AppUtils.stringNotEmpty(userID) && AppUtils.stringNotEmpty(feedID)) {
            setProgressBarStatus(true, 0L);
            ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
            // The request key joins the feed ID and user ID with a slash, so "42" and "7" give
            // "42/7".
            mApiHandler.onSingleFeedLoad(feedID + "/" + userID, new OnFeedLoadListener() {
                @Override
                public void onLoadFeed(final ArrayList<Feed> mData) {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            // The data is stored and the adapter built inside the runnable posted
                            // to the main looper, because this step touches views.
                            mFeedData = mData;
                            populateListAdapter();
                        }
                    };
                    new Handler(mMainActivity.getMainLooper()).postAtTime(r, 200L);
                }

                @Override
                public void onFeedRefresh(ArrayList<Feed> mData) {
                    // Nothing to do here
                }

                @Override
                public void onFeedLoadMore(ArrayList<Feed> mData) {
                    // Nothing to do here
                }

                @Override
                public void onFailure(String status) {
                    // On failure only the progress bar is hidden, after 200 ms; the list gets no
                    // adapter.
                    setProgressBarStatus(false, 200L);
                }
            });
        }//end of if for checking of variable mFeedID!=null and its length>0
    }//end of method loadSingleFeedDetails
}
