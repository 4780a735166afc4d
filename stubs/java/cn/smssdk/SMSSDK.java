// Stand-in for MobTech SMSSDK, offline: no SMS can be sent, so asking for a code and submitting one both
// report an error to the registered handlers (the error's message is JSON with a "detail" text, as the
// callers read it); no code is ever reported as verified. No country list is loaded.
package cn.smssdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_COMPLETE = 1;
    private static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    /**
     * The key and secret are ignored here, whereas the real initSDK registers the app with them.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String countryCode, String phone) {
        fail(EVENT_GET_VERIFICATION_CODE);
    }

    public static void submitVerificationCode(String countryCode, String phone, String code) {
        fail(EVENT_SUBMIT_VERIFICATION_CODE);
    }

    public static String[] getCountryByMCC(String mcc) {
        return null;
    }

    public static String[] getCountry(String countryId) {
        return null;
    }

    private static void fail(int event) {
        Throwable error = new Throwable("{\"detail\":\"短信服务不可用\"}");
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, RESULT_ERROR, error);
        }
    }
}
