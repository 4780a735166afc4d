package com.travel.koubei.activity.rental.list;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.main.RentalCompanyActivity;
import com.travel.koubei.activity.main.RentalDetailActivity;
import com.travel.koubei.activity.order.rental.DriverInfoActivity;
import com.travel.koubei.bean.rental.RentalItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/** The rental quotes of the search form's cities and dates; the title bar opens the rental companies, a supplier's price the quote's detail. */
@RunWith(RobolectricTestRunner.class)
public class RentalListActivityTest {

    @Test
    public void listsTheQuotesAndOpensOne() throws Exception {
        TestNet.up();
        TestNet.logIn();
        // the search form's bundle (RentalFillActivity.goRentalList)
        Calendar pickup = Calendar.getInstance(), dropoff = Calendar.getInstance();
        pickup.add(Calendar.DATE, 1);
        dropoff.add(Calendar.DATE, 2);
        Intent intent = new Intent().putExtra("pickUpCityName", "东京").putExtra("dropOffCityName", "东京")
                .putExtra("pickUpCountry", "日本").putExtra("dropOffCountry", "日本").putExtra("pickUpCityId", "1001")
                .putExtra("dropOffCityId", "1001").putExtra("pickupDate", pickup).putExtra("pickupTime", "10:00")
                .putExtra("dropOffDate", dropoff).putExtra("dropOffTime", "10:00");
        RentalListActivity activity = Robolectric.buildActivity(RentalListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> {
            layout(list);
            return !texts(list, R.id.rentalNameTextView).isEmpty();
        });
        assertEquals(Arrays.asList("Toyota Yaris", "Volkswagen Golf"), texts(list, R.id.rentalNameTextView).subList(0, 2));
        // the title bar's right word opens the pickup city's rental companies
        ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        Intent companies = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentalCompanyActivity.class.getName(), companies.getComponent().getClassName());
        assertEquals("1001", companies.getStringExtra("placeId"));

        ViewGroup suppliers = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llSupplier);
        suppliers.getChildAt(0).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentalDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Volkswagen Golf", ((RentalItemBean) next.getSerializableExtra("RENTALDETAIL")).getVehicleName());
        assertNotNull(next.getSerializableExtra("appendix"));
        assertEquals("东京", next.getStringExtra("pickUpCity"));

        // the quote's detail shows the supplier's company (score, reviews) and lists its package, booked for a driver
        RentalDetailActivity detail = Robolectric.buildActivity(RentalDetailActivity.class, next).setup().get();
        TextView company = detail.findViewById(R.id.scoreContentTextView);
        await(() -> company.getText().length() > 0);
        assertEquals("4.0分 / 1条点评", company.getText().toString());
        detail.findViewById(R.id.more_meal).performClick();
        ListView packages = detail.findViewById(R.id.lv_more_package);
        View row = packages.getAdapter().getView(0, null, packages);
        assertEquals("基本险（CDW+TP）", ((TextView) row.findViewById(R.id.tvPackage0)).getText().toString());
        row.findViewById(R.id.tvOrder).performClick();
        ListView payments = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        payments.getAdapter().getView(0, null, payments).findViewById(R.id.btnOrder).performClick();
        Intent driver = shadowOf(detail).getNextStartedActivity();
        assertEquals(DriverInfoActivity.class.getName(), driver.getComponent().getClassName());
        assertTrue(driver.getStringExtra("quoteId").startsWith("Q"));
    }
}
