package com.peltavio.myinterface;

import com.peltavio.bean.ProfileDetails;

/**
 * Callback for requests that return a user's profile (login, promotion, profile details).
 */
public interface OnUserLogin {
    void onSuccess(ProfileDetails mProfileDetails);

    void onFailure(String status);
}
