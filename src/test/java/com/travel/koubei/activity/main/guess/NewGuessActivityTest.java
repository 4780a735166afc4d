/*
 * Seeds the guess preferences, opens NewGuessActivity for city 1001, waits for the first
 * attraction row of the recycler view, and checks that clicking it opens AttractionDetailActivity
 * for that same row's place.
 */
package com.travel.koubei.activity.main.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.GuessLikeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Guess you like" for a city, as the POI list opens it once preferences are set; a row opens the place. */
@RunWith(RobolectricTestRunner.class)
public class NewGuessActivityTest {

    @Test
    public void listsTheCitysAttractionsAndOpensOne() {
        TestNet.up();
        // as GuessFirstSetActivity stores the choices
        GuessLikeDao dao = new GuessLikeDao(RuntimeEnvironment.getApplication());
        // The preferences are written both to GuessLikeDao and to CommonPreferenceDAO, with sort
        // id "preference", before the activity is built.
        dao.setPreferences("1;2");
        dao.setSortId("preference");
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setPreference("1;2");
        // as POIListActivity.goToGuessLike builds it for the seed's Tokyo
        Intent intent = new Intent().putExtra("placeId", "1001").putExtra("placeName", "Tokyo").putExtra("lat", 0d)
                .putExtra("lng", 0d).putExtra("locationName", "").putExtra("startPage", 0);
        // Latitude and longitude are zero and startPage is 0, as the POI list passes them.
        NewGuessActivity screen = Robolectric.buildActivity(NewGuessActivity.class, intent).setup().get();
        View[] rows = new View[1];
        // The assignment inside the lambda keeps the found row for after the wait; firstRow
        // returns null until a row is bound, so await keeps polling.
        TestNet.await(() -> (rows[0] = firstRow(screen)) != null);
        // The texts are collected from the root view, so this check covers the whole screen, not
        // only the row.
        String shown = Ui.texts(rows[0].getRootView());
        assertTrue(shown, shown.contains("Senso-ji"));

        rows[0].performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        String name = ((SearchBean.SearchEntity) detail.getSerializableExtra("entity")).getName();
        // The entity's name must appear among the clicked row's texts, which ties the detail
        // intent to that row.
        assertTrue(name, Ui.texts(rows[0]).contains(name));
    }

    /**
     * Returns the first child of the recycler view that holds nameTextCn, so rows without it are
     * passed over; it returns null while the list is missing or has no such child.
     */
    private static View firstRow(NewGuessActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        if (list == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.nameTextCn) != null) return row;
        }
        return null;
    }
}
