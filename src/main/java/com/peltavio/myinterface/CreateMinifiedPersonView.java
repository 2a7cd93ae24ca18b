package com.peltavio.myinterface;

/**
 * View side of the create-minified-person (bus tracking sign-up) presenter.
 */
public interface CreateMinifiedPersonView {
    void showProgress();

    void hideProgress();

    void showError(String message);

    void getCreateMinifiedPersonSuccess();
}
