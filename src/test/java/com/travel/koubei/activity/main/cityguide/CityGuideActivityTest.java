/*
 * Opens the city guide for one city from hand-built extras, waits for the forecast lines to fill
 * in, then clicks the encyclopedia entry and checks the BaikeActivity intent it starts.
 */
package com.travel.koubei.activity.main.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A city's guide as the home tab's tools open it: the seed's two-day forecast, and the encyclopedia entry. */
@RunWith(RobolectricTestRunner.class)
public class CityGuideActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void showsTheForecastAndOpensTheEncyclopedia() {
        // The extras are the ones the guide reads for a city: its id, both names and a cover,
        // which here is an empty string.
        Intent intent = new Intent().putExtra("id", "1001").putExtra("nameCn", "东京").putExtra("nameEn", "Tokyo")
                .putExtra("cover", "");
        CityGuideActivity screen = Robolectric.buildActivity(CityGuideActivity.class, intent).setup().get();
        TextView today = screen.findViewById(R.id.weatherToday);
        // A today line that begins with 今天 is the sign that the forecast has arrived; the
        // assertion message repeats the text so a failure shows what was displayed.
        TestNet.await(() -> today.getText().toString().startsWith("今天"));
        assertTrue(today.getText().toString(), today.getText().toString().contains("晴"));
        assertTrue(((TextView) screen.findViewById(R.id.weatherTomorrow)).getText().toString().contains("小雨"));

        screen.findViewById(R.id.baike).performClick();
        Intent baike = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaikeActivity.class.getName(), baike.getComponent().getClassName());
        // Either the English or the Chinese city name is accepted as the url's last word, so the
        // test does not fix which name the guide searches with.
        assertTrue(baike.getStringExtra("url").endsWith("word=Tokyo") || baike.getStringExtra("url").endsWith("word=东京"));
    }
}
