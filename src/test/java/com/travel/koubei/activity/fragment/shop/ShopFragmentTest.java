/*
 * Mounts ShopFragment in a bare FragmentActivity, with the supposed place id set in preferences
 * beforehand, and waits for the module grid and the hot products to load. It then clicks the first
 * of the place's own modules and checks that OutProductsActivity receives the module key, the
 * place id and the place's module list.
 */
package com.travel.koubei.activity.fragment.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.order.placeproduct.OutProductsActivity;
import com.travel.koubei.bean.ModuleBean;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older mall tab, hosted in a plain activity as nothing in the app hosts it. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Test
    public void showsThePlacesModulesAndHotProductsAndOpensAModule() {
        TestNet.up();
        // The fragment takes its place from preferences, so the id has to be set before the
        // fragment is added.
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setSupposePlaceId("1001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShopFragment()).commitNow();
        RecyclerView modules = host.findViewById(R.id.module_recycler);
        // Tokyo: the four services, then its day tour, Wi-Fi and insurance, and a blank cell
        TestNet.await(() -> modules.getAdapter().getItemCount() == 8);
        TestNet.await(() -> Ui.texts(host.findViewById(R.id.product_layout)).contains("富士山一日游"));

        // Position 4 is the first cell after the four fixed services, the day tour.
        modules.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent products = shadowOf(host).getNextStartedActivity();
        assertEquals(OutProductsActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("tour", products.getStringExtra("module"));
        assertEquals("1001", products.getStringExtra("placeId"));
        List<String> handed = new ArrayList<>();
        // "modules" carries only the place's own modules in grid order; the fixed services and the
        // blank cell are not passed on.
        for (ModuleBean.ModulesBean m : products.<ModuleBean.ModulesBean>getParcelableArrayListExtra("modules")) handed.add(m.getModule());
        assertEquals(Arrays.asList("tour", "wifi", "insur"), handed);
    }
}
