/*
 * Stand-in for the payment SDK's entry activity (the Ping++ payment screen the app opens as
 * <package>.wxapi.WXPayEntryActivity), which can't be had here. It takes the charge the backend made
 * (extra "com.pingplusplus.android.PaymentActivity.CHARGE") and answers RESULT_OK with "pay_result":
 * "cancel", as if the user left without paying, unless a test's own call to answerNext() has set
 * the next answer. A "success" is also reported to the payment notice of the charge (notify_url),
 * as the payment service would; only that makes the order paid on the server.
 */
package com.travel.koubei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXPayEntryActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static String nextResult = "cancel";

    /**
     * What the next payment answers: "success", "fail" or "cancel". It holds for one payment.
     */
    public static void answerNext(String result) {
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String result = nextResult;
        nextResult = "cancel";
        final String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        if (!"success".equals(result)) {
            answer(result);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String answer = notifyPaid(charge) ? "success" : "fail";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer(answer);
                    }
                });
            }
        }).start();
    }

    private void answer(String result) {
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Sends the charge.succeeded notice for the charge; false when it can't be delivered. */
    private static boolean notifyPaid(String charge) {
        try {
            JSONObject object = new JSONObject(charge);
            JSONObject event = new JSONObject();
            event.put("type", "charge.succeeded");
            event.put("data", new JSONObject().put("object", object));
            HttpURLConnection c = (HttpURLConnection) new URL(object.getString("notify_url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("event=" + URLEncoder.encode(event.toString(), "UTF-8")).getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return new JSONObject(body.toString("UTF-8")).optInt("ret") == 1;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
