// Stand-in for Nuance SpeechKit's error.
package com.nuance.nmdp.speechkit;

public class SpeechError {
    static final int SERVER_CONNECTION_ERROR = 1;

    private final int errorCode;
    private final String errorDetail;

    SpeechError(int errorCode, String errorDetail) {
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getSuggestion() {
        return "请检查网络连接";
    }

    @Override
    public String toString() {
        return errorDetail;
    }
}
