package com.peltavio.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Builds the progress and message dialogs of the fees and bus-tracking screens.
 */
public class DialogHandler {

    private static DialogHandler instance;

    private DialogHandler() {
    }

    public static synchronized DialogHandler getInstance() {
        if (instance == null)
            instance = new DialogHandler();
        return instance;
    }

    /**
     * Returns a not yet shown, untitled dialog holding a spinning progress bar on a transparent
     * background. Back and outside taps do not close it: the caller dismisses it when its request
     * ends.
     */
    public Dialog createProgress(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows a message with a title and an OK button that closes it. Nothing is shown when the
     * context is an activity that is finishing. May be called from any thread.
     */
    public void show(final Context context, final String title, final String message) {
        Runnable showDialog = new Runnable() {
            @Override
            public void run() {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showDialog);
        }
    }
}
