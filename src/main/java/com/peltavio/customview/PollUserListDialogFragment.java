/*
 * Loads the users who answered a poll and lists them in a title-less, transparent dialog. The feed
 * ID from the "id" argument starts an ApiHandler request; the result is posted to the main looper,
 * bound to the list, and the progress bar is hidden one second later. A tap on a row or on the
 * close button dismisses the dialog.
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
import com.peltavio.adapter.Peltavio_Poll_Option_Selected_Users_Adapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.User;
import com.peltavio.myinterface.OnSearchUserListener;
import com.peltavio.util.AppUtils;

import java.util.List;

public class PollUserListDialogFragment extends DialogFragment {

    public static final String TAG = "PollUserListDialogFragment";
    private ListView mDiaryList;
    private ProgressBar mProgressBar;
    private ImageButton mCloseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.peltavio_event_attending_user_list, null, false);
        initViews(view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    void initViews(View mView) {
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        mDiaryList = (ListView) mView.findViewById(R.id.group_list);
        mCloseButton = (ImageButton) mView.findViewById(R.id.closeButton);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        mDiaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only closes the dialog; the position and ID are not used.
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String mFeedID = getArguments().getString("id");
        // Without a non-empty ID no request is made and the progress bar is never hidden.
        if (AppUtils.stringNotEmpty(mFeedID))
            loadDiaries(mFeedID);
    }

    private void loadDiaries(String mFeedID) {
        ApiHandler mApiHandler = ApiHandler.getInstance((AppBaseActivity) getActivity());
        mApiHandler.onPollUsersLoad(mFeedID, new OnSearchUserListener() {
            @Override
            public void onLoadSearchUserResult(final List<User> mData) {

                // The listener gives no guarantee of the calling thread, so adapter work is posted
                // to the main looper.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        populateAdapter(mData);
                    }
                };
                // If the fragment has detached, the result is dropped.
                if (null != getActivity()) {
                    Handler h = new Handler(getActivity().getMainLooper());
                    h.post(r);
                }
            }

            @Override
            public void onFailure() {
                hideProgressBar();
            }
        });
    }

    void populateAdapter(List<User> mData) {
        // A null or empty result, or a detached fragment, leaves the list without an adapter, but
        // the progress bar is still hidden.
        if (mData != null && mData.size() > 0 && getActivity() != null) {
            mDiaryList.setAdapter(new Peltavio_Poll_Option_Selected_Users_Adapter((MainActivity) getActivity(), mData));
        }
        hideProgressBar();
    }

    void hideProgressBar() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        };
        if (null != getActivity()) {
            Handler h = new Handler(getActivity().getMainLooper());
            // Hides the spinner one second after the call, on the main thread, and only while the
            // fragment is still attached.
            h.postDelayed(r, 1000);
        }
    }

}
