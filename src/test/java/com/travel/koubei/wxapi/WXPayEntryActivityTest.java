package com.travel.koubei.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.http.TravelApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The payment SDK stand-in, started as the order screens start it with the charge the stand-in made. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private String session;

    @Before
    public void up() {
        TestNet.up();
        session = TestNet.logIn().getSessionId();
    }

    /** The seed's unpaid tour order 2 paid on the SDK screen; returns its pay_result. */
    private String pay() {
        String charge;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://www.trip-app.example/get_charge")
                .post(new FormBody.Builder().add("module", "saleitem").add("orderId", "2").add("channel", "alipay").build()).build()).execute()) {
            charge = r.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent().setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        WXPayEntryActivity sdk = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        TestNet.await(sdk::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sdk).getResultCode());
        return shadowOf(sdk).getResultIntent().getStringExtra("pay_result");
    }

    private int status() {
        return TestNet.<ProductOrderBean>call(cb -> TravelApi.productOrderDetail(session, "2", cb)).getOrder().getStatus();
    }

    @Test
    public void leavingWithoutPayingAnswersCancelAndTheOrderStaysUnpaid() {
        assertEquals("cancel", pay());
        assertEquals(0, status());
        WXPayEntryActivity.answerNext("fail");
        assertEquals("fail", pay());
        assertEquals(0, status());
    }

    @Test
    public void aPaymentATestAsksForIsReportedAndPaysTheOrderOnce() {
        WXPayEntryActivity.answerNext("success");
        assertEquals("success", pay());
        assertEquals(2, status());
        // a paid order takes no new charge
        assertEquals("订单不可支付", JSONObject.parseObject(chargeAnswer()).getString("msg"));
    }

    private static String chargeAnswer() {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://www.trip-app.example/get_charge")
                .post(new FormBody.Builder().add("module", "saleitem").add("orderId", "2").add("channel", "alipay").build()).build()).execute()) {
            return r.body().string();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
