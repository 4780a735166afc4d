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
import com.travel.koubei.Ui;
import com.travel.koubei.activity.main.RentalDetailActivity;
import com.travel.koubei.activity.main.review.RentalReviewActivity;
import com.travel.koubei.activity.order.rental.DriverInfoActivity;
import com.travel.koubei.bean.rental.RentalItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/** The rental quotes of the search form's cities and dates; a supplier's price opens the quote's detail. */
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
        assertEquals("8.0分 / 1条点评", company.getText().toString());
        // its reviews open with the company's review labels
        Intent[] reviews = new Intent[1];
        await(() -> {
            detail.findViewById(R.id.otherContentRelativeLayout).performClick();
            reviews[0] = shadowOf(detail).getNextStartedActivity();
            return !reviews[0].getParcelableArrayListExtra("REVIEW_LABEL").isEmpty();
        });
        RentalReviewActivity review = Robolectric.buildActivity(RentalReviewActivity.class, reviews[0]).setup().get();
        await(() -> Ui.texts(review.getWindow().getDecorView()).contains("取车很快，车况好"));
        assertTrue(Ui.texts(review.getWindow().getDecorView()).contains("取车点"));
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
