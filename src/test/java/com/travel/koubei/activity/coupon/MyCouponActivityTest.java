/*
 * Signs in through OrderTests.loggedIn, opens MyCouponActivity and waits with idleUntil for its
 * tabs and list to exist. Each tab title carries the count of coupons in that status: two unused,
 * one expired and one used. The first unused row's card is then tapped, and it must start
 * OutProductsActivity.
 */
package com.travel.koubei.activity.coupon;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.placeproduct.OutProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    @Test
    public void splitsTheCouponsByStatusAndAnUnusedOneLeadsToTheShop() {
        loggedIn();
        MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)).setup().get();
        idleUntil(() -> screen.findViewById(R.id.tabs) != null && screen.findViewById(R.id.listView) != null);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("未使用(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("已过期(1)", tabs.getTabAt(1).getText().toString());
        assertEquals("已使用(1)", tabs.getTabAt(2).getText().toString());

        ListView unused = screen.findViewById(R.id.listView);
        // A ListView creates row views only during layout, so without this measure and layout at
        // 1080 wide and up to 3000 high, getChildAt(0) would return null.
        unused.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        unused.layout(0, 0, 1080, 3000);
        View first = unused.getChildAt(0);
        assertEquals("全场满100减20", ((TextView) first.findViewById(R.id.desc)).getText().toString());
        // Only the card view is clicked, not the row, so the test follows the listener set on the
        // card.
        first.findViewById(R.id.card_view).performClick();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(OutProductsActivity.class.getName(), shop.getComponent().getClassName());
    }
}
