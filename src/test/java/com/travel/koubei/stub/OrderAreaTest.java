package com.travel.koubei.stub;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.order.OrderTests;
import com.travel.koubei.bean.HotelOrderBean;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.ProductListBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Rules of the order area of the backend stand-in: orders are placed and read through the app's
 * http/TravelApi; the payment service's side (the charge's notice) is posted as that service does.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAreaTest {

    private String lin, day;

    @Before
    public void up() {
        TestNet.up();
        lin = TestNet.logIn().getSessionId();
        day = OrderTests.openDay("70101");
    }

    /** Two adults of the tour 70101 (598 each); the price the app sends is not what is charged. */
    private ProductOrderBean.OrderEntity tour(String couponId) {
        return TestNet.<ProductOrderBean>call(cb -> TravelApi.productOrderCreate(lin, 70101, "partner", "标准团", day, 598, 1,
                "701011;2;成人;598.0", "小", "林", "XIAO", "LIN", "13800138000", "lin@example.com", "", "", "", "", couponId,
                "", "", "", "", "", cb)).getOrder();
    }

    private ProductOrderBean.OrderEntity detail(String id) {
        return TestNet.<ProductOrderBean>call(cb -> TravelApi.productOrderDetail(lin, id, cb)).getOrder();
    }

    private static JSONObject post(String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://www.trip-app.example/" + path)
                .post(form.build()).build()).execute()) {
            return JSONObject.parseObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject paidNotice(JSONObject charge) {
        JSONObject event = new JSONObject();
        event.put("type", "charge.succeeded");
        JSONObject data = new JSONObject();
        data.put("object", charge);
        event.put("data", data);
        return post("pingpp_webhook", "event", event.toJSONString());
    }

    @Test
    public void anOrderStaysUnpaidUntilThePaymentServiceReportsItsCharge() {
        ProductOrderBean.OrderEntity order = tour("");
        assertEquals(1196d, order.getTotalPrice(), 0.001);
        JSONObject charge = post("get_charge", "module", "saleitem", "orderId", order.getId(), "channel", "wx");
        assertEquals(119600, charge.getIntValue("amount"));
        assertEquals(0, detail(order.getId()).getStatus());

        assertEquals(1, paidNotice(charge).getIntValue("ret"));
        assertEquals(2, detail(order.getId()).getStatus());
        assertEquals("订单不可支付", post("get_charge", "module", "saleitem", "orderId", order.getId(), "channel", "wx").getString("msg"));
    }

    @Test
    public void aTourIsBookedOnlyOnItsOpenDays() {
        java.time.LocalDate yesterday = java.time.LocalDate.now().minusDays(1);
        java.time.LocalDate monday = java.time.LocalDate.now().plusDays(1);
        while (monday.getDayOfWeek() != java.time.DayOfWeek.MONDAY) monday = monday.plusDays(1);
        for (java.time.LocalDate closed : new java.time.LocalDate[]{yesterday, monday}) {
            assertEquals("所选日期不可订", TestNet.<ProductOrderBean>failure(cb -> TravelApi.productOrderCreate(lin, 70101, "partner",
                    "标准团", closed.toString(), 598, 1196, "701011;2;成人;598.0", "小", "林", "XIAO", "LIN", "13800138000", "", "", "",
                    "", "", "", "", "", "", "", "", cb)));
            assertEquals(false, OrderTests.get("saleitem_check?saleitemId=70101&date=" + closed + "&options=701011;1;成人;598")
                    .getJSONObject("data").getBooleanValue("available"));
        }
        assertEquals(true, OrderTests.get("saleitem_check?saleitemId=70101&date=" + day + "&options=701011;1;成人;598")
                .getJSONObject("data").getBooleanValue("available"));
    }

    @Test
    public void aNoticeOfAChargeThatWasNeverMadeIsRefused() {
        ProductOrderBean.OrderEntity order = tour("");
        JSONObject forged = new JSONObject();
        forged.put("id", "ch_forged");
        forged.put("order_no", order.getId());
        assertEquals("支付单不存在", paidNotice(forged).getString("msg"));
        assertEquals(0, detail(order.getId()).getStatus());
    }

    @Test
    public void aCouponIsUsedOnceOnItsModuleFromItsThreshold() {
        // coupon 2: hotels only
        assertEquals("优惠券不适用于该订单", TestNet.<ProductOrderBean>failure(cb -> TravelApi.productOrderCreate(lin, 70101, "partner",
                "标准团", day, 598, 1196, "701011;2;成人;598.0", "小", "林", "XIAO", "LIN", "13800138000", "", "", "", "", "",
                "2", "", "", "", "", "", cb)));
        // coupon 1: 20 off from 100, on anything
        ProductOrderBean.OrderEntity order = tour("1");
        assertEquals(20d, order.getCouponPrice(), 0.001);
        JSONObject charge = post("get_charge", "module", "saleitem", "orderId", order.getId(), "channel", "alipay");
        assertEquals(117600, charge.getIntValue("amount"));
        assertEquals("优惠券不可用", TestNet.<ProductOrderBean>failure(cb -> TravelApi.productOrderCreate(lin, 70101, "partner",
                "标准团", day, 598, 1196, "701011;2;成人;598.0", "小", "林", "XIAO", "LIN", "13800138000", "", "", "", "", "",
                "1", "", "", "", "", "", cb)));
    }

    @Test
    public void onlyACancelledOrderIsDeletedAndOthersOrdersStayTheirs() {
        assertEquals("只能删除已取消的订单", TestNet.<BaseEntity>failure(cb -> TravelApi.orderDelete(lin, "product", "2", cb)));
        TestNet.<ProductOrderBean>call(cb -> TravelApi.productOrderCancel(lin, "2", cb));
        TestNet.<BaseEntity>call(cb -> TravelApi.orderDelete(lin, "product", "2", cb));
        assertEquals(0, TestNet.<ProductListBean>call(cb -> TravelApi.productOrders(lin, "", cb)).getOrders().size());

        String jie = TestNet.<LoginBean>call(cb -> TravelApi.login("13900139000", "journey88", cb)).getSessionId();
        assertEquals("订单不存在", TestNet.<HotelOrderBean>failure(cb -> TravelApi.hotelOrderDetail(jie, "1", cb)));
        assertEquals("订单不存在", TestNet.<HotelOrderBean>failure(cb -> TravelApi.hotelOrderCancel(jie, "1", "", cb)));
        assertEquals(0, TestNet.<OrderHotelBean>call(cb -> TravelApi.hotelOrders(jie, cb)).getOrders().size());
    }

    @Test
    public void everyKindOfOrderIsInTheOneStore() {
        JSONObject cars = post("car_orders", "sessionId", lin);
        assertEquals("4", cars.getJSONArray("orders").getJSONObject(0).getString("id"));
        assertEquals("3", cars.getJSONArray("rentalorders").getJSONObject(0).getString("id"));
        assertEquals(1, TestNet.<OrderHotelBean>call(cb -> TravelApi.hotelOrders(lin, cb)).getOrders().size());
        assertEquals(1, TestNet.<ProductListBean>call(cb -> TravelApi.productOrders(lin, "", cb)).getOrders().size());
    }
}
