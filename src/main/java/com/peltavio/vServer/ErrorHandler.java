package com.peltavio.vServer;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns the failure of a Retrofit call (Callback.onFailure) into text that can be shown to the
 * user.
 */
public class ErrorHandler {

    private ErrorHandler() {
    }

    public static String getErrorMessage(Throwable t) {
        if (t instanceof SocketTimeoutException) {
            return "The server took too long to answer. Please try again.";
        } else if (t instanceof UnknownHostException || t instanceof ConnectException) {
            return "Could not reach the server. Please check your internet connection.";
        } else if (t instanceof JsonParseException || t instanceof IllegalStateException) {
            // Gson reports an answer of an unexpected shape with these.
            return "The server sent an answer that could not be read.";
        } else if (t instanceof IOException) {
            return "A network error occurred. Please try again.";
        }
        return "Oops! Something went wrong";
    }
}
