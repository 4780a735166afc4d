/*
 * Robolectric tests of the rental quote list against the stub server. tokyo() starts the list the
 * way the search form does and returns once car names are bound; every test begins there.
 * firstSupplier taps a row's first supplier price and returns the Intent it starts, which tests
 * then build into RentalDetailActivity. The later tests tap by window coordinates through
 * Ui.finger, so they fix the screen with @Config, measure a price's position while its row still
 * exists, and change stub data with StubServer.remove and reset between pulls.
 */
package com.travel.koubei.activity.rental.list;

import static com.travel.koubei.activity.transfer.TransferTests.await;
import static com.travel.koubei.activity.transfer.TransferTests.layout;
import static com.travel.koubei.activity.transfer.TransferTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.TestNet;
import com.travel.koubei.activity.main.RentalCompanyActivity;
import com.travel.koubei.Ui;
import com.travel.koubei.activity.main.RentalDetailActivity;
import com.travel.koubei.activity.main.review.RentalReviewActivity;
import com.travel.koubei.activity.newtrip.TripTests;
import com.travel.koubei.activity.order.rental.DriverInfoActivity;
import com.travel.koubei.activity.order.rental.LicenseActivity;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The rental quotes of the search form's cities and dates; the title bar opens the rental companies, a supplier's price the quote's detail. */
@RunWith(RobolectricTestRunner.class)
public class RentalListActivityTest {

    /** The quote list of Tokyo from tomorrow for a day, started as the search form starts it, once it shows its cars. */
    private static RentalListActivity tokyo() throws Exception {
        // Network and login are set up before the activity is built, because it starts loading
        // during setup.
        TestNet.up();
        TestNet.logIn();
        // the search form's bundle (RentalFillActivity.goRentalList)
        Calendar pickup = Calendar.getInstance(), dropoff = Calendar.getInstance();
        // Pick-up is tomorrow and drop-off the day after, both at the current time of day; the
        // times are sent separately as 10:00.
        pickup.add(Calendar.DATE, 1);
        dropoff.add(Calendar.DATE, 2);
        Intent intent = new Intent().putExtra("pickUpCityName", "东京").putExtra("dropOffCityName", "东京")
                .putExtra("pickUpCountry", "日本").putExtra("dropOffCountry", "日本").putExtra("pickUpCityId", "1001")
                .putExtra("dropOffCityId", "1001").putExtra("pickupDate", pickup).putExtra("pickupTime", "10:00")
                .putExtra("dropOffDate", dropoff).putExtra("dropOffTime", "10:00");
        RentalListActivity activity = Robolectric.buildActivity(RentalListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // layout runs on every check so rows bound after the quotes arrive have views for texts to
        // read.
        await(() -> {
            layout(list);
            return !texts(list, R.id.rentalNameTextView).isEmpty();
        });
        return activity;
    }

    /** The detail that the first supplier's price of the car at this row opens. */
    private static Intent firstSupplier(RentalListActivity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen. llSupplier holds the supplier prices, and child 0 is the first.
        ViewGroup suppliers = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llSupplier);
        suppliers.getChildAt(0).performClick();
        // The start can follow an asynchronous load, so the test waits with peek, which leaves the
        // Intent queued, and only then takes it with get.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheQuotesAndOpensOne() throws Exception {
        RentalListActivity activity = tokyo();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The names are read in list order, and the third text's class line shows the seven-seat
        // model.
        assertEquals(Arrays.asList("Toyota Yaris", "Volkswagen Golf"), texts(list, R.id.rentalNameTextView).subList(0, 2));
        // the Alphard (5 doors) by its 7 seats
        assertEquals("SUV | 自动挡 | 7座", texts(list, R.id.classTextView).get(2));
        // the title bar's right word opens the pickup city's rental companies
        ((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        // The title bar's third child is the one tapped, and it must start the companies screen.
        Intent companies = shadowOf(activity).getNextStartedActivity();
        assertEquals(RentalCompanyActivity.class.getName(), companies.getComponent().getClassName());
        // placeId is the pick-up city id from tokyo's Intent.
        assertEquals("1001", companies.getStringExtra("placeId"));

        // Adapter position 2 is the second car, whose name is at texts index 1. Rows run one ahead
        // of the name list because position 0 holds no car.
        Intent next = firstSupplier(activity, 2);
        assertEquals(RentalDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Volkswagen Golf", ((RentalItemBean) next.getSerializableExtra("RENTALDETAIL")).getVehicleName());
        // The Intent must carry the quote's appendix along with the car bean.
        assertNotNull(next.getSerializableExtra("appendix"));
        assertEquals("东京", next.getStringExtra("pickUpCity"));

        // the quote's detail shows the supplier's company (score, reviews) and lists its package, booked for a driver
        RentalDetailActivity detail = Robolectric.buildActivity(RentalDetailActivity.class, next).setup().get();
        TextView company = detail.findViewById(R.id.scoreContentTextView);
        // The company score loads after setup, so it is compared only once the text is no longer
        // empty.
        await(() -> company.getText().length() > 0);
        assertEquals("8.0分 / 1条点评", company.getText().toString());
        // its reviews open with the company's review labels
        Intent[] reviews = new Intent[1];
        // The click repeats inside the wait. A click before the labels load starts an Intent with
        // an empty REVIEW_LABEL list, and each pass takes a fresh Intent until one carries labels.
        await(() -> {
            detail.findViewById(R.id.otherContentRelativeLayout).performClick();
            reviews[0] = shadowOf(detail).getNextStartedActivity();
            return !reviews[0].getParcelableArrayListExtra("REVIEW_LABEL").isEmpty();
        });
        RentalReviewActivity review = Robolectric.buildActivity(RentalReviewActivity.class, reviews[0]).setup().get();
        // Reviews load after setup, so the screen's texts are read until one review's text
        // appears.
        await(() -> Ui.texts(review.getWindow().getDecorView()).contains("取车很快，车况好"));
        assertTrue(Ui.texts(review.getWindow().getDecorView()).contains("取车点"));
        // the licences Hertz accepts, each pair on the licence screen with what the second must be
        TextView licence = detail.findViewById(R.id.tvLicense);
        // The licence line joins each accepted pair with a plus sign and separates pairs with an
        // enumeration comma.
        assertEquals("中国驾照+驾照翻译认证件、中国驾照+驾照公证件", licence.getText().toString());
        licence.performClick();
        LicenseActivity licences = Robolectric.buildActivity(LicenseActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        List<String> pairs = texts(licences.findViewById(R.id.llContainer), View.NO_ID);
        assertTrue(pairs.toString(), pairs.contains("驾照公证件") && pairs.contains("需附中文驾照的英文公证"));
        // more_meal shows the package list. Row 0 is built straight from the adapter, so it does
        // not need to be laid out.
        detail.findViewById(R.id.more_meal).performClick();
        ListView packages = detail.findViewById(R.id.lv_more_package);
        View row = packages.getAdapter().getView(0, null, packages);
        assertEquals("基本险（CDW+TP）", ((TextView) row.findViewById(R.id.tvPackage0)).getText().toString());
        row.findViewById(R.id.tvOrder).performClick();
        // The order tap shows a popup whose content is a ListView of payment choices. Tapping
        // btnOrder in its first row starts DriverInfoActivity with a quote id that starts with Q.
        ListView payments = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        payments.getAdapter().getView(0, null, payments).findViewById(R.id.btnOrder).performClick();
        Intent driver = shadowOf(detail).getNextStartedActivity();
        assertEquals(DriverInfoActivity.class.getName(), driver.getComponent().getClassName());
        assertTrue(driver.getStringExtra("quoteId").startsWith("Q"));
    }

    @Test
    public void anAirportPickUpIsQuotedAtTheAirport() throws Exception {
        RentalListActivity activity = tokyo();
        activity.findViewById(R.id.tvPickUpCity).performClick();
        // The pick-up city tap starts the place screen; its Intent is kept only so receiveResult
        // can answer it.
        Intent choose = shadowOf(activity).getNextStartedActivity();
        // what the place screen (ChooseActivity) answers for 羽田机场, rental_pickups' landmark A4, at both ends
        LandMarkBean haneda = new LandMarkBean();
        haneda.setLandmarkId("A4");
        haneda.setLandmarkNameCn("羽田机场");
        Intent chosen = new Intent().putExtra("takeCityName", "东京").putExtra("backCityName", "东京").putExtra("takeCountryName", "日本")
                .putExtra("backCountryName", "日本").putExtra("pickUpCityId", "1001").putExtra("dropOffCityId", "1001")
                .putExtra("pickUpLandmark", haneda).putExtra("dropOffLandmark", haneda);
        // Answering RESULT_OK with both landmarks set makes the list search again. The wait ends
        // when the loading view is gone, and layout then binds the new rows.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, chosen);
        await(() -> activity.findViewById(R.id.wait_layout).getVisibility() == View.GONE);
        layout(activity.findViewById(R.id.recycler_view));

        // Position 1 holds the first car of the airport list, and its detail shows the landmark
        // after the city.
        RentalDetailActivity detail = Robolectric.buildActivity(RentalDetailActivity.class, firstSupplier(activity, 1)).setup().get();
        assertEquals("东京·羽田机场", ((TextView) detail.findViewById(R.id.tvPickUpPlace)).getText().toString());
        assertEquals("3-3-2 Haneda Airport, Ota, Tokyo", ((TextView) detail.findViewById(R.id.tvPickUpAddress)).getText().toString());
    }

    /** 取车距离 机场内 leaves no car in the city: a tap on 暂无数据, where the Golf's price was, opens nothing. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTapOnNoDataOpensNoCar() throws Exception {
        RentalListActivity activity = tokyo();
        // the Golf's price, laid out in the window
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A new layout pass plus 100 ms of main-looper time puts the rows at their window
        // positions, which getLocationInWindow needs; the @Config screen keeps those positions
        // fixed.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View golf = ((ViewGroup) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.llSupplier)).getChildAt(0);
        int[] at = new int[2];
        // The price's spot is recorded before filtering, because afterwards its row is gone and
        // only the point is left.
        golf.getLocationInWindow(at);
        activity.findViewById(R.id.filter_layout).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The filter option is found by its text because it has no id; okTitleImageButton applies
        // the filter.
        TripTests.find(filter, View.NO_ID, "机场内").performClick();
        filter.findViewById(R.id.okTitleImageButton).performClick();
        View noData = activity.findViewById(R.id.base_nodata);
        // the list drawn again without its rows
        TestNet.await(() -> noData.isShown() && !list.isLayoutRequested());
        // The tap lands at the centre of where the price was; the last argument is 0 for a plain
        // tap, compared with 13 for the pulls.
        Ui.finger(activity, at[0] + golf.getWidth() / 2f, at[1] + golf.getHeight() / 2f, 0);
        // a price tapped would show the loading view at once while its terms load
        assertTrue(noData.isShown());
        // peek leaves the queue as it is, so null means no screen was started.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /**
     * Tokyo's rental store leaves the backend: a finger's pull shows 暂无数据, and a tap where the Yaris' price was opens
     * nothing; it is back: a pull on 暂无数据 shows the cars, and a tap on that price opens its quote.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aPullShowsWhatTheListHolds() throws Exception {
        RentalListActivity activity = tokyo();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View noData = activity.findViewById(R.id.base_nodata);
        list.requestLayout(); // laid out in the window again
        // Waits until the requested layout has run before any position is read.
        TestNet.await(() -> !list.isLayoutRequested());
        View yaris = ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llSupplier)).getChildAt(0);
        int[] at = new int[2];
        yaris.getLocationInWindow(at);
        // x and y are the centre of the first car's price, and both pulls and both taps below use
        // them.
        float x = at[0] + yaris.getWidth() / 2f, y = at[1] + yaris.getHeight() / 2f;

        // With item 60001 removed, the next search for Tokyo has no cars; the reset further down
        // brings the item back.
        StubServer.remove("items", "60001");
        Ui.finger(activity, x, y, 13); // the refresh header grows by a third of it, past its own height
        // The tap waits for three things: the no-data view showing, the list accepting a pull
        // again, and layout being finished.
        TestNet.await(() -> noData.isShown() && Ui.pullable(list) && !list.isLayoutRequested());
        Ui.finger(activity, x, y, 0);
        // The empty list starts nothing on a tap.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        StubServer.reset();
        Ui.finger(activity, x, y, 13);
        // The wait ends once the first car is listed again, the no-data view is hidden, and the
        // list can be pulled.
        TestNet.await(() -> !noData.isShown() && texts(list, R.id.rentalNameTextView).contains("Toyota Yaris")
                && Ui.pullable(list) && !list.isLayoutRequested());
        Ui.finger(activity, x, y, 0);
        // Unlike the tap on the empty list, this tap starts a screen, though only after its terms
        // load, so the test waits for it.
        TestNet.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("Toyota Yaris", ((RentalItemBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("RENTALDETAIL")).getVehicleName());
    }

    /** A finger's pull that the backend fails closes its header, so the next pull loads: Tokyo's store gone, 暂无数据. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFailedPullLetsTheNextOneLoad() throws Exception {
        RentalListActivity activity = tokyo();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.requestLayout(); // laid out in the window again
        TestNet.await(() -> !list.isLayoutRequested());
        StubServer.remove("cities", "1001"); // the search answers ret 0, 城市不存在
        // At 360x640 dp and xxhdpi the screen is 1080x1920 px, so (540, 900) is near its middle.
        // This pull searches a removed city and fails.
        Ui.finger(activity, 540, 900, 13);
        // Only pullable is awaited: the failed pull must leave the list ready for another pull, or
        // the second pull would not load.
        TestNet.await(() -> Ui.pullable(list));
        // reset restores the city and remove then takes Tokyo's item away, so the second pull gets
        // an empty answer and shows the no-data view.
        StubServer.reset();
        StubServer.remove("items", "60001");
        Ui.finger(activity, 540, 900, 13);
        TestNet.await(() -> activity.findViewById(R.id.base_nodata).isShown() && Ui.pullable(list));
    }
}
