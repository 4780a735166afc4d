/*
 * Checks that the fee description screen's title offers a service link and that the popup's
 * foreign entry starts a dial Intent for the foreign line.
 */
package com.travel.koubei.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.travel.koubei.R;
import com.travel.koubei.widget.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The transfer fee description (opened from the car list's title); its service button dials abroad too. */
@RunWith(RobolectricTestRunner.class)
public class FeeDescActivityTest {

    @Test
    public void offersTheForeignServiceLine() {
        FeeDescActivity activity = Robolectric.buildActivity(FeeDescActivity.class, new Intent()).setup().get();
        TitleView title = activity.findViewById(R.id.titleView);
        // The link text must be set on the title before any click, since the popup is opened
        // through the same title.
        assertEquals("联系客服", title.mRightText.getText().toString());
        title.mRightTextLinear.performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.foreign).performClick();
        // getNextStartedActivity removes the Intent from the shadow's queue as it returns it, so a
        // second read would see nothing.
        assertEquals("tel:+86 10-00000000", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
