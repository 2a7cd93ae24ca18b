package com.peltavio.stubserver;

/**
 * Answers one request. The returned object is written as JSON with Gson; a String is written as
 * it is, a {@link Reply.Raw} with its own status and content type, and null as an empty body.
 */
public interface Handler {
    Object handle(Request request) throws Exception;
}
