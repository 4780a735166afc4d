/*
 * Logs the seed user in and opens CharterCarActivity with the bundle the charter screen sends for
 * a Skytree to Tokyo Tower trip, then waits until the car titles are bound. The user is already
 * logged in, so confirming the second supplier of the second car goes straight to
 * TransferBlankActivity. Its Intent carries the service time, order type 4, the city and the
 * picked quote.
 */
package com.travel.koubei.activity.transfer.carsearch;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.login;
import static com.travel.koubei.activity.transfer.TransferTests.skytree;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.transfer.blank.TransferBlankActivity;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The cars of a single charter trip; a logged-in booking goes on to the order form with the trip. */
@RunWith(RobolectricTestRunner.class)
public class CharterCarActivityTest {

    @Test
    public void listsTheCarsOfASingleTripAndBooksOne() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Logging in before the screen opens means booking skips the login screen that
        // CarSearchActivityTest goes through.
        login();
        // the charter screen's bundle (CharterActivity.gotoCharterSingleSearch): Tokyo Skytree to Tokyo Tower
        Intent intent = new Intent().putExtra("serviceTime", "2030-05-01 10:00:00").putExtra("fromPlaceId", "1001")
                .putExtra("fromLat", "35.7101").putExtra("fromLng", "139.8107").putExtra("fromName", "东京晴空塔")
                .putExtra("toPlaceId", "1001").putExtra("toLat", "35.6586").putExtra("toLng", "139.7454").putExtra("toName", "东京塔")
                .putExtra("place", skytree()).putExtra("orderType", 4).putExtra("cityName", "东京");
        CharterCarActivity activity = Robolectric.buildActivity(CharterCarActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Layout is redone on each poll, since rows bind only in a layout pass and the adapter may
        // fill between polls; polling bound titles rather than the item count waits for real rows.
        await(() -> {
            layout(list);
            return !texts(list, R.id.title).isEmpty();
        });
        assertEquals(Arrays.asList("经济5座", "舒适7座", "商务9座"), texts(list, R.id.title));

        // Position 1 is the second car, and supplier row 1 its second quote, whose site is checked
        // below.
        ListView suppliers = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.supplier_list);
        suppliers.getAdapter().getView(1, null, suppliers).findViewById(R.id.confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferBlankActivity.class.getName(), next.getComponent().getClassName());
        // The service time loses its seconds on the way: 10:00:00 arrives as 10:00.
        assertEquals("2030-05-01 10:00 4 东京", next.getStringExtra("time") + " " + next.getIntExtra("orderType", 0)
                + " " + next.getStringExtra("cityName"));
        assertEquals("globalcar", ((SearchCarBean.QuotesBean) next.getSerializableExtra("quotesBean")).getSiteName());
    }
}
