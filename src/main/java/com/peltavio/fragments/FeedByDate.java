/*
 * Shows a feed list that the user can filter by a start date and an end date, with
 * pull-to-refresh, load-more paging and an offline fallback. After the views are bound,
 * onActivityCreated restores any saved list, registers callbacks for feed changes and posts
 * loadData, which either requests a fresh page or shows the activity's last saved feed. Each
 * request builds its fields in getPostFieldsMap and goes through processFeedLoad, whose callbacks
 * update mFeedData and post populateListView with a request type: 0 replaces the list, 1 puts
 * newer posts on top and 2 appends older posts. Choosing a date in the picker updates startDate or
 * endDate and reruns a full refresh once validateDates accepts the pair.
 */
package com.peltavio.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.custom.android.widget.LoadMoreListView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class FeedByDate extends AppBaseFragment implements com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener {
    /**
     * Argument key under which showDateDialog stores the clicked view's id, so onDateSet can tell
     * a start date from an end date.
     */
    public static final String VIEW_ID = "view_id";
    private static final String TAG = "Feed_Date";
    /**
     * Selectors that make getFromDate parse either startDate or endDate.
     */
    private static final int START_DATE = 0;
    private static final int END_DATE = 1;
    /**
     * Prefix that onCreate extends with the logged-in user id, which gives each user a separate
     * key.
     */
    public String KEY_FEED_BY_DATE_CACHE_DATA = "key_feed_by_date_cache_";
    /**
     * These fields are package-private so FeedByDate$$ViewBinder can assign them and later null
     * them.
     */
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.post)
    TextView postTV;
    @BindView(R.id.errorTV)
    TextView mErrorTV;
    @BindView(R.id.writeEmail)
    TextView writeEmailTV;
    @BindView(R.id.footerLayout)
    LinearLayout footerLayout;
    @BindView(R.id.headerLayout)
    LinearLayout headerLayout;
    @BindView(R.id.myList)
    LoadMoreListView mPullAndLoadLV;
    @BindView(R.id.tr1)
    TableRow rowStartDate;
    @BindView(R.id.tr2)
    TableRow rowEndDate;
    @BindView(R.id.start_date)
    TextView startDateTv;
    @BindView(R.id.end_date)
    TextView endDateTv;
    private View mRootView;
    /**
     * Data behind the adapter. A full load replaces it, a refresh puts new posts in front,
     * load-more appends to it, and it is saved across rotation when it is not empty.
     */
    private ArrayList<Feed> mFeedData;
    // The number of posts the last load-more brought; the list then shows the first of them.
    private int mLoadedMoreCount;
    private FeedAdapter mFeedAdapter;
    private PeltavioCache mPeltavioCache;
    /**
     * startDate and endDate hold yyyy-MM-dd strings sent to the server. currentDate holds today in
     * the same form and is set only when the picker opens for a row that has no stored date.
     */
    private String startDate, endDate, currentDate;
    /**
     * 1-based months of the chosen end and start dates, kept so the picker can reopen on them.
     */
    private int eMonth, sMonth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the chosen dates and the feed list through configuration
        // changes.
        setRetainInstance(true);
        mPeltavioCache = PeltavioCache.getInstance(getContext());
        KEY_FEED_BY_DATE_CACHE_DATA += MainActivity.getLoggedInUserId();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMainActivity.setActionBarTitle(getString(R.string.feed_date_toolbar_title), true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.layout_frag_home_screen, container, false);
        // Binding has to come before initViews, which uses the bound views.
        ButterKnife.bind(this, mRootView);
        initViews();
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only a non-empty list is saved, so after rotating with no posts onActivityCreated reads
        // back null.
        if (mFeedData != null && mFeedData.size() > 0) {
            outState.putSerializable("data", mFeedData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*If Rotating the Screen*/
        if (savedInstanceState != null) {
            // The cast matches the ArrayList put under "data" in onSaveInstanceState.
            mFeedData = (ArrayList<Feed>) savedInstanceState.getSerializable("data");
        }
        // The change callbacks are registered before the first load starts.
        populateListAdapter();
        loadData();
    }

    /**
     * Posts the first load to the current thread's looper so it runs after view setup. Online it
     * fetches a fresh page; offline it shows the activity's last saved feed as a full load, or
     * does nothing when that feed is empty.
     */
    private void loadData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (Connectivity.isConnected(mMainActivity)) {
                    refreshFeeds();
                } else {
                    mFeedData = mMainActivity.getlastSavedFeedFromDB(0, "");
                    if (mFeedData != null && mFeedData.size() > 0) {
                        populateListView(mFeedData, 0);
                    }
                }
            }
        };
        new Handler().post(runnable);
    }

    @OnClick(R.id.post)
    public void onPostClick() {
        // The compose screen opens only when the network is available; otherwise a short alert is
        // shown.
        if (mMainActivity.isNetWorkAvailble()) {
            mMainActivity.showComposeFeedScreen();
        } else {
            mMainActivity.alertShort("Can't post while offline");
        }
    }

    @OnClick(R.id.writeEmail)
    public void onWriteEmailClick() {
        // Permission is checked before connectivity, so a user without permission sees the
        // permission message even when offline.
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
     * Wires a swipe and the activity's auto-refresh to refreshForNewData, the activity's full
     * refresh to refreshFeeds, and reaching the end of the list to loadMoreData. When there is no
     * root view this wiring is skipped, but the footer's scroll behaviour is still set up.
     */
    @Override
    protected void initViews() {
        if (mRootView != null) {
            mSwipeRefreshLayout.setColorSchemeResources(
                    R.color.deep_green,
                    R.color.deep_green,
                    R.color.deep_green
            );
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    refreshForNewData();
                }
            });

            headerLayout.setVisibility(View.VISIBLE);
            // Auto-refresh starts without a swipe, so it turns the spinner on itself before it
            // asks for newer posts.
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
     * Requests the first page: position id "0", mode "all", 12 posts on a fast connection or 7
     * otherwise, plus the date range when both ends are set. Offline it only stops the spinner.
     */
    private void refreshFeeds() {
        if (mMainActivity.isNetWorkAvailble()) {
            mMainActivity.loadNotifCountsFromApi(null);
            Runnable refreshingRunnable = new Runnable() {
                @Override
                public void run() {
                    // The check leaves alone a spinner that a swipe has already started.
                    if (!mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            };
            new Handler().post(refreshingRunnable);
            Map<String, String> mPostItems = getPostFieldsMap(MainActivity.getLoggedInUserId(), mMainActivity.getSchoolID(), "0", "all", Connectivity.isConnectedFast(getActivity().getApplicationContext()) ? 12 : 7);
            processFeedLoad(mPostItems, false, 0);
        } else {
            onRefreshDataComplete();
        }
    }

    /**
     * Asks for up to 12 posts newer than the first item, in "top" mode with request type 1. If
     * there is no data or the first post has no feed id, it only stops the spinner, so a swipe on
     * an empty list fetches nothing.
     */
    private void refreshForNewData() {
        if (mMainActivity.isNetWorkAvailble()) {
            mMainActivity.loadNotifCountsFromApi(null);
            if (mFeedData != null && mFeedData.size() > 0) {
                Feed feedFirst = mFeedData.get(0);
                if (AppUtils.stringNotEmpty(feedFirst.getFeedID())) {
                    Map<String, String> mPostItems = getPostFieldsMap(MainActivity.getLoggedInUserId(), mMainActivity.getSchoolID(), feedFirst.getFeedID(), "top", Integer.parseInt("12"));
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
     * Asks for posts older than the last item, in "bottom" mode with request type 2, taking 12 or
     * 7 depending on connection speed.
     */
    private void loadMoreData() {
        if (mMainActivity.isNetWorkAvailble()) {
            if (mFeedData != null && mFeedData.size() > 0) {
                Feed feedLast = mFeedData.get(mFeedData.size() - 1);
                if (AppUtils.stringNotEmpty(feedLast.getFeedID())) {
                    Map<String, String> mPostItems = getPostFieldsMap(MainActivity.getLoggedInUserId(), mMainActivity.getSchoolID(), feedLast.getFeedID(), "bottom", Connectivity.isConnectedFast(getActivity().getApplicationContext()) ? 12 : 7);
                    processFeedLoad(mPostItems, false, 2);
                }
            } else {
                onLoadMoreComplete();
            }
        } else {
            onLoadMoreComplete();
        }
    }

    /**
     * Each key carries its own "=" and, after the first, a leading "&". The LinkedHashMap keeps
     * them in insertion order, starting feed_type=all then &user_id=. The two date keys are added
     * only when both dates are non-empty, so a single chosen date sends no range.
     */
    private Map<String, String> getPostFieldsMap(final String userID, final String schoolID, String feedPosId, String feedPos, int limit) {
        Map<String, String> mPostFields = new LinkedHashMap<String, String>();
        mPostFields.put("feed_type=", "all");
        mPostFields.put("&user_id=", userID);
        mPostFields.put("&school_id=", schoolID);
        mPostFields.put("&group_id=", "all");
        mPostFields.put("&feed_fav=", "no");
        mPostFields.put("&position_feed_id=", feedPosId);
        mPostFields.put("&feed_position=", feedPos);
        mPostFields.put("&limit=", String.valueOf(limit));
        if (AppUtils.stringNotEmpty(startDate) && AppUtils.stringNotEmpty(endDate)) {
            mPostFields.put("&start_date=", startDate);
            mPostFields.put("&end_date=", endDate);
        }
        return mPostFields;
    }

    /**
     * Posted to the main looper so load callbacks can call it from any thread; it turns the swipe
     * spinner off only if it is showing.
     */
    private void onRefreshDataComplete() {
        Runnable r = new Runnable() {
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        new Handler(mMainActivity.getMainLooper()).post(r);
    }

    /**
     * Posted to the main looper; it tells the list that the load-more footer has finished, on
     * success and on failure alike.
     */
    private void onLoadMoreComplete() {
        Runnable r = new Runnable() {
            public void run() {
                mPullAndLoadLV.onLoadMoreComplete();
            }
        };
        new Handler(mMainActivity.getMainLooper()).post(r);
    }

    /**
     * Lets the footer slide out of view while the list scrolls.
     */
    private void handleQuickRetun() {
        final Resources resources = getResources();
        // The footer height becomes a negative value here and is negated back when passed on, so a
        // 56-pixel dimension gives -56 and the listener receives 56.
        final int minHeaderTranslation = -resources.getDimensionPixelSize(R.dimen.facebook_footer_height);
        QuickReturnListViewOnScrollListener scrollListener = new QuickReturnListViewOnScrollListener(QuickReturnType.FOOTER, null, 0, footerLayout, -minHeaderTranslation);
        // The footer may also slide back in when scrolling stops.
        scrollListener.setCanSlideInIdleScrollState(true);
        mPullAndLoadLV.setOnScrollListener(scrollListener);
    }

    @Override
    protected void populateListAdapter() {
        if (mRootView != null) {
            mMainActivity.setPeltavioFeedChangeListener(new OnPeltavioFeedChangeListener() {
                @Override
                public void onFeedDelete(String mFeedId) {
                    if (mFeedData == null || mFeedData.size() <= 0) {
                        return;
                    }
                    // The loop stops right after the removal, since going on through the for-each
                    // after changing the list would throw ConcurrentModificationException.
                    for (Feed f : mFeedData) {
                        if (f.getFeedID().equals(mFeedId)) {
                            mFeedData.remove(f);
                            break;
                        }
                    }
                    if (mFeedAdapter != null) {
                        mFeedAdapter.refreshAdapter();
                    }
                }

                @Override
                public void onFeedChange(String mFeedId, Feed mFeed) {
                    AppUtils.debug(TAG + " FeedID " + mFeedId);
                    if (mFeedData == null || mFeedData.size() <= 0) {
                        return;
                    }
                    int size = mFeedData.size();
                    for (int i = 0; i < size; i++) {
                        if (mFeedData.get(i).getFeedID().equals(mFeedId)) {
                            // Remove and then add at the same index, so the edited post keeps its
                            // place in the list.
                            mFeedData.remove(i);
                            mFeedData.add(i, mFeed);
                            AppUtils.debug(TAG + " Updated Position In Feed :: " + i);
                            break;
                        }
                    }
                    if (mFeedAdapter != null) {
                        mFeedAdapter.refreshPeltavioFeeds(mFeedData);
                    }
                }
            });
        }
    }

    /**
     * Applies a load result to the list on the main looper. Types 1 and 2 hand the merged list to
     * the existing adapter; every other value builds a new adapter or shows the empty message.
     */
    private void populateListView(final ArrayList<Feed> mData, final int requestType) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 0: full load, 1: newer feeds on top, 2: older feeds at the bottom
                switch (requestType) {
                    case 1:
                        if (mFeedAdapter != null) {
                            if (mData != null && mData.size() > 0) {
                                mFeedAdapter.refreshPeltavioFeeds(mData);
                            }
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
                                // For example, 27 adapter rows with mLoadedMoreCount 7 select
                                // index 20; with 5 rows and 7 loaded, index 4 is selected.
                                mPullAndLoadLV.setSelection(mFeedAdapter.getCount() - mLoadedMoreCount);
                            } else {
                                mPullAndLoadLV.setSelection(mFeedAdapter.getCount() - 1);
                            }
                        }
                        break;
                    default:
                        // The new adapter is built over mFeedData rather than mData; both callers
                        // of this branch pass mFeedData itself.
                        if (mData != null && mData.size() > 0) {
                            mErrorTV.setVisibility(View.GONE);
                            mFeedAdapter = new FeedAdapter(mMainActivity, mFeedData, mPullAndLoadLV, false);
                            mPullAndLoadLV.setAdapter(mFeedAdapter);
                        } else {
                            // With no posts, the old adapter is invalidated and the "no feed" text
                            // is shown in its place.
                            if (mFeedAdapter != null) {
                                mFeedAdapter.notifyDataSetInvalidated();
                            }
                            mErrorTV.setVisibility(View.VISIBLE);
                            mErrorTV.setText(getString(R.string.no_feed_txt));
                        }
                        break;
                }

            }
        };
        new Handler(mMainActivity.getMainLooper()).post(runnable);
    }

    /**
     * Sends the fields and the request type to the shared FeedLoadHandler. The listener's
     * callbacks each update mFeedData in their own way. onFailure does not branch on the request
     * type, so it stops both the spinner and the load-more footer and then shows the status text.
     */
    private void processFeedLoad(Map<String, String> mPostItems, boolean showLoader, final int requestType) {
        FeedLoadHandler mFeedLoadHandler = FeedLoadHandler.getInstance(mMainActivity);
        if (mFeedLoadHandler != null) {
            mFeedLoadHandler.onFeedDownload(mPostItems, showLoader, new OnFeedLoadListener() {
                @Override
                public void onFailure(String status) {
                    onRefreshDataComplete();
                    onLoadMoreComplete();
                    mMainActivity.alertShort(status);
                }

                @Override
                public void onLoadFeed(ArrayList<Feed> mLastUpdatedFeeds) {
                    // The parser gives null for a range with no posts.
                    if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                        // A non-empty result replaces the list; an empty one clears the current
                        // list, so the default branch of populateListView then shows the no-posts
                        // message.
                        mFeedData = mLastUpdatedFeeds;
                    } else if (mFeedData != null) {
                        mFeedData.clear();
                    }
                    populateListView(mFeedData, 0);
                    onRefreshDataComplete();
                }

                @Override
                public void onFeedRefresh(ArrayList<Feed> mLastUpdatedFeeds) {
                    if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                        // New posts come first and the old ones follow; for example, 3 new and 20
                        // old give 23 posts, with the new ones at indexes 0 to 2.
                        mLastUpdatedFeeds.addAll(mFeedData);
                        mFeedData = mLastUpdatedFeeds;
                        populateListView(mFeedData, 1);
                    }
                    onRefreshDataComplete();
                }

                @Override
                public void onFeedLoadMore(ArrayList<Feed> mLastUpdatedFeeds) {
                    if (mLastUpdatedFeeds != null && mLastUpdatedFeeds.size() > 0) {
                        // Older posts are appended, and their count is saved for the selection
                        // step in populateListView.
                        mFeedData.addAll(mLastUpdatedFeeds);
                        mLoadedMoreCount = mLastUpdatedFeeds.size();
                        populateListView(mFeedData, 2);
                    }
                    onLoadMoreComplete();
                }
            }, requestType);
        }
    }

    /**
     * All four date controls share this handler, and showDateDialog tells start from end by the
     * view id.
     */
    @OnClick({R.id.tr1, R.id.start_date, R.id.tr2, R.id.end_date})
    public void onRowClick(View v) {
        showDateDialog(v);
    }

    /**
     * Opens the picker on the stored date of the clicked row, or on today when that row has no
     * date yet. Only that fallback records today in currentDate, which validateDates then uses as
     * the upper bound.
     */
    private void showDateDialog(View v) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog;
        if (isStartDateRow(v.getId()) && AppUtils.stringNotEmpty(startDate)) {
            // The month comes from sMonth, stored 1-based, minus 1 because the picker is 0-based.
            datePickerDialog = DatePickerDialog.newInstance(this, getFromDate(Calendar.YEAR, START_DATE), sMonth - 1, getFromDate(Calendar.DATE, START_DATE), false);
        } else if (isEndDateRow(v.getId()) && AppUtils.stringNotEmpty(endDate)) {
            datePickerDialog = DatePickerDialog.newInstance(this, getFromDate(Calendar.YEAR, END_DATE), eMonth - 1, getFromDate(Calendar.DATE, END_DATE), false);
        } else {
            datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
            // Calendar months are 0-based, so 1 is added before formatting; MONTH 0 becomes "01".
            currentDate = formattedDateWeb(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        Bundle args = new Bundle();
        // The clicked id goes with the dialog so that onDateSet can send the picked date to the
        // right row.
        args.putInt(VIEW_ID, v.getId());
        datePickerDialog.setArguments(args);
        datePickerDialog.setVibrate(false);
        // The picker offers years from 2000 to 2030 only.
        datePickerDialog.setYearRange(2000, 2030);
        datePickerDialog.setCloseOnSingleTapDay(true);
        datePickerDialog.show(mMainActivity.getSupportFragmentManager(), "datepicker");
    }

    /**
     * Splits a yyyy-MM-dd string at its dashes: YEAR is the text before the first dash, MONTH the
     * text between the first and last dashes, and DATE the text after the last dash. It returns 0
     * when the chosen string is empty or the index is none of these three.
     */
    private int getFromDate(int index, int dateType) {
        int result = 0;
        String dateText;
        if (dateType == START_DATE) {
            dateText = startDate;
        } else {
            dateText = endDate;
        }
        if (null != dateText && AppUtils.stringNotEmpty(dateText)) {
            switch (index) {
                case Calendar.DATE:
                    // Parsing in base 10 turns a zero-padded "07" into 7.
                    result = Integer.parseInt((dateText).substring(dateText.lastIndexOf('-') + 1, dateText.length()), 10);
                    break;
                case Calendar.MONTH:
                    int firstIndex = dateText.indexOf('-');
                    int lastIndex = dateText.lastIndexOf('-');
                    result = Integer.parseInt((dateText).substring(firstIndex + 1, lastIndex), 10);
                    break;
                case Calendar.YEAR:
                    result = Integer.parseInt((dateText).substring(0, dateText.indexOf('-')));
                    break;
            }
        }
        return result;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int day) {
        Bundle args = datePickerDialog.getArguments();
        if (args != null) {
            int id = args.getInt(VIEW_ID);
            if (isStartDateRow(id)) {
                // The picker month is 0-based; it is stored 1-based so formatting and reopening
                // the picker agree.
                sMonth = monthOfYear + 1;
                startDate = formattedDateWeb(year, sMonth, day);
                startDateTv.setText(formattedDateView(year, sMonth, day));
            } else if (isEndDateRow(id)) {
                eMonth = monthOfYear + 1;
                endDate = formattedDateWeb(year, eMonth, day);
                endDateTv.setText(formattedDateView(year, eMonth, day));
            }
            try {
                if (validateDates(startDate, endDate)) {
                    refreshFeeds();
                } else {
                    invalidateFeeds();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the list and shows the no-posts message; the adapter is touched only when there was
     * data to clear.
     */
    private void invalidateFeeds() {
        if(mFeedData != null && mFeedData.size() > 0) {
            mFeedData.clear();
            mFeedAdapter.notifyDataSetInvalidated();
        }
        mErrorTV.setVisibility(View.VISIBLE);
        mErrorTV.setText(getString(R.string.no_feed_txt));
    }

    /**
     * Accepts the pair only when start is not after end and, once currentDate is known, neither
     * date is after today; each rejection shows its own toast. It returns false without a toast
     * when both dates are empty. Both strings are parsed whenever either one is set, so with only
     * one date chosen the other fails to parse and onDateSet's catch leaves the list unchanged.
     */
    private boolean validateDates(String startDate, String endDate) throws Exception {
        boolean valid = false;

        if (AppUtils.stringNotEmpty(startDate) || AppUtils.stringNotEmpty(endDate)) {
            Date startD = parseDate(startDate);
            Date endD = parseDate(endDate);
            // Date.after is strict, so equal start and end dates pass.
            if (startD.after(endD)) {
                Toast.makeText(getContext(), "Start date can not be greater than the end date", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (currentDate != null) {
                Date currentD = parseDate(currentDate);
                if (endD.after(currentD)) {
                    Toast.makeText(getContext(), "End date can not be greater than the current date", Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (startD.after(currentD)) {
                    Toast.makeText(getContext(), "Start date can not be greater than current date", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            valid = true;
        }
        return valid;
    }

    /**
     * Server form year-MM-dd; month and day are padded to two digits, so month 3 becomes "03".
     */
    private String formattedDateWeb(int year, int month, int day) {
        return year + "-" + addPrefix(month) + "-" + addPrefix(day);
    }

    /**
     * Day-first form for the labels, the reverse order of formattedDateWeb.
     */
    private String formattedDateView(int year, int month, int day) {
        return addPrefix(day) + "-" + addPrefix(month) + "-" + year;
    }

    @NonNull
    private String addPrefix(int val) {
        // Adds a leading zero to single-digit values: 9 becomes "09" and 12 stays "12".
        return String.valueOf(val).length() > 1 ? String.valueOf(val) : "0" + val;
    }

    private boolean isStartDateRow(int id) {
        // The table row and the text view inside it both count as the start control.
        return id == R.id.tr1 || id == R.id.start_date;
    }

    private boolean isEndDateRow(int id) {
        return id == R.id.tr2 || id == R.id.end_date;
    }

    private Date parseDate(String date) throws Exception {
        // Uses the same pattern that formattedDateWeb produces; parse throws ParseException on
        // text it cannot read, such as an empty string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.parse(date);
    }
}
