/*
 * Two dialogs are shown in turn as popup windows on one plain activity, and each is reached
 * through the application shadow's latest popup window. A single list collects what each callback
 * reports, and it is cleared between the two dialogs.
 */
package com.travel.koubei.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.bean.AddableDayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The day dialogs of the content screen: the place dialog reports the tapped day; the hotel
 * dialog starts on the given day and lets a stay last at most the nights left from its day.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDayDialogTest {

    @Test
    public void reportsTheDayAndTheNightsLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Days 1 to 3 allow 3, 2 and 1 hotel nights, so the nights left shrink by one with each
        // later day.
        List<AddableDayBean> days = Arrays.asList(day(1, 3), day(2, 2), day(3, 1));
        final List<Integer> got = new ArrayList<>();

        new AddDayPlaceDialog(activity, activity.getWindow(), new Handler(), days, got::add).show();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // Position 2 is the third bean, so the place dialog reports day 3.
        list.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList(3), got);

        got.clear();
        new AddDayHotelDialog(activity, activity.getWindow(), new Handler(), days, 1, (day, nights) -> {
            got.add(day);
            got.add(nights);
        }).show();
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The starting argument 1 shows up as checked position 1, the second row, which holds day
        // 2, so the dialog treats that argument as a list position.
        assertEquals(1, ((ListView) root.findViewById(R.id.listView)).getCheckedItemPosition());
        // Three presses end at 2 whatever the starting count, because day 2 allows at most 2
        // nights, so the count stops at that limit.
        for (int i = 0; i < 3; i++) root.findViewById(R.id.plus).performClick();
        TextView nights = root.findViewById(R.id.tvNumber);
        TripTests.idleUntil(() -> "2".equals(nights.getText().toString()));
        root.findViewById(R.id.ok).performClick();
        // The callback receives the checked day 2 and the capped 2 nights.
        assertEquals(Arrays.asList(2, 2), got);
    }

    private static AddableDayBean day(int day, int nights) {
        AddableDayBean b = new AddableDayBean();
        b.setDay(day);
        b.setName("Paris");
        b.setNameCn("巴黎");
        b.setMaxHotelNight(nights);
        b.setPlaces(new ArrayList<>());
        return b;
    }
}
