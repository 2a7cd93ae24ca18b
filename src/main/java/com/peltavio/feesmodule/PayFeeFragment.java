/*
 * Builds a fee screen with two tabs, one hosting PayNewFeesFragment and one hosting
 * PayFeeReportsFragment. onCreateView inflates the layout, and initViews binds a FragmentTabHost
 * to the child fragment manager and the realtabcontent container. onActivityCreated repeats that
 * setup once per fragment instance, and it depends on mTabHost already being set by initViews.
 * onResume sets the action bar title through the inherited mMainActivity. onDestroyView drops the
 * tab host reference.
 */
package com.peltavio.feesmodule;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltavio.R;
import com.peltavio.feesmodule.feecreate.PayNewFeesFragment;
import com.peltavio.feesmodule.feereport.PayFeeReportsFragment;
import com.peltavio.fragments.AppBaseFragment;

public class PayFeeFragment extends AppBaseFragment {

    private View rootView;
    private FragmentTabHost mTabHost;
    /**
     * Set on the first onActivityCreated so the second setup call runs once per instance;
     * onDestroyView does not reset it.
     */
    private boolean createdTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no container supplies layout parameters for the root view.
        rootView = inflater.inflate(R.layout.pay_fee_fragment_layout, null, false);

        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMainActivity.setActionBarTitle(getString(R.string.pay_fees), true, false);

    }

    @Override
    protected void initViews() {
        // Tabs are only added once rootView exists, so this must run after the inflate in
        // onCreateView.
        if (rootView != null) {
            mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
            // The child fragment manager makes the tab fragments children of this fragment, shown
            // inside realtabcontent.
            mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

            mTabHost.addTab(mTabHost.newTabSpec("PELTAVIO_PAY_NEW_FEE").setIndicator(mMainActivity.getString(R.string.pay_new_fees)),
                    PayNewFeesFragment.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("PELTAVIO_PAY_FEE_REPORT").setIndicator(mMainActivity.getString(R.string.pay_fees_repot)),
                    PayFeeReportsFragment.class, null);
        }
    }

    @Override
    protected void removeCurrentFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!createdTab) {
            createdTab = true;
            mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view's tab host; the next onCreateView builds a new one.
        mTabHost = null;
    }
}
