package com.peltavio.trakkerz.tjoingroup.selectroute;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peltavio.R;
import com.peltavio.activities.BusTrackActivity;
import com.peltavio.activities.MainActivity;
import com.peltavio.adapter.RoutesAdapter;
import com.peltavio.handlers.AnalyticsHandler;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.util.TagSingleton;
import com.peltavio.util.Utils;
import com.peltavio.vModel.Route;

import java.util.List;

/**
 * Gets its routes only from the "route_list" argument and sends the user's selection to
 * JoinGroupPresenterImpl.
 */
public class SelectRouteFragment extends Fragment implements SelectRouteView, View.OnClickListener {

    private TextView tvNote;
    private ListView lvRoutes;
    private Button btnDone;

    private List<Route> routeList;
    private RoutesAdapter routesAdapter;

    private Dialog pdProgress;
    /**
     * Both are set only in doneSelection, and routeNme ends up holding the last selected route's
     * name.
     */
    private String userId,routeNme;
    private JoinGroupPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new JoinGroupPresenterImpl(this);

        // The arguments must hold "route_list" as EnterCodeFragment.showRoutes builds them; the
        // JSON is turned back into Route objects with a TypeToken for List<Route>.
        String jsonRouteList = getArguments().getString("route_list");
        routeList = (List) Utils.getListFromJson(jsonRouteList, new TypeToken<List<Route>>() {
        }.getType());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.JoinGroup));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without this, the fragment would not receive onOptionsItemSelected for the home (up)
        // item.
        setHasOptionsMenu(true);

        return inflater.inflate(R.layout.fragment_select_route, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initControls();
        initActions();
        setData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow launches MainActivity rather than popping the back stack, and
                // returns true so the item counts as handled.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(intent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void initControls() {
        tvNote = (TextView) getView().findViewById(R.id.tv_select_route_note);
        lvRoutes = (ListView) getView().findViewById(R.id.lv_select_route_route_list);
        btnDone = (Button) getView().findViewById(R.id.btn_select_route_done);
    }

    private void initActions() {
        btnDone.setOnClickListener(this);
    }

    private void setData() {
        // The #type and #sch placeholders in the resource string become the first route's person
        // type in bold lowercase and its institution name in bold, rendered as HTML; a type of
        // "Parent" becomes <b>parent</b>. This needs a non-empty list, which the interactor
        // ensures before showRoutes.
        tvNote.setText(Html.fromHtml(getString(R.string.SelectRouteNote)
                .replace("#type", "<b>" + routeList.get(0).getPersonType().toLowerCase() + "</b>")
                .replace("#sch", "<b>" + routeList.get(0).getInstitutionName() + "</b>")));
        // The same adapter, with whatever selection it holds, is reused when the view is rebuilt
        // while the fragment instance lives on.
        if (routesAdapter == null) {
            routesAdapter = new RoutesAdapter(routeList);
        }
        lvRoutes.setAdapter(routesAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_route_done:
                doneSelection();
                break;

            default:
                break;
        }
    }

    private void doneSelection() {
        // Read at click time from default shared preferences under "IDS"; it is null if unset.
        userId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("IDS", null);

        List<Route> selectedRoutesList = routesAdapter.getSelectedRoutes();
        // Each selected route name is passed to TagSingleton in turn, so the final call carries
        // the last selected route's name; with no selection, nothing is passed.
        for(Route openTrip:selectedRoutesList){
            routeNme = openTrip.getRouteName();
            TagSingleton.getInstance().setString(routeNme);
        }
        // An empty selection is rejected by the presenter, not here.
        mPresenter.joinGroup(userId, selectedRoutesList);
    }

    @Override
    public void showProgress() {
        // The progress dialog is built once on first use and reused for later requests.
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
        // There is no fallback text here, so the message is shown exactly as received.
        DialogHandler.getInstance().show(getActivity(), getString(R.string.error_title), message);
    }

    @Override
    public void navigateToMyGroups() {
        Intent intent = new Intent(getActivity(), BusTrackActivity.class);
        startActivity(intent);

        // The event is logged only after the join succeeded, because this method is reached only
        // from the presenter's onSuccess.
        AnalyticsHandler.getInstance().logEvent(getClass().getSimpleName(), "New group joined");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching the view makes callbacks that arrive after destruction do nothing.
        mPresenter.onDestroy();
    }
}
