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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.activity.order.newproduct.detail.ProductDetailActivity;
import com.travel.koubei.activity.order.newproduct.fillin.ProductFillActivity;
import com.travel.koubei.activity.order.product.ProductCalendarActivity;
import com.travel.koubei.activity.order.product.ProductConfirmActivity;
import com.travel.koubei.bean.ProductOrderBean;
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

import java.text.SimpleDateFormat;
import java.util.Date;

/** A tour booked on the newer product screens: the day on the calendar, the travellers' count, the form. */
@RunWith(RobolectricTestRunner.class)
public class ProductOrderingTest {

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
        ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductCalendarActivity.class.getName(), open.intent.getComponent().getClassName());
        ActivityController<ProductCalendarActivity> calendar = Robolectric.buildActivity(ProductCalendarActivity.class, open.intent).setup();
        CalendarPickerView picker = calendar.get().findViewById(R.id.calendar_view);
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(day);
        if (!new SimpleDateFormat("yyyy-MM").format(date).equals(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
            calendar.get().findViewById(R.id.next_month).performClick();
        }
        idleUntil(() -> {
            picker.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            picker.layout(0, 0, 700, 5000);
            CalendarCellView cell = find(picker, date);
            return cell != null && ((MonthCellDescriptor) cell.getTag()).isSelectable() && ((MonthCellDescriptor) cell.getTag()).getData() != null;
        });
        find(picker, date).performClick();
        calendar.get().findViewById(R.id.bottom_sure).performClick();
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
        String day = openDay("70101");
        pickDay(detail, day);
        assertEquals(day, ((TextView) detail.findViewById(R.id.tvDate)).getText().toString());

        ListView options = detail.findViewById(R.id.lvSaleItem);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1000);
        options.getChildAt(0).findViewById(R.id.plus).performClick(); // adults: from the least (1) to 2
        idleUntil(() -> "2".equals(((TextView) options.getChildAt(0).findViewById(R.id.tvNumber)).getText().toString()));
        detail.findViewById(R.id.btnOrder).performClick();
        // the price of the day is checked on the server, then the form opens
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent fill = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductFillActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals(1196d, fill.getDoubleExtra("totalPrice", 0), 0.001);
        assertEquals(day, fill.getStringExtra("dateString"));

        ProductFillActivity form = Robolectric.buildActivity(ProductFillActivity.class, fill).setup().visible().get();
        // the stored contact of the account fills the form
        assertEquals("13800138000", ((TextView) form.findViewById(R.id.contact_phone)).getText().toString());
        assertEquals("林", ((TextView) form.findViewById(R.id.contact_last_name_cn)).getText().toString());
        form.findViewById(R.id.confirm_sure).performClick();
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        ProductOrderBean.OrderEntity order = (ProductOrderBean.OrderEntity) confirm.getSerializableExtra("jump_to_platform");
        assertNotNull(order);
        JSONObject stored = get("product_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order");
        assertEquals(day, stored.getString("date"));
        assertEquals("701011;2;成人;598.0", stored.getString("options").split("\\|")[0]);
        assertEquals(1196d, stored.getDoubleValue("totalPrice"), 0.001);
    }
}
