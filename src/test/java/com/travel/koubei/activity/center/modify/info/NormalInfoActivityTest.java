/*
 * Drives NormalInfoActivity in both of its modes, chosen by the boolean "isName" extra, after
 * TestNet.up and TestNet.logIn run before each test. The name case edits the field, confirms,
 * waits for the screen to finish and then checks the new name in two places: CommonPreferenceDAO
 * and a fresh getUserInfo call. The e-mail case confirms a malformed address and checks three
 * things: the error toast, that the screen stays open, and that the stored address is unchanged.
 */
package com.travel.koubei.activity.center.modify.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The name / e-mail screen (ModifyInfoActivity passes "isName"): the new name is saved on the
 * server and in the preferences; an e-mail that is not one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalInfoActivityTest {

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
    }

    /**
     * Builds the intent with only the "isName" extra; setup() leaves the activity created, started
     * and resumed before it is returned.
     */
    private static NormalInfoActivity open(boolean isName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalInfoActivity.class).putExtra("isName", isName);
        return Robolectric.buildActivity(NormalInfoActivity.class, intent).setup().get();
    }

    @Test
    public void newNameIsSaved() {
        NormalInfoActivity screen = open(true);
        EditText content = screen.findViewById(R.id.content);
        // The field starts with the logged-in user's stored name, so the edit below is a real
        // change.
        assertEquals("小林", content.getText().toString());
        content.setText("林小旅");
        screen.findViewById(R.id.confirm).performClick();
        // Both checks below read state that the save leaves behind, so they wait for the screen to
        // finish rather than asserting right after the click.
        TestNet.await(screen::isFinishing);
        CommonPreferenceDAO prefs = new CommonPreferenceDAO(screen);
        assertEquals("林小旅", prefs.getLoginUserName());
        // The server's copy is read back with the session id the preferences hold, so a change
        // kept only in local storage would fail this check.
        UserInfoBean me = TestNet.call(cb -> TravelApi.getUserInfo("", prefs.getSessionId(), cb));
        assertEquals("林小旅", me.getUser().getName());
    }

    @Test
    public void badEmailIsRefused() {
        NormalInfoActivity screen = open(false);
        ((EditText) screen.findViewById(R.id.content)).setText("not-an-email");
        screen.findViewById(R.id.confirm).performClick();
        assertEquals(screen.getString(R.string.tips_check_email_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("lin@example.com", new CommonPreferenceDAO(screen).getLoginUserEmail());
    }
}
