/*
 * Contract for asking the server to send a fee reminder and reporting the result to a listener.
 */
package com.peltavio.feesmodule.feeremind;

public interface FeeRemindIntractor {
    void remindBySmsAndEmail(String feeId, OnFeeRemindFinishedListener listener);
}
