/*
 * Screen callbacks for saving fee details: progress, an error message, or success with no data.
 */
package com.peltavio.feesmodule.feecreate.feeclasssection;

public interface SetFeesDetailsView {

    void showProgress();

    void hideProgress();

    void showError(String message);

    void setFeeDetailsSuccess();
}
