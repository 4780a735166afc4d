/*
 * A RuntimeException that carries an int error code beside its message.
 */
package com.travel.koubei.service.exception;

/**
 * Exception of the older data layer carrying one of the {@link ErrorCode} values (or the ret of
 * the backend's answer).
 */
public class BaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Neither constructor sets it, so it stays 0 unless a subclass assigns it.
     */
    protected int errorCode;

    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
