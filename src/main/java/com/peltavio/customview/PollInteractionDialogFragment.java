/*
 * Shows a poll post in a title-less dialog and lets the current user toggle a vote on its options.
 * The view is inflated and its widgets are bound first, then onActivityCreated fills them from the
 * "feed" argument and the host MainActivity's profile. Each option tap runs updateFeedLocally to
 * change the shared FeedPoll, refreshes the list, and only then sends the vote to the server
 * through ApiHandler. The server's reply is only logged, so the local change stays whatever the
 * request's outcome.
 */
package com.peltavio.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.activities.AppBaseActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.FeedPollOptionAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.Feed;
import com.peltavio.bean.FeedPoll;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.bean.User;
import com.peltavio.myinterface.CommonStatusListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PollInteractionDialogFragment extends DialogFragment {

    public static final String TAG = "PollInteractionDialogFragment";
    private CircularImageView mProfilePicture;
    private TextView mUserName;
    private TextView mStatus;
    private TextView mQuestion;
    private ListView mListView;
    private Button mDoneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the layout has to exist here because onActivityCreated writes
        // into the widgets bound by initViews.
        View view = inflater.inflate(R.layout.peltavio_poll_screen, null, false);
        initViews(view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets its content view, which
        // happens after this method returns, so the header comes only from the inflated layout.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    void initViews(View mView) {
        mProfilePicture = (CircularImageView) mView.findViewById(R.id.profile_avtar);
        mProfilePicture.setBorderWidth(2);
        mUserName = (TextView) mView.findViewById(R.id.profileNameTV);
        mStatus = (TextView) mView.findViewById(R.id.status);
        mQuestion = (TextView) mView.findViewById(R.id.postTV);
        mListView = (ListView) mView.findViewById(R.id.pollOptionListView);
        mDoneButton = (Button) mView.findViewById(R.id.done_button);

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The feed must arrive as a Serializable under "feed", and the host must be a MainActivity
        // or the cast throws; a null feed leaves every widget blank.
        final Feed mFeed = (Feed) getArguments().getSerializable("feed");
        final ProfileDetails mUser = ((MainActivity) getActivity()).getProfileDetails();

        if (mFeed != null) {

            // With an empty picture URL Picasso is never called, so the avatar keeps whatever the
            // layout gives it; a failed load shows the same placeholder as loading.
            if (AppUtils.stringNotEmpty(mFeed.getProfilePicture())) {
                Picasso.with(getActivity()).
                        load(mFeed.getProfilePicture()).
                        placeholder(R.drawable.profile_place_holder).
                        error(R.drawable.profile_place_holder).
                        into(mProfilePicture);
            }
            mUserName.setText(mFeed.getProfileName());
            mUserName.setTextColor(mFeed.getProfileNameColorCode());
            // The formatted posted time goes between fixed text, giving " asked a question <time>
            // ago".
            mStatus.setText(" asked a question " + mFeed.getFormattedPostedTime() + " ago");
            mQuestion.setText(mFeed.getPostedMessage());
            List<FeedPoll> mPolls = mFeed.getFeedPollList();
            // A null or empty option list leaves the ListView without an adapter, so there is
            // nothing to tap.
            if (mPolls != null && mPolls.size() > 0) {
                final FeedPollOptionAdapter mAdapter = new FeedPollOptionAdapter(getActivity(), mPolls);
                mListView.setAdapter(mAdapter);
                mAdapter.setPollOptionListener(new FeedPollOptionAdapter.OnPollOptionSelectedListener() {
                    @Override
                    public void onSelect(FeedPoll mPoll) {
                        // The request carries three fields: the voter's profile ID, the feed ID
                        // and the tapped option ID.
                        Map<String, String> mPostItems = new HashMap<String, String>();
                        mPostItems.put("user_id", mUser.getProfileID());
                        mPostItems.put("feed_id", mFeed.getFeedID());
                        mPostItems.put("option_id", mPoll.getFeedPollOptionID());
                        // The local toggle and adapter refresh happen before the network call, so
                        // the list reflects the tap at once.
                        updateFeedLocally(mPoll, mUser, mPoll.getFeedPollOptionID());
                        mAdapter.notifyDataSetChanged();
                        setPollOption(mPostItems);
                    }
                });
            }

        }

    }

    private void setPollOption(Map<String, String> mPostItems) {
        final ApiHandler mApiHandler = ApiHandler.getInstance((AppBaseActivity) getActivity());
        mApiHandler.onSetPollOption(mPostItems, new CommonStatusListener() {
            @Override
            public void onSuccess(String status) {
                AppUtils.error(" Status :- " + status);
            }

            @Override
            public void onFailure(String status) {
                AppUtils.error(" Status :- " + status);
            }
        });
    }

    /**
     * Toggles the user's vote on one option: if an entry with this option ID and the user's
     * profile ID is present it is removed, otherwise a new User built from the profile is
     * appended. Both paths rewrite the option's count label from the list size, e.g. two voters
     * plus this user gives "3" passed with "vote".
     */
    void updateFeedLocally(FeedPoll mPoll, ProfileDetails mUser, String mOptionID) {
        List<User> mPollUsers;
        boolean isUserExist = false;
        try {
            mPollUsers = mPoll.getPollUsers();
            if (mPollUsers != null && mPollUsers.size() > 0) {
                for (User u : mPollUsers) {
                    if (u.getPollOption().equals(mOptionID)) {
                        if (u.getUserID().equals(mUser.getProfileID())) {
                            mPoll.getPollUsers().remove(u);
                            mPoll.setPollOptionSelectedCount(AppUtils.showCountInFromat(mPollUsers.size() + "", "vote"));
                            isUserExist = true;
                            AppUtils.error("Removed");
                        }
                    }
                }
            }
            // Reached when no matching entry was found, including when the option had no voter
            // list at all.
            if (!isUserExist) {
                if (mPollUsers == null)
                    mPollUsers = new ArrayList<User>();
                User u = new User();
                u.setUserID(mUser.getProfileID());
                u.setUserName(mUser.getUserName());
                u.setUserType(mUser.getProfileType());
                u.setUserProfilePhoto(mUser.getUserProfilePhoto());
                u.setPollOption(mOptionID);
                mPollUsers.add(u);
                // Set back on the poll because the list may have just been created here.
                mPoll.setPollUsers(mPollUsers);
                mPoll.setPollOptionSelectedCount(AppUtils.showCountInFromat(mPollUsers.size() + "", "vote"));
                AppUtils.error("Added");
            }
        } catch (ConcurrentModificationException e) {
            // removing while iterating ends the loop here
            e.printStackTrace();
        }

    }
}
