/*
 * Shows the home feed. It fills the list from the local database, putting posts still waiting to
 * upload ahead of the cached server posts, and asks the server for the whole feed, for newer posts
 * above the first item or for older posts below the last item. processFeedLoad passes a request
 * type of 0, 1 or 2, and the matching callback hands the result to populateListView with that
 * type, which builds a new adapter for 0 and refreshes the existing one for 1 and 2. mActiveFeeds
 * is the shared list that refresh and load-more read their anchors from, and that server
 * callbacks, feed change events and upload completions replace or extend, usually rewriting the
 * database through MainActivity as well. onCreateView has to run before any load, because the
 * posted runnables use the swipe layout, the list and the error text it binds.
 */
package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.FeedAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.api.FeedLoadHandler;
import com.peltavio.bean.Feed;
import com.peltavio.bean.User;
import com.peltavio.customview.QuickReturnListViewOnScrollListener;
import com.peltavio.customview.QuickReturnType;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.myinterface.AccountListListener;
import com.peltavio.myinterface.AutoFeedRefreshListener;
import com.peltavio.myinterface.OnFeedLoadListener;
import com.peltavio.myinterface.OnPeltavioFeedChangeListener;
import com.peltavio.receivers.ConnectionChangeReceiver;
import com.peltavio.services.OfflineDataSyncService;
import com.peltavio.util.AppUtils;
import com.peltavio.util.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Home feed fragment. It also handles a notification that carries another user's id, by asking
 * whether to switch accounts.
 */
public class Feed_HomeScreen extends AppBaseFragment {

    private static final String TAG = "HomeScreen";
    /**
     * Feed list. Its load-more callback fetches older posts and its scroll listener slides the
     * footer in and out.
     */
    public LoadMoreListView mPullAndLoadLV;
    private View mRootView;
    private TextView mErrorTV;
    private FeedAdapter mFeedAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private PeltavioDataBaseAdapter mDBAdapter;
    private ConnectionChangeReceiver mConnectionChangeReciver;
    private OfflineDataSyncService mOfflineDataSyncService;
    private LinearLayout footerLayout;
    /**
     * Feed currently shown. Its first item is the anchor for the "top" request and its last item
     * for the "bottom" request. It is null until a database read or a server load sets it, full
     * loads and uploads replace it, and load-more appends to it in place.
     */
    private ArrayList<Feed> mActiveFeeds;
    private boolean switchAccounts = false;
    /**
     * User id read from the arguments. It is "0" when the fragment has no arguments bundle.
     */
    private String userIdSwitchAccount;
    // The number of posts the last load-more brought; the list then shows the first of them.
    private int mLoadedMoreCount;
    // The manifest's receiver and the one registered here can both report one change; the
    // pending upload is replaced, so it runs once.
    private final Handler mReconnectHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can find an earlier pending post of it and drop it.
     */
    private final Runnable mReconnectUpload = new Runnable() {

        @Override
        public void run() {
            uploadPendingFeedsToServer();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment skips onCreate and onDestroy on configuration changes, but
        // onCreateView still runs again. That is why initConnectionListener returns early when the
        // receiver already exists.
        setRetainInstance(true);
        if (mDBAdapter == null)
            mDBAdapter = new PeltavioDataBaseAdapter(mMainActivity);
        if (mOfflineDataSyncService == null) {
            mOfflineDataSyncService = OfflineDataSyncService
                    .getInstance(mMainActivity);
        }
        // A non-empty id other than "0" opens the switch-account confirmation dialog straight
        // away.
        userIdSwitchAccount = getBundleArguments();
        switchAccounts = isValidSwitchId();
        if (switchAccounts) {
            showSwitchAccountDialog();
        }
    }

    /**
     * True only for a non-empty id that differs from "0". The "0" comes from getBundleArguments
     * when there are no arguments.
     */
    private boolean isValidSwitchId() {
        return AppUtils.stringNotEmpty(userIdSwitchAccount)
                && !userIdSwitchAccount.equals("0");
    }

    /**
     * Returns "0" when there are no arguments. Otherwise it returns the string under the
     * notification user id key, which Bundle.getString gives as null when the key is missing.
     */
    private String getBundleArguments() {
        Bundle data = getArguments();
        return data == null ? "0" : data
                .getString("com.peltavio.notification.user.id");
    }

    @Override
    public void onResume() {
        super.onResume();
        mMainActivity.setActionBarTitle(getString(R.string.home_txt), false,
                false);
        // Runs on every resume, so coming back to this screen re-reads the database and may query
        // the server again.
        loadData();
    }

    /**
     * Cancel only closes the dialog. Confirm closes it, shows a loader and fetches the account
     * list to find the user named in the notification.
     */
    private void showSwitchAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View v = LayoutInflater.from(getContext()).inflate(
                R.layout.alert_dialog_layout, null);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        // A local class, so both buttons can share one listener that tells them apart by view id.
        class AccountDialogListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cancelBtn:
                        alertDialog.dismiss();
                        break;
                    case R.id.confirmButton:
                        alertDialog.dismiss();
                        mMainActivity.showLoaderWithText("Loading Added Users...");
                        loadAccountsFromApi();
                        break;
                }
            }

        }
        AccountDialogListener switchDialogListener = new AccountDialogListener();
        v.findViewById(R.id.cancelBtn).setOnClickListener(switchDialogListener);
        v.findViewById(R.id.confirmButton).setOnClickListener(
                switchDialogListener);
        alertDialog.show();

    }

    /**
     * Posts the logged-in user id to the account list endpoint. Nothing is sent when
     * ApiHandler.getInstance returns null.
     */
    private void loadAccountsFromApi() {
        ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
        if (mApiHandler != null) {
            String userID = MainActivity.getLoggedInUserId();

            Map<String, String> mPostItems = new HashMap<>();
            mPostItems.put("user_id", userID);
            mApiHandler.onAccountListLoad(mPostItems, new AccountListListener() {

                @Override
                public void onSuccess(List<User> users) {
                    // Each returned user whose id equals the notification id has their name and
                    // password passed to Account_List.handleUserSwitch.
                    for (User user : users) {
                        if (user.getUserID().equals(userIdSwitchAccount))
                            Account_List.handleUserSwitch(user.getUserName(), user.getUserPassword());
                    }
                }

                @Override
                public void onFailure(final String status) {
                    // The toast goes through runOnUiThread, so it shows whichever thread the
                    // failure callback runs on.
                    mMainActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(mMainActivity, status,
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }, "https://www.school-network.example/profiles/app_list_multiple_user", false);
        }
    }

    /**
     * Tears down the receiver on the application context, the same context initConnectionListener
     * registered it on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mConnectionChangeReciver != null) {
                // The listener is cleared before unregistering.
                mConnectionChangeReciver.setOnConnectionChangeListener(null);
                mMainActivity.getApplicationContext().unregisterReceiver(mConnectionChangeReciver);
            }
        } catch (IllegalArgumentException exp) {
            Log.e(TAG, exp.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_frag_home_screen,
                container, false);
        initViews();
        // Registers the connectivity receiver only the first time, because the field survives view
        // recreation.
        initConnectionListener();
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is saved only when it is non-empty. A null or empty list stores nothing, and
        // onActivityCreated then reads null under "data".
        if (mActiveFeeds != null && mActiveFeeds.size() > 0) {
            outState.putSerializable("data", mActiveFeeds);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Unchecked cast back to the ArrayList saved in onSaveInstanceState.
            mActiveFeeds = (ArrayList<Feed>) savedInstanceState
                    .getSerializable("data");
        }
        // This registers the feed change listener with MainActivity. The list itself is filled by
        // loadData from onResume.
        populateListAdapter();
    }

    /**
     * Posts created while offline that have not been uploaded yet.
     */
    private ArrayList<Feed> getOfflineFeedFromDB() {
        return mDBAdapter.fetchOfflineFeedFromLocalDB();
    }

    /**
     * Cached server feed from the local database.
     */
    private ArrayList<Feed> getActiveFeedFromLocalDB() {
        return mDBAdapter
                .fetchFeedFromLocalDB(0, "");
    }

    /**
     * Three cases. If the cache has posts and uploads are pending, the pending posts are shown
     * above the cached ones and an upload runs 3000 ms later, with no server refresh. If the cache
     * has posts and nothing is pending, the cache is shown and then the full feed is reloaded. If
     * the cache is empty, only the full reload runs.
     */
    private void loadData() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                ArrayList<Feed> mPendingFeeds = getOfflineFeedFromDB();
                mActiveFeeds = getActiveFeedFromLocalDB();

                if (mActiveFeeds != null && mActiveFeeds.size() > 0) {
                    if (mPendingFeeds != null && mPendingFeeds.size() > 0) {
                        // Appending the cached posts to the pending list keeps pending posts at
                        // the top. For example, pending [P] and cached [A,B] give [P,A,B].
                        mPendingFeeds.addAll(mActiveFeeds);
                        populateListView(mPendingFeeds, 0);

                        Runnable rDelayedUpload = new Runnable() {

                            @Override
                            public void run() {
                                uploadPendingFeedsToServer();
                            }
                        };

                        // Feed is pending to be upload to server
                        Handler handler = new Handler();
                        handler.postDelayed(rDelayedUpload, 3000);
                    } else {
                        populateListView(mActiveFeeds, 0);
                        // reload all feeds from server
                        refreshFeeds();
                    }
                } else {
                    refreshFeeds();
                }
            }
        };
        // new Handler() binds to the calling thread's looper. loadData is called from onResume, so
        // the work runs on the main thread after onResume returns.
        Handler handler = new Handler();
        handler.post(runnable);

    }

    @Override
    protected void initViews() {

        if (mRootView != null) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView
                    .findViewById(R.id.refreshLayout);

            // Scheme colors for animation
            mSwipeRefreshLayout.setColorSchemeResources(R.color.materialGreen,
                    R.color.materialGreen,
                    R.color.materialGreen);

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Refresh with no sync service, or while a sync runs, only stops the spinner,
                    // so no server fetch starts during a sync.
                    if (mOfflineDataSyncService == null
                            || mOfflineDataSyncService.isSyncing()) {
                        onRefreshDataComplete();
                    } else {
                        refreshForNewData();
                    }

                }
            });

            mMainActivity
                    .setOnAutoFeedRefreshListener(new AutoFeedRefreshListener() {

                        @Override
                        public void onRefresh() {
                            // onRefresh rebuilds the list from the database only. onRefreshAllFeed
                            // does a full server load.
                            loadTableFromCache();
                        }

                        @Override
                        public void onRefreshAllFeed() {
                            refreshFeeds();
                        }
                    });

            TextView postTV = (TextView) mRootView.findViewById(R.id.post);
            mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
            mErrorTV.setVisibility(View.GONE);
            postTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMainActivity.showComposeFeedScreen();
                }
            });

            TextView writeEmailTV = (TextView) mRootView
                    .findViewById(R.id.writeEmail);
            writeEmailTV.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {

                    // The permission check comes first, so a user without permission gets that
                    // message even when offline.
                    if (mMainActivity.canComposeMessage()) {

                        if (mMainActivity.isNetWorkAvailble()) {
                            mMainActivity.showWriteEmailFragment(null);
                        } else {
                            mMainActivity.alertNoInternet();
                        }

                    } else {
                        mMainActivity
                                .alertShort("You dont have the permission to send message");
                    }
                }
            });

            footerLayout = (LinearLayout) mRootView
                    .findViewById(R.id.footerLayout);
            mPullAndLoadLV = (LoadMoreListView) mRootView
                    .findViewById(R.id.myList);
            mPullAndLoadLV.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    // Same rule as swipe refresh: during a sync, load-more is only marked
                    // complete.
                    if (mOfflineDataSyncService == null
                            || mOfflineDataSyncService.isSyncing()) {
                        onLoadMoreComplete();
                    } else {
                        loadMoreData();
                    }

                }
            });
        }
        handleQuickReturn();

    }

    /**
     * Full reload with request type 0, with no anchor post ("position_feed_id" 0, "feed_position"
     * all). With no connection it only stops the spinner.
     */
    private void refreshFeeds() {

        if (Connectivity.isConnected(mMainActivity)) {

            Runnable r = new Runnable() {

                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            };

            // Posted to the main looper, so the spinner can be started whichever thread calls
            // this.
            Handler handler = new Handler(mMainActivity.getMainLooper());
            handler.post(r);

            mMainActivity.loadNotifCountsFromApi(null);
            String userID = MainActivity.getLoggedInUserId();
            String schoolID = mMainActivity.getSchoolID();
            // LinkedHashMap keeps insertion order. The keys already hold "=" and the "&"
            // separators, so their order matters if they are joined in sequence.
            Map<String, String> mPostItems = new LinkedHashMap<>();
            mPostItems.put("feed_type=", "all");
            mPostItems.put("&group_id=", "all");
            mPostItems.put("&school_id=", schoolID);
            mPostItems.put("&feed_fav=", "no");
            mPostItems.put("&position_feed_id=", "0");
            mPostItems.put("&user_id=", userID);
            mPostItems.put("&feed_position=", "all");
            // The page size is 12 on a fast connection and 7 otherwise.
            if (Connectivity.isConnectedFast(mMainActivity
                    .getApplicationContext())) {
                mPostItems.put("&limit=", "12");
            } else {
                mPostItems.put("&limit=", "7");
            }

            // No loader dialog; the swipe spinner shows progress instead.
            processFeedLoad(mPostItems, false, 0);
        } else {
            onRefreshDataComplete();
        }

    }

    /**
     * Online, it asks for up to 12 posts above the first shown post, with request type 1. Offline,
     * it rebuilds the list from the database the same way loadData does, but with no upload and no
     * server call.
     */
    private void refreshForNewData() {
        if (mMainActivity.isNetWorkAvailble()) {

            Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (mSwipeRefreshLayout != null)
                        mSwipeRefreshLayout.setRefreshing(true);
                }
            };

            Handler handler = new Handler(mMainActivity.getMainLooper());
            handler.post(r);

            // Loading notification counts from the server
            mMainActivity.loadNotifCountsFromApi(null);
            if (mActiveFeeds != null && mActiveFeeds.size() > 0) {
                Feed feedFirst = mActiveFeeds.get(0);
                // No request is made when the first post has no id or is an offline post. The
                // spinner is just stopped.
                if (AppUtils.stringNotEmpty(feedFirst.getFeedID())
                        && !feedFirst.isOfflineFeed()) // not fetching online
                // feeds when offline
                // feeds are present
                {
                    String userID = MainActivity.getLoggedInUserId();
                    String schoolID = mMainActivity.getSchoolID();

                    Map<String, String> mPostItems = new LinkedHashMap<>();
                    mPostItems.put("feed_type=", "all");
                    mPostItems.put("&group_id=", "all");
                    mPostItems.put("&school_id=", schoolID);
                    mPostItems.put("&feed_fav=", "no");
                    mPostItems.put("&position_feed_id=",
                            feedFirst.getFeedID());
                    mPostItems.put("&user_id=", userID);
                    mPostItems.put("&feed_position=", "top");
                    mPostItems.put("&limit=", "12");

                    processFeedLoad(mPostItems, false, 1);
                } else {
                    // Process Offline Finish Here
                    onRefreshDataComplete();
                }
            } else {
                // An empty list gives no anchor post, so nothing is fetched.
                onRefreshDataComplete();
            }
        } else {

            Runnable r = new Runnable() {

                @Override
                public void run() {
                    ArrayList<Feed> mPendingFeeds = getOfflineFeedFromDB();
                    mActiveFeeds = getActiveFeedFromLocalDB();
                    // Nothing is shown when the cache is empty, even if pending posts exist.
                    if (mActiveFeeds != null && mActiveFeeds.size() > 0) {
                        if (mPendingFeeds != null && mPendingFeeds.size() > 0) {
                            mPendingFeeds.addAll(mActiveFeeds);
                            populateListView(
                                    mPendingFeeds, 0);
                        } else {
                            populateListView(mActiveFeeds, 0);
                        }
                    }
                }
            };
            Handler handler = new Handler();
            handler.post(r);

            // Called right after posting the rebuild. Its 1000 ms delay lets the spinner show
            // briefly.
            onRefreshDataComplete();
        }
    }

    /**
     * Asks for posts below the last shown post, with request type 2. It is skipped when offline,
     * when the list is empty, or when the last post has no id or is an offline post.
     */
    private void loadMoreData() {

        if (Connectivity.isConnected(mMainActivity)) {
            if (mActiveFeeds != null && mActiveFeeds.size() > 0) {
                Feed feedLast = mActiveFeeds.get(mActiveFeeds.size() - 1);

                if (AppUtils.stringNotEmpty(feedLast.getFeedID())
                        && !feedLast.isOfflineFeed()) // not fetching online
                // feeds when offline
                // feeds are present
                {
                    String userID = MainActivity.getLoggedInUserId();
                    String schoolID = mMainActivity.getSchoolID();

                    Map<String, String> mPostItems = new LinkedHashMap<>();
                    mPostItems.put("feed_type=", "all");
                    mPostItems.put("&group_id=", "all");
                    mPostItems.put("&school_id=", schoolID);
                    mPostItems.put("&feed_fav=", "no");
                    mPostItems.put("&position_feed_id=",
                            feedLast.getFeedID());
                    mPostItems.put("&user_id=", userID);
                    mPostItems.put("&feed_position=", "bottom");

                    if (Connectivity.isConnectedFast(mMainActivity
                            .getApplicationContext())) {
                        mPostItems.put("&limit=", "12");
                    } else {
                        mPostItems.put("&limit=", "7");
                    }

                    processFeedLoad(mPostItems, false, 2);
                } else {
                    onLoadMoreComplete();
                }
            } else {
                onLoadMoreComplete();
            }
        } else {
            onLoadMoreComplete();
        }

    }

    /**
     * Stops the spinner 1000 ms later on the main looper. isRefreshing is checked first, so
     * calling this when no refresh is running changes nothing.
     */
    private void onRefreshDataComplete() {

        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        };

        Handler handler = new Handler(mMainActivity.getMainLooper());
        handler.postDelayed(r, 1000);
    }

    /**
     * Ends load-more 1000 ms later on the main looper. The exits in loadMoreData and the load-more
     * and failure callbacks all end here.
     */
    private void onLoadMoreComplete() {

        Runnable r = new Runnable() {

            @Override
            public void run() {
                mPullAndLoadLV.onLoadMoreComplete();
            }
        };

        Handler handler = new Handler(mMainActivity.getMainLooper());
        handler.postDelayed(r, 1000);

    }

    /**
     * Slides the footer, not a header, so the header view is null with translation 0.
     */
    private void handleQuickReturn() {

        int footerHeight = getResources().getDimensionPixelSize(
                R.dimen.facebook_footer_height);
        // The height is negated twice, so the listener gets a positive value. For example, 56 px
        // gives -56 here and 56 is passed on.
        int footerTranslation = -footerHeight;
        QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener(
                QuickReturnType.FOOTER, null, 0, footerLayout,
                -footerTranslation);
        scrollListener.setCanSlideInIdleScrollState(true);
        mPullAndLoadLV.setOnScrollListener(scrollListener);
    }

    /**
     * Registers, with MainActivity, the listener that keeps mActiveFeeds in step when a post is
     * deleted or edited elsewhere. Nothing is registered before the view exists.
     */
    @Override
    protected void populateListAdapter() {
        if (mRootView != null) {
            mMainActivity
                    .setPeltavioFeedChangeListener(new OnPeltavioFeedChangeListener() {

                        @Override
                        public void onFeedDelete(String mFeedId) {

                            if (mActiveFeeds != null && mActiveFeeds.size() > 0) {
                                // Only the first post with a matching id is removed. The break
                                // after remove also ends the for-each before it can advance over
                                // the changed list, which would otherwise throw
                                // ConcurrentModificationException.
                                for (Feed f : mActiveFeeds) {
                                    if (f.getFeedID().equals(mFeedId)) {
                                        mActiveFeeds.remove(f);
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
                            AppUtils.debug(TAG + "    " + mFeedId);
                            if (mActiveFeeds != null && mActiveFeeds.size() > 0) {
                                // Caching the size is safe because remove then add at the same
                                // index keeps the size and the order. For example, a match at
                                // index 3 leaves the new post at index 3.
                                int size = mActiveFeeds.size();
                                for (int i = 0; i < size; i++) {
                                    if (mActiveFeeds.get(i).getFeedID()
                                            .equals(mFeedId)) {
                                        mActiveFeeds.remove(i);
                                        mActiveFeeds.add(i, mFeed);
                                        AppUtils.debug(TAG
                                                + " Updated Position In Feed :: "
                                                + i);
                                        break;
                                    }
                                }

                                if (mFeedAdapter != null) {
                                    // The whole list is handed to the adapter, unlike the delete
                                    // path, which calls refreshAdapter without it.
                                    mFeedAdapter.refreshPeltavioFeeds(mActiveFeeds);
                                }
                                AppUtils.debug(TAG + " SIZE AFTER UPDATE "
                                        + mActiveFeeds.size());
                            }
                        }
                    });
        }
    }

    /**
     * Applies a result on the main looper. Type 1 and type 2 only refresh an existing adapter, so
     * without one they do nothing. Any other type builds a new adapter, or shows the no-feed text
     * when the data is empty.
     */
    private void populateListView(final ArrayList<Feed> mData,
                                  final int requestType) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                switch (requestType) {

                    case 1:
                        if (mFeedAdapter != null) {

                            List<Feed> mOfflineFeeds = getOfflineFeedFromDB();
                            if (mOfflineFeeds != null && mOfflineFeeds.size() > 0) {
                            }

                            if (mData != null && mData.size() > 0) {
                                mFeedAdapter.refreshPeltavioFeeds(mData);
                            }

                        }

                        break;

                    case 2:
                        if (mFeedAdapter != null) {

                            List<Feed> mOfflineFeeds = getOfflineFeedFromDB();
                            if (mOfflineFeeds != null && mOfflineFeeds.size() > 0) {
                            }

                            if (mData != null && mData.size() > 0) {
                                mFeedAdapter.refreshPeltavioFeeds(mData);
                            }

                            // Scrolls to the first newly loaded post. For example, 12 shown posts
                            // plus 8 loaded gives a count of 20 and selection 12. When the count
                            // is not above the loaded number, it selects the last row.
                            if (mFeedAdapter.getCount() > mLoadedMoreCount) {
                                mPullAndLoadLV.setSelection(mFeedAdapter
                                        .getCount()
                                        - mLoadedMoreCount);
                            } else {
                                mPullAndLoadLV.setSelection(mFeedAdapter
                                        .getCount() - 1);
                            }

                        }
                        break;

                    default:
                        if (mData != null && mData.size() > 0) {
                            mErrorTV.setVisibility(View.GONE);
                            // A fresh adapter is set each time, so the list's scroll position
                            // starts from the top again.
                            mFeedAdapter = new FeedAdapter(mMainActivity, mData,
                                    mPullAndLoadLV, false);
                            mPullAndLoadLV.setAdapter(mFeedAdapter);

                        } else {
                            mErrorTV.setVisibility(View.VISIBLE);
                            mErrorTV.setText(getString(R.string.no_feed_txt));
                        }
                        break;

                }

            }
        };
        Handler handler = new Handler(mMainActivity.getMainLooper());
        handler.post(runnable);

    }

    /**
     * Downloads through the FeedLoadHandler singleton and passes requestType along with the
     * callbacks. Nothing happens, and no completion callback runs, when getInstance returns null.
     */
    private void processFeedLoad(Map<String, String> mPostItems,
                                 boolean showLoader, int requestType) {

        FeedLoadHandler mFeedLoadHandler = FeedLoadHandler
                .getInstance(mMainActivity);
        if (mFeedLoadHandler != null) {

            mFeedLoadHandler.onFeedDownload(mPostItems, showLoader,
                    new OnFeedLoadListener() {

                        @Override
                        public void onLoadFeed(ArrayList<Feed> mLastUpdatedFeeds) {
                            // A non-empty full load replaces the list, clears the stored feed and
                            // saves the new one. An empty result keeps the current list. Either
                            // way the spinner is stopped.
                            if (mLastUpdatedFeeds != null
                                    && mLastUpdatedFeeds.size() > 0) {
                                mActiveFeeds = mLastUpdatedFeeds;
                                mMainActivity.clearFeedFromDB();
                                mMainActivity.saveFeedToDataBase(mActiveFeeds);
                                populateListView(
                                        mActiveFeeds, 0);
                            }
                            onRefreshDataComplete();
                        }

                        @Override
                        public void onFeedRefresh(
                                ArrayList<Feed> mLastUpdatedFeeds) {
                            if (mLastUpdatedFeeds != null
                                    && mLastUpdatedFeeds.size() > 0) {

                                // New posts go before the current ones. For example, new [A,B] and
                                // current [C,D] become [A,B,C,D]. The stored feed is then
                                // rewritten with the merged list.
                                mLastUpdatedFeeds.addAll(mActiveFeeds);
                                mActiveFeeds = mLastUpdatedFeeds;
                                mMainActivity.clearFeedFromDB();
                                mMainActivity.saveFeedToDataBase(mActiveFeeds);

                                populateListView(
                                        mActiveFeeds, 1);
                            }

                            onRefreshDataComplete();
                        }

                        @Override
                        public void onFeedLoadMore(
                                ArrayList<Feed> mLastUpdatedFeeds) {
                            if (mLastUpdatedFeeds != null
                                    && mLastUpdatedFeeds.size() > 0) {

                                // Appends in place and saves only the new posts, without clearing
                                // the table. The count feeds the scroll in populateListView.
                                mActiveFeeds.addAll(mLastUpdatedFeeds);
                                mLoadedMoreCount = mLastUpdatedFeeds.size();

                                mMainActivity
                                        .saveFeedToDataBase(mLastUpdatedFeeds);

                                populateListView(
                                        mActiveFeeds, 2);
                            }

                            onLoadMoreComplete();
                        }

                        @Override
                        public void onFailure(String status) {

                            // Failure stops the spinner after 2000 ms and also ends load-more,
                            // whichever request failed.
                            Runnable r = new Runnable() {

                                @Override
                                public void run() {
                                    if (mSwipeRefreshLayout.isRefreshing())
                                        mSwipeRefreshLayout.setRefreshing(false);
                                }
                            };

                            Handler handler = new Handler(
                                    mMainActivity.getMainLooper());
                            handler.postDelayed(r, 2000);
                            onLoadMoreComplete();
                        }
                    }, requestType);
        }

    }

    /**
     * Registers a connectivity receiver on the application context, so it can outlive the view
     * until onDestroy. Disconnection is ignored. Each connection report restarts a 2000 ms wait
     * before the pending upload.
     */
    private void initConnectionListener() {

        if (mConnectionChangeReciver != null)
            return;

        mConnectionChangeReciver = new ConnectionChangeReceiver(
                new ConnectionChangeReceiver.ConnectionChangeListener() {

                    @Override
                    public void onNetworkDisconnected() {
                    }

                    @Override
                    public void onNetworkConnected() {
                        mReconnectHandler.removeCallbacks(mReconnectUpload);
                        mReconnectHandler.postDelayed(mReconnectUpload, 2000);
                    }
                });
        mMainActivity.getApplicationContext().registerReceiver(mConnectionChangeReciver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Rebuilds the list from the database only. The old list object is cleared before the
     * reference is replaced. Pending posts go on top and an upload follows 1000 ms later. When the
     * cache is empty, nothing is shown and nothing is uploaded.
     */
    private void loadTableFromCache() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                ArrayList<Feed> mPendingFeeds = getOfflineFeedFromDB();

                if (mActiveFeeds != null && mActiveFeeds.size() > 0) {
                    mActiveFeeds.clear();
                }

                mActiveFeeds = getActiveFeedFromLocalDB();

                if (mActiveFeeds != null && mActiveFeeds.size() > 0) {

                    AppUtils.error("------ONLINE FEED SIZE AFTER POST ENTRY BY USER :-"
                            + mActiveFeeds.size());

                    if (mPendingFeeds != null && mPendingFeeds.size() > 0) {
                        AppUtils.error("------OFFLINE FEED SIZE AFTER POST ENTRY BY USER :-"
                                + mPendingFeeds.size());
                        mPendingFeeds.addAll(mActiveFeeds);
                        populateListView(mPendingFeeds, 0);

                        Runnable r = new Runnable() {

                            @Override
                            public void run() {
                                uploadPendingFeedsToServer();
                            }
                        };
                        Handler handler = new Handler();
                        handler.postDelayed(r, 1000);
                    } else {
                        populateListView(mActiveFeeds, 0);
                    }

                }
            }
        };

        Handler handler = new Handler();
        handler.post(r);
    }

    /**
     * Runs only when connected and when pending posts exist.
     */
    private void uploadPendingFeedsToServer(

    ) {

        if (Connectivity.isConnected(mMainActivity)) {
            ArrayList<Feed> mPendingFeeds = getOfflineFeedFromDB();

            if (mPendingFeeds != null && mPendingFeeds.size() > 0) {
                // upload data to server
                mOfflineDataSyncService.uploadFeedV1(MainActivity.getLoggedInUserId(), mPendingFeeds,
                        new OfflineDataSyncService.NotifyListAdapter() {

                            @Override
                            public void onFeedUploadComplete(
                                    Feed mUpdatedOfflineFeed,
                                    String offlineIdentifierKey) {

                                // When the sync service reports a post as uploaded under its
                                // offline key, the matching pending post is found. Null entries
                                // are skipped, and break stops after the first match.
                                for (Feed f : mPendingFeeds) {

                                    if (f == null)
                                        continue;

                                    if (f.getUniqueOfflineIdentification()
                                            .equals(offlineIdentifierKey)) {

                                        if (mDBAdapter != null) {
                                            // The pending row is deleted by its offline key, so
                                            // later reads of pending posts no longer include it.
                                            mDBAdapter
                                                    .deletePendingFeed(offlineIdentifierKey);
                                        }

                                        // The server version goes at the top. For example,
                                        // uploaded S with current [C,D] gives [S,C,D]. The stored
                                        // feed is then rewritten with that list.
                                        ArrayList<Feed> mLastUpdatedFeeds = new ArrayList<Feed>();
                                        mLastUpdatedFeeds
                                                .add(mUpdatedOfflineFeed);
                                        mLastUpdatedFeeds
                                                .addAll(mActiveFeeds);
                                        mActiveFeeds = mLastUpdatedFeeds;

                                        mMainActivity.clearFeedFromDB();
                                        mMainActivity
                                                .saveFeedToDataBase(mActiveFeeds);
                                        Runnable r = new Runnable() {

                                            @Override
                                            public void run() {
                                                AppUtils.error("Offline Feed Updated");
                                                populateListView(
                                                        mActiveFeeds, 1);
                                            }
                                        };

                                        Handler handler = new Handler(
                                                mMainActivity.getMainLooper());
                                        // Posted to the main looper with type 1, so only an
                                        // existing adapter is refreshed.
                                        handler.post(r);
                                        break;
                                    }
                                }
                            }
                        });
            }
        }

    }

}
