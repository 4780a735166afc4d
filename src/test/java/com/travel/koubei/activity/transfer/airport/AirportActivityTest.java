package com.travel.koubei.activity.transfer.airport;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.bean.AirportBean;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.CoreTablesProvider;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The drop-off airport picker: airports by city, the picked one handed back to the entrance. */
@RunWith(RobolectricTestRunner.class)
public class AirportActivityTest {

    @Test
    public void listsAirportsAndHandsThePickedOneToTheEntrance() throws Exception {
        StubServer.start();
        StubServer.reset();
        CoreTablesProvider.register();
        AirportActivity activity = Robolectric.buildActivity(AirportActivity.class, new Intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        assertEquals(Arrays.asList("北京 - 首都国际机场", "东京 - 羽田机场", "大阪 - 关西国际机场", "东京 - 成田国际机场",
                "尼斯 - 蔚蓝海岸机场", "巴黎 - 戴高乐机场"), texts(list, R.id.text).subList(0, 6));

        // rows: a letter before each group of the airports' English names; row 1 is Beijing under "B"
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("airport", next.getStringExtra("mode"));
        assertEquals("PEK", ((AirportBean) next.getSerializableExtra("entity")).getCode());
        assertEquals("1", new CommonPreferenceDAO().getHistoryAirport());
    }
}
