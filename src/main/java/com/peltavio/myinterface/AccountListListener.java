package com.peltavio.myinterface;

import com.peltavio.bean.User;

import java.util.List;

/**
 * Callback for the list of accounts linked to the logged-in user.
 */
public interface AccountListListener {
    void onSuccess(List<User> mAccountList);

    void onFailure(String status);
}
