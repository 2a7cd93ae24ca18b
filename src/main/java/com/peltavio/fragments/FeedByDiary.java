/*
 * Shows the posts of one group in a load-more list with pull-to-refresh, above a footer of post
 * and write-message buttons that slides on scroll. The group comes as a serialized Group in the
 * arguments. refreshFeeds (full load), refreshForNewData (newer posts on top) and loadMoreData
 * (older posts at the bottom) all go through processFeedLoad with request type 0, 1 or 2. Its
 * callbacks update mFeedData and hand it to populateListView, which changes the adapter on the
 * main thread. mFeedData is the one shared list: full loads replace it and cache it under a
 * group-specific key, while the other loads grow it, and edits or deletions reported by the
 * activity patch it in place.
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
import com.peltavio.bean.Group;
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

public class FeedByDiary extends AppBaseFragment {

    private static final String TAG = "FeedByDiary";

    /**
     * Cache key; onCreate appends the group ID so each group caches its own feed, e.g. group 42
     * uses key_data_feed_by_dairy42.
     */
    public String KEY_DATA_FEED_BY_DAIRY = "key_data_feed_by_dairy";
    private String mGroupID = "";
    private String mGroupName = "";
    private View mRootView;

    @BindView(R.id.errorTV)
    TextView mErrorTV;
    @BindView(R.id.post)
    TextView postTV;
    @BindView(R.id.writeEmail)
    TextView writeEmailTV;

    @BindView(R.id.myList)
    LoadMoreListView mPullAndLoadLV;
    @BindView(R.id.footerLayout)
    LinearLayout mQuickReturnFooterLinearLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<Feed> mFeedData;
    // The number of posts the last load-more brought; the list then shows the first of them.
    private int mLoadedMoreCount;

    private FeedAdapter mFeedAdapter;

    private PeltavioCache peltavioCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, with mFeedData and the group-specific key, is kept across configuration
        // changes.
        setRetainInstance(true);
        // Arguments must be set here; without a Group under serialize_object the ID and name stay
        // empty and the key gets no suffix.
        Group g = (Group) getArguments().getSerializable("serialize_object");
        if (g != null) {
            mGroupID = g.getGroupID();
            mGroupName = g.getGroupName();
            KEY_DATA_FEED_BY_DAIRY = KEY_DATA_FEED_BY_DAIRY + mGroupID;
        }
        peltavioCache = PeltavioCache.getInstance(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The group name becomes the action bar title on every resume.
        mMainActivity.setActionBarTitle(mGroupName, true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_frag_home_screen, container, false);
        ButterKnife.bind(this, mRootView);
        initViews();
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null or empty list is not saved, so a restore then starts from the cache or the
        // network.
        if (mFeedData != null && mFeedData.size() > 0) {
            outState.putSerializable("data", mFeedData);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppUtils.debug(TAG + " onActivityCreated");
        if (savedInstanceState != null) {
            mFeedData = (ArrayList<Feed>) savedInstanceState.getSerializable("data");
        }
        // Registers the edit and delete listener, then starts a full load, which first shows any
        // restored or cached list.
        populateListAdapter();
        refreshFeeds();
    }

    @OnClick(R.id.post)
    public void onPostClick() {
        if (mMainActivity.isNetWorkAvailble()) {
            mMainActivity.showComposeFeedScreen();
        } else {
            mMainActivity.alertShort("Can't post while offline");
        }
    }

    @OnClick(R.id.writeEmail)
    public void onWriteEmailClick() {
        // Permission is checked before connectivity, so a user without it sees the permission
        // message even when offline.
        if (mMainActivity.canComposeMessage()) {
            if (mMainActivity.isNetWorkAvailble()) {
                mMainActivity.showWriteEmailFragment(null);
            } else {
                mMainActivity.alertShort("Can't send message while offline");
            }
        } else {
            mMainActivity.alertShort("You dont have the permission to send message");
        }
    }

    @Override
    protected void initViews() {
        if (mRootView != null) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
            mSwipeRefreshLayout.setColorSchemeResources(R.color.deep_green, R.color.deep_green, R.color.deep_green);

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshForNewData();
                }
            });

            // The activity can trigger both a newer-posts refresh, shown with the spinner, and a
            // full reload.
            mMainActivity.setOnAutoFeedRefreshListener(new AutoFeedRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(true);
                        refreshForNewData();
                    }
                }

                @Override
                public void onRefreshAllFeed() {
                    refreshFeeds();
                }
            });
            mErrorTV.setVisibility(View.GONE);
            // Reaching the end of the list asks for older posts.
            mPullAndLoadLV.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreData();
                }
            });
        }
        handleQuickReturn();
    }

    /**
     * Full load from position 0 with feed_position all; offline, it only clears the spinner.
     */
    private void refreshFeeds() {
        if (mMainActivity.isNetWorkAvailble()) {
            mMainActivity.loadNotifCountsFromApi(null);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            };
            // Posted rather than set directly, so the spinner is switched on in a later pass of
            // this thread's message loop, after the current work ends.
            new Handler().post(r);
            String mUserId = MainActivity.getLoggedInUserId();
            String mSchoolId = mMainActivity.getSchoolID();

            // LinkedHashMap keeps insertion order, so feed_type= stays first, the only key without
            // a leading &; every key carries its own separators.
            Map<String, String> mPostItems = new LinkedHashMap<>();
            mPostItems.put("feed_type=", "all");
            mPostItems.put("&group_id=", mGroupID);
            mPostItems.put("&school_id=", mSchoolId);
            mPostItems.put("&feed_fav=", "no");
            mPostItems.put("&position_feed_id=", "0");
            mPostItems.put("&user_id=", mUserId);
            mPostItems.put("&feed_position=", "all");
            // Page size is 12 on a fast connection and 7 otherwise; refreshForNewData always asks
            // for 12.
            if (Connectivity.isConnectedFast(getActivity().getApplicationContext())) {
                mPostItems.put("&limit=", "12");
            } else {
                mPostItems.put("&limit=", "7");
            }

            // request type 0: full load
            processFeedLoad(mPostItems, false, 0);
        } else {
            onRefreshDataComplete();
        }
    }

    private void refreshForNewData() {
        if (mMainActivity.isNetWorkAvailble()) {
            mMainActivity.loadNotifCountsFromApi(null);
            // Newer items are requested relative to the first item's ID. With an empty list or a
            // blank ID nothing is requested, and the spinner is cleared instead.
            if (mFeedData != null && mFeedData.size() > 0) {
                Feed feedFirst = mFeedData.get(0);
                if (AppUtils.stringNotEmpty(feedFirst.getFeedID())) {
                    String mUserId = MainActivity.getLoggedInUserId();
                    String mSchoolId = mMainActivity.getSchoolID();

                    Map<String, String> mPostItems = new LinkedHashMap<>();
                    mPostItems.put("feed_type=", "all");
                    mPostItems.put("&group_id=", mGroupID);
                    mPostItems.put("&school_id=", mSchoolId);
                    mPostItems.put("&feed_fav=", "no");
                    // Anchored at the newest post; the answer goes through onFeedRefresh and is
                    // put in front of the list.
                    mPostItems.put("&position_feed_id=", feedFirst.getFeedID());
                    mPostItems.put("&user_id=", mUserId);
                    mPostItems.put("&feed_position=", "top");
                    mPostItems.put("&limit=", "12");

                    // request type 1: newer feeds on top
                    processFeedLoad(mPostItems, false, 1);
                    // Returns so the spinner stays on until the request's callback clears it.
                    return;
                }
            }
            onRefreshDataComplete();
        } else {
            onRefreshDataComplete();
        }
    }


    private void loadMoreData() {
        if (mMainActivity.isNetWorkAvailble()) {
            // Offline or with an empty list, the load-more indicator is cleared; only a last post
            // with a non-empty ID sends a request.
            if (mFeedData != null && mFeedData.size() > 0) {
                Feed feedLast = mFeedData.get(mFeedData.size() - 1);
                if (AppUtils.stringNotEmpty(feedLast.getFeedID())) {
                    String mUserId = MainActivity.getLoggedInUserId();
                    String mSchoolId = mMainActivity.getSchoolID();

                    Map<String, String> mPostItems = new LinkedHashMap<>();
                    mPostItems.put("feed_type=", "all");
                    mPostItems.put("&group_id=", mGroupID);
                    mPostItems.put("&school_id=", mSchoolId);
                    mPostItems.put("&feed_fav=", "no");
                    // Anchored at the oldest post shown; the answer is appended by onFeedLoadMore.
                    mPostItems.put("&position_feed_id=", feedLast.getFeedID());
                    mPostItems.put("&user_id=", mUserId);
                    mPostItems.put("&feed_position=", "bottom");
                    if (Connectivity.isConnectedFast(getActivity().getApplicationContext())) {
                        mPostItems.put("&limit=", "12");
                    } else {
                        mPostItems.put("&limit=", "7");
                    }

                    // request type 2: older feeds at the bottom
                    processFeedLoad(mPostItems, false, 2);
                }
            } else {
                onLoadMoreComplete();
            }
        } else {
            onLoadMoreComplete();
        }
    }

    private void onRefreshDataComplete() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        // Cleared one second later on the main thread, whatever thread calls this; the
        // isRefreshing check makes a repeat call do nothing.
        new Handler(mMainActivity.getMainLooper()).postDelayed(r, 1000);
    }

    private void onLoadMoreComplete() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mPullAndLoadLV.onLoadMoreComplete();
            }
        };
        // Same one-second delay on the main thread as the refresh spinner.
        new Handler(mMainActivity.getMainLooper()).postDelayed(r, 1000);
    }

    private void handleQuickReturn() {
        int mFooterHeight = getResources().getDimensionPixelSize(R.dimen.facebook_footer_height);
        int mFooterTranslation = -mFooterHeight;
        // The footer's full height is the slide distance: with a height of 48 px the translation
        // is -48, and -mFooterTranslation passes 48.
        QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener(QuickReturnType.FOOTER, null,
                0, mQuickReturnFooterLinearLayout, -mFooterTranslation);
        scrollListener.setCanSlideInIdleScrollState(true);
        mPullAndLoadLV.setOnScrollListener(scrollListener);
    }

    @Override
    protected void removeCurrentFragment() {

    }

    @Override
    protected void populateListAdapter() {
        if (mRootView != null) {
            // The activity reports deleted or edited posts here; both handlers ignore them when
            // mFeedData is null or empty.
            mMainActivity.setPeltavioFeedChangeListener(new OnPeltavioFeedChangeListener() {
                @Override
                public void onFeedDelete(String mFeedId) {
                    if (mFeedData != null && mFeedData.size() > 0) {
                        for (Feed f : mFeedData) {
                            if (f.getFeedID().equals(mFeedId)) {
                                mFeedData.remove(f);
                                // Leaving the for-each loop right after remove is needed, since
                                // continuing would make the iterator throw
                                // ConcurrentModificationException; only the first post with the ID
                                // is removed.
                                break;
                            }
                        }
                        if (mFeedAdapter != null) {
                            mFeedAdapter.refreshAdapter();
                        }
                    }
                }

                @Override
                public void onFeedChange(String mFeedId, Feed mFeed) {
                    if (mFeedData != null && mFeedData.size() > 0) {
                        int size = mFeedData.size();
                        for (int i = 0; i < size; i++) {
                            Feed f = mFeedData.get(i);
                            if (f.getFeedID().equals(mFeedId)) {
                                // Replacing at the same index keeps the post's position, e.g. an
                                // edit of the third post stays third.
                                mFeedData.remove(i);
                                mFeedData.add(i, mFeed);
                                break;
                            }
                        }
                        if (mFeedAdapter != null) {
                            mFeedAdapter.refreshPeltavioFeeds(mFeedData);
                        }
                    }
                }
            });
        }


    }

    private void populateListView(final ArrayList<Feed> mData, final int requestType) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                switch (requestType) {
                    case 1:
                        // Newer posts only update an existing adapter; before the first full load
                        // there is none, and nothing is shown.
                        if (mFeedAdapter != null && mData != null && mData.size() > 0) {
                            mFeedAdapter.refreshPeltavioFeeds(mData);
                        }
                        break;

                    case 2:
                        if (mFeedAdapter != null) {
                            if (mData != null && mData.size() > 0) {
                                mFeedAdapter.refreshPeltavioFeeds(mData);
                            }
                            // Selects the first post of the page just loaded, or the last row
                            // when the list holds no more than that page.
                            if (mFeedAdapter.getCount() > mLoadedMoreCount) {
                                // With 24 rows after a page of 12, this selects row 12, the first
                                // new post.
                                mPullAndLoadLV.setSelection(mFeedAdapter.getCount() - mLoadedMoreCount);
                            } else {
                                mPullAndLoadLV.setSelection(mFeedAdapter.getCount() - 1);
                            }
                        }
                        break;

                    default:
                        if (mData != null && mData.size() > 0) {
                            mErrorTV.setVisibility(View.GONE);
                            // The adapter is built over mFeedData, not mData; every caller in this
                            // class passes mFeedData, so both name the same list.
                            mFeedAdapter = new FeedAdapter(mMainActivity, mFeedData, mPullAndLoadLV, false);
                            mPullAndLoadLV.setAdapter(mFeedAdapter);
                        } else {
                            // An empty answer shows the no-feed text in place of the list.
                            mErrorTV.setVisibility(View.VISIBLE);
                            mErrorTV.setText(FeedByDiary.this.getString(R.string.no_feed_txt));
                        }
                        break;
                }
            }
        };
        // Posted to the main looper, so the adapter and views are touched only on the UI thread
        // whatever thread calls this.
        new Handler(mMainActivity.getMainLooper()).post(runnable);

    }

    private void processFeedLoad(Map<String, String> mPostItems, boolean showLoader, final int requestType) {
        // On a full load the current list is shown before the network answer arrives. When no list
        // is in memory yet, the cached list is used.
        if (requestType == 0) {
            // The cache is read only when nothing is in memory, so a restored or retained list
            // wins over it.
            if (mFeedData == null) {
                mFeedData = (ArrayList<Feed>) peltavioCache.getDataFromCache(KEY_DATA_FEED_BY_DAIRY);
            }
            if (mFeedData != null) {
                populateListView(mFeedData, 0);
            }
        }
        FeedLoadHandler mFeedLoadHandler = FeedLoadHandler.getInstance(mMainActivity);
        if (mFeedLoadHandler != null) {
            // showLoader is false from every caller in this class.
            mFeedLoadHandler.onFeedDownload(mPostItems, showLoader, new OnFeedLoadListener() {
                @Override
                public void onLoadFeed(ArrayList<Feed> mLastUpdatedFeeds) {
                    // An empty answer leaves the list and cache as they were, but the spinner is
                    // still cleared.
                    if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                        mFeedData = mLastUpdatedFeeds;
                        // Only full loads write the cache, so refreshed or appended posts reach it
                        // at the next full load.
                        peltavioCache.putDataToCache(KEY_DATA_FEED_BY_DAIRY, mFeedData);
                        populateListView(mFeedData, 0);
                    }
                    onRefreshDataComplete();
                }

                @Override
                public void onFeedRefresh(ArrayList<Feed> mLastUpdatedFeeds) {
                    if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                        // mFeedData is non-empty here, since refreshForNewData requests only with
                        // a non-empty list; new posts come first, e.g. 3 new and 12 shown give 15
                        // posts with the new ones at 0 to 2.
                        mLastUpdatedFeeds.addAll(mFeedData);
                        mFeedData = mLastUpdatedFeeds;
                        populateListView(mFeedData, 1);
                    }
                    onRefreshDataComplete();
                }

                @Override
                public void onFeedLoadMore(ArrayList<Feed> mLastUpdatedFeeds) {
                    if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                        // mFeedData is non-empty here, since loadMoreData requests only with a
                        // last post to anchor on.
                        mFeedData.addAll(mLastUpdatedFeeds);
                        mLoadedMoreCount = mLastUpdatedFeeds.size();
                        populateListView(mFeedData, 2);
                    }
                    onLoadMoreComplete();
                }

                @Override
                public void onFailure(String msg) {
                    // Type 2 failures stop the load-more indicator and all others the refresh
                    // spinner, before the message is shown.
                    if (requestType == 2) {
                        onLoadMoreComplete();
                    } else {
                        onRefreshDataComplete();
                    }
                    mMainActivity.alertShort(msg);
                }
            }, requestType);
        }
    }
}
