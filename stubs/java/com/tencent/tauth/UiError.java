// Stand-in for the QQ SDK's error.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
