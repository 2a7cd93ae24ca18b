package com.peltavio.vInteractors;

/**
 * Loads the user directory visible to the given user.
 */
public interface GetAllUserListInteractor {
    void loadAllUserList(int userId);
}
