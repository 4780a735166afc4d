/*
 * Logs in on a freshly reset StubServer, opens the orders screen and checks three pager tabs. The
 * first page lists a hotel order; tab 7 lists one-day tours, whose row opens the product detail;
 * tab 5 lists rentals, whose row opens the rental detail for a result. Every wait reads through
 * visibleList, which finds the list on the page on view, and row, which lays the list out so the
 * row at a position is bound.
 */
package com.travel.koubei.activity.order;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.product.ProductOrderDetailActivity;
import com.travel.koubei.activity.order.rental.RentalOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    @Test
    public void listsEachKindOfOrderOnItsTabAndOpensTheDetail() {
        loggedIn();
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup().get();
        // the header and the footer, and the orders between them
        idleUntil(() -> visibleList(screen) != null && visibleList(screen).getAdapter().getItemCount() > 2);
        // Position 1 is the first order after the header.
        View hotel = row(visibleList(screen), 1);
        assertEquals("东京柏悦酒店", ((TextView) hotel.findViewById(R.id.hotel_name)).getText().toString());

        // tab 7: the one-day tours
        ((ViewPager) screen.findViewById(R.id.tabsContent)).setCurrentItem(7);
        // Also waiting for saleItems at row 1 makes sure the row belongs to the tour list and not
        // to the page shown before.
        idleUntil(() -> visibleList(screen) != null && visibleList(screen).getAdapter().getItemCount() > 1
                && row(visibleList(screen), 1).findViewById(R.id.saleItems) != null);
        View tour = row(visibleList(screen), 1);
        assertEquals("2026-06-01", ((TextView) tour.findViewById(R.id.hotel_time_in)).getText().toString());
        tour.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A tour's detail is opened with platform "2".
        assertEquals("2", detail.getStringExtra("jump_to_platform"));

        // tab 5: the rentals; the detail loads the chosen order
        ((ViewPager) screen.findViewById(R.id.tabsContent)).setCurrentItem(5);
        // tvCarName at row 1 marks that the rental list is the one on view.
        idleUntil(() -> visibleList(screen) != null && visibleList(screen).getAdapter().getItemCount() > 1
                && row(visibleList(screen), 1).findViewById(R.id.tvCarName) != null);
        row(visibleList(screen), 1).performClick();
        // The rental detail is started for a result, so its intent is taken from that queue and
        // used to build the screen.
        RentalOrderDetailActivity rental = Robolectric.buildActivity(RentalOrderDetailActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        TextView number = rental.findViewById(R.id.tvOrderNumber);
        // The order number comes from the detail's own request, so the looper runs until the text
        // ends with the chosen order's number.
        idleUntil(() -> number.getText().toString().endsWith("TM-0210"));
    }

    /**
     * Every tab page uses the same list id, so the pager's current page decides which list is
     * returned.
     */
    private static RecyclerView visibleList(MyOrderActivity screen) {
        return OrderTests.visibleList(screen, R.id.tabsContent, R.id.recyclerView);
    }
}
