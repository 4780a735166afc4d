package com.travel.koubei.activity.transfer.searchplace;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.find;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.search;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.activity.transfer.entrance.EntranceActivity;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.service.dao.CarPlaceHistoryDao;
import com.travel.koubei.service.dao.CoreTablesProvider;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.widget.searchview.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The address search of a transfer or charter: places of the city (car_address_search), kept as history. */
@RunWith(RobolectricTestRunner.class)
public class SearchCarPlaceActivityTest {

    @Test
    public void findsAnAddressOfTheCityAndKeepsIt() throws Exception {
        StubServer.start();
        StubServer.reset();
        CoreTablesProvider.register();
        // the entrance opens it with the arrival city of the flight (EntranceActivity.gotoPlaceSearch)
        SearchCarPlaceActivity activity = Robolectric.buildActivity(SearchCarPlaceActivity.class,
                new Intent().putExtra("placeId", "1001")).setup().get();
        search(activity.findViewById(R.id.searchHint), "塔");
        RecyclerView results = find(activity.getWindow().getDecorView(), SearchView.class).findViewById(R.id.recyclerView);
        await(() -> {
            layout(results);
            // refresh header, the places found, load-more footer
            return results.getAdapter().getItemCount() > 2;
        });
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), next.getComponent().getClassName());
        CarPlaceBean place = (CarPlaceBean) next.getSerializableExtra("entity");
        assertEquals("东京晴空塔 1001 1-1-2 Oshiage, Sumida", place.getName_cn() + " " + place.getPlaceId() + " " + place.getAddress());

        // the charter opens it for a result (pos 2): the kept place is offered and handed back
        await(() -> new CarPlaceHistoryDao().query(null, null, null, null).size() == 1);
        SearchCarPlaceActivity again = Robolectric.buildActivity(SearchCarPlaceActivity.class,
                new Intent().putExtra("placeId", "1001").putExtra("pos", 2)).setup().get();
        RecyclerView history = again.findViewById(R.id.recyclerView);
        await(() -> history.getAdapter() != null);
        layout(history);
        assertEquals(Arrays.asList("东京晴空塔"), texts(history, R.id.name));
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(30002, ((CarPlaceBean) shadowOf(again).getResultIntent().getSerializableExtra("entity")).getId());
    }
}
