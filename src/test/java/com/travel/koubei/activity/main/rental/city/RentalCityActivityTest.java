/*
 * Opens the rental city list for country 11 against StubServer, with TransferTests' await, layout
 * and texts helpers instead of TestNet. It waits until name rows are laid out, checks that 东京 is
 * the only one, clicks adapter position 1 and reads the result the activity sets.
 */
package com.travel.koubei.activity.main.rental.city;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The newer rental city list: the same cities and answer as rental/city. */
@RunWith(RobolectricTestRunner.class)
public class RentalCityActivityTest {

    @Test
    public void answersThePickedCity() throws Exception {
        // The server is started and then reset, so this test sees the initial data even after
        // other tests have changed it.
        StubServer.start();
        StubServer.reset();
        Intent intent = new Intent().putExtra("countryId", "11").putExtra("countryName", "日本");
        RentalCityActivity activity = Robolectric.buildActivity(RentalCityActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> {
            // layout runs inside each poll, because the recycler view makes its rows only at
            // layout.
            layout(list);
            return !texts(list, R.id.name).isEmpty();
        });
        // texts collects every R.id.name text in the list, so the list holds exactly one city
        // name.
        assertEquals(Arrays.asList("东京"), texts(list, R.id.name));
        // Adapter position 1 is the row whose click must answer city 1001.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The pick is returned with result code 666 and, in the "placeEntity" extra, a PlaceEntity
        // whose id is 1001.
        assertEquals(666, shadowOf(activity).getResultCode());
        assertEquals(1001, ((PlaceEntity) shadowOf(activity).getResultIntent().getSerializableExtra("placeEntity")).getId());
    }
}
