/*
 * Shows the logged-in user's notifications in a paged list, lets them mark all as read, and lets
 * them change an absence reason from a notification. onCreateView reads the user ID, binds the
 * views, asks MainActivity for the unread count and registers with GcmMessageHandler.
 * onActivityCreated then loads the first page. Each successful page load either replaces or
 * extends mNotifications and then rebuilds the adapter on the main looper. The unread-count
 * callback shows or hides the mark-all-as-read frame. The static isNotificationScreenActive flag
 * decides whether an incoming event triggers a reload.
 */
package com.peltavio.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.custom.android.widget.LoadMoreListView;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.Absent_DialogListAdapter;
import com.peltavio.adapter.NotificationAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.AbsentReason;
import com.peltavio.bean.Notification;
import com.peltavio.gcm.GcmMessageHandler;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.myinterface.OnAbsentReasonListener;
import com.peltavio.myinterface.OnNotificationListLoad;
import com.peltavio.myinterface.OnNotificationReceived;
import com.peltavio.util.AppUtils;
import com.peltavio.util.Connectivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationScreen extends AppBaseFragment implements GcmMessageHandler.GCMEventListener {
    public static final String TAG = NotificationScreen.class.getSimpleName();
    /**
     * Set true in onCreateView and onResume and false in onPause and onStop. Because it is static,
     * one value is shared by every instance, and updateNotificationList reloads only while it is
     * true.
     */
    public static boolean						isNotificationScreenActive	= false;
    private View								rootView;
    private LoadMoreListView					mNotificationLV;
    private ProgressBar 						mProgressBar;
    private NotificationAdapter 				mNotificationAdapter;
    private FrameLayout							mMarkAllAsReadFrame;
    private List<Notification> 					mNotifications;
    private TextView							mErrorTV;
    // 0 = normal load, 124 = load more
    private int									loadType			= 0;
    /**
     * Starts empty and is filled in onCreateView; loadNotificationList does nothing unless
     * AppUtils.stringNotEmpty accepts it.
     */
    private String								mLoggedInID			= "";
    /**
     * Latest unread count from mNotificationReceived; a value above zero makes the
     * mark-all-as-read frame visible.
     */
    private int									mNotificationCount	= 0;
    private boolean isNotifActivated;
    /**
     * Cache of absence reasons, fetched once and reused by later dialogs. An empty or null fetch
     * result leaves it unusable, so the next request fetches again.
     */
    private List<AbsentReason>        mData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so the notification list and reason cache
        // are kept while onCreateView runs again, re-inflates the layout and resets loadType.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMainActivity.setActionBarTitle(getString(R.string.notification_txt), true, true);
        isNotificationScreenActive = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notification1, null, false);
        loadType = 0;
        mLoggedInID = MainActivity.getLoggedInUserId();
        initViews();
        // Makes this fragment the handler's listener, so updateNotificationList is invoked on
        // incoming events.
        GcmMessageHandler.setGCMEventListener(this);
        isNotificationScreenActive = true;
        return rootView;
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            mNotificationLV = (LoadMoreListView) rootView.findViewById(R.id.notificationListView);
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            mMarkAllAsReadFrame = (FrameLayout) rootView.findViewById(R.id.markAllAsReadFrame);
            mErrorTV = (TextView) rootView.findViewById(R.id.errorTV);
            // The count arrives later through mNotificationReceived, which then toggles the
            // mark-all-as-read frame.
            mMainActivity.loadNotifCountsFromApi(mNotificationReceived);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // "0" as the last notification ID asks for the newest page; the loader flag is false, so
        // only this fragment's progress bar state applies.
        loadNotificationList(mLoggedInID, "0", false);
    }

    @Override
    protected void populateListAdapter() {
        // View work is posted to the main looper so it runs on the UI thread whatever thread the
        // API callback used.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mNotifications != null && mNotifications.size() > 0) {
                    mErrorTV.setVisibility(View.GONE);
                    mNotificationLV.setVisibility(View.VISIBLE);
                    // A new adapter is built on every call, including after load-more, which
                    // resets the list position; the selection step below compensates for that.
                    mNotificationAdapter = new NotificationAdapter(mMainActivity, mNotifications, new NotificationAdapter.NotificationAdapterListener() {
                        @Override
                        public void onNotificationReadRead() {
                            mMainActivity.loadNotifCountsFromApi(mNotificationReceived);
                        }

                        @Override
                        public void onAbsentReasonChangeByParent(Notification mNotification) {
                            if (AppUtils.stringNotEmpty(mNotification.getAttnID()))
                                 loadAbsentReason(mNotification.getAttnID(),mNotification);
                        }
                    });
                    mNotificationLV.setAdapter(mNotificationAdapter);
                    mNotificationLV.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadType = 124;
                            // The ID of the last loaded item is the paging cursor. This listener
                            // is only attached when the list is non-empty, so the last item
                            // exists.
                            String notificationID = mNotifications.get(mNotifications.size() - 1).getNotificationID();
                            loadNotificationList(mLoggedInID, notificationID, false);
                        }
                    });
                    mNotificationAdapter.notifyDataSetChanged();
                    // Only a load-more needs the footer cleared and the view moved to the end,
                    // e.g. 16 items plus 16 more gives a count of 32 and a selection of 31.
                    // loadType stays 124 until onCreateView, updateNotificationList or a failed
                    // reason update sets it back to 0.
                    switch (loadType) {
                        case 124:
                            mNotificationLV.onLoadMoreComplete();
                            mNotificationLV.setSelection((mNotificationAdapter.getCount() - 1));
                            break;
                    }
                } else {
                    // With no items the mark-all-as-read frame is hidden too, even if the unread
                    // count is positive.
                    mErrorTV.setVisibility(View.VISIBLE);
                    mMarkAllAsReadFrame.setVisibility(View.GONE);
                    mNotificationLV.setVisibility(View.GONE);
                    mErrorTV.setText("No notification");
                }
            }
        };
        new Handler(mMainActivity.getMainLooper()).post(runnable);
        // Runs on the caller's thread right after posting; progressBarStatus schedules its own
        // hide.
        progressBarStatus(false);
    }

    private void progressBarStatus(final boolean visible) {
        Runnable r = new Runnable() {
            public void run() {
                if (visible) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        };
        // The visibility change is applied 500 ms after the call, on the main looper.
        new Handler(mMainActivity.getMainLooper()).postDelayed(r, 500);
    }

    private void loadNotificationList(final String userID, final String notificationID, final boolean showLoader) {
        if (AppUtils.stringNotEmpty(userID)) {
            final ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
            if (mApiHandler != null) {
                final Map<String, String> mPostItems = new HashMap<String, String>();
                mPostItems.put("user_id", userID);
                mPostItems.put("last_notification_id", notificationID);
                // Page size follows connection speed: 16 items on a fast connection, 8 otherwise.
                if (Connectivity.isConnectedFast(mMainActivity))
                    mPostItems.put("limit", "16");
                else
                    mPostItems.put("limit", "8");
                mApiHandler.onNotificationListLoad(mPostItems, showLoader, new OnNotificationListLoad() {
                    @Override
                    public void onSuccess(final List<Notification> mData) {
                        // Inside this callback, mData is the page just received and shadows the
                        // reason-cache field. Load-more appends to the existing list, so
                        // mNotifications must already hold one; any other load type replaces it.
                        switch (loadType) {
                            case 124:
                                mNotifications.addAll(mData);
                                if (mData == null || mData.size() == 0) {
                                    mMainActivity.alertShort("There's no old notification");
                                }
                                break;
                            default:
                                mNotifications = mData;
                                break;
                        }
                        populateListAdapter();
                    }

                    @Override
                    public void onFailure(final String status) {
                        // The list is left untouched on failure; only the status is shown and the
                        // progress bar hidden.
                        mMainActivity.alertShort(status);
                        progressBarStatus(false);
                    }
                });
            }
        }
    }

    /**
     * Asks the server to mark every notification of the logged-in user as read.
     */
    private void notifyServerMarkAllAsRead() {
        final ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
        if (mApiHandler != null) {
            final Map<String, String> mPostItems = new HashMap<String, String>();
            mPostItems.put("read_all", "all");
            mPostItems.put("user_id", mLoggedInID);
            mApiHandler.onNotificationMarkAllAsRead(mPostItems, new CommonStatusListener() {
                @Override
                public void onSuccess(String mStatus) {
                    // Updates local items to "yes" instead of reloading, then refreshes the unread
                    // count, which hides the frame once the count is zero.
                    if (mNotifications != null) {
                        for (Notification notification : mNotifications) {
                            notification.setIsRead("yes");
                        }
                    }
                    if (mNotificationAdapter != null)
                        mNotificationAdapter.updateNotificationList(mNotifications);
                    mMainActivity.loadNotifCountsFromApi(mNotificationReceived);
                }

                @Override
                public void onFailure(String mFailureStatus) {
                    mMainActivity.alertShort(mFailureStatus);
                }
            });
        }
    }

    /**
     * The click listener is attached only while the count is positive, and the whole update is
     * posted to the main looper.
     */
    private void showHideMarkAllAsRead() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mMarkAllAsReadFrame != null) {
                    if (mNotificationCount > 0) {
                        mMarkAllAsReadFrame.setVisibility(View.VISIBLE);
                        mMarkAllAsReadFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notifyServerMarkAllAsRead();
                            }
                        });
                    } else
                        mMarkAllAsReadFrame.setVisibility(View.GONE);
                }
            }
        };
        new Handler(mMainActivity.getMainLooper()).post(runnable);

    }

    /**
     * Shared by initViews, the adapter's read callback and the mark-all success path, so every
     * count refresh feeds the same frame logic.
     */
    final OnNotificationReceived mNotificationReceived = new OnNotificationReceived() {
        @Override
        public void OnReceive(final int notificationCount) {
            mNotificationCount = notificationCount;
            showHideMarkAllAsRead();
        }
    };

    /**
     * Reuses the cached reasons when present. Otherwise it fetches them, stores them in the field
     * and opens the dialog on the main looper.
     */
    void loadAbsentReason(final String mAttnID,final Notification mNotification) {
        if (mData != null && mData.size() > 0) {
            showReasonDialog(mAttnID, mData,mNotification);
        }else{
            ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
            if (mApiHandler != null) {
                Map<String, String> mPostItems = new HashMap<>();
                mPostItems.put("user_id", MainActivity.getLoggedInUserId());
                mApiHandler.onLoadAbsentList(mPostItems, new OnAbsentReasonListener() {
                    @Override
                    public void onLoadReasonsData(List<AbsentReason> data) {
                        mData = data;
                        Runnable r = new Runnable() {
                            public void run() {
                                showReasonDialog(mAttnID, mData,mNotification);
                            }
                        };
                        new Handler(mMainActivity.getMainLooper()).post(r);
                    }
                }, true);
            }
        }
    }

    /**
     * The parameter mData shadows the cache field. The chosen reason is written into the
     * notification before the server is told.
     */
    private void showReasonDialog(final String mAttnID, final List<AbsentReason> mData, final Notification mNotification) {

        final Dialog dialog = new Dialog(mMainActivity);
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.take_attdence_dialog);
        dialog.setCancelable(true);
        final ListView listView = (ListView) dialog.findViewById(R.id.absentResonList);
        listView.setAdapter(new Absent_DialogListAdapter(mMainActivity, mData));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The local change is shown immediately; if the server update fails, updateReason
                // reloads the first page, which replaces this local value.
                mNotification.setAbsentReason(mData.get(position).getAbsentReason());
                if(mNotificationAdapter != null)
                    mNotificationAdapter.notifyDataSetChanged();
                updateReason(MainActivity.getLoggedInUserId(), mAttnID, mData.get(position).getID());
            }
        });

        // Applied after setContentView so the dialog spans the full width, with height fitting the
        // list.
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        isNotificationScreenActive = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isNotificationScreenActive = false;
    }

    /**
     * Sends the selected reason ID for the attendance record. Success needs no work because the
     * notification was already updated locally.
     */
    private void updateReason(String mUserID, String mAttnID, String mReasonID) {
        ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
        Map<String, String> mPostItems = new HashMap<>();
        mPostItems.put("user_id", mUserID);
        mPostItems.put("user_attendance_id", mAttnID);
        mPostItems.put("reason", mReasonID);
        mApiHandler.onUpdateReason(mPostItems, new CommonStatusListener() {
            @Override
            public void onSuccess(String mSuccessMessage) {

            }

            @Override
            public void onFailure(String mFailureMessage) {
                mMainActivity.alertShort(mMainActivity.getString(R.string.err_txt));
                // Resetting to 0 makes the reload replace the list rather than append to it.
                loadType = 0;
                loadNotificationList(mLoggedInID, "0", false);
            }
        });

    }

    @Override
    public void updateNotificationList() {
        if (isNotificationScreenActive && mLoggedInID != null) {
            loadType = 0;
            loadNotificationList(mLoggedInID, "0", false);
        }
    }
}
