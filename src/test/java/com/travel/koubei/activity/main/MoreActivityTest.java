/*
 * Checks that MoreActivity refuses an empty feedback with a toast and stays open, and that once
 * two service boxes are ticked, with no text typed, it sends the feedback, shows a receipt toast
 * and finishes. StubServer is started and reset first.
 */
package com.travel.koubei.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;

import com.travel.koubei.R;
import com.travel.koubei.Ui;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @Test
    public void sendsTheTickedWishesAndWantsOneAtLeast() {
        StubServer.start();
        StubServer.reset();
        final MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();

        // Nothing is ticked or typed yet, so this click must be refused.
        activity.findViewById(R.id.bottom_btn).performClick();
        assertEquals(activity.getString(R.string.please_fill_out_the_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // the services wished for, no text
        ((CheckBox) activity.findViewById(R.id.xiangdao)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.charterCar)).setChecked(true);
        activity.findViewById(R.id.bottom_btn).performClick();
        // The send is asynchronous, so the test polls until the screen finishes before checking
        // the toast.
        Ui.until(activity::isFinishing);
        assertEquals(activity.getString(R.string.received_your_feedback), ShadowToast.getTextOfLatestToast());
    }
}
