/*
 * Shows a list of event-type feed posts with pull-to-refresh, load-more at the list's end, and a
 * footer that slides with scrolling. After the views are bound, onActivityCreated restores any
 * saved list, registers how post edits and deletes are applied, and posts loadData, which does a
 * full server load or, offline, reads the last saved feeds from the activity's database. Every
 * server request goes through processFeedLoad with a request type: 0 replaces the list and shows
 * cached data first, 1 puts newer posts in front, and 2 appends posts after the last one.
 * mFeedData is the list that all callbacks read and replace. The adapter is built over it only by
 * a full load that has data.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.FeedAdapter;
import com.peltavio.api.FeedLoadHandler;
import com.peltavio.bean.Feed;
import com.peltavio.customview.QuickReturnListViewOnScrollListener;
import com.peltavio.customview.QuickReturnType;
import com.peltavio.myinterface.AutoFeedRefreshListener;
import com.peltavio.myinterface.OnFeedLoadListener;
import com.peltavio.myinterface.OnPeltavioFeedChangeListener;
import com.peltavio.util.AppUtils;
import com.peltavio.util.Connectivity;
import com.peltavio.util.cache.PeltavioCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FeedByEvents extends AppBaseFragment {

    private static final String TAG = "FeedByEvents";

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.post)
    TextView postTV;

    @BindView(R.id.errorTV)
    TextView mErrorTV;

    @BindView(R.id.writeEmail)
    TextView writeEmailTV;

    @BindView(R.id.footerLayout)
    LinearLayout mQuickReturnFooterLinearLayout;

    @BindView(R.id.myList)
    LoadMoreListView mPullAndLoadLV;

    /**
     * Created only in populateListView's full-load branch when there is data; until then refreshed
     * and loaded-more posts are not drawn, and the load-more selection step is skipped.
     */
    private FeedAdapter mFeedAdapter;

    private View mRootView;

    /**
     * A full load replaces this with the cache or the server reply, a refresh puts newer posts in
     * front of it, and a load-more appends to it; onSaveInstanceState saves it when it is not
     * empty.
     */
    private ArrayList<Feed> mFeedData;
    // The number of posts the last load-more brought; the list then shows the first of them.
    private int mLoadedMoreCount;

    private PeltavioCache mPeltavioCache;

    /**
     * Cache key under which the last non-empty full-load reply is stored, and from which the next
     * full load first draws.
     */
    public String KEY_EVENT_DATA = "key_event_data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it mFeedData and the adapter, when the activity
        // is re-created.
        setRetainInstance(true);
        mPeltavioCache = PeltavioCache.getInstance(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when this fragment returns to the front.
        mMainActivity.setActionBarTitle(getString(R.string.events_txt), true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.layout_frag_home_screen, container, false);
        // Binding has to come before initViews, which uses the bound views.
        ButterKnife.bind(this, mRootView);
        initViews();
        return mRootView;
    }



    @Override
    protected void removeCurrentFragment() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // An empty or null list is not saved, so "data" is then absent and onActivityCreated reads
        // null for it.
        if (mFeedData != null && mFeedData.size() > 0) {
            outState.putSerializable("data", mFeedData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Unchecked cast of whatever onSaveInstanceState stored under "data".
            mFeedData = (ArrayList<Feed>) savedInstanceState.getSerializable("data");
        }
        populateListAdapter();
        loadData();

    }

    /**
     * Picks the source when the posted runnable runs on this thread's looper: with a connection it
     * does a full server load through refreshFeeds; without one it takes the last saved event
     * feeds from the activity's database and draws them as a full load, drawing nothing when that
     * result is null or empty.
     */
    private void loadData() {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (Connectivity.isConnected(mMainActivity)) {
                    refreshFeeds();
                } else {
                    mFeedData = mMainActivity.getlastSavedFeedFromDB(1, "event");
                    if(mFeedData != null && mFeedData.size() > 0) {
                        populateListView(mFeedData, 0);
                    }
                }
            }
        };
        new Handler().post(runnable);
    }


    /**
     * Called on a click of the post view through the view binder; composing needs the network,
     * otherwise a short offline alert is shown.
     */
    @OnClick(R.id.post)
    public void onPostClick() {
        if (mMainActivity.isNetWorkAvailble()) {
            mMainActivity.showComposeFeedScreen();
        } else {
            mMainActivity.alertShort("Can't post while offline");
        }

    }

    /**
     * Permission is checked before network, each failing with its own alert; only when both pass
     * is the write screen opened, with null as its argument.
     */
    @OnClick(R.id.writeEmail)
    public void onWriteEmailClick() {
        if (mMainActivity.canComposeMessage()) {
            if (mMainActivity.isNetWorkAvailble()) {
                mMainActivity.showWriteEmailFragment(null);
            } else {
                mMainActivity.alertShort("Can't send message while offline");
            }

        } else {
            mMainActivity.alertShort("You don't have the permission to send message");
        }


    }


    /**
     * Wires the ways a load starts: a swipe and the activity's auto refresh call
     * refreshForNewData, the activity's refresh-all calls refreshFeeds, and reaching the list's
     * end calls loadMoreData.
     */
    @Override
    protected void initViews() {

        if (mRootView != null) {

            // Every slot of the spinner's color scheme gets the same color, so it shows only
            // deep_green.
            mSwipeRefreshLayout.setColorSchemeResources(R.color.deep_green, R.color.deep_green, R.color.deep_green);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    refreshForNewData();
                }
            });

            mMainActivity.setOnAutoFeedRefreshListener(new AutoFeedRefreshListener() {
                @Override
                public void onRefresh() {

                    // The spinner is turned on here because, unlike a swipe, this call does not
                    // show it; the null check skips the whole refresh when the view field is not
                    // set.
                    if(mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(true);
                        refreshForNewData();
                    }
                }

                @Override
                public void onRefreshAllFeed() {
                    refreshFeeds();
                }
            });

            // Hidden until a full load finds no data.
            mErrorTV.setVisibility(View.GONE);

            mPullAndLoadLV.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadMoreData();
                }
            });

        }
        handleQuickRetun();
    }

    /**
     * Full reload from the top of the feed: position_feed_id 0 with feed_position all, sent as
     * request type 0. Each key carries its own "=" and, after the first, a leading "&", and
     * LinkedHashMap keeps the keys in the order they are put.
     */
    private void refreshFeeds() {
        if (this.mMainActivity.isNetWorkAvailble()) {
            this.mMainActivity.loadNotifCountsFromApi(null);
            // Posted rather than run directly, and only turns the spinner on if it is not already
            // refreshing, so a load started from code also shows it.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            };

            new Handler().post(r);

            String userID = MainActivity.getLoggedInUserId();
            String schoolID = mMainActivity.getSchoolID();
            Map<String, String> mPostItems = new LinkedHashMap<>();
            mPostItems.put("feed_type=", "event");
            mPostItems.put("&group_id=", "all");
            mPostItems.put("&school_id=", schoolID);
            mPostItems.put("&feed_fav=", "no");
            mPostItems.put("&position_feed_id=", "0");
            mPostItems.put("&user_id=", userID);
            mPostItems.put("&feed_position=", "all");


            // Page size is 12 posts on a fast connection and 7 otherwise.
            if (Connectivity.isConnectedFast(getActivity().getApplicationContext())) {
                mPostItems.put("&limit=", "12");
            } else {
                mPostItems.put("&limit=", "7");
            }

            processFeedLoad(mPostItems, false, 0);

        } else {

            // Without network nothing is requested; the spinner is still stopped after the usual
            // delay.
            onRefreshDataComplete();
        }
    }

    /***
     * Refresh for new data. Loads the feeds newer than the first one shown.
     */
    private void refreshForNewData() {

        if (this.mMainActivity.isNetWorkAvailble()) {
            this.mMainActivity.loadNotifCountsFromApi(null);
            // Nothing is requested when the list is empty or the first feed has no ID; the spinner
            // is stopped instead.
            if (mFeedData != null && mFeedData.size() > 0) {

                // Index 0 is the first post shown; its ID with feed_position top asks for posts
                // above it, always 12 of them.
                Feed feedFirst = mFeedData.get(0);
                if(AppUtils.stringNotEmpty(feedFirst.getFeedID())) {
                    String userID = MainActivity.getLoggedInUserId();
                    String schoolID = mMainActivity.getSchoolID();
                    Map<String, String> mPostItems = new LinkedHashMap<>();
                    mPostItems.put("feed_type=", "event");
                    mPostItems.put("&group_id=", "all");
                    mPostItems.put("&school_id=", schoolID);
                    mPostItems.put("&feed_fav=", "no");
                    mPostItems.put("&position_feed_id=", feedFirst.getFeedID());
                    mPostItems.put("&user_id=", userID);
                    mPostItems.put("&feed_position=", "top");
                    mPostItems.put("&limit=", "12");

                    // Request type 1 makes the reply arrive in onFeedRefresh, which puts it in
                    // front of the current list.
                    processFeedLoad(mPostItems, false, 1);
                    return;
                }
            }
            onRefreshDataComplete();

        } else {

            onRefreshDataComplete();
        }
    }

    /**
     * Load More Data from last position
     */
    private void loadMoreData() {

        if (this.mMainActivity.isNetWorkAvailble()) {
            if (mFeedData != null && mFeedData.size() > 0) {

                // The last post in the list marks the position; feed_position bottom with request
                // type 2 asks for the page after it.
                Feed feedLast = mFeedData.get(mFeedData.size() - 1);
                if(AppUtils.stringNotEmpty(feedLast.getFeedID())) {
                    String userID = MainActivity.getLoggedInUserId();
                    String schoolID = mMainActivity.getSchoolID();
                    Map<String, String> mPostItems = new LinkedHashMap<>();
                    mPostItems.put("feed_type=", "event");
                    mPostItems.put("&group_id=", "all");
                    mPostItems.put("&school_id=", schoolID);
                    mPostItems.put("&feed_fav=", "no");
                    mPostItems.put("&position_feed_id=", feedLast.getFeedID());
                    mPostItems.put("&user_id=", userID);
                    mPostItems.put("&feed_position=", "bottom");

                    if (Connectivity.isConnectedFast(getActivity().getApplicationContext())) {
                        mPostItems.put("&limit=", "12");
                    } else {
                        mPostItems.put("&limit=", "7");
                    }

                    processFeedLoad(mPostItems, false, 2);
                }
            } else {
                // With no list to continue from, the load-more indicator is ended without a
                // request.
                this.onLoadMoreComplete();
            }

        } else {

            this.onLoadMoreComplete();
        }
    }

    /**
     * Stops the refresh indicator after a short delay
     */
    private void onRefreshDataComplete() {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        // Posted on the main looper 1000 ms later, so it runs after runnables posted earlier, such
        // as the one in refreshFeeds that turns the spinner on, and the spinner is not left
        // spinning.
        new Handler(mMainActivity.getMainLooper()).postDelayed(r, 1000);
    }

    /**
     * It will hide more loading data
     */
    private void onLoadMoreComplete() {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                mPullAndLoadLV.onLoadMoreComplete();
            }
        };
        // Uses the same 1000 ms delay on the main looper to end the list's load-more state.
        new Handler(mMainActivity.getMainLooper()).postDelayed(r, 1000);

    }

    /**
     * Implement QuickRetun Feature in footer and Handle OnScroll event
     */
    private void handleQuickRetun() {
        // The footer can move by its own height: the minimum translation is minus that height, and
        // its negation, the height again, is passed as the last argument; with a 48 px footer the
        // minimum is -48 and 48 is passed.
        int footerHeight = getResources().getDimensionPixelSize(R.dimen.facebook_footer_height);
        int mMinFooterTranslation = -footerHeight;
        QuickReturnListViewOnScrollListener mQuickReturnListViewListener = new QuickReturnListViewOnScrollListener(
                QuickReturnType.FOOTER, null, 0, mQuickReturnFooterLinearLayout, -mMinFooterTranslation);

        mQuickReturnListViewListener.setCanSlideInIdleScrollState(true);
        mPullAndLoadLV.setOnScrollListener(mQuickReturnListViewListener);
    }


    /**
     * Builds no adapter; it registers with the activity how a deleted or edited post is applied to
     * mFeedData, and does so only once the root view exists.
     */
    @Override
    protected void populateListAdapter() {
        if (mRootView != null) {
            mMainActivity.setPeltavioFeedChangeListener(new OnPeltavioFeedChangeListener() {
                @Override
                public void onFeedDelete(String mFeedId) {
                    if(mFeedData != null && mFeedData.size() > 0) {
                        for(Feed f: mFeedData) {
                            // Only the first post with a matching ID is removed; the break also
                            // ends the for-each right after the removal, before its iterator could
                            // throw for the changed list.
                            if (f.getFeedID().equals(mFeedId)) {
                                mFeedData.remove(f);
                                break;
                            }
                        }
                        if(mFeedAdapter != null) {
                            mFeedAdapter.refreshAdapter();
                        }
                    }
                }

                @Override
                public void onFeedChange(String mFeedId, Feed mFeed) {
                    AppUtils.debug(TAG+ " FeedID "+mFeedId);
                    if(mFeedData != null && mFeedData.size() > 0) {
                        final int size = mFeedData.size();
                        for (int i=0; i<size; i++) {
                            // Remove then insert at the same index keeps the edited post in place:
                            // an edit of the post at index 3 replaces index 3 and leaves every
                            // other position unchanged. The loop bound is fixed, which holds
                            // because it breaks right after the change.
                            if (mFeedData.get(i).getFeedID().equals(mFeedId)) {
                                mFeedData.remove(i);
                                mFeedData.add(i, mFeed);
                                AppUtils.debug(TAG+" Updated Position In Feed :: "+i);
                                break;
                            }
                        }
                        if(mFeedAdapter != null) {
                            mFeedAdapter.refreshPeltavioFeeds(mFeedData);
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies a list to the screen on the main looper according to requestType: 2 and 1 refresh an
     * existing adapter with mData, and any other value builds a new adapter over mFeedData, which
     * every caller passes as mData, or shows the empty-feed message.
     */
    private void populateListView(final ArrayList<Feed> mData, final int requestType) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                switch (requestType) {

                    case 2:
                        if (mFeedAdapter != null) {
                            if (mData != null && mData.size() > 0) {
                                mFeedAdapter.refreshPeltavioFeeds(mData);
                            }
                            // Selects the first post of the page just loaded, or the last row
                            // when the list holds no more than that page.
                            if (mFeedAdapter.getCount() > mLoadedMoreCount) {
                                // For example, 23 posts plus 7 loaded gives a count of 30, and row
                                // 23 is selected, the first new post; with 7 posts of which all 7
                                // were loaded, the else branch selects row 6.
                                mPullAndLoadLV.setSelection(mFeedAdapter.getCount() - mLoadedMoreCount);
                            } else {
                                mPullAndLoadLV.setSelection(mFeedAdapter.getCount() - 1);
                            }
                        }
                        break;

                    case 1:
                        if (mFeedAdapter != null) {
                            if (mData != null && mData.size() > 0) {
                                mFeedAdapter.refreshPeltavioFeeds(mData);
                            }
                        }
                        break;

                    default:

                        if (mData != null && mData.size() > 0) {
                            mErrorTV.setVisibility(View.GONE);
                            mFeedAdapter = new FeedAdapter(mMainActivity, mFeedData, mPullAndLoadLV, false);
                            mPullAndLoadLV.setAdapter(mFeedAdapter);
                        } else {
                            mErrorTV.setVisibility(View.VISIBLE);
                            mErrorTV.setText(getString(R.string.no_feed_txt));
                        }
                        break;
                }
            }
        };
        // Runs on the main looper whatever thread the caller is on.
        new Handler(mMainActivity.getMainLooper()).post(runnable);
    }


    /**
     * Work to do to load,refresh and loadmore the data from server
     */
    private void processFeedLoad(Map<String, String> mPostItems, boolean showLoader, final int requestType) {

        // For a full load, the cached list first replaces mFeedData and is drawn as a full load,
        // before the server reply arrives.
        if (requestType == 0) {
            // Replaced even when the cache holds nothing, in which case it becomes null and
            // nothing is drawn yet.
            mFeedData = (ArrayList<Feed>) mPeltavioCache.getDataFromCache(KEY_EVENT_DATA);

            if(mFeedData != null) {
                populateListView(mFeedData, 0);
            }
        }

        FeedLoadHandler mFeedLoadHandler = FeedLoadHandler.getInstance(mMainActivity);

        if (mFeedLoadHandler != null) {
            // requestType is passed to the handler and also read in onFailure to pick which
            // indicator to stop.
            mFeedLoadHandler.onFeedDownload(mPostItems, showLoader, new OnFeedLoadListener() {
                @Override
                public void onLoadFeed(ArrayList<Feed> mLastUpdatedFeeds) {

                    if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                        // A non-empty reply replaces the list and is cached for the next full
                        // load; an empty reply keeps whatever list is already shown.
                        mFeedData = mLastUpdatedFeeds;
                        mPeltavioCache.putDataToCache(KEY_EVENT_DATA, mFeedData);
                        populateListView(mFeedData, 0);
                    }
                    onRefreshDataComplete();

                }

                @Override
                public void onFeedRefresh(ArrayList<Feed> mLastUpdatedFeeds) {
                    if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                        // Newer posts go in front: the reply gets the current list appended and
                        // then becomes mFeedData, so with 3 new and 12 shown the list holds 15,
                        // the 3 new ones first.
                        mLastUpdatedFeeds.addAll(mFeedData);
                        mFeedData = mLastUpdatedFeeds;
                        populateListView(mFeedData, 1);
                    }
                    onRefreshDataComplete();
                }

                @Override
                public void onFeedLoadMore(ArrayList<Feed> mLastUpdatedFeeds) {

                    if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                        mFeedData.addAll(mLastUpdatedFeeds);
                        // Kept for populateListView's load-more branch, which uses it to select
                        // the first of these posts.
                        mLoadedMoreCount = mLastUpdatedFeeds.size();
                        populateListView(mFeedData, 2);
                    }
                    onLoadMoreComplete();

                }

                @Override
                public void onFailure(String status) {
                    // Stops the indicator matching the kind of request that failed, then shows the
                    // failure status as a short alert.
                    if (requestType == 2) {
                        onLoadMoreComplete();
                    } else {
                        onRefreshDataComplete();
                    }
                    mMainActivity.alertShort(status);
                }
            }, requestType);
        }
    }


}
