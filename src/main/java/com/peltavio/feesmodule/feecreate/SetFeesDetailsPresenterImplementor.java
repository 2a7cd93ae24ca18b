/*
 * Mediates between the fee-entry view and the network interactor. setFeesDetails checks the
 * required inputs, shows progress and starts the request, and the interactor later calls back
 * onSuccess or onError on this same object. The view reference is the only shared state. onDestroy
 * clears it, and every entry point checks it for null first, so callbacks that arrive after the
 * screen is gone are dropped instead of touching a detached view.
 */
package com.peltavio.feesmodule.feecreate;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesmodule.feecreate.feeclasssection.SetFeesDetailsView;

public class SetFeesDetailsPresenterImplementor implements SetFeesDetailsPresenter, OnSetFeesDetailsListner {
    SetFeesDetailsView setFeesDetailsView;
    SetFeesDetailsInteractor setFeesDetailsInteractor;

    public SetFeesDetailsPresenterImplementor(SetFeesDetailsView setFeesDetailsView) {
        this.setFeesDetailsView = setFeesDetailsView;
        this.setFeesDetailsInteractor = new SetFeesDetailsInteractorImplementor();
    }

    @Override
    public void onError(String message) {
        if (setFeesDetailsView != null) {
            setFeesDetailsView.hideProgress();
            setFeesDetailsView.showError(message);
        }
    }

    @Override
    public void onSuccess() {
        if (setFeesDetailsView != null) {
            setFeesDetailsView.hideProgress();
            setFeesDetailsView.setFeeDetailsSuccess();
        }
    }

    @Override
    public void onDestroy() {
        setFeesDetailsView = null;
    }

    @Override
    public void setFeesDetails(int schoolId, int userId, String feesDescription, int classId, int sectionId, int studentId, String amount, String dueDate, String tags, int key) {
        // With no view attached the call does nothing at all, not even validation.
        if (setFeesDetailsView != null) {
            String err = null;
            // Only null is rejected, checked in the order description, amount, due date, so just
            // the first missing field is reported; empty strings and a null tags value pass
            // through.
            if (feesDescription == null) {
                err = App.getAppContext().getString(R.string.add_fee_description);
            } else if (amount == null) {
                err = App.getAppContext().getString(R.string.add_fee_amount);
            } else if (dueDate == null) {
                err = App.getAppContext().getString(R.string.add_fee_duedate);
            }
            if (err != null) {
                setFeesDetailsView.showError(err);

            } else {
                // Progress is shown before the asynchronous request starts so that onSuccess or
                // onError can hide it when the reply arrives.
                setFeesDetailsView.showProgress();
                setFeesDetailsInteractor.setFeesDetails(schoolId, userId, feesDescription, classId, sectionId, studentId, amount, dueDate, tags, key, this);
            }

        }
    }
}
