/*
 * Shows the notification logs of one person within a group and lets the user delete one entry or
 * all of them. Three presenters do the network work and call back into this activity through the
 * view interfaces it implements: one loads the list, one deletes a single log and one deletes all
 * logs. The list is requested on create, on resume and from the refresh menu item. The adapter is
 * built on the first non-empty result and reused after that.
 */
package com.peltavio.trakkerz.notifications;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltavio.R;
import com.peltavio.handlers.DialogHandler;
import com.peltavio.trakkerz.viewmember.deletenotification.DeleteNotificationPresenter;
import com.peltavio.trakkerz.viewmember.deletenotification.DeleteNotificationPresenterImpl;
import com.peltavio.trakkerz.viewmember.deletenotification.DeleteNotificationView;
import com.peltavio.trakkerz.viewmember.deletenotificationall.DeleteLogPresenter;
import com.peltavio.trakkerz.viewmember.deletenotificationall.DeleteLogPresenterImpl;
import com.peltavio.trakkerz.viewmember.deletenotificationall.DeleteLogView;

import java.util.List;

public class ShowNotificationsActivity extends AppCompatActivity implements NotificationView,DeleteLogView, NotificationAdapter.CustomButtonListener,DeleteNotificationView {
    private DeleteLogPresenter deleteLogPresenter;
    private DeleteNotificationPresenter deleteNotificationPresenter;
    private ListView notificationLv;
    private ImageView noNotification;
    private NotificationPresenter mvPresenter;
    /**
     * Holds the latest list handed over by the presenter; the adapter is given this same
     * reference.
     */
    private List<GetUserLogsByIdModel> notificationList;
    /**
     * Null until the first non-empty list arrives; after that the adapter is reused and only its
     * data is swapped.
     */
    public NotificationAdapter notificationAdapter;
    private String groupId,personId,personType;
    private SharedPreferences sharedPreferences;
    /**
     * Created on first use and reused for every later load.
     */
    private Dialog pdProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_notifications);
        notificationLv = (ListView) findViewById(R.id.notification_list);
        noNotification = (ImageView) findViewById(R.id.noNotification);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when the stored preference is absent; only the delete-all path checks for this.
        personId = sharedPreferences.getString("IDS", null);
        // Both values come from the launching intent and are null if that extra was not set.
        groupId = getIntent().getStringExtra("GroupId");
        personType = getIntent().getStringExtra("person_type");
        mvPresenter = new NotificationPresenterImpl(this);
        deleteLogPresenter = new DeleteLogPresenterImpl(this);
        deleteNotificationPresenter = new DeleteNotificationPresenterImpl(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        setData();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_for_notification, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like the back button.
                ShowNotificationsActivity.this.onBackPressed();
                break;
            case R.id.deleteAll:
                // Delete-all runs only after confirmation. An AlertDialog closes itself when a
                // button is pressed, so the positive button just sends the request.
                AlertDialog dialog = new AlertDialog.Builder(ShowNotificationsActivity.this)
                        .setMessage("Are you sure want to delete all ")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (personId != null) {
                                    deleteLogPresenter.DeleteLogsByPersonId(groupId, personId);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.refresh:
                // Refresh repeats the same load request with the same ids.
                mvPresenter.GetUserLogsById(groupId, personId);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setData() {
        // When called from onCreate the field is always still null, so this falls through to a
        // fresh request.
        if(notificationAdapter!=null){
            notificationLv.setAdapter(notificationAdapter);
        }else{
            mvPresenter.GetUserLogsById(groupId, personId);
        }

    }

    @Override
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this);
        }
        pdProgress.show();
    }

    @Override
    public void hideProgress() {
        // The guard makes a hide with no dialog, or a second hide, do nothing.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again each time the screen returns to the foreground.
        mvPresenter.GetUserLogsById(groupId, personId);
    }

    @Override
    protected void onDestroy() {
        // Replies that arrive after the screen has gone are dropped.
        mvPresenter.onDestroy();
        deleteLogPresenter.onDestroy();
        deleteNotificationPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showDeleteLogsByLogIdError(String message) {
        // Errors only show a dialog; the list on screen stays as it was.
        DialogHandler.getInstance().show(this, getString(R.string.error_title), message);
    }

    /**
     * Like delete-all, a single delete reloads the list here.
     */
    @Override
    public void showDeleteLogsByLogIdSuccess(String message) {
        mvPresenter.GetUserLogsById(groupId, personId);
        DialogHandler.getInstance().show(this, getString(R.string.success_title), message);
    }

    @Override
    public void showDeleteLogsByGroupIdError(String message) {
        DialogHandler.getInstance().show(this, getString(R.string.error_title), message);
    }

    @Override
    public void showDeleteLogsByGroupIdSuccess(String message) {
        DialogHandler.getInstance().show(this, getString(R.string.success_title), message);
        mvPresenter.GetUserLogsById(groupId, personId);
    }
    @Override
    public void showNotificationListError(String message) {
        DialogHandler.getInstance().show(this, getString(R.string.error_title), message);
    }

    @Override
    public void showNotification(final List<GetUserLogsByIdModel> notificationList) {
        this.notificationList=notificationList;
        // An empty result reveals the placeholder and clears any rows in an existing adapter.
        if (notificationList.size() == 0) {
            // With no adapter yet there are no rows to clear, so only the placeholder is shown.
            if (notificationAdapter != null) {
                notificationAdapter.updateAdapter(notificationList);
            }
            noNotification.setVisibility(View.VISIBLE);
        } else {
            if(notificationAdapter==null){
                // On the first non-empty result, the adapter is built around this list and this
                // activity is registered for its delete taps.
                notificationAdapter = new NotificationAdapter(ShowNotificationsActivity.this, notificationList);
                notificationLv.setAdapter(notificationAdapter);
                notificationAdapter.setCustomButtonListner(this);
            }else {
                // The existing adapter is reattached if the ListView has none, and the new data is
                // then pushed into it.
                if (notificationLv.getAdapter() == null) {
                    notificationLv.setAdapter(notificationAdapter);
                }
                notificationAdapter.updateAdapter(notificationList);
            }
            // Rows exist now, so the empty-state image is hidden.
            noNotification.setVisibility(View.GONE);
        }
    }
    @Override
    public void onButtonClickListner(int position) {
            // The model is read now and captured, so the confirmed delete targets the tapped entry
            // even if the list reloads while the dialog is open.
            final GetUserLogsByIdModel getUserLogsByIdModel = notificationAdapter.getItem(position);
            AlertDialog dialog = new AlertDialog.Builder(ShowNotificationsActivity.this)
                    .setMessage("Are you sure want to delete")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String logId=getUserLogsByIdModel.getLogId();
                            dialog.dismiss();
                            // An entry without a log id is not sent: the dialog closes and nothing
                            // else happens.
                            if(logId!=null) {
                                deleteNotificationPresenter.DeleteLogById(logId);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
    }

}
