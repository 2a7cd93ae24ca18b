/*
 * Bridges a view and an interactor to create a reduced person profile. The presenter builds its
 * interactor once in the constructor, and CreateMinifiedPersonProfile shows progress and forwards
 * every field, passing itself as the listener. The interactor later calls onSuccess or onError,
 * which hide the progress indicator and report to the view. onDestroy drops the view reference,
 * and every path checks it for null, so calls arriving after destruction do not touch the view.
 */
package com.peltavio.vPresenterImplementor;

import android.content.Context;

import com.peltavio.myinterface.CreateMinifiedPersonView;
import com.peltavio.vInteractorImplementor.CreateMinifiedPersonInteractorImplementor;
import com.peltavio.vInteractors.CreateMinifiedPersonInteractor;
import com.peltavio.vListener.OnCreateMinifiedPersonListner;
import com.peltavio.vPresenter.CreateMinifiedPersonPresenter;

public class CreateMinifiedPersonPresenterImplementor implements CreateMinifiedPersonPresenter, OnCreateMinifiedPersonListner {
    CreateMinifiedPersonView createMinifiedPersonView;
    Context context;
    CreateMinifiedPersonInteractor createMinifiedPersonInteractor;

    public CreateMinifiedPersonPresenterImplementor(Context context, CreateMinifiedPersonView createMinifiedPersonView) {
        this.createMinifiedPersonView = createMinifiedPersonView;
        this.context = context;
        // One interactor per presenter, built with the same Context, so all profile requests from
        // this presenter share it.
        createMinifiedPersonInteractor = new CreateMinifiedPersonInteractorImplementor(context);

    }

    @Override
    public void CreateMinifiedPersonProfile(String Username, String Password, String FirstName, String LastName, String FCMToken, String PersonType, String MobileNumber, int InstitutionId) {
        // With no attached view, the request is not sent at all.
        if (createMinifiedPersonView != null) {
            String error = null;

            if (error != null)
                createMinifiedPersonView.showError(error);
            else{
                // Progress is shown before the request so that both callbacks can always pair it
                // with hideProgress.
                createMinifiedPersonView.showProgress();
                // Passing this as the listener routes the result back into onSuccess or onError
                // below.
                createMinifiedPersonInteractor.CreateMinifiedPersonProfile(Username, Password, FirstName, LastName, FCMToken, PersonType, MobileNumber, InstitutionId,this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // After this, callbacks still in flight find a null view and return without updating the
        // UI.
        createMinifiedPersonView = null;
    }

    @Override
    public void onError(String error) {
        if (createMinifiedPersonView != null) {
            createMinifiedPersonView.hideProgress();
            createMinifiedPersonView.showError(error);
        }
    }
    @Override
    public void onSuccess() {
        if (createMinifiedPersonView != null) {
            createMinifiedPersonView.hideProgress();
            createMinifiedPersonView.getCreateMinifiedPersonSuccess();
        }
    }
}
