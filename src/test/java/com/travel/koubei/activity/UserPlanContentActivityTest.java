package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserPlanContentActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void aPlanShowsItsRepliesAndTakesANewOne() throws Exception {
        OlderUserScreens.login();
        // as the plans list opens it
        Intent intent = new Intent().putExtra("id", 1).putExtra("placeName", "东京")
                .putExtra("userName", "阿杰").putExtra("userFace", "").putExtra("userId", 2);
        UserPlanContentActivity screen = Robolectric.buildActivity(UserPlanContentActivity.class, intent)
                .setup().get();
        final ListView list = screen.findViewById(R.id.planContentListView);
        // the plan itself, then the seed's one reply
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 2);

        EditText input = screen.findViewById(R.id.addPlanEditText);
        input.setText("算我一个");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        OlderUserScreens.idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void itsAuthorDeletesThePlanOnceTheDialogAsksAndIsConfirmed() throws Exception {
        // the seed's user 2 made plan 1
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setSessionId(TestNet.logIn("13900139000", "journey88").getSessionId());
        Intent intent = new Intent().putExtra("id", 1).putExtra("placeName", "东京")
                .putExtra("userName", "阿杰").putExtra("userFace", "").putExtra("userId", 2);
        UserPlanContentActivity screen = Robolectric.buildActivity(UserPlanContentActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(R.id.editImageView).isShown());
        screen.findViewById(R.id.editImageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTextView).performClick();
        // the question in the dialog's message, no longer the logout question under it
        assertEquals(screen.getString(R.string.plan_add_del_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvText)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.okRelativeLayout).performClick();
        OlderUserScreens.idleUntil(screen::isFinishing);
        assertTrue(new CommonPreferenceDAO(screen).getAddPlanSucess());
    }
}
