/*
 * Contract for starting a download selected by a user-type string.
 */
package com.peltavio.vInteractors;

public interface DownloadFileInteractor {
    void download(String userType);
}
