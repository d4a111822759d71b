/*
 * Holds one static check of a status code; the private constructor keeps the class from being
 * instantiated.
 */
package com.valronor.gmr.ajom.api;

/**
 * Reads the status codes of the content server's responses.
 */
public final class ErrorHelper {

    private ErrorHelper() {
    }

    /** A response's statusCode is a success when it is 2xx (the content server sends 200). */
    public static boolean isSuccess(int statusCode) {
        // The range is half-open, so 200 and 299 count as success while 300 does not.
        return statusCode >= 200 && statusCode < 300;
    }
}
