package com.peltavio.vPresenterImplementor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.peltavio.R;
import com.peltavio.util.AppUtils;
import com.peltavio.vInteractorImplementor.UpdateRequiredInteractorImplementor;
import com.peltavio.vInteractors.UpdateRequiredInteractor;
import com.peltavio.vListener.OnUpdateAppRequiredFinishedListener;
import com.peltavio.vPresenter.UpdateRequiredPresenter;

/**
 * Asks the server whether this version must be updated. The server answers isOk true only when an
 * update is required, with the text to show; the interactor then calls updateAppRequiredSuccess.
 * The prompt cannot be dismissed: its only button opens the app's store page and closes the
 * screen. A "not required" answer, an HTTP error or a network failure shows nothing.
 */
public class UpdateRequiredPresenterImplementor implements UpdateRequiredPresenter, OnUpdateAppRequiredFinishedListener {

    private final Activity mActivity;
    private final UpdateRequiredInteractor updateRequiredInteractor;

    public UpdateRequiredPresenterImplementor(Activity activity) {
        mActivity = activity;
        updateRequiredInteractor = new UpdateRequiredInteractorImplementor();
    }

    @Override
    public void updateAppRequired() {
        updateRequiredInteractor.updateAppRequired(this);
    }

    @Override
    public void updateAppRequiredSuccess(final String response) {
        // The callback may arrive off the main thread, so the dialog is built on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mActivity.isFinishing()) {
                    return;
                }
                String message = AppUtils.stringNotEmpty(response) ? response
                        : mActivity.getString(R.string.update_required_message);
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.update_required_title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.update_required_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openStorePage();
                                mActivity.finish();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void updateAppRequiredError() {
        // No update is required, or the check failed: nothing is shown.
    }

    /**
     * Opens the store app on this app's page, or the store web page when no store app is there.
     */
    private void openStorePage() {
        String packageName = mActivity.getPackageName();
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException noBrowser) {
                AppUtils.error("No app can open the store page");
            }
        }
    }
}
