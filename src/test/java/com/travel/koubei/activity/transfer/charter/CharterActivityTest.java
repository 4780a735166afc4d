/*
 * Opens CharterActivity with the city extras MainFragment sends and the app's location zeroed,
 * then checks that confirm stays disabled until both addresses are picked. Each address comes back
 * as a result of SearchCarPlaceActivity keyed by pos, 2 for pick-up and 3 for drop-off. Confirm
 * then starts CharterCarActivity with order type 4, both names and the city.
 */
package com.travel.koubei.activity.transfer.charter;

import static com.travel.koubei.activity.transfer.TransferTests.skytree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.transfer.carsearch.CharterCarActivity;
import com.travel.koubei.activity.transfer.searchplace.SearchCarPlaceActivity;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The charter screen as the home screen opens it for its city: a single trip from one address to another. */
@RunWith(RobolectricTestRunner.class)
public class CharterActivityTest {

    @Test
    public void aSingleTripNeedsBothAddressesThenSearchesCars() {
        StubServer.start();
        // Static fields set before the activity is built, since it reads them while it is being
        // set up.
        MtaTravelApplication.lat = 0;
        MtaTravelApplication.lng = 0;
        // MainFragment's Intent for its city
        Intent intent = new Intent().putExtra("id", 1001).putExtra("name", "Tokyo").putExtra("nameCn", "东京");
        CharterActivity activity = Robolectric.buildActivity(CharterActivity.class, intent).setup().get();
        assertEquals("东京", ((TextView) activity.findViewById(R.id.singleCity)).getText().toString());
        assertEquals("定位失败", ((TextView) activity.findViewById(R.id.locateText2)).getText().toString());
        // Confirm starts disabled because neither address has been picked.
        assertFalse(activity.findViewById(R.id.confirm).isEnabled());

        activity.findViewById(R.id.pickupAddress).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchCarPlaceActivity.class.getName(), search.getComponent().getClassName());
        // The search opens for city 1001 with pos 2; pos tells which address the result will fill.
        assertEquals("1001 2", search.getStringExtra("placeId") + " " + search.getIntExtra("pos", 0));
        CarPlaceBean from = skytree();
        // Both results are delivered against the same search Intent; only the pos extra in each
        // result tells pick-up (2) from drop-off (3).
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("pos", 2).putExtra("entity", from));
        CarPlaceBean to = skytree();
        // The drop-off is skytree with name_cn and address changed; its other fields equal the
        // pick-up's.
        to.setName_cn("东京塔");
        to.setAddress("4-2-8 Shibakoen, Minato");
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("pos", 3).putExtra("entity", to));
        // The drop-off field shows name_cn and address joined by a newline.
        assertEquals("东京塔\n4-2-8 Shibakoen, Minato", ((TextView) activity.findViewById(R.id.dropoffAddress)).getText().toString());
        // With both positions filled, confirm turns enabled.
        assertTrue(activity.findViewById(R.id.confirm).isEnabled());

        activity.findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CharterCarActivity.class.getName(), next.getComponent().getClassName());
        // 4 is the order type CharterCarActivityTest also receives; the names come from the two
        // picked places' name_cn and the city from the nameCn extra.
        assertEquals("4 东京晴空塔 东京塔 东京", next.getIntExtra("orderType", 0) + " " + next.getStringExtra("fromName") + " "
                + next.getStringExtra("toName") + " " + next.getStringExtra("cityName"));
    }
}
