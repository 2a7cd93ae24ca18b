/*
 * Screen where a group admin manages one group. One button opens ViewMemberActivity for the
 * members. The other, after an OK/Cancel dialog, sends the confirmed exit through
 * ExitGroupInteractorImpl, with the person id read from the "IDS" default preference at that
 * moment. A progress dialog stays up until the interactor reports back. Success shows a toast and
 * closes the screen; an error shows a dialog and leaves it open.
 */
package com.peltavio.trakkerz.editgroup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavio.R;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.trakkerz.ExitGroupInteractor;
import com.peltavio.trakkerz.ExitGroupInteractorImpl;
import com.peltavio.trakkerz.OnExitGroupFinishedListener;
import com.peltavio.trakkerz.viewmember.ViewMemberActivity;

/**
 * The admin's changes to a group (the "GroupId" and "GroupName" extras): its members, and deleting
 * the group. Deleting is the admin's confirmed exit (confirm 1), which removes the group for all
 * its members.
 */
public class EditGroupActivity extends AppCompatActivity implements OnExitGroupFinishedListener, View.OnClickListener {

    /**
     * Read once from the launching intent (null if the extra is absent) and passed unchanged to
     * both the member screen and the exit request.
     */
    private String groupId;
    private Dialog pdProgress;
    private ExitGroupInteractor exitGroupInteractor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        getSupportActionBar().setTitle(getString(R.string.menu_edit_group));
        exitGroupInteractor = new ExitGroupInteractorImpl();
        groupId = getIntent().getStringExtra("GroupId");

        ((TextView) findViewById(R.id.tv_edit_group_name)).setText(getIntent().getStringExtra("GroupName"));
        Button members = (Button) findViewById(R.id.btn_edit_group_members);
        Button delete = (Button) findViewById(R.id.btn_edit_group_delete);
        members.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_edit_group_members) {
            Intent intent = new Intent(this, ViewMemberActivity.class);
            // The id is passed on under the key "group_id", not the "GroupId" key this screen was
            // started with.
            intent.putExtra("group_id", groupId);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_edit_group_delete) {
            // Deleting waits for the user's OK; Cancel has no listener, so it only closes the
            // dialog.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.bus_confirm_delete_group))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteGroup();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create().show();
        }
    }

    private void deleteGroup() {
        // Read on every delete rather than in onCreate, so the id is the one stored at the time of
        // the request.
        String personId = PreferenceManager.getDefaultSharedPreferences(this).getString("IDS", null);
        // The dialog is created on the first delete and reused on later attempts.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this);
        }
        pdProgress.show();
        // 1 is the already-confirmed value, because the dialog above has already asked the user.
        exitGroupInteractor.exitGroup(personId, groupId, 1, this);
    }

    private void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void onExitGroupError(String message) {
        // The reply can arrive after the user has left the screen; a finishing activity gets no
        // dialog or toast.
        if (!isFinishing()) {
            hideProgress();
            DialogHandler.getInstance().show(this, getString(R.string.error_title), message);
        }
    }

    @Override
    public void onExitGroupSuccess() {
        if (!isFinishing()) {
            hideProgress();
            Toast.makeText(this, getString(R.string.bus_group_deleted), Toast.LENGTH_SHORT).show();
            // Closes the screen once the group is gone, so the admin is not left editing it.
            finish();
        }
    }
}
