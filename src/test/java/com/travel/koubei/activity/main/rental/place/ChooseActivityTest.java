/*
 * Opens ChooseActivity with the pick-up and drop-off extras for city 1001, waits for the place
 * list from StubServer, then taps two rows. The first tap fills the pick-up landmark and moves the
 * radio selection to drop-off, so the second tap fills drop-off. btnOk then returns both
 * LandMarkBean objects and the city name. The expected pick-up id is the first tapped row's and
 * the drop-off id the second's, so the order of the taps decides the final assertion.
 */
package com.travel.koubei.activity.main.rental.place;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The newer rental place screen (the service list opens it the same way): same places, same answer. */
@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {

    @Test
    public void picksAPickUpThenADropOffPlace() throws Exception {
        StubServer.start();
        // Calling reset after start returns StubServer to its seed, so the three Tokyo places
        // below are the seeded ones.
        StubServer.reset();
        // the service list's Intent (ServiceListActivity), no places chosen yet
        Intent intent = new Intent().putExtra("pickUpCityName", "东京").putExtra("dropOffCityName", "东京")
                .putExtra("pickUpCountry", "日本").putExtra("dropOffCountry", "日本")
                .putExtra("pickUpCityId", "1001").putExtra("dropOffCityId", "1001");
        ChooseActivity activity = Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();
        RecyclerView places = activity.findViewById(R.id.lvPlace);
        // RecyclerView binds rows only during layout, so each poll lays the list out before
        // reading the shown name texts.
        await(() -> {
            layout(places);
            return !texts(places, R.id.tvPlaceNameCn).isEmpty();
        });
        // These are the three seeded places for 1001 in adapter order, and position 2 is the row
        // tapped first below.
        assertEquals(Arrays.asList("成田国际机场", "羽田机场", "东京站Times租车"), texts(places, R.id.tvPlaceNameCn));
        // The header joins the city and the country with a middle dot.
        assertEquals("东京·日本", ((TextView) activity.findViewById(R.id.car_city)).getText().toString());

        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // layout in the poll above makes position 2 present.
        places.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Once the pick-up is set the screen checks the drop-off radio, which is what sends the
        // next tap to drop-off.
        assertTrue(((RadioButton) activity.findViewById(R.id.rdbDropoff)).isChecked());
        // this screen names the place in the app's language (StringUtils2.chooseByLanguage)
        assertEquals("Times Car Rental Tokyo Station", ((TextView) activity.findViewById(R.id.tvPickUpLandmark)).getText().toString());
        // Lays the list out again so that holder 1 reflects the list after the first pick before
        // it is clicked.
        layout(places);
        places.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Pressing btnOk finishes the screen with RESULT_OK and both landmarks as Serializable
        // extras.
        activity.findViewById(R.id.btnOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        // Joins the pick-up id, the drop-off id and takeCityName into one string, so a single
        // assertion shows all three on failure.
        assertEquals("S60001 A4 东京", ((LandMarkBean) result.getSerializable("pickUpLandmark")).getLandmarkId() + " "
                + ((LandMarkBean) result.getSerializable("dropOffLandmark")).getLandmarkId() + " " + result.getString("takeCityName"));
    }
}
