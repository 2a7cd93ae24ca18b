package com.peltavio.retrofit;

import com.peltavio.api.WebService_Names;

/**
 * Server addresses used by the file lists (feedHome.FilesDisplayAdapter). They are the school
 * portal's own, taken from WebService_Names so both stay in step.
 */
public final class WebServiceURLS {

    /**
     * No trailing slash: paths are appended with their leading "/".
     */
    public static final String BASE_URL = WebService_Names.BASE_URL;

    /**
     * Ends in "/", so a photo path follows directly: photoLibraryUrl + "a.jpg".
     */
    public static final String photoLibraryUrl = WebService_Names.photoLibraryUrl;

    private WebServiceURLS() {
    }
}
