package com.peltavio.myinterface;

import java.util.Map;

/**
 * Request callback with the parsed key/value status on success.
 */
public interface StatusListener {
    void onSuccess(Map<String, String> mData);

    void onFailure(String status);
}
