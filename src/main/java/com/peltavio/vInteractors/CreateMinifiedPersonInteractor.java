package com.peltavio.vInteractors;

import com.peltavio.vListener.OnCreateMinifiedPersonListner;

/**
 * Creates (or updates) the bus-tracking person of the logged-in user.
 */
public interface CreateMinifiedPersonInteractor {
    void CreateMinifiedPersonProfile(String Username, String Password, String FirstName, String LastName,
                                     String FCMToken, String PersonType, String MobileNumber, int InstitutionId,
                                     OnCreateMinifiedPersonListner listener);
}
