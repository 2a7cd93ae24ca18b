/*
 * Runs one paged feed screen whose post kind and favourite filter come from subclass hooks. Each
 * online load goes through processFeedLoad, and its callbacks apply the answer by load kind: a
 * full load replaces the list, a top refresh puts newer posts in front, and a bottom load appends
 * older ones. mFeedData is the list handed to the adapter, written to the cache under mCacheKey,
 * and edited by the delete and change listener registered on MainActivity. View work is posted to
 * the main looper. onCreateView must build the views before onActivityCreated starts the first
 * load.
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

/**
 * A feed list of one kind of post across all diaries, as FeedByEvents shows events: the kinds are
 * the subclasses (announcements, polls, photos, documents, favourites). The list is loaded in
 * pages from /api/feed_list (request type 0 full load, 1 newer posts on top, 2 older posts at the
 * bottom), kept in PeltavioCache per user, and read from the local feed table when offline.
 */
public abstract class FeedListByKind extends AppBaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mErrorTV;
    private LinearLayout mQuickReturnFooterLinearLayout;
    private LoadMoreListView mPullAndLoadLV;
    /**
     * Created by the first non-empty full load and afterwards only refreshed; while it is null,
     * top and bottom answers also take the full-load branches in populateListView.
     */
    private FeedAdapter mFeedAdapter;
    private View mRootView;
    /**
     * Null until the first load or a restore; replaced by a full load, extended at the front by a
     * top refresh and at the end by a load-more.
     */
    private ArrayList<Feed> mFeedData;
    private PeltavioCache mPeltavioCache;
    /**
     * Built in onCreate; a full load or top refresh writes it, so the next refresh can show the
     * last list before the server answers.
     */
    private String mCacheKey;
    // The number of posts the last load-more brought; the list then shows the first of them.
    private int mLoadedMoreCount;

    /**
     * The feed_type of the list request: "announcement", "poll", "photo", "file" or "all".
     */
    protected abstract String getFeedType();

    /**
     * "yes" asks for the user's favourite posts only.
     */
    protected String getFeedFav() {
        // Subclasses return "yes" to filter to favourites; the value goes into both the request's
        // feed_fav field and the cache key.
        return "no";
    }

    protected abstract String getTitle();

    /**
     * The local feed table query used offline: PeltavioDataBaseAdapter.fetchFeedFromLocalDB's
     * option (1 by type, 2 by favourite) with its value.
     */
    protected int getOfflineOption() {
        // Passed with getOfflineValue to MainActivity.getlastSavedFeedFromDB in loadData when no
        // connection is found.
        return 1;
    }

    protected String getOfflineValue() {
        // By default the offline lookup matches the same type string that the request sends.
        return getFeedType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance, and so its fields, across configuration changes;
        // onSaveInstanceState also saves the list in the bundle.
        setRetainInstance(true);
        // The cache is fetched once here; entries under mCacheKey let each refresh show the last
        // list before the answer arrives.
        mPeltavioCache = PeltavioCache.getInstance(getContext());
        // One entry per list and user, so another account never sees this user's posts.
        mCacheKey = "key_feed_" + getFeedType() + "_fav_" + getFeedFav() + "_" + MainActivity.getLoggedInUserId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the title is set again whenever this screen
        // comes back to the front.
        mMainActivity.setActionBarTitle(getTitle(), true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_frag_home_screen, container, false);
        // initViews reads mRootView, so it must follow the inflate; it also registers the refresh
        // and load-more listeners.
        initViews();
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty list is saved; otherwise the bundle has no "data" entry and a restore
        // reads null.
        if (mFeedData != null && mFeedData.size() > 0) {
            outState.putSerializable("data", mFeedData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Unchecked cast: the bundle holds the ArrayList that onSaveInstanceState put under
            // "data".
            mFeedData = (ArrayList<Feed>) savedInstanceState.getSerializable("data");
        }
        // Registers the delete and change listener before loading, so edits made elsewhere apply
        // to whichever list arrives.
        populateListAdapter();
        // Even with a restored list, a load always starts here; online, the cached list is shown
        // first and the answer then replaces it.
        loadData();
    }

    @Override
    protected void removeCurrentFragment() {
    }

    private void loadData() {
        // Posted to the current thread's handler, so the load starts after onActivityCreated has
        // returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (Connectivity.isConnected(mMainActivity)) {
                    refreshFeeds();
                } else {
                    // Offline, the list is read from the local feed table using the subclass
                    // option and value, then shown as a full load (type 0). That either builds the
                    // adapter or shows the no-feed text.
                    mFeedData = mMainActivity.getlastSavedFeedFromDB(getOfflineOption(), getOfflineValue());
                    populateListView(mFeedData, 0);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        if (mRootView == null) {
            return;
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refreshLayout);
        mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
        mQuickReturnFooterLinearLayout = (LinearLayout) mRootView.findViewById(R.id.footerLayout);
        mPullAndLoadLV = (LoadMoreListView) mRootView.findViewById(R.id.myList);
        // The same colour is passed three times, so the spinner does not change colour.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.deep_green, R.color.deep_green, R.color.deep_green);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh asks only for posts newer than the first one shown.
                refreshForNewData();
            }
        });
        // Lets MainActivity trigger refreshes: onRefresh turns on the spinner and fetches newer
        // posts, and onRefreshAllFeed reloads the first page.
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
        // Starts hidden; populateListView shows it when a full load brings no posts.
        mErrorTV.setVisibility(View.GONE);
        mPullAndLoadLV.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadMoreData releases the footer through onLoadMoreComplete when there is
                // nothing to anchor on; the load callbacks release it after an answer or a
                // failure.
                loadMoreData();
            }
        });
        mRootView.findViewById(R.id.post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Composing a post needs the network; offline, a short alert appears instead.
                if (mMainActivity.isNetWorkAvailble()) {
                    mMainActivity.showComposeFeedScreen();
                } else {
                    mMainActivity.alertShort("Can't post while offline");
                }
            }
        });
        mRootView.findViewById(R.id.writeEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked before connectivity, so a user without it sees the
                // permission message even when offline.
                if (!mMainActivity.canComposeMessage()) {
                    mMainActivity.alertShort("You don't have the permission to send message");
                } else if (mMainActivity.isNetWorkAvailble()) {
                    mMainActivity.showWriteEmailFragment(null);
                } else {
                    mMainActivity.alertShort("Can't send message while offline");
                }
            }
        });
        int footerHeight = getResources().getDimensionPixelSize(R.dimen.facebook_footer_height);
        // Configures a footer-type quick-return listener from the footer layout and its pixel
        // height, with no header view (null, 0).
        QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener(
                QuickReturnType.FOOTER, null, 0, mQuickReturnFooterLinearLayout, footerHeight);
        scrollListener.setCanSlideInIdleScrollState(true);
        mPullAndLoadLV.setOnScrollListener(scrollListener);
    }

    /**
     * The list request of this screen. Keys carry their own separators, in the order
     * FeedLoadHandler appends them, e.g. "feed_type=poll&group_id=all&school_id=1&feed_fav=no
     * &position_feed_id=0&user_id=4&feed_position=all&limit=12".
     */
    Map<String, String> listRequest(String positionFeedID, String feedPosition, int limit) {
        // LinkedHashMap keeps the entries in insertion order, so "feed_type=", which has no
        // leading "&", stays first.
        Map<String, String> mPostItems = new LinkedHashMap<>();
        mPostItems.put("feed_type=", getFeedType());
        mPostItems.put("&group_id=", "all");
        mPostItems.put("&school_id=", mMainActivity.getSchoolID());
        mPostItems.put("&feed_fav=", getFeedFav());
        // "0" for a full load; otherwise the id of the first post shown (top) or the last one
        // (bottom).
        mPostItems.put("&position_feed_id=", positionFeedID);
        mPostItems.put("&user_id=", MainActivity.getLoggedInUserId());
        mPostItems.put("&feed_position=", feedPosition);
        mPostItems.put("&limit=", String.valueOf(limit));
        return mPostItems;
    }

    private int pageSize() {
        // Page size follows connection speed: 12 posts on a fast connection, 7 otherwise. Top
        // refreshes always ask for 12.
        return Connectivity.isConnectedFast(mMainActivity.getApplicationContext()) ? 12 : 7;
    }

    private void refreshFeeds() {
        // Offline, nothing is requested and only the spinner is stopped.
        if (mMainActivity.isNetWorkAvailble()) {
            // The isRefreshing check leaves a spinner that is already running, such as one started
            // by a pull gesture, untouched.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
            // The cached list shows at once; the answer replaces it.
            ArrayList<Feed> cached = (ArrayList<Feed>) mPeltavioCache.getDataFromCache(mCacheKey);
            // Only a non-empty cache entry replaces mFeedData; otherwise the current list stays
            // until the answer arrives.
            if (cached != null && cached.size() > 0) {
                mFeedData = cached;
                populateListView(mFeedData, 0);
            }
            // A full load: position id "0", position "all", and request type 0.
            processFeedLoad(listRequest("0", "all", pageSize()), 0);
        } else {
            onRefreshDataComplete();
        }
    }

    private void refreshForNewData() {
        // Anchors on the first post's id: if the top post has id 500, the request asks for up to
        // 12 posts at position "top" relative to 500, and the answer goes in front.
        if (mMainActivity.isNetWorkAvailble() && mFeedData != null && mFeedData.size() > 0
                && AppUtils.stringNotEmpty(mFeedData.get(0).getFeedID())) {
            processFeedLoad(listRequest(mFeedData.get(0).getFeedID(), "top", 12), 1);
        } else if (mMainActivity.isNetWorkAvailble() && (mFeedData == null || mFeedData.isEmpty())) {
            // Nothing to anchor on yet, so the whole first page is asked for again.
            refreshFeeds();
        } else {
            // Reached offline, or online when the first post has no id; the spinner is stopped
            // without a request.
            onRefreshDataComplete();
        }
    }

    private void loadMoreData() {
        // Anchors on the last post's id at position "bottom": with 20 posts shown, the 20th post's
        // id is sent.
        if (mMainActivity.isNetWorkAvailble() && mFeedData != null && mFeedData.size() > 0
                && AppUtils.stringNotEmpty(mFeedData.get(mFeedData.size() - 1).getFeedID())) {
            processFeedLoad(listRequest(mFeedData.get(mFeedData.size() - 1).getFeedID(), "bottom", pageSize()), 2);
        } else {
            // No network, no list yet, or a last post without an id: the footer is released
            // without a request.
            onLoadMoreComplete();
        }
    }

    private void onRefreshDataComplete() {
        // The one-second delay keeps the spinner visible briefly even when an answer comes at
        // once; a repeated call just finds it already off.
        new Handler(mMainActivity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    private void onLoadMoreComplete() {
        new Handler(mMainActivity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Tells LoadMoreListView the load has ended, one second later and on the main
                // looper.
                mPullAndLoadLV.onLoadMoreComplete();
            }
        }, 1000);
    }

    @Override
    protected void populateListAdapter() {
        // Registers only once the views exist; the listener keeps mFeedData in step with deletions
        // and edits made on other screens.
        if (mRootView != null) {
            mMainActivity.setPeltavioFeedChangeListener(new OnPeltavioFeedChangeListener() {
                @Override
                public void onFeedDelete(String mFeedId) {
                    if (mFeedData != null && mFeedData.size() > 0) {
                        // Only the first post with the id is removed, and the loop breaks right
                        // after, so the for-each never goes on iterating over a changed list.
                        for (Feed f : mFeedData) {
                            if (f.getFeedID().equals(mFeedId)) {
                                mFeedData.remove(f);
                                break;
                            }
                        }
                        if (mFeedAdapter != null) {
                            // The adapter is refreshed after the loop, even when no post matched.
                            mFeedAdapter.refreshAdapter();
                        }
                    }
                }

                @Override
                public void onFeedChange(String mFeedId, Feed mFeed) {
                    if (mFeedData != null && mFeedData.size() > 0) {
                        for (int i = 0; i < mFeedData.size(); i++) {
                            if (mFeedData.get(i).getFeedID().equals(mFeedId)) {
                                // Replaced at the same index, so the edited post keeps its place
                                // in the list.
                                mFeedData.set(i, mFeed);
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
        // View work is posted to the main looper, so it runs on the UI thread whatever thread the
        // callback arrived on.
        new Handler(mMainActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time the posted work runs.
                if (mRootView == null) {
                    return;
                }
                // Top and bottom answers only refresh an existing adapter; without one, they fall
                // through to the full-load branches below.
                if (requestType != 0 && mFeedAdapter != null) {
                    mFeedAdapter.refreshPeltavioFeeds(mData);
                    if (requestType == 2) {
                        // Moves the selection to the first new post: with 24 posts shown and 12
                        // just loaded, it selects position 12. If the count is not above
                        // mLoadedMoreCount, it selects the last row.
                        mPullAndLoadLV.setSelection(mFeedAdapter.getCount() > mLoadedMoreCount
                                ? mFeedAdapter.getCount() - mLoadedMoreCount : mFeedAdapter.getCount() - 1);
                    }
                } else if (mData != null && mData.size() > 0) {
                    mErrorTV.setVisibility(View.GONE);
                    // A non-empty full load builds a new adapter each time, passing whether this
                    // is the favourites list.
                    mFeedAdapter = new FeedAdapter(mMainActivity, mData, mPullAndLoadLV, isFavoritesList());
                    mPullAndLoadLV.setAdapter(mFeedAdapter);
                } else {
                    // An empty answer clears an existing adapter's list and shows the no-feed
                    // text; a null list leaves the adapter as it was.
                    if (mFeedAdapter != null && mData != null) {
                        mFeedAdapter.refreshPeltavioFeeds(mData);
                    }
                    mErrorTV.setVisibility(View.VISIBLE);
                    mErrorTV.setText(getString(R.string.no_feed_txt));
                }
            }
        });
    }

    /**
     * The favourites list drops a post as soon as it is taken out of the favourites.
     */
    boolean isFavoritesList() {
        // Calling equals on "yes" means a null from getFeedFav gives false.
        return "yes".equals(getFeedFav());
    }

    private void processFeedLoad(Map<String, String> mPostItems, int requestType) {
        // requestType tells FeedLoadHandler which of the three loads this is: 0 full, 1 top, 2
        // bottom.
        FeedLoadHandler.getInstance(mMainActivity).onFeedDownload(mPostItems, false, new OnFeedLoadListener() {
            @Override
            public void onLoadFeed(ArrayList<Feed> mLastUpdatedFeeds) {
                // An empty page means the server has no such post (any more), so the list and
                // the cache are emptied too.
                mFeedData = mLastUpdatedFeeds != null ? mLastUpdatedFeeds : new ArrayList<Feed>();
                mPeltavioCache.putDataToCache(mCacheKey, mFeedData);
                // Shown as a full load, so the adapter is rebuilt or the no-feed text appears.
                populateListView(mFeedData, 0);
                onRefreshDataComplete();
            }

            @Override
            public void onFeedRefresh(ArrayList<Feed> mLastUpdatedFeeds) {
                if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                    // Newer posts go first, then the old list: with 3 new and 20 shown, the list
                    // becomes 23 posts, the new ones at positions 0 to 2. mFeedData must be
                    // non-null here, which holds because top loads start only when the list has
                    // posts.
                    mLastUpdatedFeeds.addAll(mFeedData);
                    mFeedData = mLastUpdatedFeeds;
                    mPeltavioCache.putDataToCache(mCacheKey, mFeedData);
                    populateListView(mFeedData, 1);
                }
                // The spinner is stopped whether or not any posts came back.
                onRefreshDataComplete();
            }

            @Override
            public void onFeedLoadMore(ArrayList<Feed> mLastUpdatedFeeds) {
                if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                    // Older posts are appended to the current list; unlike the other answers, this
                    // one writes nothing to the cache.
                    mFeedData.addAll(mLastUpdatedFeeds);
                    // populateListView reads this to put the selection on the first new post.
                    mLoadedMoreCount = mLastUpdatedFeeds.size();
                    populateListView(mFeedData, 2);
                }
                onLoadMoreComplete();
            }

            @Override
            public void onFailure(String status) {
                // The failure callback has no request type, so it releases both the spinner and
                // the load-more footer.
                onRefreshDataComplete();
                onLoadMoreComplete();
            }
        }, requestType);
    }
}
