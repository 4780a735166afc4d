/*
 * Picks a built-in face from the grid and confirms it with the title bar's right button, with a
 * user logged in. Confirming is expected to send the face as the user's default face, store its
 * address in preferences and return RESULT_OK with the drawable id under imageID.
 */
package com.travel.koubei.activity.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The built-in faces (ModifyInfoActivity opens it for a result, no extras): the picked face is
 * sent as the default face and its drawable handed back as "imageID".
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoChangeFaceActivityTest {

    @Before
    public void up() {
        TestNet.up();
        // Changing the face needs a session, so a user is logged in first.
        TestNet.logIn();
    }

    @Test
    public void pickedFaceBecomesTheUsersFace() {
        UserInfoChangeFaceActivity screen = Robolectric.setupActivity(UserInfoChangeFaceActivity.class);
        GridView faces = screen.findViewById(R.id.faceGridView);
        // The grid offers four built-in faces.
        assertEquals(4, faces.getAdapter().getCount());
        // The view, position 2 and id 2 pick the third face, since positions count from zero; it
        // matches head_3 below.
        faces.performItemClick(faces.getAdapter().getView(2, null, faces), 2, 2);
        ((TitleView) screen.findViewById(R.id.titleView)).mRightTextLinear.performClick();
        // The screen finishes once the server has accepted the face.
        TestNet.await(screen::isFinishing);
        // The stored face address is the one for head_3.
        assertEquals("https://www.trip-app.example/img/head_3.png", new CommonPreferenceDAO(screen).getLoginUserFace());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // 0 is the default if imageID is missing, so a missing extra fails the check.
        assertEquals(R.drawable.head_3, shadowOf(screen).getResultIntent().getIntExtra("imageID", 0));
    }
}
