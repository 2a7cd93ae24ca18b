/*
 * Shows a searchable list of users for the logged-in user and swaps the action bar for a custom
 * search bar while the screen is active. onCreate creates the database adapter and asks for a
 * menu. onCreateOptionsMenu builds the search bar, whose text filters the list adapter.
 * onActivityCreated turns off drawer mode, registers a back handler and fills the list from the
 * local database. discardCustomActionBar restores the normal bar on back, on the arrow and in
 * onStop. A second loader shows a cached list and then refreshes it from the API.
 */
package com.peltavio.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.adapter.AdapterUserList;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.User;
import com.peltavio.database.PeltavioDataBaseAdapter;
import com.peltavio.myinterface.OnFragmentBackClickListener;
import com.peltavio.myinterface.OnSearchUserListener;
import com.peltavio.util.AppUtils;
import com.peltavio.util.cache.PeltavioCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Search_Profile extends AppBaseFragment {

    private static final String TAG = Search_Profile.class.getSimpleName();
    /**
     * Key for the per-user cached list, e.g. user ID "42" gives "user_list_cache_key_42".
     */
    public String USER_LIST_CACHE_KEY;
    private LayoutInflater mInflater;
    private TextView errorTV;
    private ListView userList;
    private ProgressBar mProgressBar;
    private ImageButton mClearBtn;
    private EditText searchET;
    private ImageView prevIV;
    private View rootView;
    private ActionBar customActionBar;
    private PeltavioCache mPeltavioCache;
    private List<User> mUserList;
    private AdapterUserList adapter;
    private String loggedInUserID = "";
    /**
     * Created in onCreate, which runs before onCreateView and onActivityCreated, so the database
     * read has it.
     */
    private PeltavioDataBaseAdapter mDataBaseAdapter = null;
    /**
     * True once a list was shown from the database or cache; the API callback then refreshes the
     * existing adapter instead of building a new one.
     */
    private boolean cached;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loggedInUserID = mMainActivity.getLoggedInUserId();
        rootView = inflater.inflate(R.layout.peltavio_search_user_pop_up_screen, null, false);
        mInflater = LayoutInflater.from(mMainActivity);
        mPeltavioCache = PeltavioCache.getInstance(getContext());
        USER_LIST_CACHE_KEY = "user_list_cache_key_" + mMainActivity.getLoggedInUserId();
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes, so fields such as mUserList and
        // cached persist while the views are rebuilt.
        setRetainInstance(true);
        // Without this, onCreateOptionsMenu is never called and the search bar is never set up.
        setHasOptionsMenu(true);
        mDataBaseAdapter = new PeltavioDataBaseAdapter(mMainActivity.getBaseContext());
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            // Clears items added by others so only the custom search bar appears.
            menu.clear();
        }
        setCustomActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only rebuilds the bar if it was built before, i.e. after the menu callback has run once.
        if (customActionBar != null) {
            setCustomActionBar();
        }
    }

    /**
     * Each call inflates a fresh bar view and rebinds searchET, mClearBtn and prevIV with new
     * listeners, so later code always works on the bar currently shown.
     */
    private void setCustomActionBar() {
        customActionBar = mMainActivity.getSupportActionBar();
        customActionBar.setDisplayHomeAsUpEnabled(false);
        customActionBar.setDisplayShowHomeEnabled(false);
        customActionBar.setDisplayShowTitleEnabled(false);
        customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mInflater = LayoutInflater.from(mMainActivity);
        final View customViewActionBar = mInflater.inflate(R.layout.peltavio_user_search_action_bar, null, false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        customActionBar.setCustomView(customViewActionBar, layoutParams);
        searchET = (EditText) customViewActionBar.findViewById(R.id.searchET);
        mClearBtn = (ImageButton) customViewActionBar.findViewById(R.id.clearET);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (adapter != null) {
                    // Filtering runs on every keystroke; before the list is loaded the adapter is
                    // null and typing has no effect.
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while there is text.
                if (s.length() > 0) {
                    mClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mClearBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        prevIV = (ImageView) customViewActionBar.findViewById(R.id.prevIV);
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.stringNotEmpty(searchET.getText().toString())) {
                    // Clearing triggers the watcher, which refilters with empty text and hides the
                    // clear button.
                    searchET.setText("");
                }
            }
        });
        prevIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardCustomActionBar();
                hideKeyBoard(rootView);
                mMainActivity.showHomeScreen();
            }
        });
    }

    /**
     * Does nothing if the custom bar was never built. Home-as-up is set true and then false, so it
     * ends disabled. searchET and prevIV are assigned whenever customActionBar is, so they are not
     * null here.
     */
    public void discardCustomActionBar() {
        if (customActionBar != null) {
            customActionBar.setCustomView(null);
            customActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            customActionBar.setDisplayShowCustomEnabled(false);
            customActionBar.setDisplayShowTitleEnabled(true);
            customActionBar.setDisplayHomeAsUpEnabled(true);
            customActionBar.setDisplayShowHomeEnabled(true);
            customActionBar.setDisplayHomeAsUpEnabled(false);
            customActionBar.setHomeButtonEnabled(false);
            prevIV.setVisibility(View.GONE);
            searchET.setVisibility(View.GONE);
            mMainActivity.setNavigationDrawerMode(true);
        }
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            userList = (ListView) rootView.findViewById(R.id.userList);
            errorTV = (TextView) rootView.findViewById(R.id.errorTV);
        }
    }

    void progressBarStatus(final boolean bool) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (bool) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        };
        // The visibility change is delayed by 500 ms, so a call takes effect half a second later,
        // and calls apply in the order they were posted.
        Handler mHandler = new Handler(mMainActivity.getMainLooper());
        mHandler.postDelayed(r, 500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The drawer is off and the back handler is registered before the list loads, so back
        // presses on this screen go through the handler.
        mMainActivity.setNavigationDrawerMode(false);
        mMainActivity.isBackPressedStatus = false;
        mMainActivity.setFragmentBackClickListener(new OnFragmentBackClickListener() {

            @Override
            public void onBackPressed(String fragmentName) {
                AppUtils.debug(TAG + fragmentName);
                discardCustomActionBar();
                hideKeyBoard(rootView);
                int count = mMainActivity.getMainFragmentManager().getBackStackEntryCount();
                // Passes one less than the back stack size, e.g. 2 when there are three entries;
                // with one entry or none, nothing is cleared.
                if (count > 1) {
                    mMainActivity.clearBackStatck(count - 1);
                }
            }
        });
        if (AppUtils.stringNotEmpty(loggedInUserID)) {
            loadUsersFromDatabase(loggedInUserID);
        }
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (rootView != null) {
            // A null or empty list shows "No User Found". In both cases the progress bar is hidden
            // after the 500 ms delay.
            if (mUserList != null && mUserList.size() > 0) {
                errorTV.setVisibility(View.GONE);

                adapter = new AdapterUserList(mMainActivity, mUserList);
                userList.setAdapter(adapter);
            } else {
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText("No User Found");
            }
        }
        progressBarStatus(false);
    }

    /**
     * Posted to the calling thread's looper. It clears the back handler and sets the back flag
     * before the profile opens, so this screen's handler does not run for the profile.
     */
    public void showUserProfile(final String userID) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hideKeyBoard(rootView);
                mMainActivity.setNavigationDrawerMode(false);
                if (AppUtils.stringNotEmpty(userID)) {
                    mMainActivity.isBackPressedStatus = true;
                    mMainActivity.setFragmentBackClickListener(null);
                    mMainActivity.showUserProfile(userID);
                }
            }
        });
    }

    /**
     * A null or empty result leaves mUserList unset.
     */
    private void loadUsersFromDatabase(final String mUserID) {
        // The database read runs on the calling thread, here the main thread during
        // onActivityCreated.
        final List<User> cachedUserList = getSearchUserfromDB();
        if (cachedUserList != null && cachedUserList.size() > 0) {
            Log.d("CACHING SIZE", String.valueOf(cachedUserList.size()));
            mUserList = cachedUserList;
            populateListAdapter();
            // Set after the adapter exists, so any later refresh that checks cached finds an
            // adapter.
            cached = true;
        }
    }

    /**
     * Shows the cached list if there is one, then always requests the list from the API. The
     * result replaces mUserList and is written back to the cache. A new adapter is built if
     * nothing was cached; otherwise the shown adapter is refreshed.
     */
    private void loadUsersFromCacheThenApi(final String mUserID) {
        ArrayList<User> cachedUserList = (ArrayList<User>) mPeltavioCache.getDataFromCache(USER_LIST_CACHE_KEY);
        if (cachedUserList != null && cachedUserList.size() > 0) {
            mUserList = cachedUserList;
            populateListAdapter();
            cached = true;
        }
        ApiHandler mApiHandler = ApiHandler.getInstance(mMainActivity);
        Map<String, String> mPostItems = new HashMap<>();
        mPostItems.put("user_id", mUserID);
        mApiHandler.onLoadSearchUserList(mPostItems, new OnSearchUserListener() {

            @Override
            public void onLoadSearchUserResult(final List<User> mUsers) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        mUserList = mUsers;
                        mPeltavioCache.putDataToCache(USER_LIST_CACHE_KEY, mUserList);
                        if (!cached) {
                            populateListAdapter();
                        } else {
                            // cached is only true after populateListAdapter ran with a non-empty
                            // list, so the adapter exists here.
                            adapter.refreshAdapter(mUserList);
                        }
                    }
                };
                Handler mHandler = new Handler(mMainActivity.getMainLooper());
                mHandler.post(r);
            }

            @Override
            public void onFailure() {
                // A failure only hides the progress bar; any cached list stays shown.
                progressBarStatus(false);
            }
        }, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the normal bar and hides the keyboard whenever the screen stops, so the search
        // bar does not outlive this fragment.
        discardCustomActionBar();
        hideKeyBoard(rootView);
    }

    /**
     * A count above zero hides the message; zero or negative shows "No users". The change is
     * posted to the calling thread's looper.
     */
    public void showHide(final int count) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    errorTV.setVisibility(View.GONE);
                } else {
                    errorTV.setVisibility(View.VISIBLE);
                    errorTV.setText("No users");
                }
            }
        });
    }

    public List<User> getSearchUserfromDB() {
        return mDataBaseAdapter.fetchSearchUsersDB();
    }
}
