package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.RecommendAdapter;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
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
 * The older recommendations as the collections screen opens them (no extras): the must-go places
 * from the stand-in; a chosen one becomes the place and opens the destination page, the choice
 * button opens the destination search.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void aRecommendedPlaceBecomesThePlace() throws Exception {
        RecommendedActivity screen = Robolectric.buildActivity(RecommendedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendedActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.recommendListView);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() != 6 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(6, list.getAdapter().getCount());

        RecommendEntity first = ((RecommendAdapter) list.getAdapter()).getDataSource().get(0);
        list.performItemClick(null, 0, 0);
        assertEquals(NoSlideMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(String.valueOf(first.getId()), new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).getPlaceId());

        screen.findViewById(R.id.choiceRelativeLayout).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContinentSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("setLocationType", -1));
    }
}
