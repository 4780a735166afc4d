/*
 * Checks DetailInfoActiviy when it is opened with a text, a place name and translation enabled.
 * The title and text appear at once, and the translate control is visible. Clicking the control
 * requests a translation from StubServer. The test pumps the main looper until the translation
 * view becomes visible, then checks its text and that the button label has switched to the
 * translate_no string.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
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
 * The older introduction of a place as the destination page opens it (infoString, placeName,
 * isTranslat): the name and text; the translate button fetches the text's translation (the
 * stand-in's translator gives the text back) and shows it under the original.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailInfoActiviyTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void showsTheTextAndItsTranslation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailInfoActiviy.class);
        intent.putExtra("infoString", "Tokyo is the capital of Japan.");
        intent.putExtra("placeName", "东京");
        // With isTranslat set, the translate control must be visible before any click, as asserted
        // below.
        intent.putExtra("isTranslat", true);
        DetailInfoActiviy screen = Robolectric.buildActivity(DetailInfoActiviy.class, intent).setup().get();
        assertEquals("东京", ((TextView) screen.findViewById(R.id.titleNameTextView)).getText().toString());
        assertEquals("Tokyo is the capital of Japan.", ((TextView) screen.findViewById(R.id.infoTextView)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.translateLinearLayout).getVisibility());

        screen.findViewById(R.id.translateLinearLayout).performClick();
        TextView translation = screen.findViewById(R.id.infoCnTextView);
        long end = System.currentTimeMillis() + 10000;
        // The translation view stays hidden until the answer is handled, so its visibility is the
        // signal to stop polling. The wait is bounded at ten seconds.
        while (translation.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("Tokyo is the capital of Japan.", translation.getText().toString());
        // Once the translation is shown, the button offers the translate_no label in place of its
        // first one.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.translate_no),
                ((TextView) screen.findViewById(R.id.translateTextView)).getText().toString());
    }
}
