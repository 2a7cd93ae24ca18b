/*
 * Callback pair: success carries a response string, error carries nothing.
 */
package com.peltavio.vListener;

public interface OnUpdateAppRequiredFinishedListener {
    void updateAppRequiredSuccess(String response);
    void updateAppRequiredError();

}
