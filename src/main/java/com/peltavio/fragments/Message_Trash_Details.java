/*
 * Shows the contents of one trashed message. It is fetched on a background thread using the
 * "MESSAGE_ID" argument and the user id captured in onCreateView. The worker treats the literal
 * responses "404" and "500" as server errors. Any other non-empty response is parsed into a list
 * and bound by populateListAdapter on the main thread, which shows either the list or an "Empty"
 * message. updateTrashList finds the trash list fragment through the fragment manager and asks it
 * to remove a message by id.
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
import com.peltavio.adapter.MessageTrashDetailsAdapter;
import com.peltavio.api.ApiCallLegacy;
import com.peltavio.api.JSONParser;
import com.peltavio.bean.Message;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class Message_Trash_Details extends AppBaseFragment {

    private View rootView;
    private ListView messageTrashDetailsLV;
    private TextView errorTV;
    private String messageID = "";
    /**
     * Read once in onCreateView, so this fragment does not pick up a change of logged-in user made
     * after its view is created.
     */
    private String loggedInuserID = "";
    private ArrayList<Message> mMessageList;
    private MessageTrashDetailsAdapter mMessageTrashDetailsAdapter;
    private static final String TAG = Message_Trash_Details.class.getCanonicalName();

    public Message_Trash_Details() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.peltavio_trash_message_details, null, false);
        // An arguments Bundle is required. A missing "MESSAGE_ID" yields null, which makes
        // loadTrashMessageDetails do nothing.
        messageID = getArguments().getString("MESSAGE_ID");
        loggedInuserID = MainActivity.getLoggedInUserId();
        initViews();
        return rootView;
    }

    @Override
    protected void initViews() {
        if (rootView != null) {
            errorTV = (TextView) rootView.findViewById(R.id.errorTV);
            messageTrashDetailsLV = (ListView) rootView.findViewById(R.id.messageTrashDetailsLV);
        }
    }

    @Override
    protected void populateListAdapter() {
        super.populateListAdapter();
        if (rootView != null) {
            // Null and empty lists both show "Empty", which covers a response that parses to zero
            // messages.
            if (mMessageList != null && mMessageList.size() > 0) {
                errorTV.setVisibility(View.GONE);
                mMessageTrashDetailsAdapter = new MessageTrashDetailsAdapter(mMainActivity, mMessageList);
                messageTrashDetailsLV.setAdapter(mMessageTrashDetailsAdapter);
            } else {
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText("Empty");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTrashMessageDetails(this.messageID);
    }

    private void loadTrashMessageDetails(final String message_id) {
        if (AppUtils.stringNotEmpty(message_id)) {
            if (mMainActivity.isNetWorkAvailble()) {
                mMainActivity.showLoader();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String serverResponse;
                        try {
                            if (AppUtils.stringNotEmpty(loggedInuserID) && AppUtils.stringNotEmpty(message_id)) {
                                serverResponse = ApiCallLegacy.getTrashMessageDetails(loggedInuserID, message_id);
                                if (AppUtils.stringNotEmpty(serverResponse)) {
                                    // The loader is dismissed before the response is classified,
                                    // so it is gone in the error and success branches alike.
                                    mMainActivity.cancelLoader();
                                    // A response that is exactly the text "404" or "500" only
                                    // raises an alert. Nothing is bound, so the screen keeps its
                                    // initial state.
                                    if ("404".equals(serverResponse)) {
                                        mMainActivity.alertShort("Server Error");
                                    } else if ("500".equals(serverResponse)) {
                                        mMainActivity.cancelLoader();
                                        mMainActivity.alertShort("Server Error");
                                    } else {
                                        // Parsing runs on the worker thread. Only the binding is
                                        // posted to the main thread, because it touches views.
                                        mMessageList = JSONParser.parseSingleTrashMessage(serverResponse);

                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                populateListAdapter();
                                            }
                                        });
                                    }
                                } else {
                                    mMainActivity.cancelLoader();
                                }
                            } else {
                                mMainActivity.cancelLoader();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mMainActivity.cancelLoader();
                            // Any failure in the call or the parser lands here: the loader is
                            // dismissed and a short alert is shown.
                            mMainActivity.alertShort("unable to retieve data");
                        }
                    }
                }).start();
            } else {
                mMainActivity.alertShort(mMainActivity.getString(R.string.no_internet));
            }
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
     * Looks up the trash list fragment by the tag "MESSAGE_TRASH_FRAGMENT" and does nothing if the
     * fragment manager does not hold it. Otherwise that fragment removes the matching message and
     * refreshes its adapter.
     */
    public void updateTrashList(String message_id) {

        Message_Trash_List f = (Message_Trash_List) mMainActivity.getMainFragmentManager().findFragmentByTag("MESSAGE_TRASH_FRAGMENT");

        if (f != null) {
            f.removeDeletedTrashMessageFromList(message_id);
        }
    }
}
