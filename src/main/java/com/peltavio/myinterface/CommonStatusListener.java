package com.peltavio.myinterface;

/**
 * Generic request callback: a message or the raw server response on success, a message on failure.
 */
public interface CommonStatusListener {
    void onSuccess(String status);

    void onFailure(String status);
}
