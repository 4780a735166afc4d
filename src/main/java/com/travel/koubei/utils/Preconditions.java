/*
 * Fails fast with a NullPointerException that carries the caller's message; a null message becomes
 * the text "null".
 */
package com.travel.koubei.utils;

/**
 * Argument checks of the presenters.
 */
public class Preconditions {

    /** Returns reference; a NullPointerException with message when it is null. */
    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
