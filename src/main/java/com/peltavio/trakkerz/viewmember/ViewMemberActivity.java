/*
 * Shows the members of one group in a list and lets the user remove a non-admin member after
 * confirming. onCreate takes the group id from the launching intent, saves it in default shared
 * preferences and builds a list presenter and a removal presenter, both using this activity as
 * their view. Fetches go through the list presenter, which shows the progress dialog and ends in
 * showViewMember or showViewMemberListError; showViewMember creates the adapter once and registers
 * this activity for its remove buttons. A confirmed removal goes to the removal presenter, and
 * dismissing the success dialog fetches the list again.
 */
package com.peltavio.trakkerz.viewmember;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peltavio.R;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.trakkerz.viewmember.deletemember.RemoveMemberPresenter;
import com.peltavio.trakkerz.viewmember.deletemember.RemoveMemberPresenterImpl;
import com.peltavio.trakkerz.viewmember.deletemember.RemoveMemberView;
import com.peltavio.vModel.GetMembersByGroupIdModel;

import java.util.ArrayList;
import java.util.List;

public class ViewMemberActivity extends AppCompatActivity implements ViewMemberView, ViewMembersAdapter.CustomButtonListener, RemoveMemberView {

    /**
     * Created lazily by the first showProgress call and reused afterwards, so repeated fetches
     * show the same dialog.
     */
    private Dialog pdProgress;
    // UI references.
    private ListView memberLv;

    private ViewMemberPresenter mvPresenter;

    private RemoveMemberPresenter removeMemberPresenter;
    /**
     * Read once from the "group_id" intent extra and null when that extra is absent; every fetch
     * and removal uses it.
     */
    private String GroupId;
    private List<GetMembersByGroupIdModel> groupMemberList;
    public ViewMembersAdapter viewMemberAdapter;
    private String personId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_member);

        memberLv = (ListView) findViewById(R.id.list_memberggg);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.white)));
        mvPresenter = new ViewMemberPresenterImpl(this);
        removeMemberPresenter = new RemoveMemberPresenterImpl(this);
        groupMemberList = new ArrayList<>();
        // The group id is also saved under GROUP_ID; apply updates the in-memory preferences at
        // once and writes to disk asynchronously.
        GroupId = getIntent().getStringExtra("group_id");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("GROUP_ID", GroupId);
        editor.apply();
        setData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; Home/Up goes back.
        boolean returnValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                returnValue=true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    /**
     * Show progress dialog
     */

    @Override
    public void showProgress() {
        if (pdProgress == null)
            pdProgress = DialogHandler.getInstance().createProgress(this);

        pdProgress.show();
    }

    /**
     * Hide Progress dialog
     */

    @Override
    public void hideProgress() {
        // Dismisses only a dialog that exists and is showing, so a stray call, or the second of
        // two hides, does nothing.
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    @Override
    public void showDeleteMemberError(String message) {

    }

    @Override
    public void showDeleteMemberSuccess(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(ViewMemberActivity.this)
                .setTitle(getString(R.string.success_title))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // Dismissing the success dialog requests the list again, so the removed
                        // member disappears once the response arrives.
                        mvPresenter.GetMembersByGroupId(GroupId);

                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground requests the list again. On first launch setData has
        // already requested it in onCreate, so two requests run and the second response goes
        // through the update branch of showViewMember.
        mvPresenter.GetMembersByGroupId(GroupId);
    }

    @Override
    protected void onDestroy() {
        // The list presenter drops its view reference here, so a response arriving after
        // destruction no longer reaches this activity.
        mvPresenter.onDestroy();
        removeMemberPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Show Error dialog if view member list failed from server
     *
     * @param message
     */
    @Override
    public void showViewMemberListError(String message) {
        // Shown when the list request fails, whether from an HTTP error status, a server-side
        // rejection or a network failure.
        DialogHandler.getInstance().show(this, this.getString(R.string.error_title),
                message);
    }



    /**
     * Perform operation onItem click of listView
     */
    private void setData() {

        // On a new instance the adapter is still null here, so this requests the list; the adapter
        // is attached later in showViewMember.
        if (viewMemberAdapter != null) {
            memberLv.setAdapter(viewMemberAdapter);
        } else {
            mvPresenter.GetMembersByGroupId(GroupId);
        }

        memberLv.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                    final long id) {

                GetMembersByGroupIdModel getMembersByGroupIdModel = (GetMembersByGroupIdModel)
                        parent.getAdapter().getItem(position);
                getMembersByGroupIdModel.getPersonId();

            }
        });

    }


    /**
     * Show view member List after getting view member data from server
     *
     * @param memberList
     */
    @Override
    public void showViewMember(List<GetMembersByGroupIdModel> memberList) {
        groupMemberList = memberList;
        // The first result builds the adapter and registers this activity for its remove buttons;
        // later results reuse it and only swap the data.
        if (viewMemberAdapter == null) {
            viewMemberAdapter = new ViewMembersAdapter(ViewMemberActivity.this, memberList);
            memberLv.setAdapter(viewMemberAdapter);

            viewMemberAdapter.setCustomButtonListner(ViewMemberActivity.this);
        } else {
            if (memberLv.getAdapter() == null)
                memberLv.setAdapter(viewMemberAdapter);
            viewMemberAdapter.updateAdapter(memberList);
        }
    }

    @Override
    public void onButtonClickListner(final int position) {

        // The row's model is captured now, so the OK handler removes the member shown at click
        // time even if the list is refreshed while the dialog is open.
        final GetMembersByGroupIdModel group = viewMemberAdapter.getItem(position);
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        // The acting user's id comes from the "IDS" preference and is null when that key was never
        // stored; it is passed on unchanged.
        final String personId=sharedPreferences.getString("IDS",null);
        AlertDialog alertDialog = new AlertDialog.Builder(ViewMemberActivity.this)
                .setMessage("Are you sure want to remove")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String deletedId=group.getPersonId();
                        dialog.dismiss();

                        // Sends the group id, the acting user's id and the removed member's person
                        // id; the outcome returns through the RemoveMemberView callbacks.
                        removeMemberPresenter.RemoveMemberById(GroupId,personId,deletedId);

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        alertDialog.show();

    }
}
