/*
 * Sits between the remind screen and the network call. It shows progress and starts the reminder
 * request, then on the listener callback hides progress and shows the outcome. After onDestroy
 * clears the view, every later callback does nothing.
 */
package com.peltavio.feesmodule.feeremind;

public class FeeRemindPresentorImplementor implements FeeRemindPresentor, OnFeeRemindFinishedListener {
    private FeeRemindView feeRemindView;
    private FeeRemindIntractor feeRemindIntractor;

    public FeeRemindPresentorImplementor(FeeRemindView feeRemindView) {
        this.feeRemindView = feeRemindView;
        this.feeRemindIntractor = new FeeRemindIntractorImplementor();
    }

    @Override
    public void remindBySmsAndEmail(String feeId) {
        // Once detached, the presenter starts no request at all.
        if (feeRemindView != null) {
            feeRemindView.showProgress();
            feeRemindIntractor.remindBySmsAndEmail(feeId, this);
        }
    }

    @Override
    public void onDestroy() {
        feeRemindView = null;
    }

    @Override
    public void onFeeRemindError(String message) {
        if (feeRemindView != null) {
            feeRemindView.hideProgress();
            feeRemindView.showErrorMessage(message);
        }
    }

    @Override
    public void onFeeRemindSuccess(String message) {
        if (feeRemindView != null) {
            feeRemindView.hideProgress();
            feeRemindView.showSuccessMessage(message);
        }
    }
}
