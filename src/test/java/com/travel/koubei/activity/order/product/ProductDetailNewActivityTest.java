package com.travel.koubei.activity.order.product;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.openDay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.stub.StubServer;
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
import java.util.Calendar;
import java.util.Date;

/** A tour booked on the product detail screen with the sections and its order form (ProductBlankActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailNewActivityTest {

    private static CalendarCellView find(View view, Date date) {
        if (view instanceof CalendarCellView) {
            MonthCellDescriptor cell = (MonthCellDescriptor) view.getTag();
            return cell.isCurrentMonth() && cell.getDate().equals(date) ? (CalendarCellView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CalendarCellView found = find(((ViewGroup) view).getChildAt(i), date);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aTourIsBookedForADayThroughItsForm() throws Exception {
        String session = loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailNewActivity.class);
        intent.putExtra("jump_to_platform", "70001");
        ProductDetailNewActivity detail = Robolectric.buildActivity(ProductDetailNewActivity.class, intent).setup().visible().get();
        idleUntil(() -> detail.findViewById(R.id.llDateChoose).getVisibility() == View.VISIBLE);
        assertEquals("富士山一日游", ((TextView) detail.findViewById(R.id.tvProductName)).getText().toString());

        // the day, on the calendar the screen opens
        detail.findViewById(R.id.llDateChoose).performClick();
        ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).getNextStartedActivity();
        ActivityController<ProductCalendarActivity> calendar = Robolectric.buildActivity(ProductCalendarActivity.class, open.intent).setup();
        CalendarPickerView picker = calendar.get().findViewById(R.id.calendar_view);
        String day = openDay("70101");
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(day);
        if (!new SimpleDateFormat("yyyy-MM").format(date).equals(new SimpleDateFormat("yyyy-MM").format(new Date()))) {
            calendar.get().findViewById(R.id.next_month).performClick();
        }
        idleUntil(() -> {
            picker.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            picker.layout(0, 0, 700, 5000);
            CalendarCellView cell = find(picker, date);
            return cell != null && ((MonthCellDescriptor) cell.getTag()).isSelectable() && ((MonthCellDescriptor) cell.getTag()).getData() != null;
        });
        find(picker, date).performClick();
        calendar.get().findViewById(R.id.bottom_sure).performClick();
        shadowOf(detail).receiveResult(open.intent, shadowOf(calendar.get()).getResultCode(), shadowOf(calendar.get()).getResultIntent());

        ListView options = detail.findViewById(R.id.lvSaleItem);
        idleUntil(() -> options.getAdapter() != null && options.getAdapter().getCount() > 0);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1000);
        options.getChildAt(0).findViewById(R.id.plus).performClick();
        detail.findViewById(R.id.btnOrder).performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent fill = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductBlankActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals(day, fill.getStringExtra("dateString"));

        // the form asks for the contact's name first; with the contact filled in, its confirm places the order
        ProductBlankActivity form = Robolectric.buildActivity(ProductBlankActivity.class, fill).setup().visible().get();
        form.findViewById(R.id.confirm_sure).performClick();
        EditText lastName = form.findViewById(R.id.contact_last_name_cn);
        assertEquals(form.getString(R.string.confirm_tip_lastname), lastName.getError().toString());
        lastName.setText("林");
        ((EditText) form.findViewById(R.id.contact_first_name_cn)).setText("小");
        ((EditText) form.findViewById(R.id.contact_last_name_zn)).setText("LIN");
        ((EditText) form.findViewById(R.id.contact_first_name_zn)).setText("XIAO");
        ((EditText) form.findViewById(R.id.contact_phone)).setText("13800138000");
        ((EditText) form.findViewById(R.id.contact_email)).setText("lin@example.com");
        form.findViewById(R.id.confirm_sure).performClick();
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(form).getNextStartedActivity();
        assertEquals(ProductConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        ProductOrderBean.OrderEntity order = (ProductOrderBean.OrderEntity) confirm.getSerializableExtra("jump_to_platform");
        JSONObject stored = get("product_order_detail?sessionId=" + session + "&orderId=" + order.getId()).getJSONObject("order");
        assertEquals(day, stored.getString("date"));
        assertEquals(fill.getDoubleExtra("totalPrice", 0), stored.getDoubleValue("totalPrice"), 0.001);
    }

    /** When a month's prices can't be fetched, the calendar still turns to the month its label shows. */
    @Test
    public void theCalendarTurnsToTheNextMonthWhenItsPricesFail() {
        loggedIn();
        StubServer.remove("saleitems", "70101"); // gone from the backend meanwhile: its price requests fail
        SaleItemDetailBean.SaleItemBean item = new SaleItemDetailBean.SaleItemBean();
        item.setId(70101);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductCalendarActivity.class);
        intent.putExtra("jump_to_platform", item);
        ProductCalendarActivity calendar = Robolectric.buildActivity(ProductCalendarActivity.class, intent).setup().get();
        calendar.findViewById(R.id.next_month).performClick();
        CharSequence label = ((TextView) calendar.findViewById(R.id.month)).getText();
        CalendarPickerView picker = calendar.findViewById(R.id.calendar_view);
        SimpleDateFormat month = new SimpleDateFormat(calendar.getString(R.string.month_name_format));
        idleUntil(() -> month.format(((Calendar) picker.getAdapter().getItem(0)).getTime()).contentEquals(label));
    }
}
