/*
 * Screen where the user types a group code to look up routes. A click on the button reads the
 * stored user id and the trimmed code and passes them to the presenter, which calls back into
 * showProgress, hideProgress, showError or showRoutes. Found routes are serialized to JSON in a
 * Bundle under "route_list", and a SelectRouteFragment is loaded into the join-route container.
 * The presenter is created in onCreate and released in onDestroy, which also dismisses any open
 * progress dialog.
 */
package com.peltavio.trakkerz.tjoingroup.entercode;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.peltavio.R;
import com.peltavio.bean.ProfileDetails;
import com.peltavio.handlers.AnalyticsHandler;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.handlers.FragmentHandler;
import com.peltavio.trakkerz.tjoingroup.selectroute.SelectRouteFragment;
import com.peltavio.util.AppInfoInPreference;
import com.peltavio.util.Utils;
import com.peltavio.vModel.Route;

import java.util.List;

public class EnterCodeFragment extends Fragment implements EnterCodeView, View.OnClickListener {

    private EditText edtCode;
    private Button btnGetRoutes;

    private Dialog pdProgress;

    private GetRoutesByCodePresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the view exists, so it is ready for the first click.
        mPresenter = new GetRoutesByCodePresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The action bar title shows the user name only when the stored profile passes
        // getProfileDetails' check; otherwise the title is left unchanged.
        ProfileDetails profileDetails = getProfileDetails();
        if (profileDetails != null) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(profileDetails.getUserName());
        }

        return inflater.inflate(R.layout.fragment_enter_code, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() is only set after onCreateView returns, so the lookups must happen here, and
        // initControls must run before initActions uses the button.
        initControls();
        initActions();
    }

    private void initControls() {
        edtCode = (EditText) getView().findViewById(R.id.edt_enter_code_route_code);
        btnGetRoutes = (Button) getView().findViewById(R.id.btn_enter_code_get_routes);
    }

    private void initActions() {
        btnGetRoutes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter_code_get_routes:
                getRoutesByCode();
                break;

            default:
                break;
        }
    }

    private void getRoutesByCode() {
        // Read from default shared preferences under "IDS"; if absent it is null and is still
        // passed on.
        String userId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("IDS", null);
        // Trimming turns a code of only spaces into an empty string, which the presenter rejects
        // before any request.
        String code = edtCode.getText().toString().trim();

        mPresenter.getRoutesByCode(userId, code);
    }

    @Override
    public void showProgress() {
        // The dialog is built once on first use and reused for later requests.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity());
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void showError(String message) {
        // The interactor sends an empty string when the server returns no routes, and a failure
        // may give null; TextUtils.isEmpty covers both, so either case shows the generic
        // route-not-found text.
        String errorText = TextUtils.isEmpty(message) ? getString(R.string.error_routes_not_found) : message;

        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), errorText);
    }

    @Override
    public void showRoutes(List<Route> routeList) {
        Bundle bundle = new Bundle();
        // The list crosses to the next fragment as a JSON string, which SelectRouteFragment parses
        // back in its onCreate.
        bundle.putString("route_list", Utils.getJsonFromObject(routeList));

        FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(), 1, R.id.fl_join_route_fragment_container, SelectRouteFragment.class, bundle);

        AnalyticsHandler.getInstance().logEvent(getClass().getSimpleName(), "Routes found");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching the presenter first means callbacks still in flight find a null view and do
        // nothing; hideProgress then closes any dialog a pending request left open.
        mPresenter.onDestroy();
        hideProgress();
    }

    /**
     * Returns the saved profile only when its message field equals "1"; in every other case it
     * returns null.
     */
    public ProfileDetails getProfileDetails() {
        ProfileDetails profileDetails = AppInfoInPreference.getFromPrefProfileDetails(getActivity());
        if (profileDetails != null && profileDetails.getMessage().equals("1")) {

        } else {
            profileDetails = null;
        }
        return profileDetails;
    }
}
