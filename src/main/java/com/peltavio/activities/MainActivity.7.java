package com.peltavio.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;
import com.peltavio.adapter.NavigationAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.ApiHandler;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Feed;
import com.peltavio.bean.LoginData;
import com.peltavio.bean.NavigationDrawerHeader;
import com.peltavio.bean.NavigationDrawerItem;
import com.peltavio.bean.Privilege;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.User;
import com.peltavio.customview.TokenCompleteTextView;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.gcm.GCMRegistrationHandler;
import com.peltavio.myinterface.OnNotificationLoad;
import com.peltavio.myinterface.OnNotificationReceived;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.AppUtils;
import com.peltavio.util.cache.PeltavioCache;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppBaseActivity implements TokenCompleteTextView.TokenListener {
    private AppBaseActivity mMainActivity = MainActivity.this;
    private NavigationAdapter mNavigationAdapter;
    private PeltavioDataBaseAdapter mDataBaseAdapter = null;
    private PeltavioCache mPeltavioCache;
    private List<NavigationDrawerHeader> mHeaders;
    private String mLoggedInType = "";
    private String mLoggedInID = "";
    private List<Integer> mMessageCounts = null;

    public boolean canViewBusTracking() {
        ProfileDetails mProfile = getProfileDetails();
        // Every privilege check requires the loaded profile to belong to mLoggedInID. A profile
        // for any other ID yields false. getProfileID() must be non-null, or equals throws.
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            ArrayList<Privilege> mPrivileges = mProfile.getUserPrivileges();
            if (mPrivileges != null && mPrivileges.size() > 0) {
                for (Privilege vp : mPrivileges) {
                    // Granted only for feature "45" with a view flag of exactly "Y". The
                    // comparison is case-sensitive, and a null or empty privilege list returns
                    // false.
                    if (vp.getFeatureID().equals("45") && vp.getIsView().equals("Y"))
                        return true;
                }
            }
        }
        return false;
    }

    public boolean canViewPayFees() {
        ProfileDetails mProfile = getProfileDetails();
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            ArrayList<Privilege> mPrivileges = mProfile.getUserPrivileges();
            if (mPrivileges != null && mPrivileges.size() > 0) {
                for (Privilege vp : mPrivileges) {
                    if (vp.getFeatureID().equals("44") && vp.getIsView().equals("Y")) return true;
                }
            }
        }
        return false;
    }

    public boolean canViewFavoriteFeed() {
        ProfileDetails mProfile = getProfileDetails();
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            // Profile type "3" is granted without looking at privileges. Every other type needs
            // feature "21" viewable.
            if ("3".equals(mProfile.getProfileType()))
                return true;
            ArrayList<Privilege> mPrivileges = mProfile.getUserPrivileges();
            if (mPrivileges != null && mPrivileges.size() > 0) {
                for (Privilege vp : mPrivileges) {
                    if (vp.getFeatureID().equals("21") && vp.getIsView().equals("Y")) return true;
                }
            }
        }
        return false;
    }

    public boolean canViewAnnouncement() {
        ProfileDetails mProfile = getProfileDetails();
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            if ("3".equals(mProfile.getProfileType()))
                return true;
            ArrayList<Privilege> mPrivileges = mProfile.getUserPrivileges();
            if (mPrivileges != null && mPrivileges.size() > 0) {
                for (Privilege vp : mPrivileges) {
                    if(vp.getFeatureID().equals("17") && vp.getIsView().equals("Y"))
                        return true;
                }
            }
        }
        return false;
    }

    public boolean canViewEvent() {
        ProfileDetails mProfile = getProfileDetails();
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            if ("3".equals(mProfile.getProfileType()))
                return true;
            ArrayList<Privilege> mPrivileges = mProfile.getUserPrivileges();
            if (mPrivileges != null && mPrivileges.size() > 0) {
                for (Privilege vp : mPrivileges) {
                    if(vp.getFeatureID().equals("16") && vp.getIsView().equals("Y"))
                        return true;
                }
            }
        }
        return false;
    }

    public boolean canViewPhotos() {
        ProfileDetails mProfile = getProfileDetails();
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            if ("3".equals(mProfile.getProfileType()))
                return true;
            ArrayList<Privilege> mPrivileges = mProfile.getUserPrivileges();
            if (mPrivileges != null && mPrivileges.size() > 0) {
                for (Privilege vp : mPrivileges) {
                    if(vp.getFeatureID().equals("19") && vp.getIsView().equals("Y"))
                        return true;
                }
            }
        }
        return false;
    }

    public boolean canViewPoll() {
        ProfileDetails mProfile = getProfileDetails();
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            if ("3".equals(mProfile.getProfileType()))
                return true;
            ArrayList<Privilege> mPrivileges = mProfile.getUserPrivileges();
            if (mPrivileges != null && mPrivileges.size() > 0) {
                for (Privilege vp : mPrivileges) {
                    if(vp.getFeatureID().equals("20") && vp.getIsView().equals("Y"))
                        return true;
                }
            }
        }
        return false;
    }

    public boolean canAppearExam() {
        ProfileDetails mProfile = getProfileDetails();
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            // Only profile type "5" can qualify, and type "3" gets no bypass here.
            // canViewExamResult checks the same feature "34" without this type restriction.
            if ("5".equals(mProfile.getProfileType())) {
                ArrayList<Privilege> mPrivileges = mProfile.getUserPrivileges();
                if (mPrivileges != null && mPrivileges.size() > 0) {
                    for (Privilege vp : mPrivileges) {
                        if (vp.getFeatureID().equals("34") && vp.getIsView().equals("Y"))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean canViewExamResult() {
        ProfileDetails mProfile = getProfileDetails();
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            // Same feature "34" as canAppearExam, but any profile type qualifies, and type "3"
            // skips the lookup.
            if("3".equals(mProfile.getProfileType()))
                return true;
            ArrayList<Privilege> mPrivileges = mProfile.getUserPrivileges();
            if (mPrivileges != null && mPrivileges.size() > 0) {
                for (Privilege vp : mPrivileges) {
                    if (vp.getFeatureID().equals("34") && vp.getIsView().equals("Y"))
                        return true;
                }
            }
        }
        return false;
    }

    private boolean canViewMultipleAccounts() {
        boolean status = false;
        ProfileDetails mProfile = getProfileDetails();
        if (mProfile != null && mProfile.getProfileID().equals(mLoggedInID)) {
            String profile = mProfile.getProfileType();
            // Decided purely by profile type. Privileges are never consulted.
            if ("6".equals(profile) ||
                    "4".equals(profile) ||
                    "7".equals(profile)) {
                status = true;
            }
        }
        return status;
    }
	
	/**
	 * Order matters. Unregistering reads mLoggedInID and mLoggedInType and sends on a background
	 * thread, then local tables are cleared before the login screen opens. mDataBaseAdapter must
	 * be non-null here, because clearOfflineFeedTable is called on it directly.
	 */
	public void logoutUser()
	{
        unRegisterDevice();
        clearFeedFromDB();
        clearSearchUsersFromDB();
        mDataBaseAdapter.clearOfflineFeedTable();
        LoginData mLoginData = AppInfoInPreference.getFromPrefLoginDetailsObject(mMainActivity.getBaseContext());
        // Stored preferences are cleared only when the saved login message is "1". Otherwise the
        // saved login stays in place.
        if (mLoginData != null && mLoginData.getMessage().equals("1")) {
            LoginData temp = new LoginData();
            temp.setMessage("logged_out");
            temp.setUserID("");
            temp.setLoggedInStatus(false);
            temp.setUserName(mLoginData.getUserName());
            temp.setUserTypeID("");
            temp.setPassWord(mLoginData.getPassWord());
            AppInfoInPreference.saveToPrefLoginDetailsObject(null, mMainActivity.getBaseContext());
            AppInfoInPreference.saveToPrefProfileDetailsObject(null, mMainActivity.getBaseContext());
            AppInfoInPreference.saveGCMREGID(null, mMainActivity.getBaseContext());
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mMainActivity.getBaseContext(), LoginActivity.class);
                // A negative requestCode makes startActivityForResult behave like startActivity,
                // so no result comes back here. The activity finishes right after starting the
                // login screen, so Back does not return to it.
                startActivityForResult(intent, -1);
                mMainActivity.finish();
            }
        };
        // Posting to the main looper defers navigation until logoutUser returns, and keeps it on
        // the UI thread whichever thread called it.
        Handler h = new Handler(mMainActivity.getMainLooper());
        h.post(r);
	}

    public void saveFeedToDataBase(ArrayList<Feed> data) {
        if (mDataBaseAdapter != null) {
            // Locking on the activity keeps feed inserts and search-user inserts from running at
            // the same time when several threads save.
            synchronized (this) {
                mDataBaseAdapter.insertFeedToDB(data);
            }
        }
    }

    public void saveSearchUsersToDataBase(List<User> mUserList) {
        if (mDataBaseAdapter != null) {
            synchronized (this) {
                mDataBaseAdapter.insertSearchUsersToDB(mUserList);
            }
        }
    }

    public void deleteFeedFromDB(String feed_id) {
        if (mDataBaseAdapter != null) {
            mDataBaseAdapter.deleteFeed(feed_id);
        }
    }

    public void updateFeedInDB(String feed_id, Feed feed) {
        // A null feed or an empty feed_id skips the update silently.
        if (mDataBaseAdapter != null && feed != null && AppUtils.stringNotEmpty(feed_id)) {
            mDataBaseAdapter.updateFeed(feed, feed_id);
        }
    }

    public void clearFeedFromDB() {
        if (mDataBaseAdapter != null) {
            mDataBaseAdapter.clearFeedTable();
        }
    }

    public void clearSearchUsersFromDB() {
        if (mDataBaseAdapter != null) {
            mDataBaseAdapter.clearSearchUserTable();
        }
    }

    public ArrayList<Feed> getlastSavedFeedFromDB(int option, String value) {
        // Returns null, not an empty list, when no database adapter is set.
        ArrayList<Feed> savedData = null;
        if (mDataBaseAdapter != null) {
            savedData = mDataBaseAdapter.fetchFeedFromLocalDB(option, value);
        }
        return savedData;
    }

    public void showFeedCountInDB(int option, String value) {
        if (mDataBaseAdapter != null) {
        }
    }

    public boolean isNetWorkAvailble() {
        return AppUtils.isNetworkAvailable(mMainActivity.getBaseContext());
    }

    public void loadNotifCountsFromApi(final OnNotificationReceived mListener) {
        ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
        if (mApiHandler != null) {
            Map<String, String> mPostItems = new HashMap<String, String>();
            mPostItems.put("user_id", mLoggedInID);
            mApiHandler.onNotificationCountLoad(mPostItems, new OnNotificationLoad() {
                @Override
                public void onSuccess(Map<String, Integer> mData) {
                    // mHeaders must be set before this callback arrives. Items are matched by
                    // exact, case-sensitive type strings, so "EVENT" differs from "event".
                    for (NavigationDrawerHeader ndh : mHeaders) {
                        if (ndh.getType().equals("quicklinks")) {
                            for (NavigationDrawerItem item : ndh.getNavigationDrawerItems()) {
                                if (item.getItemType().equals("announcements")) {
                                    item.setItemCount(mData.get("announcement_count"));
                                } else if (item.getItemType().equals("EVENT")) {
                                    item.setItemCount(mData.get("event_count"));
                                }
                            }
                        }
                    }
                    setNotificationCount(mData.get("notification_count"));
                    // The listener is optional. The drawer badge is updated either way.
                    if(mListener != null)
                        mListener.OnReceive(mData.get("notification_count"));
                }

                @Override
                public void onFailure(String status) {
                    AppUtils.error(status);
                }
            });
        }
    }

    public void updateMessageCountFromApi() {
        if (isNetWorkAvailble()) {
            synchronized (this) {
                // The synchronized block only covers starting the thread. The network call and
                // parsing run outside the lock.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.stringNotEmpty(mLoggedInID)) {
                            try {
                                final String serverResponse = ApiCallLegacy.getMessageCount(mLoggedInID);
                                if (AppUtils.stringNotEmpty(serverResponse)) {
                                    // The cache is written even when parsing gives null or an
                                    // empty list, so a later offline call can read back that empty
                                    // result.
                                    mMessageCounts = JSONParser.parseMessageCounters(serverResponse);
                                    mPeltavioCache.putDataToCache("cache_message_count_key", mMessageCounts);
                                    if (mMessageCounts != null && mMessageCounts.size() > 0) {
                                        updateMessageCountAdapter();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        } else {
            // This unchecked cast relies on the cache entry being the List<Integer> stored under
            // the same key in the online branch.
            mMessageCounts = (List<Integer>) mPeltavioCache.getDataFromCache("cache_message_count_key");
            if(mMessageCounts != null && mMessageCounts.size() > 0) {
                updateMessageCountAdapter();
            }
        }
    }

    /**
     * Reads positional counts: index 0 inbox, 1 fav, 2 draft_message, 3 sentmail, 4 trash. A
     * matching item needs at least that many entries, and callers only check that the list is
     * non-empty. This may run on the background thread from updateMessageCountFromApi, so only the
     * adapter notification is posted to the main looper.
     */
    private void updateMessageCountAdapter() {
        for (NavigationDrawerHeader ndh : mHeaders) {
            if (ndh.getType().equals("message")) {
                for (NavigationDrawerItem item : ndh.getNavigationDrawerItems()) {
                    if (item.getItemType().equals("inbox")) {
                        item.setItemCount(mMessageCounts.get(0));
                    } else if (item.getItemType().equals("fav")) {
                        item.setItemCount(mMessageCounts.get(1));
                    } else if (item.getItemType().equals("draft_message")) {
                        item.setItemCount(mMessageCounts.get(2));
                    } else if (item.getItemType().equals("sentmail")) {
                        item.setItemCount(mMessageCounts.get(3));
                    } else if (item.getItemType().equals("trash")) {
                        item.setItemCount(mMessageCounts.get(4));
                    }
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mNavigationAdapter != null) {
                    mNavigationAdapter.notifyDataSetChanged();
                }
            }
        });
    }

	class OnDrawerClickListener implements ExpandableListView.OnChildClickListener{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			NavigationDrawerItem drawerItem = (NavigationDrawerItem)mNavigationAdapter.getChild(groupPosition, childPosition);
			if(drawerItem != null) {
                mMainActivity.alertShort(drawerItem.getItemTitle());
            }
			else {
                mMainActivity.alertShort("null");
            }
			// Returning true marks the click as handled. The tapped item's title is shown, or
			// "null" when there is no child at that position.
			return true;
		}
	}
	
	public void showStaticContents(String url) {
		Intent browserIntent;
		try {
			// ActivityNotFoundException means no app can handle ACTION_VIEW for this URL. Any
			// other failure, such as a malformed or null URL, is only logged.
			browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
			alertLong("App can't handle this request.Please install a web browser");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void gcmRegInit() {
        // A stored ID is reused without contacting GCM again. onFailure stores "" so the next call
        // takes the registration branch again.
        String mGcmRegID = AppInfoInPreference.getGCMREGID(getApplicationContext());
        if (AppUtils.stringNotEmpty(mGcmRegID)) {
            AppUtils.error("GCM ID FROM PREFERENCE:-" + mGcmRegID);
            registerDevice(mGcmRegID);
        } else {
            GCMRegistrationHandler gcmRegInit = GCMRegistrationHandler.getInstance(getApplicationContext());
            gcmRegInit.regGCM();
            gcmRegInit.setGCMlistener(new GCMRegistrationHandler.GCMRegListener() {
                @Override
                public void onSuccess(String mGCMRegID) {
                    // The ID is saved before registering, so a failed server call does not force a
                    // new GCM request later.
                    AppInfoInPreference.saveGCMREGID(mGCMRegID, getApplicationContext());
                    registerDevice(mGCMRegID);
                }

                @Override
                public void onFailure(String status) {
                    AppInfoInPreference.saveGCMREGID("", getApplicationContext());
                    AppUtils.warning(status);
                }
            });
        }
    }

    public void registerDevice(String mGCMRegID) {
        final String deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String mSchoolID = getSchoolID();
        // All five values must be non-empty, otherwise nothing is sent and nothing is logged. When
        // offline the call is dropped without retry.
        if (AppUtils.stringNotEmpty(deviceID) && AppUtils.stringNotEmpty(mGCMRegID) && AppUtils.stringNotEmpty(mLoggedInID) && AppUtils.stringNotEmpty(mLoggedInType) && AppUtils.stringNotEmpty(mSchoolID)) {
            // Values are positional, in the order added: device ID, reg ID, platform, user ID,
            // user type, school ID.
            final List<String> mData = new ArrayList<String>(6);
            mData.add(deviceID);
            mData.add(mGCMRegID);
            mData.add("android");
            mData.add(mLoggedInID);
            mData.add(mLoggedInType);
            mData.add(mSchoolID);
            if (isNetWorkAvailble()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String serverResponse = ApiCallLegacy.deviceRegister(mData);
                            // A literal "404" or "500" body counts as failure. Any other body is
                            // parsed, and only status "1" is logged as success. A null response
                            // throws, and the catch below absorbs it.
                            if (serverResponse.equals("404")) {
                                AppUtils.warning("**Device Register Unsuccesfull with peltavio server");
                            } else if (serverResponse.equals("500")) {
                                AppUtils.warning("**Device Register Unsuccesfull with peltavio server");
                            } else {
                                String status = JSONParser.parseSuccessStatus(serverResponse);
                                if ("1".equals(status)) {
                                    AppUtils.warning("++++++ Device Register Succesfull with peltavio server ++++++");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    public void unRegisterDevice() {
        final String deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Unregistering sends no GCM ID, only the device, user ID and user type.
        if (AppUtils.stringNotEmpty(deviceID) && AppUtils.stringNotEmpty(mLoggedInID) && AppUtils.stringNotEmpty(mLoggedInType)) {
            final List<String> mData = new ArrayList<String>(3);
            mData.add(deviceID);
            mData.add(mLoggedInID);
            mData.add(mLoggedInType);
            if (isNetWorkAvailble()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String serverResponse = ApiCallLegacy.unregisterDevice(mData);
                            if (serverResponse.equals("404")) {
                                AppUtils.warning("**Device UnRegister Unsuccessful with peltavio server");
                            } else if (serverResponse.equals("500")) {
                                AppUtils.warning("**Device UnRegister Unsuccessful with peltavio server");
                            } else {
                                String status = JSONParser.parseSuccessStatus(serverResponse);
                                if ("1".equals(status)) {
                                    AppUtils.warning("++++++Device UnRegister Succesfull with peltavio server++++++");
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.warning("***Device UnRegister Unsuccesfull with peltavio server");
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                AppUtils.warning("***Device UnRegister Unsuccesfull with peltavio server as there's no internet");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.error("MainActivity onActivityResult");
        // Only request 112 refreshes the feed, and only while HOME_SCREEN is the active fragment.
        // Request 111 does nothing.
        if (requestCode == 111) {
            if (getActiveFragmentName().equals("HOME_SCREEN")) {
            }
        } else if (requestCode == 112) {
            if (getActiveFragmentName().equals("HOME_SCREEN")) {
                onAllFeedRefresh();
            }
        }
    }

    public void showAddedAccountNotification(final String userName) {
        final MainActivity mContext = this;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "New notification received in " + userName, Toast.LENGTH_LONG).show();
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Starts at once (0 ms delay), vibrates 500 ms, then pauses 500 ms. Repeat index
                // -1 plays it once.
                long[] pattern = {0, 500, 500};
                v.vibrate(pattern, -1);
            }
        };
        // Posted with runOnUiThread so background notification handlers can call this method.
        runOnUiThread(runnable);
    }

    public List<User> getSearchUserfromDB() {
        // mDataBaseAdapter must be set. Unlike the other database helpers, this one does not check
        // for null.
        return mDataBaseAdapter.fetchSearchUsersDB();
    }
}
