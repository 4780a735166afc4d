// Stand-in for TalkingData's ad-tracking SDK: records nothing.
package com.tendcloud.appcpa;

public class TalkingDataAppCpa {
    public static void onRegister(String accountId) {
    }

    public static void onLogin(String accountId) {
    }
}
