/*
 * Lists the logged-in user's favourite messages, showing any cached copy at once and then
 * replacing it with a fresh copy fetched on a background thread. onCreateView inflates the layout,
 * builds the per-user cache key and obtains the cache, and it must run before onActivityCreated
 * starts the load that reads both. The isCached flag is read by both the main thread and the
 * worker. It decides whether the loader is shown and whether fetched data builds a new adapter or
 * refreshes the existing one. populateListAdapter switches between the list and an "Empty"
 * message.
 */
package com.peltavio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.MessageFavoriteListAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.util.AppUtils;
import com.peltavio.util.cache.PeltavioCache;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */

public class Message_Favourite_List extends AppBaseFragment {

    private View mRootView;
    private ListView mFavoriteLV;
    private TextView mErrorTV;

    private ArrayList<Message> mMessages;

    private static final String TAG = Message_Favourite_List.class.getCanonicalName();
    private MessageFavoriteListAdapter mFavMessageAdapter;
    private PeltavioCache mPeltavioCache;
    /**
     * Set in onCreateView to a prefix plus the user id, so each user gets a separate cache entry,
     * e.g. user id "42" gives "fav_msg_cache_key_42".
     */
    private String favMsgCacheKey;
    /**
     * True once a non-empty cached list has been shown. The worker then leaves the loader alone
     * and refreshes the adapter instead of rebuilding it.
     */
    private boolean isCached = false;

    public Message_Favourite_List() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.peltavio_favourite_message_screen, null, false);
        initViews();
        favMsgCacheKey = "fav_msg_cache_key_" + MainActivity.getLoggedInUserId();
        // Reset on each view creation, so a recreated view counts as uncached until the cache is
        // checked again.
        isCached = false;
        mPeltavioCache = PeltavioCache.getInstance(getContext());
        return mRootView;
    }

    @Override
    protected void initViews() {
        if (mRootView != null) {
            mFavoriteLV = (ListView) mRootView.findViewById(R.id.messageFavoriteList);
            mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFavMessageFromApi();
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (mRootView != null) {
            // Null and empty lists both take the else branch, so a response that parses to zero
            // messages shows "Empty".
            if (mMessages != null && mMessages.size() > 0) {
                mErrorTV.setVisibility(View.GONE);

                mFavMessageAdapter = new MessageFavoriteListAdapter(mMainActivity, mMessages);
                mFavoriteLV.setAdapter(mFavMessageAdapter);

            } else {
                mErrorTV.setVisibility(View.VISIBLE);
                mErrorTV.setText("Empty");
            }
        }
    }

    private void loadFavMessageFromApi() {
    	
    	// Cached data is shown before the network check. For example, three cached messages appear
    	// at once with no loader, and they stay on screen if the device is offline.
    	ArrayList<Message>  msgList = (ArrayList<Message>) mPeltavioCache.getDataFromCache(favMsgCacheKey);
    	if(msgList!=null && msgList.size() > 0){
    		isCached = true;
    		this.mMessages = msgList;
    		populateListAdapter();
    	}
    		
        if (mMainActivity.isNetWorkAvailble()) {
        	// The loader appears only when nothing was cached, so a visible cached list is not
        	// hidden while it refreshes.
        	if(!isCached){
        		mMainActivity.showLoader();
        	}
        	
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String loginUserID = MainActivity.getLoggedInUserId();
                        if (AppUtils.stringNotEmpty(loginUserID)) {
                            String jsonResponse = ApiCallLegacy.getFavouriteMessageList(loginUserID);
                            if (AppUtils.stringNotEmpty(jsonResponse)){
                            	
                            	if(!isCached)
                            		mMainActivity.cancelLoader();
                            	
                                mMessages = JSONParser.parseMessageInboxListing(jsonResponse);
                                // The parsed list is stored under the per-user key so the next
                                // load can show it immediately.
                                mPeltavioCache.putDataToCache(favMsgCacheKey, mMessages);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                    	 // When isCached is true, populateListAdapter has already
                                    	 // run with a non-empty list and created
                                    	 // mFavMessageAdapter, so it can be refreshed in place.
                                    	 if(!isCached){
                                         	populateListAdapter();
                                         }else{
                                         	mFavMessageAdapter.refreshData(mMessages);
                                         }
                                    }
                                });
                            }else{
                            	if(!isCached)
                            		mMainActivity.cancelLoader();
                            }
                                
                        } else if (!isCached) {
                            mMainActivity.cancelLoader();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        
                        if(!isCached)
                        	mMainActivity.cancelLoader();
                        
                        // Any failure in the call or the parser ends here. The loader is dismissed
                        // only if this load showed it.
                        mMainActivity.alertShort("Unable to retieve data");
                    }
                }
            }).start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    @Override
    protected void removeCurrentFragment() {
        // Posting to the main looper lets a worker thread call this before the activity's
        // onBackPressed runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }
}
