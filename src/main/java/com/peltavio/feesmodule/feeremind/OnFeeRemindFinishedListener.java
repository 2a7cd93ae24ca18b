/*
 * Callback contract for a finished reminder: an error text or a success message.
 */
package com.peltavio.feesmodule.feeremind;

public interface OnFeeRemindFinishedListener {
    void onFeeRemindError(String message);

    void onFeeRemindSuccess(String message);
}
