/*
 * Tests the flight results activity: it is opened with the search form's extras, it waits for the
 * route search on StubServer, and it checks the header and the flight rows. Tapping a row starts
 * EntranceActivity with mode "flight" and the picked flight as "entity", which is the Intent the
 * entrance reads in onNewIntent.
 */
package com.travel.koubei.activity.transfer.flight;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The flights found for the flight search form, the picked one handed to the entrance. */
@RunWith(RobolectricTestRunner.class)
public class FlightInfoActivityTest {

    @Test
    public void listsTheFlightsOfARouteAndHandsThePickedOneOn() throws Exception {
        StubServer.start();
        StubServer.reset();
        // the search form's Intent: its own extras plus the query (PlaneChooseActivity.goQueryActivity)
        Intent intent = new Intent().putExtra("orderType", 1).putExtra("date", "2030-05-01")
                .putExtra("flightNumber", "").putExtra("departureId", "9001").putExtra("arriveId", "1001");
        FlightInfoActivity activity = Robolectric.buildActivity(FlightInfoActivity.class, intent).setup().get();
        TextView top = activity.findViewById(R.id.topText);
        await(() -> top.getText().length() > 0);
        // The header shows the date, the weekday worked out from that date, and the number of
        // flights found.
        assertEquals("2030-05-01 周三 共2个航班", top.getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        // Each row shows the airline name and the flight number, in the order the search returned
        // them.
        assertEquals(Arrays.asList("中国国际航空 CA925", "全日空 NH964"), texts(list, R.id.company));
        assertEquals(Arrays.asList("08:30 - 12:50", "15:40 - 20:05"), texts(list, R.id.time));

        // Position 1 is the second flight, NH964, so this list has no header rows ahead of the
        // flights.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("flight", next.getStringExtra("mode"));
        assertEquals("NH964", ((FlightInfoBean.FlightInfoEntity) next.getSerializableExtra("entity")).getFlightNo());
    }
}
