/*
 * Tests the older recommendation list opened with isShowBack. It loads five recommended rows from
 * the StubServer. The third row starts the collections screen at page 0. Any other row stores its
 * id as the place, starts the main destination screen and finishes the recommendation screen.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.RecommendAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The older recommendations without the slide menu (isShowBack): the recommended destinations; the third
 * row opens the collections, another row becomes the place and opens the slide destination page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendNoSlideActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void rowsOpenTheCollectionsOrThePlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendNoSlideActivity.class);
        intent.putExtra("isShowBack", true);
        RecommendNoSlideActivity screen = Robolectric.buildActivity(RecommendNoSlideActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.recommendListView);
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most 10 seconds until exactly five rows are in the adapter, sleeping so the
        // worker can answer and idling so the result is applied.
        while (list.getAdapter().getCount() != 5 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(5, list.getAdapter().getCount());

        // Position 2 is the third row; it opens the collections screen instead of setting a place.
        list.performItemClick(null, 2, 2);
        Intent collections = shadowOf(screen).getNextStartedActivity();
        assertEquals(CollectsActivity.class.getName(), collections.getComponent().getClassName());
        assertEquals(0, collections.getIntExtra("page", -1));

        // This list has no header, so position 0 maps straight to entry 0 of the adapter data.
        RecommendEntity first = ((RecommendAdapter) list.getAdapter()).getDataSource().get(0);
        list.performItemClick(null, 0, 0);
        // The collections intent was already taken above, so this reads the intent started by the
        // row 0 click.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(first.getId()), new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getPlaceId());
        assertTrue(screen.isFinishing());
    }
}
