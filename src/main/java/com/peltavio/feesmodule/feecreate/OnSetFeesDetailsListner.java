package com.peltavio.feesmodule.feecreate;

/**
 * Callback for the result of setting student fee details.
 */
public interface OnSetFeesDetailsListner {
    void onSuccess();
    /**
     * Receives a message describing why the fee details were not set.
     */
    void onError(String message);

}
