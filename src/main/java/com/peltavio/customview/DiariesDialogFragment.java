/*
 * Shows an untitled, see-through dialog listing the groups for a feed id passed in the arguments
 * under "id". Once the activity exists, the id goes to ApiHandler.onDiariesLoad. On success the
 * list is posted to the main thread and shown through DialogGroupAdapter; on failure the status
 * text is shown as a short alert. Both paths end in hideProgressBar, which removes the spinner one
 * second later. Tapping close or any row dismisses the dialog.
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
import com.peltavio.adapter.DialogGroupAdapter;
import com.peltavio.api.ApiHandler;
import com.peltavio.bean.Group;
import com.peltavio.myinterface.DiaryLoadListener;
import com.peltavio.util.AppUtils;

import java.util.ArrayList;

public class DiariesDialogFragment extends DialogFragment {

    public static final String       TAG = "DiariesDialogFragment";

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

        // With a null root, the root layout params in the XML are dropped, so the dialog window
        // alone decides the size.
        View view = inflater.inflate(R.layout.dialog_fragment_for_group, null, false);
        initViews(view);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window gets its content, which is why this is done
        // here, while the dialog is being built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    void initViews(View mView) {
        mProgressBar    = (ProgressBar) mView.findViewById(R.id.progressBar);
        mDiaryList      = (ListView) mView.findViewById(R.id.group_list);
        mCloseButton    = (ImageButton) mView.findViewById(R.id.closeButton);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        // A row tap only closes the dialog; the chosen group is passed nowhere.
        mDiaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getDialog().dismiss();
            }
        });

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
        // When the id is rejected, nothing is loaded and hideProgressBar is never called, so the
        // spinner stays until the dialog closes.
        if(AppUtils.stringNotEmpty(feedID)){
            loadDiaries(feedID);
        }
    }

    private void loadDiaries(final String mFeedID){

        ApiHandler mApiHandler = ApiHandler.getInstance((AppBaseActivity) getActivity());
        mApiHandler.onDiariesLoad(mFeedID, new DiaryLoadListener() {


            @Override
            public void onSuccess(final ArrayList<Group> mGroups) {

                // Posting through the main looper makes populateAdapter touch the ListView on the
                // UI thread, whatever thread ApiHandler calls back on.
                Runnable r = new Runnable() {
                    public void run() {
                        populateAdapter(mGroups);
                    }
                };

                // Once the fragment is detached, getActivity is null and the result is dropped.
                if(getActivity()!=null){
                    Handler h = new Handler(getActivity().getMainLooper());
                    h.post(r);
                }
            }

            @Override
            public void onFailure(String status) {
                if(getActivity()!=null){
                    ((AppBaseActivity) getActivity()).alertShort(status);
                }
                // hideProgressBar does its own posting to the main looper, so it can be called
                // straight from this callback.
                hideProgressBar();
            }
        });
    }

    void populateAdapter(ArrayList<Group> mGroups){

        // A null or empty list leaves the ListView without an adapter, but the spinner is still
        // hidden below.
        if(mGroups!=null&&mGroups.size()>0&&getActivity()!=null){
            mDiaryList.setAdapter(new DialogGroupAdapter(getActivity(),mGroups));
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
            // The spinner goes 1000 ms after the call, so for a second it shows above the filled
            // list.
            h.postDelayed(r, 1000);
        }
    }
}
