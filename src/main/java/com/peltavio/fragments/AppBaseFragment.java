package com.peltavio.fragments;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.peltavio.activities.MainActivity;
import com.peltavio.util.AppUtils;

/**
 * Base of the screens shown inside MainActivity. Gives the host activity as mMainActivity and the
 * common hooks each screen fills in.
 */
public abstract class AppBaseFragment extends Fragment {

    /**
     * The host activity, set on every attach (also when a retained fragment is attached to a new
     * activity).
     */
    protected MainActivity mMainActivity;

    /**
     * call super first in onAttach
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }

    /**
     * looks up the views of the inflated layout; each screen calls it from onCreateView
     */
    protected abstract void initViews();

    /**
     * fills the screen's list once its data is there
     */
    protected void populateListAdapter() {

    }

    /**
     * fills the screen's views once its data is there
     */
    protected void populateViews() {

    }

    /**
     * Leaves this screen through the activity's back handling, which pops the back stack. Posted
     * to the main looper, so it can be called from a worker thread.
     */
    protected void removeCurrentFragment() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.onBackPressed();
            }
        });
    }

    /**
     * hides Keyboard
     *
     * @param view
     */
    public void hideKeyBoard(View view) {
        AppUtils.hideKeyBoard(mMainActivity, view);
    }
}
