/*
 * Screen callbacks for reminder progress and for its error or success result.
 */
package com.peltavio.feesmodule.feeremind;

public interface FeeRemindView {
    void showProgress();

    void hideProgress();

    void showErrorMessage(String message);

    void showSuccessMessage(String message);
}
