package com.peltavio.stubserver;

/**
 * Pictures and files below the folders the app loads them from: what a request stored with
 * {@link Store#putFile}, otherwise a plain grey picture.
 */
final class FileRoutes {

    private FileRoutes() {
    }

    static void register(StubServer server) {
        Handler files = request -> {
            byte[] data = server.store().file(request.path());
            if (data != null) {
                return new Reply.Raw(200, "application/octet-stream", data);
            }
            return new Reply.Raw(200, "image/png", StubServer.placeholderPng());
        };
        for (String folder : new String[]{"/profile_photo/", "/photolibrary/", "/linkimages/", "/filelibrary/"}) {
            server.routePrefix(folder, files);
        }
    }
}
