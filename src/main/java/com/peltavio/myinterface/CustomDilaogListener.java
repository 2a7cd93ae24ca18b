package com.peltavio.myinterface;

/**
 * Button callbacks of the two-button custom alert dialog.
 */
public interface CustomDilaogListener {
    void onClickOk();

    void onClickCancel();
}
