/*
 * Exercises the plan editor against the test network that TestNet sets up. The new-plan case
 * checks the words prefilled from the month and day, adds the food tag's phrase, completes through
 * the title bar and then reads the city's plans back. The edit case logs in as the plan's owner,
 * replaces the words and reads the plan back. Each case waits for the screen to finish before
 * querying the server.
 */
package com.travel.koubei.activity.traveller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.PlanDetailBean;
import com.travel.koubei.bean.PlansBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A plan (UserPlansActivity passes "date", "month", "day", "placeId", "type"; the content screen
 * passes "planId", "flag" 1 and "content" to edit): the day starts the words, a tag adds its
 * phrase, and the plan is published or edited on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPlanAddActivityTest {

    @Before
    public void up() {
        // Every case needs the test network up before any screen starts.
        TestNet.up();
    }

    /**
     * Completing goes through the right-hand text of the title bar, the same control a user taps.
     */
    private static void complete(UserPlanAddActivity screen) {
        ((TitleView) screen.findViewById(R.id.titleView)).mRightTextLinear.performClick();
    }

    @Test
    public void newPlanIsPublished() {
        TestNet.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPlanAddActivity.class)
                .putExtra("date", "2030-05-10").putExtra("month", 5).putExtra("day", 10).putExtra("placeId", "1001").putExtra("type", 0);
        UserPlanAddActivity screen = Robolectric.buildActivity(UserPlanAddActivity.class, intent).setup().get();
        EditText words = screen.findViewById(R.id.planContentEditText);
        // The month and day extras lead the prefilled words, followed by an open question.
        assertEquals("5月10日来这里，有人一起吗？", words.getText().toString());
        // The food tag replaces the question after the day with its own phrase. The published text
        // is therefore the day part plus plan_publish_pinchi_content.
        screen.findViewById(R.id.foodTextView).performClick();
        complete(screen);
        TestNet.await(screen::isFinishing);
        // A successful publish also sets the add-plan flag in the preferences.
        assertTrue(new CommonPreferenceDAO(screen).getAddPlanSucess());
        // Plans of city 1001 for that month. Exactly one means the publish created a single plan
        // there.
        PlansBean plans = TestNet.call(cb -> TravelApi.allPlans("", "1001", "0", "0", "2030-05", cb));
        assertEquals(1, plans.getPlans().size());
        assertEquals("5月10日来这里" + screen.getString(R.string.plan_publish_pinchi_content), plans.getPlans().get(0).getContent());
    }

    @Test
    public void ownPlanIsEdited() {
        // The plan being edited belongs to this account, so it logs in with different credentials
        // than the default.
        TestNet.logIn("13900139000", "journey88");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPlanAddActivity.class)
                .putExtra("planId", "1").putExtra("flag", 1).putExtra("content", "5月3日来这里，有人一起拼吃吗");
        UserPlanAddActivity screen = Robolectric.buildActivity(UserPlanAddActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.planContentEditText)).setText("5月3日晚上去筑地");
        complete(screen);
        TestNet.await(screen::isFinishing);
        PlanDetailBean plan = TestNet.call(cb -> TravelApi.plan("1", cb));
        assertEquals("5月3日晚上去筑地", plan.getPlan().getContent());
        // Only the content changes. The plan keeps its stored day even though the new words start
        // with a day.
        assertEquals("2016-05-03", plan.getPlan().getDay());
    }
}
