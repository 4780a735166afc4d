/*
 * Drives the place products screen, whose ViewPager shows one product list per module tab. The
 * tests open a fixed place, then switch pages, run a keyword search in the search view, or pick
 * another continent and country from the title's popup picker. Each test reads rows through list
 * and name. Because the list of the visible page can be missing until the pager shows it, every
 * wait checks for null before reading a row.
 */
package com.travel.koubei.activity.order.placeproduct;

import static com.travel.koubei.activity.order.OrderTests.idleUntil;
import static com.travel.koubei.activity.order.OrderTests.loggedIn;
import static com.travel.koubei.activity.order.OrderTests.row;
import static com.travel.koubei.activity.order.OrderTests.visibleList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.order.insur.InsurProductActivity;
import com.travel.koubei.activity.order.newproduct.detail.ProductDetailActivity;
import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.widget.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceProductsActivityTest {

    /**
     * The place id goes in as an int here, and visible() attaches the window so the pager and its
     * lists lay out.
     */
    private static PlaceProductsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceProductsActivity.class);
        intent.putExtra("placeId", 1001);
        intent.putExtra("title", "东京");
        return Robolectric.buildActivity(PlaceProductsActivity.class, intent).setup().visible().get();
    }

    /**
     * visibleList is given the pager id and the page's list id. Its result is checked for null by
     * every caller, so a missing list only makes the wait condition false.
     */
    private static RecyclerView list(PlaceProductsActivity screen) {
        return visibleList(screen, R.id.tabsContent, R.id.recyclerView);
    }

    /**
     * Gives an empty string for a row without R.id.name, so a row of another kind never makes the
     * comparisons throw.
     */
    private static String name(View row) {
        TextView name = row.findViewById(R.id.name);
        return name == null ? "" : name.getText().toString();
    }

    @Test
    public void showsThePlacesProductsByModuleAndOpensOne() {
        loggedIn();
        PlaceProductsActivity screen = open();
        idleUntil(() -> list(screen) != null && "富士山一日游".equals(name(row(list(screen), 1))));
        ViewPager pager = screen.findViewById(R.id.tabsContent);
        assertEquals(3, pager.getAdapter().getCount()); // tour, wifi, insur

        // Index 2 is the last of the three pages counted above. A product on that page opens
        // InsurProductActivity rather than the product detail.
        pager.setCurrentItem(2);
        idleUntil(() -> list(screen) != null && "日本旅行保险".equals(name(row(list(screen), 1))));
        row(list(screen), 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(InsurProductActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("70005", detail.getStringExtra("jump_to_platform"));
    }

    @Test
    public void searchesOverTheBlurredScreen() {
        loggedIn();
        PlaceProductsActivity screen = open();
        // More than two items must be loaded before the search starts, so the search runs over a
        // filled screen.
        idleUntil(() -> list(screen) != null && list(screen).getAdapter().getItemCount() > 2);
        screen.findViewById(R.id.search).performClick();
        EditText keyword = screen.findViewById(R.id.searchPlaceEditText);
        keyword.setText("WiFi");
        // The search is started by the IME search action on the field. Its results appear in
        // placeSearchView's own recyclerView, not in the pager's lists.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = screen.findViewById(R.id.placeSearchView).findViewById(R.id.recyclerView);
        idleUntil(() -> "日本随身WiFi".equals(name(row(found, 1))));
        row(found, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("70002", detail.getStringExtra("jump_to_platform"));
    }

    /** Taps the row of the city picker's column whose item is named so. */
    private static void pick(View picker, int column, String nameCn) {
        // Every row whose name matches is clicked, and nothing is clicked when there is no match.
        // Any item that is not a ContinentsBean is cast to CountrysBean, so a column holding
        // another type throws ClassCastException.
        ListView list = picker.findViewById(column);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String name = item instanceof PlaceCitysBean.ContinentsBean ? ((PlaceCitysBean.ContinentsBean) item).getName_cn()
                    : ((PlaceCitysBean.ContinentsBean.CountrysBean) item).getName_cn();
            if (nameCn.equals(name)) list.performItemClick(null, i, i);
        }
    }

    @Test
    public void anotherCountryPickedInTheTitleShowsItsOwnModulesAndProducts() {
        loggedIn();
        PlaceProductsActivity screen = open();
        idleUntil(() -> list(screen) != null && "富士山一日游".equals(name(row(list(screen), 1))));
        screen.findViewById(R.id.title_layout).performClick();
        // The picker opened by the title is a PopupWindow, reached through the application
        // shadow's latest popup.
        View picker = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        pick(picker, R.id.continent_recycler, "欧洲");
        // The country column is searched only after the continent click, so it is read with
        // whatever that click put into it.
        pick(picker, R.id.country_recycler, "法国");

        // Paris has tickets only: one tab, and its page lists them
        idleUntil(() -> list(screen) != null && "卢浮宫门票".equals(name(row(list(screen), 1))));
        ViewPager pager = screen.findViewById(R.id.tabsContent);
        assertEquals(1, pager.getAdapter().getCount());
        // The tab strip's first child holds one view per tab. Its only child must show the same
        // title as the pager's single page.
        ViewGroup tabs = (ViewGroup) ((PagerSlidingTabStrip) screen.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(1, tabs.getChildCount());
        assertEquals(pager.getAdapter().getPageTitle(0), ((TextView) tabs.getChildAt(0)).getText());
    }
}
