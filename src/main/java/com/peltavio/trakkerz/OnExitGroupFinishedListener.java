package com.peltavio.trakkerz;

/**
 * Outcome of ExitGroupInteractor.exitGroup: exactly one of these is called.
 */
public interface OnExitGroupFinishedListener {

    void onExitGroupError(String message);

    void onExitGroupSuccess();
}
