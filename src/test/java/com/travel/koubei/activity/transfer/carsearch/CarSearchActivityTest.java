/*
 * Opens CarSearchActivity with the string array and extras the entrance sends for the Narita
 * pick-up, waits for the car rows and checks their titles and the first price. Confirming the
 * first supplier row while logged out starts LoginActivity. The test then logs in itself and feeds
 * the login result back, after which the activity starts TransferBlankActivity with the chosen
 * quote and the trip values it computed.
 */
package com.travel.koubei.activity.transfer.carsearch;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.login;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.transfer.blank.TransferBlankActivity;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The cars of a pick-up with their suppliers' quotes; booking one asks for a login first. */
@RunWith(RobolectricTestRunner.class)
public class CarSearchActivityTest {

    @Test
    public void listsCarsAndBooksAQuoteAfterTheLogin() throws Exception {
        StubServer.start();
        StubServer.reset();
        // the entrance's Intent (EntranceActivity.gotoCarList): flight CA925 to the Tokyo Skytree
        Intent intent = new Intent().putExtra("strings", new String[]{"2030-05-01 12:50:00", "1001", "35.7720", "140.3929",
                "成田国际机场", "1001", "35.7101", "139.8107", "东京晴空塔"}).putExtra("orderType", 1).putExtra("flightAirportCode", "NRT");
        CarSearchActivity activity = Robolectric.buildActivity(CarSearchActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The cars come from an asynchronous search, so the item count is polled before layout.
        await(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        assertEquals(Arrays.asList("经济5座", "舒适7座", "商务9座"), texts(list, R.id.title));
        // The price row shows the first car's lowest quote, 415.0, followed by a suffix.
        assertEquals("415.0起", texts(list, R.id.price).get(0));

        // the first car is open with its suppliers; book the first quote
        ListView suppliers = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.supplier_list);
        // The supplier ListView is not laid out, so its adapter builds row 0 directly; clicking
        // that row's confirm books the first quote.
        suppliers.getAdapter().getView(0, null, suppliers).findViewById(R.id.confirm).performClick();
        // No user has logged in yet in this test, so booking starts the login screen instead of
        // the form.
        Intent loginIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        login();
        // receiveResult hands LOGIN_RESULT_CODE to the activity as if the login screen had
        // returned; the session stored by login() lets the booking go on.
        shadowOf(activity).receiveResult(loginIntent, IntentUtils.LOGIN_RESULT_CODE, new Intent());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferBlankActivity.class.getName(), next.getComponent().getClassName());
        // 50.0 and 53.0 are the pick-up price and distance the presenter took from the search
        // answer, as CarSearchPresenterTest checks; orderType 1 passes through from the entrance
        // Intent.
        assertEquals("2030-05-01 12:50 1 50.0 53.0", next.getStringExtra("time") + " " + next.getIntExtra("orderType", 0)
                + " " + next.getDoubleExtra("pickupPrice", 0) + " " + next.getDoubleExtra("distance", 0));
        // The handed-on quote is the first car's first quote, identified by its priceMark.
        assertEquals("easyride|5|415", ((SearchCarBean.QuotesBean) next.getSerializableExtra("quotesBean")).getPriceMark());
    }
}
