/*
 * Checks the collections screen for a logged-in user. up() opens it and waits until the all tab,
 * the CollectionsFragment with no module argument, has rows. The country chooser is a popup whose
 * list narrows every tab: position 0 shows all three favourites, while the country positions
 * narrow them. Clicking a row starts its detail page. A result from that page naming a deleted
 * favourite removes the row locally, while the server keeps its own count.
 */
package com.travel.koubei.activity.center.collection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.bean.AllFavourBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The collections screen (the me tab opens it with no extras): the user's favourites by module
 * tab, the country chooser narrowing them, an item opening its detail page, and a favourite that
 * the detail page deleted leaving the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionsActivityTest {

    /**
     * Built in up() after the login, because the favourites are loaded for the session.
     */
    private MyCollectionsActivity screen;

    @Before
    public void up() {
        TestNet.up();
        TestNet.logIn();
        screen = Robolectric.setupActivity(MyCollectionsActivity.class);
        // Waits until the all tab exists and has at least one row, so every test starts with
        // favourites loaded.
        TestNet.await(() -> allTab() != null && list(allTab()).getAdapter().getItemCount() > 0);
    }

    /**
     * Returns null while the fragments are not attached yet, which the wait in up() allows for.
     */
    private CollectionsFragment allTab() {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The module tabs carry a module argument; only the all tab has none.
            if (f instanceof CollectionsFragment && f.getArguments().getString("module") == null) return (CollectionsFragment) f;
        }
        return null;
    }

    /**
     * Reads the fragment's view, so it may only be called once allTab() returned a fragment whose
     * view exists.
     */
    private static RecyclerView list(CollectionsFragment f) {
        return f.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void favouritesAreListedNarrowedAndOpened() {
        // the lists start on the country of the newest favourite
        assertEquals(2, list(allTab()).getAdapter().getItemCount());
        // The title is the country name followed by the collection title string.
        assertEquals("日本" + screen.getString(R.string.mine_collect_name_title),
                ((TextView) screen.findViewById(R.id.mineName)).getText().toString());

        screen.findViewById(R.id.mineName).performClick();
        // The chooser opens as a popup window, found through the application shadow as the latest
        // popup.
        ListView countries = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.kindListView);
        assertEquals(3, countries.getCount()); // 全部, 日本, 泰国
        // A pick with a null view at position 0, for all countries, shows all three favourites.
        countries.performItemClick(null, 0, 0);
        assertEquals(3, list(allTab()).getAdapter().getItemCount());
        // countries still refers to the list found before, so the second pick goes through the
        // same ListView after the title is clicked again.
        screen.findViewById(R.id.mineName).performClick();
        countries.performItemClick(null, 2, 2);
        // Position 2 narrows the list to the one favourite of that country.
        assertEquals(1, list(allTab()).getAdapter().getItemCount());

        // After the narrowing, the test waits until row 0 has a holder before clicking it.
        TestNet.await(() -> list(allTab()).findViewHolderForAdapterPosition(0) != null);
        list(allTab()).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The detail intent carries a SearchBean.SearchEntity under entity; its id is compared as
        // text.
        assertEquals("10101", ((SearchBean.SearchEntity) detail.getSerializableExtra("entity")).getId() + "");
    }

    @Test
    public void favouriteDeletedOnItsDetailPageLeaves() {
        String session = new CommonPreferenceDAO(screen).getSessionId();
        // The favourite is deleted on the server first, as its detail page would do, before its
        // row is opened.
        TestNet.<com.travel.koubei.bean.entity.BaseEntity>call(cb -> TravelApi.deleteFavour(session, "attraction", "30002", cb));
        // At the start the list shows the two favourites of the first country, and row 1 is this
        // attraction.
        list(allTab()).findViewHolderForAdapterPosition(1).itemView.performClick(); // 东京晴空塔
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttractionDetailActivity.class.getName(), detail.getComponent().getClassName());
        Intent deleted = new Intent().putExtra("id", "30002").putExtra("module", "attraction").putExtra("countryName", "日本");
        // receiveResult gives the screen the result the detail page returns after a delete: id,
        // module and country of the removed favourite.
        shadowOf(screen).receiveResult(detail, Activity.RESULT_OK, deleted);
        // The all tab drops from two rows to one.
        assertEquals(1, list(allTab()).getAdapter().getItemCount());
        AllFavourBean left = TestNet.call(cb -> TravelApi.getAllFavour(session, cb));
        // The server kept two of the three favourites, matching the single delete.
        assertEquals(2, left.getFavours().size());
    }
}
