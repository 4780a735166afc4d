/*
 * Fetches Tokyo's city guide through TravelApi and passes its list to CityNecessaryActivity
 * together with the extras the guide sends. It checks that the first place's name is shown and
 * that tapping the first row opens AttractionDetailActivity with that same entity.
 */
package com.travel.koubei.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.TravelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;

/** A city's must-go places as its guide hands them on (the guide's own extras and its "list"); a row opens the place. */
@RunWith(RobolectricTestRunner.class)
public class CityNecessaryActivityTest {

    @Test
    public void listsTheGuidesPlacesAndOpensOne() {
        TestNet.up();
        // Taking the list from the same API call means the expected names are exactly what the
        // screen receives.
        List<SearchBean.SearchEntity> list = TestNet.<com.travel.koubei.bean.PlaceDetailBean>call(cb -> TravelApi.cityGuide("1001", cb)).getList();
        // An empty guide would make the get(0) calls below fail, so it is rejected first.
        assertTrue(list.size() > 0);
        Intent intent = new Intent().putExtra("id", "1001").putExtra("nameCn", "东京").putExtra("nameEn", "Tokyo")
                .putExtra("cover", "").putExtra("list", (Serializable) list);
        CityNecessaryActivity screen = Robolectric.buildActivity(CityNecessaryActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        TestNet.await(() -> rows.getChildCount() > 0);
        // The row shows the Chinese name and falls back to the plain name when that is empty; for
        // example, an empty name_cn with name "X" makes the test expect "X".
        String first = list.get(0).getName_cn().isEmpty() ? list.get(0).getName() : list.get(0).getName_cn();
        // The failure message is every text in the list, so a miss shows what was actually
        // rendered.
        assertTrue(Ui.texts(rows), Ui.texts(rows).contains(first));

        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Identity is compared by id, since the entity passed on is a separate serialized copy.
        assertEquals(list.get(0).getId(), ((SearchBean.SearchEntity) detail.getSerializableExtra("entity")).getId());
    }
}
