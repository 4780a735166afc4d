/*
 * Exercises the order list screen under Robolectric against the test back end. The first test logs
 * in with the shared helper, reads the hotel row, checks the intent its click records, switches to
 * the car tab and deletes the rental order through its confirm dialog, then reads the stored car
 * orders back from the server. The second test logs in through TestNet, waits for the empty view,
 * creates a hotel order on the server and pulls the empty view to reload it. Both tests read rows
 * through row, which forces a layout first.
 */
package com.travel.koubei.activity.order.orderlist;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.order.hotel.HotelOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Test
    public void showsTheUsersOrdersByKindAndDeletesACancelledOne() {
        // The returned session id is kept so the server can be queried for this same user's car
        // orders at the end.
        String session = loggedIn();
        // MeFragment opens the list without extras: the hotel orders first.
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup();
        OrderListActivity screen = c.get();
        final RecyclerView list = screen.findViewById(R.id.recycler_view);
        idleUntil(() -> row(list, 1).findViewById(R.id.hotel_name) != null);
        View hotelRow = row(list, 1);
        assertEquals("东京柏悦酒店", ((TextView) hotelRow.findViewById(R.id.hotel_name)).getText().toString());
        assertEquals("酒店订单", ((TextView) hotelRow.findViewById(R.id.order_type_tag)).getText().toString());
        hotelRow.performClick();
        // Only the recorded intent is checked; the detail screen is never created, so the test
        // covers just the target class and the "1" passed in jump_to_platform.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HotelOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("jump_to_platform"));

        // The car tab holds the transfer order and the (cancelled) rental order.
        screen.findViewById(R.id.car_layout).performClick();
        // transfer rows are view type 4, rental rows 2
        idleUntil(() -> list.getAdapter().getItemViewType(1) == 4);
        View rentalRow = row(list, 2);
        assertEquals("租车订单", ((TextView) rentalRow.findViewById(R.id.order_type_tag)).getText().toString());
        View delete = rentalRow.findViewById(R.id.order_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete reaches the server only after okSetTextView in the latest dialog is tapped,
        // which is why the next wait looks for position 2 to stop being a rental row.
        ShadowDialog.getLatestDialog().findViewById(R.id.okSetTextView).performClick();
        idleUntil(() -> list.getAdapter().getItemViewType(2) != 2);
        // Both counts come from the server, not from the screen, so they show the delete was
        // stored: one transfer order left and no rental orders.
        assertEquals(1, get("car_orders?sessionId=" + session).getJSONArray("orders").size());
        assertEquals(0, get("car_orders?sessionId=" + session).getJSONArray("rentalorders").size());
    }

    /** With no hotel order 暂无数据 shows; a finger's pull on it loads the hotel order made meanwhile. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPullOnNoDataLoadsAnOrderMadeMeanwhile() {
        TestNet.up();
        String session = TestNet.logIn("13900139000", "journey88").getSessionId();
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)).setup().get();
        View noData = screen.findViewById(R.id.base_nodata);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waiting for the layout to settle as well as for the empty view means the window position
        // read next is final.
        TestNet.await(() -> noData.isShown() && !list.isLayoutRequested());
        // The order is created only after the empty view showed, so the list can show it only if
        // the pull triggers a reload.
        post("hotel_order_create", "sessionId", session, "hotelId", "10001", "siteName", "koubei", "productId", "R1",
                "checkInDate", "2026-06-01", "checkOutDate", "2026-06-03", "contactMobile", "13900139000", "rooms", "1;XIAO LIN;2;0");
        int[] at = new int[2];
        noData.getLocationInWindow(at);
        // The touch starts at the horizontal centre of the empty view, 20 pixels below its top, in
        // window pixels fixed by the Config qualifiers.
        Ui.finger(screen, at[0] + noData.getWidth() / 2f, at[1] + 20, 13); // the refresh header grows by a third of it, past its own height
        TestNet.await(() -> !noData.isShown() && Ui.texts(list).contains("东京柏悦酒店"));
    }

    /** The row at the adapter position, laid out. */
    static View row(RecyclerView list, int position) {
        // requestLayout followed by an exact 1080 by 5000 pixel measure and layout makes the
        // RecyclerView bind a holder for every row that fits. A position that is still unbound
        // gives a null holder, and reading its itemView then throws.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
