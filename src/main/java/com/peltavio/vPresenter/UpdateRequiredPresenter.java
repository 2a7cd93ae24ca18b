package com.peltavio.vPresenter;

/**
 * Checks whether the app must be updated and prompts the user when it must.
 */
public interface UpdateRequiredPresenter {
    void updateAppRequired();
}
