/*
 * Starts ServiceListActivity for the attractions of place 1001 with location set to false. It
 * waits until a row shows its first review, then checks that no row claims a distance from the
 * user. On every poll the list is measured and laid out by hand, so that its rows exist to be
 * searched.
 */
package com.travel.koubei.activity.main.serviceList;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.newtrip.TripTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older list of a city's places of a module (the extras of POIListActivity): each row with its first review. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListActivityTest {

    @Test
    public void listsTheCitysAttractionsWithTheirReviews() {
        TestNet.up();
        // Location false is what the last assertion relies on: without a position the screen has
        // no distance from you to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class).putExtra("module", "attraction")
                .putExtra("page", 2).putExtra("placeId", "1001").putExtra("location", false).putExtra("countryName", "Japan")
                .putExtra("placeName", "Tokyo");
        ServiceListActivity screen = Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();
        View list = screen.findViewById(R.id.recyclerView);
        TestNet.await(() -> {
            // Exact 1080 by 5000 specs make the list tall enough to bind several rows at once,
            // since an unmeasured RecyclerView has zero height and lays out no rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            // The review line joins the author and the text with ": ", so waiting for it covers
            // both the list and its reviews arriving.
            return TripTests.find(list, R.id.reviewTextView, "小林: 清晨人少，雷门很壮观") != null;
        });
        assertNotNull(TripTests.find(list, R.id.nameTextCn, "浅草寺"));
        // With no location known (no supposed location, no fix), no row claims a distance from the user.
        assertNull(TripTests.find(list, R.id.distanceTextView, screen.getString(R.string.hundred_from_you)));
    }
}
