/*
 * Lets the user pick an attendance option for a feed event. The option list comes from ApiHandler
 * and is handed to the main thread. There each option is marked against the current choice on the
 * Feed passed under "feed", then bound to EventOptionAdapter. A tap first changes the Feed in
 * memory and passes it to the listener. It then reselects the rows and sends the user, feed and
 * option ids to the server, whose reply is only logged. setInteractionListener has to be called
 * before any tap, since updateFeedLocally calls mListener directly.
 */
package com.peltavio.customview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.EventOptionAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedEvent;
import com.peltavio.bean.User;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.myinterface.OnLoadEventOptionSelection;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventInteractionDialogFragment extends DialogFragment {

    public static final String       TAG = "EventUserListDialogFragment";

    private ImageButton mCloseButton;

    private ListView        mListView;

    private ProgressBar     mProgressBar;

    /**
     * Receives the changed Feed after each pick.
     */
    private OnNotifyList    mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.peltavio_event_pop_up, null, false);
        initViews(view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    void initViews(View mView) {
        mProgressBar    = (ProgressBar) mView.findViewById(R.id.progressBar);
        mListView       = (ListView) mView.findViewById(R.id.optionList);
        mCloseButton    = (ImageButton) mView.findViewById(R.id.closeButton);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadEventOption();
    }

    private void populateOption(final List<FeedEvent> mData){

        // The arguments have to carry a serialized Feed under "feed"; its event users and feed id
        // drive both marking and posting.
        final Feed       mFeed          = (Feed) getArguments().getSerializable("feed");
        final MainActivity  mActivity   = (MainActivity)getActivity();
        final String        userID      = MainActivity.getLoggedInUserId();
        final String        mFeedID     = mFeed.getFeedID();

        List<User> mEventUsers = mFeed.getEventUserList();


        // Only the first event user is consulted. With options A, B and C and a first user whose
        // attendance id is "B", only B starts selected.
        if(mEventUsers!=null&&mEventUsers.size()>0){
            for (FeedEvent fe: mData){
                if(fe.getOptionID().equals(mEventUsers.get(0).getEventAttnID())){
                    fe.setIsOptionSelected(true);
                }
            }
        }

        final EventOptionAdapter mAdapter =  new EventOptionAdapter(getActivity(),mData);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The local Feed changes before the request is sent and stays changed whatever the
                // server answers.
                updateFeedLocally(mFeed, mData.get(position).getOptionID(), userID);


                // Every option whose id equals the tapped one is selected and all others are
                // cleared; with unique ids that is a single row.
                for(FeedEvent fe: mData){

                    if(fe.getOptionID().equals(mData.get(position).getOptionID())){
                        fe.setIsOptionSelected(true);
                    }else {
                        fe.setIsOptionSelected(false);
                    }
                }
                // The flags were changed in place on mData, the list the adapter was built from,
                // so a redraw shows them.
                mAdapter.notifyDataSetChanged();

                Map<String, String> mPostItems = new HashMap<>();
                mPostItems.put("user_id", userID);
                mPostItems.put("feed_id", mFeedID);
                mPostItems.put("option_id", mData.get(position).getOptionID());
                setEventOption(mPostItems);
            }
        });

        hideProgressBar();
    }

    private void setEventOption(Map<String, String> mPostItems) {

        ApiHandler mApiHandler = ApiHandler.getInstance((AppBaseActivity) getActivity());
        mApiHandler.onSetEventOption(mPostItems, new CommonStatusListener() {
            @Override
            public void onSuccess(String status) {
                // Both outcomes are only logged through AppUtils.error; nothing reaches the user.
                AppUtils.error("Status :- "+ status);
            }

            @Override
            public void onFailure(String status) {
                AppUtils.error("Status :- "+ status);
            }
        });
    }

    private void loadEventOption(){

        ApiHandler mApiHandler = ApiHandler.getInstance((AppBaseActivity) getActivity());
        mApiHandler.onLoadEventOption(new OnLoadEventOptionSelection() {
            @Override
            public void onEventOptionLoad(final List<FeedEvent> mData) {

                    Runnable r = new Runnable() {
                        public void run() {
                            populateOption(mData);
                        }
                    };

                    // When the fragment is detached, the options are dropped and the spinner is
                    // never hidden.
                    if (getActivity() != null) {
                        Handler h = new Handler(getActivity().getMainLooper());
                        h.post(r);
                    }
            }
        });
    }

    /**
     * With existing event users, the first entry is rewritten to this user and option; otherwise a
     * new one-entry list is set on the Feed. Both paths end by handing the same Feed object to
     * mListener.
     */
    private void updateFeedLocally(Feed mFeed, String mOptionID, String mUserID){

        List<User> mEventUsers = mFeed.getEventUserList();
        if(mEventUsers!=null&&mEventUsers.size()>0){
            mEventUsers.get(0).setEventAttnID(mOptionID);
            // The user id is overwritten as well, so after any pick the first entry stands for the
            // current user.
            mEventUsers.get(0).setUserID(mUserID);
            mListener.onNotify(mFeed);
            AppUtils.error("Feed Notified");
        }else {
            List<User> newEventUsers = new ArrayList<User>();
            User u = new User();
            u.setUserID(mUserID); u.setEventAttnID(mOptionID);
            newEventUsers.add(u);

            mFeed.setEventUserList(newEventUsers);
            mListener.onNotify(mFeed);
            AppUtils.error("Feed Notified");
        }
    }

    public void setInteractionListener(OnNotifyList l){
        mListener = l;
    }

    void hideProgressBar(){

        Runnable r = new Runnable() {
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        };

        if(getActivity()!=null){
            Handler h = new Handler(getActivity().getMainLooper());
            // The spinner goes one second after the options are bound.
            h.postDelayed(r, 1000);
        }
    }

    /**
     * Implemented by the host to refresh its own view of the Feed that was just changed.
     */
    public interface OnNotifyList {
        public void onNotify(Feed mFeed);
    }
}
