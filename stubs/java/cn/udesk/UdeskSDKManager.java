// Stand-in for the Udesk customer-service SDK, offline: no agent can be reached, so the chat screen
// does not open and the customer details are not sent anywhere.
package cn.udesk;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(Context context, String sdkToken, Map<String, String> info) {
    }

    public void setCustomerUrl(String url) {
    }

    public void toLanuchChatAcitvity(Context context, Bundle extras) {
    }
}
