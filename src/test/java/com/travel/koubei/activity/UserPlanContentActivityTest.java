package com.travel.koubei.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
