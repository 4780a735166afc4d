package com.travel.koubei.activity.main.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.service.TravelService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A place's detail (an attraction, opened by its recordId): its data from the stand-in, then the favourite button. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void up() {
        TestNet.up();
    }

    @Test
    public void showsThePlaceAndKeepsItAsAFavourite() throws Exception {
        LoginBean login = TestNet.logIn();
        String session = login.getSessionId();
        int before = new TravelService().invokeAllFavour(session, "", 20, 1).size();

        AttractionDetailActivity screen = Robolectric.buildActivity(AttractionDetailActivity.class,
                new Intent().putExtra("recordId", "30001")).setup().get();
        View root = screen.findViewById(android.R.id.content);
        TestNet.await(() -> screen.findViewById(R.id.myView).getVisibility() == View.VISIBLE);
        TestNet.await(() -> shows(root, "Senso-ji") || shows(root, "浅草寺"));

        screen.findViewById(R.id.hotelCollect).performClick();
        TestNet.await(() -> new TravelService().invokeAllFavour(session, "", 20, 1).size() == before + 1);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
