/*
 * Opens SexInfoActivity with no extras after logging in and checks the list before and after a
 * tap. The list has three rows, and row 1 shows its check image as the stored gender. A tap on row
 * 2 must end with the screen finishing, gender 2 in CommonPreferenceDAO and "2" as the server's
 * sex field.
 */
package com.travel.koubei.activity.center.modify.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.UserInfoBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gender screen (ModifyInfoActivity opens it with no extras): the stored gender is marked,
 * and a tap saves the new one on the server and in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SexInfoActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    @Test
    public void tapSavesTheGender() {
        SexInfoActivity screen = Robolectric.setupActivity(SexInfoActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        // The adapter is asked for the row directly with no recycled view, so the row is built
        // without any layout pass; its image marks the currently stored choice.
        View male = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, male.findViewById(R.id.image).getVisibility());

        // The item click passes position 2 and id 2, and the saved gender equals that position: an
        // int in the preferences and a string on the server.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        TestNet.await(screen::isFinishing);
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(screen);
        assertEquals(2, prefs.getUserGender());
        UserInfoBean me = TestNet.call(cb -> TravelApi.getUserInfo("", prefs.getSessionId(), cb));
        assertEquals("2", me.getUser().getSex());
        assertTrue(screen.isFinishing());
    }
}
