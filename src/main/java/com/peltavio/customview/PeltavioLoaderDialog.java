package com.peltavio.customview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Busy indicator shown by AppBaseActivity.showLoader: a spinning progress wheel on a
 * transparent, title-less dialog. AppBaseActivity decides whether back cancels it.
 */
public class PeltavioLoaderDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        dialog.setContentView(progressBar);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A tap beside the wheel does not hide it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
