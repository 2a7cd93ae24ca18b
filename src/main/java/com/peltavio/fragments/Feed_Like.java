/*
 * Shows the users who liked one post, identified by the "FEED_ID" argument read in onCreate.
 * onActivityCreated either reuses the retained user list, starts a load through ApiHandler, or
 * shows the empty text when there is no id. Both callbacks post to the main looper, set mUsers,
 * and then either fill the adapter or show the empty text. populateListAdapter and showEmpty
 * return early once the view is gone or the fragment is detached.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.adapter.Peltavio_Event_Attending_Users_Adapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.User;
import com.peltavio.myinterface.OnSearchUserListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The people who liked ("Vawsums") the post whose id comes in the "FEED_ID" argument. Tapping a
 * person opens their profile.
 */
public class Feed_Like extends AppBaseFragment {

    private View mRootView;
    private ListView mUserListView;
    private ProgressBar mProgressBar;
    private TextView mErrorTV;
    /**
     * Starts empty; onCreate overwrites it from the "FEED_ID" argument when arguments exist.
     */
    private String mFeedID = "";
    /**
     * Null means not loaded yet; an empty list marks a failed or empty load, and
     * populateListAdapter then shows the empty text.
     */
    private List<User> mUsers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            mFeedID = args.getString("FEED_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.peltavio_feed_like_screen, container, false);
        initViews();
        return mRootView;
    }

    @Override
    protected void initViews() {
        mUserListView = (ListView) mRootView.findViewById(R.id.likeUserList);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
        mErrorTV.setVisibility(View.GONE);
        mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mUsers directly, matching the adapter that was built
                // from the same list; rows exist only once mUsers is non-empty.
                mMainActivity.showUserProfile(mUsers.get(position).getUserID());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mUsers != null) {
            // Kept across a rotation, so the list is not asked for again.
            populateListAdapter();
        } else if (AppUtils.stringNotEmpty(mFeedID)) {
            loadUsersWhoLiked();
        } else {
            showEmpty();
        }
    }

    private void loadUsersWhoLiked() {
        // The spinner stays on until a callback, or the offline check below, hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        ApiHandler.getInstance(mMainActivity).onLoadUsersWhoLikedFeed(mFeedID, new OnSearchUserListener() {
            @Override
            public void onLoadSearchUserResult(final List<User> userList) {
                // Both callbacks are posted to the main looper before they touch mUsers or the
                // views.
                new Handler(mMainActivity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mUsers = userList;
                        populateListAdapter();
                    }
                });
            }

            @Override
            public void onFailure() {
                new Handler(mMainActivity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list rather than null, so a later onActivityCreated shows the
                        // empty text instead of requesting the list again.
                        mUsers = new ArrayList<>();
                        showEmpty();
                    }
                });
            }
        });
        if (!mMainActivity.isNetWorkAvailble()) {
            // Offline, ApiHandler sends nothing and never calls back.
            showEmpty();
        }
    }

    @Override
    protected void populateListAdapter() {
        // Guards against a callback arriving after the view was destroyed or the fragment was
        // detached.
        if (mRootView == null || !isAdded()) {
            return;
        }
        if (mUsers == null || mUsers.isEmpty()) {
            showEmpty();
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mErrorTV.setVisibility(View.GONE);
        // Each call builds a new adapter from the current mUsers.
        mUserListView.setAdapter(new Peltavio_Event_Attending_Users_Adapter(mMainActivity, mUsers));
    }

    private void showEmpty() {
        if (mRootView == null || !isAdded()) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        mErrorTV.setVisibility(View.VISIBLE);
        // The same text covers a failure, an empty answer, being offline, and a missing post id.
        mErrorTV.setText(getString(R.string.feed_no_likes_txt));
    }
}
