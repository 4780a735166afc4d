/*
 * Fetches Tokyo's attraction tags through TravelApi, picks 历史, and opens TagsPOIActivity with it
 * as POIListActivity's tag row would. It waits for rows in the decor view, checks that only the
 * two tagged places and the title are shown, then clicks the second row and matches the detail's
 * Chinese name against that row.
 */
package com.travel.koubei.activity.main.poi.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.bean.PlaceTagBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.TravelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The places of one city tag, as the POI list's tag row opens them: only the tagged ones; a row opens the place. */
@RunWith(RobolectricTestRunner.class)
public class TagsPOIActivityTest {

    @Test
    public void listsOnlyTheTaggedPlacesAndOpensOne() {
        TestNet.up();
        // If no tag named 历史 comes back, history stays null and the intent carries a null tag.
        PlaceTagBean.TagsBean history = null;
        // TestNet.call makes the callback-based TravelApi call and returns its bean.
        for (PlaceTagBean.TagsBean tag : TestNet.<PlaceTagBean>call(cb -> TravelApi.getPlaceTag("1001", "attraction", cb)).getTags()) {
            if ("历史".equals(tag.getName())) history = tag;
        }
        // as POIListActivity's tag row builds it
        Intent intent = new Intent().putExtra("placeId", "1001").putExtra("module", "attraction").putExtra("tag", history)
                .putExtra("cityName", "东京").putExtra("lat", 0d).putExtra("lng", 0d);
        // lat and lng of zero match what the tag row passes.
        TagsPOIActivity screen = Robolectric.buildActivity(TagsPOIActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        List<View> rows = new ArrayList<>();
        // rows is rebuilt on every poll, because rows appear only once the data has loaded.
        TestNet.await(() -> {
            rows.clear();
            rows(root, rows);
            return !rows.isEmpty();
        });
        String shown = Ui.texts(root);
        // The title joins city and tag names, "东京 历史"; both tagged places must appear.
        assertTrue(shown, shown.contains("东京 历史") && shown.contains("浅草寺") && shown.contains("明治神宫"));
        // 东京晴空塔 is a Tokyo attraction without the tag, so it must not appear.
        assertFalse(shown, shown.contains("东京晴空塔"));
        assertEquals(2, rows.size());

        // Row 1 is clicked, not row 0, so the check does not pass on first-row behaviour alone.
        rows.get(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        String name = ((SearchBean.SearchEntity) detail.getSerializableExtra("entity")).getName_cn();
        // getName_cn is compared because the rows show Chinese names.
        assertTrue(name, Ui.texts(rows.get(1)).contains(name));
    }

    /** The list's rows: the views that hold a row's main name. */
    private static void rows(View v, List<View> out) {
        // Only a ViewGroup can be a row, and the first one found on a branch is kept without
        // searching inside it, so nested views are not counted twice.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            if (g.getParent() instanceof android.support.v7.widget.RecyclerView && g.findViewById(R.id.main_name) != null) {
                out.add(g);
                return;
            }
            for (int i = 0; i < g.getChildCount(); i++) rows(g.getChildAt(i), out);
        }
    }
}
