package com.peltavio.vPresenter;

/**
 * Creates the bus-tracking person of the logged-in user for the bus-tracking screen.
 */
public interface CreateMinifiedPersonPresenter {
    void CreateMinifiedPersonProfile(String Username, String Password, String FirstName, String LastName,
                                     String FCMToken, String PersonType, String MobileNumber, int InstitutionId);

    /*drops the view when the screen is destroyed*/
    void onDestroy();
}
