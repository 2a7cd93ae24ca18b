/*
 * Presenter contract: start a reminder for one fee, and detach from the screen.
 */
package com.peltavio.feesmodule.feeremind;

public interface FeeRemindPresentor {
    void remindBySmsAndEmail(String feeId);

    void onDestroy();
}
