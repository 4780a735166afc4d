/*
 * Starts the stub server once for the class and resets it before each test. The test then logs in,
 * picks the second of four built-in faces and completes. The result is checked in three places:
 * the stored default face name, the stored login face, and the face returned on a fresh login,
 * which must match the stored one.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoChangeFaceActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void aBuiltInFaceBecomesTheUsersFace() throws Exception {
        OlderUserScreens.login();
        UserInfoChangeFaceActivity screen = Robolectric.buildActivity(UserInfoChangeFaceActivity.class).setup().get();
        GridView faces = screen.findViewById(R.id.faceGridView);
        assertEquals(4, faces.getAdapter().getCount());

        // Position 1 is the second face, which is stored as head_2.
        faces.performItemClick(null, 1, 1);
        screen.findViewById(R.id.completeTextView).performClick();
        // completeTextView sends the change, and the screen finishes only after that, so the
        // checks below wait for it.
        OlderUserScreens.idleUntil(screen::isFinishing);

        CommonPreferenceDAO preferences = new CommonPreferenceDAO(screen);
        assertEquals("head_2", preferences.getDefaultUserFace());
        // A new login reads the user back from the stub server, which shows the face was saved
        // there and not only in local preferences.
        String face = new TravelService().invokeLogin("13800138000", "travel123").getUser().getFace();
        assertEquals(face, preferences.getLoginUserFace());
        assertEquals("https://www.trip-app.example/img/head_2.png", face);
    }
}
