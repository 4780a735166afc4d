/*
 * Checks that WheelView's current item wraps only in cyclic mode, and that scrolling moves the
 * item once the animation has run. It does this by recording every change the listener reports.
 * numbers() builds an adapter of count items labelled 00, 01 and so on.
 */
package com.travel.koubei.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.travel.koubei.adapter.WheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static WheelAdapter numbers(final int count) {
        return new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return count;
            }

            @Override
            public int getMaximumLength() {
                return 2;
            }

            @Override
            public String getItem(int index) {
                return String.format("%02d", index);
            }
        };
    }

    @Test
    public void currentItemWrapsOnlyOnACyclicWheelAndScrollMovesItAfterTheAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView hours = new WheelView(activity);
        hours.setAdapter(numbers(24));
        final List<String> changes = new ArrayList<>();
        hours.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });

        hours.setCurrentItem(25);
        assertEquals("out of range on a plain wheel: ignored", 0, hours.getCurrentItem());
        hours.setCyclic(true);
        // On a cyclic wheel of 24 items, 25 wraps to 25 mod 24 = 1.
        hours.setCurrentItem(25);
        assertEquals(1, hours.getCurrentItem());

        hours.setCurrentItem(23);
        // the minute wheel passing 59 carries one hour on, as the time pickers do
        hours.scroll(1, 500);
        // Runs the main looper two seconds ahead so the 500 ms scroll animation finishes and the
        // item is set.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, hours.getCurrentItem());
        hours.scroll(-2, 500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(22, hours.getCurrentItem());
        // The ignored call reports nothing, and the scroll by -2 reports each step, 0>23 then
        // 23>22, rather than one jump.
        assertEquals("[0>1, 1>23, 23>0, 0>23, 23>22]", changes.toString());
    }
}
