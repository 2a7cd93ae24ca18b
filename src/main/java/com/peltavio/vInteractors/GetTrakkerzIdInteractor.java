/*
 * Contract for a call taking credentials, a push token and institution code.
 */
package com.peltavio.vInteractors;

public interface GetTrakkerzIdInteractor {
    void getTrakkerzId(String username, String password, String fcmToken, int institutionCode);

}
