/*
 * Books two products through the newer detail screen, each checked down to the order stored on the
 * server. The tour test picks an open day on the calendar screen with pickDay. It raises the
 * adults to two and adds a child, then on the form it accepts the stored contact, applies a
 * coupon, and confirms. The wifi test chooses a pickup way on the sale item screen. It orders with
 * the fewest days, then picks the pickup and return places from list dialogs on the wifi form.
 * Each child screen is built from the intent its parent started, and its result is replayed into
 * the parent with receiveResult. Every started intent is also drained from the plain queue, so
 * later reads see only the next screen.
 */
package com.travel.koubei.activity.order.newproduct;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.openDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.activity.coupon.UseCouponActivity;
import com.travel.koubei.activity.order.newproduct.detail.ProductDetailActivity;
import com.travel.koubei.activity.order.newproduct.fillin.ProductFillActivity;
import com.travel.koubei.activity.order.product.ProductCalendarActivity;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.activity.order.product.ProductSaleItemActivity;
import com.travel.koubei.activity.order.product.WifiBlankActivity;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.widget.tagflow.TagFlowLayout;
import com.travel.koubei.widget.timessquare.CalendarCellView;
import com.travel.koubei.widget.timessquare.CalendarPickerView;
import com.travel.koubei.widget.timessquare.MonthCellDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A tour booked on the newer product screens: the day on the calendar, the travellers' count, the form. */
@RunWith(RobolectricTestRunner.class)
public class ProductOrderingTest {

    /**
     * Searches the view tree depth-first and returns the first calendar cell whose date equals the
     * given one, or null. Cells outside the shown month are skipped, because they repeat dates of
     * the neighbouring months. Each cell must carry a MonthCellDescriptor tag. equals compares to
     * the millisecond, so this relies on cell dates sitting at midnight, like the parsed day.
     */
    private static CalendarCellView find(View view, Date date) {
        if (view instanceof CalendarCellView) {
            MonthCellDescriptor cell = (MonthCellDescriptor) view.getTag();
            return cell.isCurrentMonth() && cell.getDate().equals(date) ? (CalendarCellView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = find(((ViewGroup) view).getChildAt(i), date);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the day on the calendar screen the detail screen opened; returns its answer. */
    private static void pickDay(ProductDetailActivity detail, String day) throws Exception {
        // The calendar was started for a result. Its plain copy is drained so the detail screen's
        // next started activity is the order form.
        ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductCalendarActivity.class.getName(), open.intent.getComponent().getClassName());
        ActivityController<ProductCalendarActivity> calendar = Robolectric.buildActivity(ProductCalendarActivity.class, open.intent).setup();
        CalendarPickerView picker = calendar.get().findViewById(R.id.calendar_view);
        // The day is parsed at local midnight to match the cell dates that find compares against.
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(day);
        // The calendar opens on the current month. If today is in one month and the day falls in
        // the next, the two yyyy-MM strings differ and one tap moves the calendar forward.
        if (!new SimpleDateFormat("yyyy-MM").format(date).equals(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
            calendar.get().findViewById(R.id.next_month).performClick();
        }
        idleUntil(() -> {
            // Exact specs of 700 by 5000 give every week row room, so all cells of the month exist
            // to be searched. This repeats on every poll because the cells change once the open
            // days load.
            picker.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            picker.layout(0, 0, 700, 5000);
            CalendarCellView cell = find(picker, date);
            // the calendar loads the item's open days with their prices
            return cell != null && ((MonthCellDescriptor) cell.getTag()).isSelectable() && ((MonthCellDescriptor) cell.getTag()).getData() != null;
        });
        // Searches again because the cell found inside the lambda is not visible here. The wait
        // above ensures it is present and selectable.
        find(picker, date).performClick();
        calendar.get().findViewById(R.id.bottom_sure).performClick();
        // Confirming finishes the calendar, so its result code and intent are final when they are
        // read below.
        assertEquals(true, calendar.get().isFinishing());
        shadowOf(detail).receiveResult(open.intent, shadowOf(calendar.get()).getResultCode(), shadowOf(calendar.get()).getResultIntent());
    }

    @Test
    public void aTourIsBookedForTheDayAndTravellersChosen() throws Exception {
        String session = loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("jump_to_platform", "70001");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        // the one sale item is chosen by the screen; its day is asked for next
        idleUntil(() -> detail.findViewById(R.id.llDateChoose).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.llDateChoose).performClick();
        // Asks the server for a day that sale item 70101 is open on, so the chosen day is always
        // one the calendar lets the test select.
        String day = openDay("70101");
        pickDay(detail, day);
        assertEquals(day, ((TextView) detail.findViewById(R.id.tvDate)).getText().toString());

        ListView options = detail.findViewById(R.id.lvSaleItem);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1000);
        options.getChildAt(0).findViewById(R.id.plus).performClick(); // adults: from the least (1) to 2
        idleUntil(() -> "2".equals(((TextView) options.getChildAt(0).findViewById(R.id.tvNumber)).getText().toString()));
        options.getChildAt(1).findViewById(R.id.plus).performClick(); // and a child
        idleUntil(() -> "1".equals(((TextView) options.getChildAt(1).findViewById(R.id.tvNumber)).getText().toString()));
        detail.findViewById(R.id.btnOrder).performClick();
        // the price of the day is checked on the server (options "id;n;name;price|..." in the query), then the form opens
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent fill = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductFillActivity.class.getName(), fill.getComponent().getClassName());
        // Two adults at 598.0 and a child at 398.0 make 1196 + 398 = 1594.
        assertEquals(1594d, fill.getDoubleExtra("totalPrice", 0), 0.001);
        assertEquals(day, fill.getStringExtra("dateString"));

        ProductFillActivity form = Robolectric.buildActivity(ProductFillActivity.class, fill).setup().visible().get();
        // the stored contact of the account fills the form
        assertEquals("13800138000", ((TextView) form.findViewById(R.id.contact_phone)).getText().toString());
        assertEquals("林", ((TextView) form.findViewById(R.id.contact_last_name_cn)).getText().toString());
        // the coupon that fits the order (全场满100减20) is chosen on the coupon screen and lowers the total
        idleUntil(() -> "有可用优惠券".equals(((TextView) form.findViewById(R.id.use_coupon_type)).getText().toString()));
        form.findViewById(R.id.use_coupon_type).performClick();
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        // Drains the plain copy of the coupon screen's start so the later confirm screen is read
        // correctly.
        shadowOf(form).getNextStartedActivity();
        UseCouponActivity coupons = Robolectric.buildActivity(UseCouponActivity.class, open.intent).setup().get();
        idleUntil(() -> coupons.findViewById(R.id.listView) != null);
        ListView canUse = coupons.findViewById(R.id.listView);
        // Chooses the first usable coupon by position; no row view is needed for the click.
        canUse.performItemClick(null, 0, 0);
        canUse.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        canUse.layout(0, 0, 1080, 3000);
        coupons.findViewById(R.id.bottom_sure).performClick();
        shadowOf(form).receiveResult(open.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The 20 coupon lowers the 1594 total to 1574.00.
        assertEquals("￥1574.00", ((TextView) form.findViewById(R.id.confirm_price)).getText().toString());
        form.findViewById(R.id.confirm_sure).performClick();
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        ProductOrderBean.OrderEntity order = (ProductOrderBean.OrderEntity) confirm.getSerializableExtra("jump_to_platform");
        assertNotNull(order);
        JSONObject stored = get("product_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order");
        assertEquals(day, stored.getString("date"));
        // Options are stored in the same "id;n;name;price" form, joined by "|".
        assertEquals("701011;2;成人;598.0|701012;1;儿童;398.0", stored.getString("options"));
        // The stored total keeps the full 1594, and the coupon amount is stored on its own.
        assertEquals(1594d, stored.getDoubleValue("totalPrice"), 0.001);
        assertEquals(20d, stored.getDoubleValue("couponPrice"), 0.001);
    }

    /** Taps a row of the list dialog on view. */
    private static void chooseItem(int position) {
        // Takes the list of the latest dialog, so a dialog must have just been opened. A dialog
        // that is not an AlertDialog fails with a ClassCastException.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Passes a fresh row view from the adapter, with the position doubling as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aWifiIsRentedWithItsPickupAndReturnPlaces() throws Exception {
        String session = loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("jump_to_platform", "70002");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().visible().get();
        // the name's view is added with the product's answer
        idleUntil(() -> detail.findViewById(R.id.tvProductName) != null && ((TextView) detail.findViewById(R.id.tvProductName)).length() > 0);

        // two ways to pick it up: chosen on the sale item screen
        detail.findViewById(R.id.llSaleItemChoose).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(detail).getNextStartedActivityForResult();
        // Drains the plain copy of the sale item screen's start.
        shadowOf(detail).getNextStartedActivity();
        ActivityController<ProductSaleItemActivity> items = Robolectric.buildActivity(ProductSaleItemActivity.class, choose.intent).setup().visible();
        // one item per way, so they are listed as one row of choices
        TagFlowLayout ways = items.get().findViewById(R.id.gvSub);
        // Taps the second way, whose name the detail screen then shows.
        ways.getChildAt(1).performClick();
        items.get().findViewById(R.id.btnOk).performClick();
        shadowOf(detail).receiveResult(choose.intent, shadowOf(items.get()).getResultCode(), shadowOf(items.get()).getResultIntent());
        assertEquals("羽田机场取件", ((TextView) detail.findViewById(R.id.tvSaleItemName)).getText().toString());

        // an item booked without a day: its options show once it loads, the days at their least
        ListView options = detail.findViewById(R.id.lvSaleItem);
        idleUntil(() -> options.getAdapter() != null && options.getAdapter().getCount() == 1);
        // This item has no day to choose, so the date chooser stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.llDateChoose).getVisibility());
        detail.findViewById(R.id.btnOrder).performClick(); // three days, the least
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent fill = shadowOf(detail).getNextStartedActivity();
        assertEquals(WifiBlankActivity.class.getName(), fill.getComponent().getClassName());
        // The form receives the day count and its price.
        assertEquals(3, fill.getIntExtra("useDay", 0));
        assertEquals(150d, fill.getDoubleExtra("totalPrice", 0), 0.001);

        WifiBlankActivity form = Robolectric.buildActivity(WifiBlankActivity.class, fill).setup().visible().get();
        form.findViewById(R.id.confirm_sure).performClick();
        // Confirming without a pickup place shows a toast naming the missing field, and no order
        // is made.
        assertEquals("取件地点", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.pick_up_edit).performClick();
        // Row 1 is the pickup place and row 0 the return place. Each tap opens its own list dialog
        // first, so chooseItem always acts on the dialog that was just opened.
        chooseItem(1);
        form.findViewById(R.id.drop_off_edit).performClick();
        chooseItem(0);
        assertEquals("东京 羽田机场", ((TextView) form.findViewById(R.id.pick_up_edit)).getText().toString());
        form.findViewById(R.id.confirm_sure).performClick();
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        ProductOrderBean.OrderEntity order = (ProductOrderBean.OrderEntity) confirm.getSerializableExtra("jump_to_platform");
        JSONObject stored = get("product_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order");
        // The stored ids are the places' own ids, not their row positions: row 1 gives "2" and row
        // 0 gives "3".
        assertEquals("2", stored.getString("pickupId"));
        assertEquals("3", stored.getString("dropoffId"));
        assertEquals(150d, stored.getDoubleValue("totalPrice"), 0.001);
        assertEquals("wifi", stored.getString("module"));
    }
}
