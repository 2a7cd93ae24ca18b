/*
 * Lists the logged-in user's draft messages, showing a per-user cached copy at once and then
 * replacing it with the server's list. loadDraftsListView runs from onActivityCreated and fills
 * the list from the cache if it holds entries. It then fetches on a worker thread, stores the
 * result back in the cache and posts the UI update to the main looper. The isCached flag chooses
 * between a full adapter rebuild behind the loader and an in-place refresh of the existing
 * adapter. The adapter can report that it is empty through EmptyListAdapterListener, which brings
 * back the Empty text.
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
import com.peltavio.adapter.MessageDraftsListAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.DraftMessage;
import com.peltavio.myinterface.EmptyListAdapterListener;
import com.peltavio.util.AppUtils;
import com.peltavio.util.cache.PeltavioCache;

import java.util.ArrayList;

public class Message_Draft_List extends AppBaseFragment {

    private View rootView;
    private ListView messageDraftList;
    private MessageDraftsListAdapter messageInboxAdapter;
    private ArrayList<DraftMessage> messageList;
    private TextView errorTV;
    private static final String TAG = Message_Draft_List.class.getCanonicalName();
    private PeltavioCache mPeltavioCache;
    private String draftMsgCacheKey;
    /**
     * True when cached drafts were shown; it decides whether the loader appears and which update
     * path the worker result takes.
     */
    private boolean isCached = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.peltavio_draft_message_screen, null, false);
        // initViews only binds views, so calling it before the cache and key are set is harmless;
        // loadDraftsListView needs both and runs later.
        initViews();
        mPeltavioCache = PeltavioCache.getInstance(getContext());
        // Keyed by user ID, so each account's drafts are cached separately.
        draftMsgCacheKey = "draft_msg_cache_key_" + MainActivity.getLoggedInUserId();
        return rootView;
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            messageDraftList = (ListView) rootView.findViewById(R.id.messageDraftList);
            errorTV = (TextView) rootView.findViewById(R.id.errorTV);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading uses mMainActivity, so it starts here once the activity exists; no back listener
        // is registered by this fragment.
        loadDraftsListView();
    }


    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (rootView != null) {
            if (messageList != null && messageList.size() > 0) {
                errorTV.setVisibility(View.GONE);
                messageInboxAdapter = new MessageDraftsListAdapter(mMainActivity, messageList);
                messageDraftList.setAdapter(messageInboxAdapter);
                // A listener is set on each new adapter; its callback posts to the main looper so
                // it can update errorTV whichever thread the adapter calls it from.
                messageInboxAdapter.setEmptyAdapterListener(new EmptyListAdapterListener() {
                    @Override
                    public void onAdapterEmpty() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                errorTV.setVisibility(View.VISIBLE);
                                errorTV.setText("Empty");
                            }
                        });

                    }
                });
            } else {
                // A null or empty list shows the Empty text instead of rows.
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText("Empty");
            }
        }
    }

    private void loadDraftsListView() {

        // Reset on every load so an earlier cached display does not suppress the loader this time.
        isCached = false;
        // The cast relies on only ArrayList<DraftMessage> values being stored under this key, as
        // the put below does.
        ArrayList<DraftMessage> draftList = (ArrayList<DraftMessage>) mPeltavioCache.getDataFromCache(draftMsgCacheKey);
        // An empty cached list counts as no cache, so the loader is shown and the adapter is built
        // from the server result.
        if (null != draftList && draftList.size() > 0) {
            isCached = true;
            messageList = draftList;
            populateListAdapter();
        }
        // With no network any cached rows stay visible and only the no-internet alert appears.
        if (AppUtils.isNetworkAvailable(mMainActivity.getApplicationContext())) {
            if (!isCached) {
                mMainActivity.showLoader();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String loginUserID = MainActivity.getLoggedInUserId();
                        if (AppUtils.stringNotEmpty(loginUserID)) {
                            String jsonResponse = ApiCallLegacy.getDraftMessageList(loginUserID);
                            if (AppUtils.stringNotEmpty(jsonResponse)) {
                                messageList = JSONParser.parseMessageDraftListing(jsonResponse);
                                // The server list overwrites the cache even when empty, so deleted
                                // drafts are not shown from the cache next time.
                                mPeltavioCache.putDataToCache(draftMsgCacheKey, messageList);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Without cached rows the adapter is built fresh; with
                                        // them, messageInboxAdapter already exists from the
                                        // earlier populateListAdapter and is refreshed in place.
                                        if (!isCached) {
                                            mMainActivity.cancelLoader();
                                            populateListAdapter();
                                        } else {
                                            messageInboxAdapter.refreshAdapter(messageList);
                                        }
                                    }
                                });
                            } else {
                                if (!isCached) {
                                    mMainActivity.cancelLoader();
                                }
                            }

                        } else if (!isCached) {
                            mMainActivity.cancelLoader();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a failure any cached rows stay on screen, and the alert is shown
                        // either way.
                        if (!isCached) {
                            mMainActivity.cancelLoader();
                        }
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
        // Posted to the main looper so the back navigation runs on the main thread, whichever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }

}
