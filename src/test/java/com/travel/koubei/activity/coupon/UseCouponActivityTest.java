package com.travel.koubei.activity.coupon;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.bean.CouponsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UseCouponActivityTest {

    @Test
    public void offersTheCouponsThatFitTheOrderAndReturnsTheChosenOne() {
        loggedIn();
        // As the hotel order form opens it: module, total and no preloaded lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class);
        intent.putExtra("module", "hotel");
        intent.putExtra("totalPrice", 5720d);
        UseCouponActivity screen = Robolectric.buildActivity(UseCouponActivity.class, intent).setup().get();
        idleUntil(() -> screen.findViewById(R.id.tabs) != null && screen.findViewById(R.id.listView) != null);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // "all" (threshold 100) and "hotel" (threshold 500) fit; the expired and the used one don't.
        assertEquals("可用(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("不可用(2)", tabs.getTabAt(1).getText().toString());

        ListView canUse = screen.findViewById(R.id.listView);
        canUse.performItemClick(null, 1, 1);
        // the choice shows (and is taken) when the rows are drawn again
        canUse.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        canUse.layout(0, 0, 1080, 3000);
        View sure = screen.findViewById(R.id.bottom_sure);
        assertEquals(View.VISIBLE, sure.getVisibility());
        sure.performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(111, shadow.getResultCode());
        CouponsBean.CouponsEntity chosen = shadow.getResultIntent().getParcelableExtra("couponsEntity");
        assertEquals("2", chosen.getId());
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp") // a short screen shows one coupon at a time
    public void theChosenCouponStaysChosenWhenScrolledAwayAndBack() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class);
        intent.putExtra("module", "hotel");
        intent.putExtra("totalPrice", 5720d);
        UseCouponActivity screen = Robolectric.buildActivity(UseCouponActivity.class, intent).setup().get();
        idleUntil(() -> screen.findViewById(R.id.tabs) != null && screen.findViewById(R.id.listView) != null);
        ListView canUse = screen.findViewById(R.id.listView);
        canUse.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        while (canUse.getFirstVisiblePosition() == 0) {
            canUse.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (canUse.getFirstVisiblePosition() > 0) {
            canUse.scrollListBy(-100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(canUse.getChildAt(0).findViewById(R.id.image_check).isSelected());
        screen.findViewById(R.id.bottom_sure).performClick();
        CouponsBean.CouponsEntity chosen = shadowOf(screen).getResultIntent().getParcelableExtra("couponsEntity");
        assertEquals("1", chosen.getId());
    }
}
