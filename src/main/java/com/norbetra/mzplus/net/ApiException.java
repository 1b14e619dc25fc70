package com.norbetra.mzplus.net;

/**
 * A server answer with a non-zero errCode, raised by the network layer for callers that only read
 * the data. BaseObserver shows its message, or starts the re-login flow for code 100002.
 */
public class ApiException extends Exception {

    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
