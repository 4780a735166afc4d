/*
 * Tests the near city picker for the charter. It fetches Tokyo's near cities with
 * TravelApi.charterNearCitys and passes their full list and hot list as parcelable extras, as the
 * charter screen would. It then checks the list and the hot grid, picks a row, and checks the
 * returned city and the history preference. The picker does no loading of its own, so the fetch
 * must finish before the activity is built.
 */
package com.travel.koubei.activity.transfer.nearcity;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.travel.koubei.R;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.CharterNearCityBean;
import com.travel.koubei.bean.CharterNearCityEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The charter's "end the day in another city" picker, opened with the near cities of the day's city. */
@RunWith(RobolectricTestRunner.class)
public class NearCityActivityTest {

    @Test
    public void listsTheNearCitiesAndReturnsThePickedOne() throws Exception {
        StubServer.start();
        StubServer.reset();
        // what the charter screen hands on: the near cities of Tokyo as the stand-in answers them
        CharterNearCityBean[] tokyo = new CharterNearCityBean[1];
        TravelApi.charterNearCitys("1001", new RequestCallBack<CharterNearCityEntity>() {
            @Override
            public void onSuccess(CharterNearCityEntity entity) {
                tokyo[0] = entity.getPlace();
            }

            @Override
            public void onException(Throwable e) {
            }
        });
        // The callback comes asynchronously, so the test polls until the place is set; an
        // exception leaves it null, and the wait never ends.
        await(() -> tokyo[0] != null);
        Intent intent = new Intent();
        // The raw ArrayList cast lets the bean lists go into putParcelableArrayListExtra.
        intent.putParcelableArrayListExtra("allList", (ArrayList) tokyo[0].getAll());
        intent.putParcelableArrayListExtra("hotList", (ArrayList) tokyo[0].getHot());
        NearCityActivity activity = Robolectric.buildActivity(NearCityActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        assertEquals(Arrays.asList("大阪", "京都"), texts(list, R.id.text));
        GridView hot = activity.findViewById(R.id.hotGrid);
        // The hot grid holds two cities, counted through its adapter instead of its child views.
        assertEquals(2, hot.getAdapter().getCount());

        // rows: refresh header, head view, "D", 大阪
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked city comes back as a Serializable CarCityBean under "entity"; 大阪 has id 1003.
        assertEquals(1003, ((CarCityBean) shadowOf(activity).getResultIntent().getSerializableExtra("entity")).getId());
        // The pick is saved to the near city history as its id, "1003", and the save may happen
        // after the result is set.
        await(() -> "1003".equals(new CommonPreferenceDAO().getHistoryNearCities()));
    }
}
