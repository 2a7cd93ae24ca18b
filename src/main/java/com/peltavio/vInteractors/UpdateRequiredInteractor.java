package com.peltavio.vInteractors;

import com.peltavio.vListener.OnUpdateAppRequiredFinishedListener;

/**
 * Asks the server whether this version of the app must be updated.
 */
public interface UpdateRequiredInteractor {
    void updateAppRequired(OnUpdateAppRequiredFinishedListener listener);
}
