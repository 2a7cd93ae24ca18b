/*
 * Lists the logged-in user's trashed messages, showing any cached list at once and then fetching a
 * fresh one on a background thread that updates both the cache and the screen. The isCached flag
 * is reset at the start of every load. It tells the worker whether to show and dismiss the loader,
 * and whether to build a new adapter or refresh the existing one. populateListAdapter also
 * registers a listener that shows "Empty" when the adapter reports it has no items.
 * Message_Trash_Details can call removeDeletedTrashMessageFromList to drop one message by id.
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
import com.peltavio.adapter.MessageTrashListAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.myinterface.EmptyListAdapterListener;
import com.peltavio.util.AppUtils;
import com.peltavio.util.cache.PeltavioCache;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * A simple {@link Fragment} subclass.
 */

public class Message_Trash_List extends AppBaseFragment {

    private View mRootView;
    private TextView mErrorTV;
    private ListView mTrashLV;
    private ArrayList<Message> mTrashMessages;
    private MessageTrashListAdapter mTrashMessageAdapter;
    private static final String TAG = Message_Trash_List.class.getCanonicalName();
    private PeltavioCache mPeltavioCache;
    /**
     * Set in onCreateView to a prefix plus the user id, e.g. user id "42" gives
     * "trash_msg_cache_key_42".
     */
    private String trashMsgCacheKey;
    /**
     * Read by both the main thread and the worker. It is true only when a non-empty cached list
     * was shown for the current load.
     */
    private boolean isCached = false;

    public Message_Trash_List() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.peltavio_trash_message_screen, null, false);
        initViews();
        mPeltavioCache = PeltavioCache.getInstance(getContext());
        trashMsgCacheKey = "trash_msg_cache_key_" + MainActivity.getLoggedInUserId();
        return mRootView;
    }

    @Override
    protected void initViews() {
        if (mRootView != null) {
            mTrashLV = (ListView) mRootView.findViewById(R.id.messageTrashList);
            mErrorTV = (TextView) mRootView.findViewById(R.id.errorTV);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTrashfromApi();
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (mRootView != null) {
            if (mTrashMessages != null && mTrashMessages.size() > 0) {
                mErrorTV.setVisibility(View.GONE);

                mTrashMessageAdapter = new MessageTrashListAdapter(mMainActivity, mTrashMessages);
                mTrashLV.setAdapter(mTrashMessageAdapter);

                // The callback posts to the main looper, so the error view can be updated
                // whichever thread the adapter calls it from.
                mTrashMessageAdapter.setEmptyAdapterListener(new EmptyListAdapterListener() {
                    @Override
                    public void onAdapterEmpty() {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                mErrorTV.setVisibility(View.VISIBLE);
                                mErrorTV.setText("Empty");
                            }
                        };
                        new Handler(mMainActivity.getMainLooper()).post(r);
                    }
                });


            } else {
                mErrorTV.setVisibility(View.VISIBLE);
                mErrorTV.setText("Empty");
            }
        }
    }

    private void loadTrashfromApi() {

        // Reset here rather than in onCreateView, so every load checks the cache afresh.
        isCached = false;
        ArrayList<Message> msgList = (ArrayList<Message>) mPeltavioCache.getDataFromCache(trashMsgCacheKey);
        // A cached list with at least one message is shown before the network check. Without a
        // network it stays on screen and only the no-internet alert appears.
        if (msgList != null && msgList.size() > 0) {
            isCached = true;
            this.mTrashMessages = msgList;
            populateListAdapter();
        }
        if (mMainActivity.isNetWorkAvailble()) {
            if (!isCached) {
                mMainActivity.showLoader();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String loginUserID = MainActivity.getLoggedInUserId();
                        if (AppUtils.stringNotEmpty(loginUserID)) {
                            String serverResponse = ApiCallLegacy.getTrashMessageList(loginUserID);
                            if (AppUtils.stringNotEmpty(serverResponse)) {
                                // Trash items use the same listing parser as the inbox. The result
                                // is stored under the per-user key for the next load.
                                mTrashMessages = JSONParser.parseMessageInboxListing(serverResponse);
                                mPeltavioCache.putDataToCache(trashMsgCacheKey, mTrashMessages);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // When isCached is true, populateListAdapter has already
                                        // run with a non-empty list, so mTrashMessageAdapter
                                        // exists and is refreshed in place.
                                        if (!isCached) {
                                            mMainActivity.cancelLoader();
                                            populateListAdapter();
                                        } else {
                                            mTrashMessageAdapter.refreshMessageList(mTrashMessages);
                                        }
                                    }
                                });
                            } else {
                                // An empty response keeps what is shown, and the loader is
                                // dismissed only if this load showed it.
                                if (!isCached)
                                    mMainActivity.cancelLoader();
                            }

                        } else if (!isCached) {
                            mMainActivity.cancelLoader();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        if (!isCached)
                            mMainActivity.cancelLoader();

                        mMainActivity.alertShort("Unable to retrieve data");
                    }
                }
            }).start();
        } else {
            mMainActivity.alertNoInternet();
        }
    }

    @Override
    protected void removeCurrentFragment() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }

    /**
     * Removes only the first message whose id equals message_id, then refreshes the adapter with
     * the list; for example, ids [a, b, c] with "b" leaves [a, c]. A null list does nothing. An id
     * with no match still refreshes the adapter with the unchanged list.
     */
    public void removeDeletedTrashMessageFromList(String message_id) {

        if (mTrashMessages != null) {
            Iterator<Message> iterator = mTrashMessages.iterator();
            while (iterator.hasNext()) {
                try {
                    Message message = iterator.next();
                    if (message != null && message.getMessageID().equals(message_id)) {
                        // The list is changed directly rather than through the iterator, so the
                        // break that follows is needed. Advancing the iterator again would throw
                        // ConcurrentModificationException.
                        mTrashMessages.remove(message);
                        System.out.println("Deleted " + message_id);
                        break;
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
            }
            if (mTrashMessageAdapter != null) {
                mTrashMessageAdapter.refreshMessageList(mTrashMessages);
            }
        }
    }
}
