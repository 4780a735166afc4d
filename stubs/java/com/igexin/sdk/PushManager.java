// Stand-in for the Getui push SDK, offline: the device never registers with the push service, so it
// has no client id, no alias is bound and no message is pushed.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userPushService) {
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public String getClientid(Context context) {
        return null;
    }
}
