/*
 * Tests the older recommended-spots list, which gets everything from its extras: the spots as a
 * JSON array string, a title, the module name and the module type. No server is involved, so setup
 * alone fills the list and clicks can be checked right away. spot builds one spot's JSON with
 * fixed values apart from id, countryId and the Chinese name.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older list of a place's recommended spots (extras list as JSON, title, module, moduleType):
 * the spots handed over; a tapped spot opens the detail screen of the module.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceRecommendActivityTest {

    private static String spot(String id, String nameCn) {
        // countryId is set equal to id, so a test that needs them to differ must rewrite it, as
        // the second test does.
        return "{\"id\":\"" + id + "\",\"countryId\":\"" + id + "\",\"cityId\":\"1001\",\"reviewCount\":\"3\",\"name\":\"\","
                + "\"name_cn\":\"" + nameCn + "\",\"address\":\"\",\"contact\":\"\",\"cover\":\"\",\"lat\":\"35.7\",\"lng\":\"139.7\","
                + "\"path\":\"\",\"price\":\"0\",\"score\":\"4.5\"}";
    }

    @Test
    public void listsTheSpotsAndOpensOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceRecommendActivity.class);
        intent.putExtra("list", "[" + spot("30001", "浅草寺") + "," + spot("30005", "东京塔") + "]");
        intent.putExtra("title", "东京");
        intent.putExtra("module", "attraction");
        intent.putExtra("moduleType", 3);
        PlaceRecommendActivity screen = Robolectric.buildActivity(PlaceRecommendActivity.class, intent).setup().get();
        // The heading is the localized place_recommend_title prefix followed by the title extra.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.place_recommend_title) + "东京",
                ((TextView) screen.findViewById(R.id.placeDetailTitle)).getText().toString());
        ListView list = screen.findViewById(R.id.placeRecomendListView);
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second spot; with module attraction the click starts the attraction
        // detail screen.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aTappedSpotOpensItsOwnRecord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceRecommendActivity.class);
        // countryId is changed to 11 so that recordId 30001 in the started intent can only come
        // from the spot's id.
        intent.putExtra("list", "[" + spot("30001", "浅草寺").replace("\"countryId\":\"30001\"", "\"countryId\":\"11\"") + "]");
        intent.putExtra("title", "东京");
        intent.putExtra("module", "attraction");
        intent.putExtra("moduleType", 3);
        PlaceRecommendActivity screen = Robolectric.buildActivity(PlaceRecommendActivity.class, intent).setup().get();
        ((ListView) screen.findViewById(R.id.placeRecomendListView)).performItemClick(null, 0, 0);
        assertEquals(30001, shadowOf(screen).getNextStartedActivity().getIntExtra("recordId", 0));
    }
}
