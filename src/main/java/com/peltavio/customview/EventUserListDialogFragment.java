/*
 * Lists the users attending an event, for the feed id passed in the arguments under "id". After
 * the activity is created, the id goes to ApiHandler.onEventUsersLoad. Results are posted to the
 * main thread and bound through Peltavio_Event_Attending_Users_Adapter. Failure, an empty list or
 * a null list only hides the spinner, one second later. Close or any row tap dismisses the dialog.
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
import com.peltavio.adapter.Peltavio_Event_Attending_Users_Adapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.User;
import com.peltavio.myinterface.OnSearchUserListener;
import com.peltavio.util.AppUtils;

import java.util.List;

public class EventUserListDialogFragment extends DialogFragment {

    public static final String       TAG = "EventUserListDialogFragment";

    private ImageButton mCloseButton;

    private ListView        mDiaryList;

    private ProgressBar     mProgressBar;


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
        // The feature request has to come before the window content is set, which is why it is
        // made while the dialog is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    void initViews(View mView) {
        mProgressBar    = (ProgressBar) mView.findViewById(R.id.progressBar);
        // The layout has to define progressBar, group_list and closeButton, or the listener calls
        // below throw on a null view.
        mDiaryList      = (ListView) mView.findViewById(R.id.group_list);
        mCloseButton    = (ImageButton) mView.findViewById(R.id.closeButton);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // Rows are display only; a tap just closes the dialog.
        mDiaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String feedID = getArguments().getString("id");
        // When the id is rejected, no request is made and the spinner stays.
        if(AppUtils.stringNotEmpty(feedID)){
            loadDiaries(feedID);
        }
    }

    private void loadDiaries(String mFeedID){


        ApiHandler mApiHandler = ApiHandler.getInstance((AppBaseActivity) getActivity());
        mApiHandler.onEventUsersLoad(mFeedID, new OnSearchUserListener() {

            @Override
            public void onFailure() {
                // The failure carries no message, so the user sees only the spinner vanish over an
                // empty list.
                hideProgressBar();
            }

            @Override
            public void onLoadSearchUserResult(final List<User> mData) {

                Runnable r = new Runnable() {
                    public void run() {
                        populateAdapter(mData);
                    }
                };
                // When the fragment is detached, the loaded users are dropped.
                if (getActivity() != null) {
                    Handler h = new Handler(getActivity().getMainLooper());
                    h.post(r);
                }
            }
        });
    }

    void populateAdapter(List<User> mData){

        if(mData!=null&&mData.size()>0&&getActivity()!=null){
            // The host activity has to be a MainActivity, or this cast throws.
            mDiaryList.setAdapter(new Peltavio_Event_Attending_Users_Adapter((MainActivity)getActivity(),mData));
        }
        hideProgressBar();
    }

    void hideProgressBar(){

        Runnable r = new Runnable() {
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        };

        if(getActivity()!=null){
            Handler h = new Handler(getActivity().getMainLooper());
            // Hidden 1000 ms after the call, on the main looper.
            h.postDelayed(r, 1000);
        }
    }
}
