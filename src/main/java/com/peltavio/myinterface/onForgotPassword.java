package com.peltavio.myinterface;

/**
 * Callback for the forgot-password request.
 */
public interface onForgotPassword {
    void onSuccess(String status);

    void onFailure(String status);
}
