package com.peltavio.vListener;

/**
 * Result of creating the bus-tracking person: success, or the error text to show.
 */
public interface OnCreateMinifiedPersonListner {
    void onSuccess();

    void onError(String error);
}
