/*
 * Covers the insurance order form and the paid policy view. open() loads sale item 70501 from the
 * server, sets its first option to two people, and passes the same order in the intent extras. It
 * then waits for the two insured rows. The first test fills the second insured on the insured's
 * own form, carries the result back, orders, and reads the stored order from the server to check
 * the total, module and travellers. The second test creates and pays an order directly on the
 * server, then follows it from the order detail to the per-insured policy list and a policy
 * download through the DownloadManager. Both tests log in first, and open() relies on that
 * session.
 */
package com.travel.koubei.activity.order.insur;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.paid;
import static com.travel.koubei.activity.order.OrderTests.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.activity.order.product.ProductOrderDetailActivity;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The insurance form: the insured (the contact first), then the order. */
@RunWith(RobolectricTestRunner.class)
public class InsurBlankActivityTest {

    /**
     * The sale item is fetched live and converted to the bean the screen expects through a JSON
     * round-trip, so the form works on server data rather than on a hand-built object.
     */
    private static InsurBlankActivity open() {
        SaleItemDetailBean.SaleItemBean item = JSON.parseObject(get("saleitem_detail?saleitemId=70501")
                .getJSONObject("saleitem").toJSONString(), SaleItemDetailBean.SaleItemBean.class);
        // Sets two people on the option so the item matches the extras below: "people" is 2, and
        // the options string reads count 2 at 35.0 each, which gives the 70 total.
        item.getOptions().get(0).setNum(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsurBlankActivity.class);
        intent.putExtra("saleItem", item);
        intent.putExtra("optionString", "7;2;被保人;35.0");
        intent.putExtra("dateString", "2026-07-01");
        intent.putExtra("productNameString", "日本旅行保险");
        intent.putExtra("totalPrice", 70d);
        intent.putExtra("people", 2);
        intent.putExtra("day", 7);
        InsurBlankActivity screen = Robolectric.buildActivity(InsurBlankActivity.class, intent).setup().visible().get();
        ListView people = screen.findViewById(R.id.personListView);
        // One row per insured. Counting child views, not adapter items, waits until the list has
        // actually drawn both rows.
        idleUntil(() -> people.getAdapter() != null && people.getChildCount() == 2);
        return screen;
    }

    @Test
    public void theInsuredAreFilledInBeforeThePolicyIsOrdered() {
        String session = loggedIn();
        InsurBlankActivity screen = open();
        ListView people = screen.findViewById(R.id.personListView);
        // The first insured row is filled in advance from the logged-in account's contact.
        assertEquals("林小", ((TextView) people.getChildAt(0).findViewById(R.id.traveller_name)).getText().toString());

        // With the second insured still empty, ordering shows a toast and starts nothing.
        screen.findViewById(R.id.confirm_sure).performClick();
        assertEquals("请填写被保人信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the second insured, on the insured's own form
        shadowOf(people).performItemClick(1);
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        // The same start also sits in the plain started-activity queue. Draining it here means the
        // later getNextStartedActivity returns the confirm screen, not this form.
        shadowOf(screen).getNextStartedActivity();
        // The controller is kept so that form.get() returns the same form instance for every
        // field.
        ActivityController<InsurantBlackActivity> form = Robolectric.buildActivity(InsurantBlackActivity.class, edit.intent).setup();
        ((EditText) form.get().findViewById(R.id.traveller_last_name)).setText("林");
        ((EditText) form.get().findViewById(R.id.traveller_first_name)).setText("大");
        ((EditText) form.get().findViewById(R.id.traveller_card_no)).setText("110101199003071234");
        ((EditText) form.get().findViewById(R.id.traveller_phone)).setText("13900001111");
        form.get().findViewById(R.id.btnSave).performClick();
        // Hands the saved insured back to the order form, as the system would when the insured's
        // form finishes.
        shadowOf(screen).receiveResult(edit.intent, shadowOf(form.get()).getResultCode(), shadowOf(form.get()).getResultIntent());
        // The list is measured and laid out again so its child views are rebuilt with the new
        // data. Without this, getChildAt(1) would still show the old, empty row.
        people.measure(0, 0);
        people.layout(0, 0, 1080, 1000);
        assertEquals("林大", ((TextView) people.getChildAt(1).findViewById(R.id.traveller_name)).getText().toString());

        screen.findViewById(R.id.confirm_sure).performClick();
        // The order is created on the server before the confirm screen starts, so the test waits
        // for the start to appear.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        ProductOrderBean.OrderEntity order = (ProductOrderBean.OrderEntity) confirm.getSerializableExtra("jump_to_platform");
        // The stored order is read back from the server, so the assertions check what was saved
        // rather than what the screen passed on.
        JSONObject stored = get("product_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order");
        assertEquals(70d, stored.getDoubleValue("totalPrice"), 0.001);
        assertEquals("insur", stored.getString("module"));
        // Travellers are stored as a JSON string holding a "traveller" array, so the string is
        // parsed a second time.
        JSONArray insured = JSON.parseObject(stored.getString("travellers")).getJSONArray("traveller");
        assertEquals(2, insured.size());
        // The first insured carries the contact's phone, and the second carries the ID number
        // typed on the form.
        assertEquals("13800138000", insured.getJSONObject(0).getString("phone"));
        assertEquals("110101199003071234", insured.getJSONObject(1).getString("identity_num"));
    }

    @Test
    public void aPaidPolicyIsShownPerInsuredAndDownloaded() {
        String session = loggedIn();
        // Two insured travellers for an order created straight on the server, without going
        // through the form.
        String travellers = "{\"traveller\":[{\"surname\":\"林\",\"firstname\":\"小\",\"identity_num\":\"110101199003071234\"},"
                + "{\"surname\":\"林\",\"firstname\":\"大\",\"identity_num\":\"110101199203071234\"}]}";
        String orderId = post("product_order_create", "sessionId", session, "saleitemId", "70501", "options", "7;2;被保人;35.0",
                "date", "2026-07-01", "contactMobile", "13800138000", "travellers", travellers).getJSONObject("order").getString("id");
        // Marks the order paid, which is what makes the detail screen offer the policy.
        paid("saleitem", orderId);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductOrderDetailActivity.class);
        intent.putExtra("jump_to_platform", orderId);
        ProductOrderDetailActivity detail = Robolectric.buildActivity(ProductOrderDetailActivity.class, intent).setup().get();
        // The policy button only shows after the paid order has loaded, so the test waits for it
        // before tapping.
        idleUntil(() -> detail.findViewById(R.id.cancel_download).isShown());
        detail.findViewById(R.id.cancel_download).performClick();
        Intent credit = shadowOf(detail).getNextStartedActivity();
        assertEquals(InsurCreditActivity.class.getName(), credit.getComponent().getClassName());

        InsurCreditActivity policies = Robolectric.buildActivity(InsurCreditActivity.class, credit).setup().get();
        LinearLayout rows = policies.findViewById(R.id.llContainer);
        // One row per insured traveller in the order.
        assertEquals(2, rows.getChildCount());
        assertEquals("林大", ((TextView) rows.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("PL" + orderId + "-2", ((TextView) rows.getChildAt(1).findViewById(R.id.number)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.download).performClick();
        DownloadManager downloads = (DownloadManager) policies.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download is queued asynchronously, so the test waits until the shadow
        // DownloadManager has recorded exactly one request.
        idleUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals("https://www.trip-app.example/policy/" + orderId + "-1.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
