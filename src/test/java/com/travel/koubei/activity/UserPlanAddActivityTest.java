/*
 * Opens the plan-add screen as the date picker does and publishes plans to the stub server. The
 * server is started once and reset before each test, so plan counts start from the seed data. The
 * first test counts the city's plans before and after publishing; the second checks that content
 * of only spaces is refused with a toast.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.entity.LoginEntity;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserPlanAddActivityTest {

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** The Intent of the plan list's date picker (type 0: "I come here on that day"). */
    private static Intent onADay() {
        // month 5 and day 3 fill in the default sentence; type 0 selects that sentence, and flag 0
        // is a new plan, since the edit screen is opened with flag 1.
        return new Intent().putExtra("date", "2016-05-03").putExtra("month", 5).putExtra("day", 3)
                .putExtra("placeId", "1001").putExtra("type", 0).putExtra("flag", 0);
    }

    @Test
    public void aPlanWithItsDefaultSentenceIsPublishedForTheCity() throws Exception {
        LoginEntity login = OlderUserScreens.login();
        // Counting before publishing keeps the check independent of how many plans the seed holds
        // for city 1001.
        int before = new TravelService().invokeAllPlans(login.getSessionId(), "1001", "", "").size();
        UserPlanAddActivity screen = Robolectric.buildActivity(UserPlanAddActivity.class, onADay()).setup().get();
        EditText content = screen.findViewById(R.id.planContentEditText);
        assertTrue(content.getText().toString().startsWith("我5月3日将来这里。"));

        // Tapping foodTextView adds plan_publish_pinchi_content after the default sentence, as the
        // last assertion shows.
        screen.findViewById(R.id.foodTextView).performClick();
        screen.findViewById(R.id.publishTextView).performClick();
        OlderUserScreens.idleUntil(screen::isFinishing);

        ArrayList<PlanEntity> plans = new TravelService().invokeAllPlans(login.getSessionId(), "1001", "", "");
        assertEquals(before + 1, plans.size());
        // The newest plan comes first in the returned list, so index 0 is the one just published.
        assertEquals("我5月3日将来这里。" + screen.getString(R.string.plan_publish_pinchi_content), plans.get(0).getContent());
    }

    @Test
    public void anEmptyPlanIsNotPublished() throws Exception {
        OlderUserScreens.login();
        UserPlanAddActivity screen = Robolectric.buildActivity(UserPlanAddActivity.class, onADay()).setup().get();
        ((EditText) screen.findViewById(R.id.planContentEditText)).setText("  ");
        screen.findViewById(R.id.completeTextView).performClick();
        // The refusal appears as a toast; waiting for any toast first keeps the text check from
        // running too early.
        OlderUserScreens.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(screen.getString(R.string.plan_add_publish_none), ShadowToast.getTextOfLatestToast());
    }
}
