/*
 * Checked exception carrying the message of a reply whose ret was 0.
 */
package com.travel.koubei.http.request;

public class RetZeroException extends Exception {
    public RetZeroException(String message) {
        super(message);
    }
}
