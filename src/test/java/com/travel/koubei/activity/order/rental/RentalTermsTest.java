/*
 * Robolectric tests that fetch a rental quote's appendix through TravelApi from the stub server,
 * open each terms screen with one part of it as a serializable extra, and read back the texts the
 * screen shows. Before each test, the stub is started and reset, and rental_search runs for place
 * 1001 over two days. The search JSON stays in the search field, where firstQuote and the fuel
 * test read it. Every test takes the same path: terms fetches the appendix, open launches a screen
 * with a single extra, and texts walks the views under llContainer depth-first.
 */
package com.travel.koubei.activity.order.rental;

import static com.travel.koubei.activity.order.OrderTests.get;
import static com.travel.koubei.activity.transfer.TransferTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.R;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.FuelPolicyBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.bean.rental.appendix.AppendixDataBean;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The terms of a car found by the rental search (rental_search, then rental_quote_appendix), each
 * on its own screen as the car's detail and the rental order's screen open them.
 */
@RunWith(RobolectricTestRunner.class)
public class RentalTermsTest {

    /**
     * The data object of the rental_search answer, replaced before every test.
     */
    private JSONObject search;

    @Before
    public void searchTokyo() {
        StubServer.start();
        StubServer.reset();
        // Dates are formatted as yyyy-MM-dd in the default zone. The pick-up date is today plus
        // one day, and the drop-off is today plus three because c moves by two more days; a run on
        // the 10th searches the 11th to the 13th.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        String from = day.format(c.getTime());
        c.add(Calendar.DATE, 2);
        search = get("rental_search?pickupPlaceId=1001&pickupDate=" + from + "&dropoffDate=" + day.format(c.getTime())).getJSONObject("data");
    }

    /** A quote's terms as the app fetches them (http/TravelApi). */
    private static AppendixBean terms(String quoteId) throws Exception {
        // A one-slot array lets the anonymous callback hand the bean back, because a local
        // captured by it must be effectively final. httpStart and exception do nothing, so a
        // failed fetch leaves got[0] null and the condition given to await never becomes true.
        final AppendixBean[] got = new AppendixBean[1];
        TravelApi.fetchRentalAppendix(quoteId, new HttpAsync() {
            @Override
            public void httpStart() {
            }

            @Override
            public void loadSuccess(BaseEntity entity) {
                // The entity is cast to AppendixDataBean, so the test relies on
                // fetchRentalAppendix answering with that type.
                got[0] = ((AppendixDataBean) entity).getData();
            }

            @Override
            public void exception() {
            }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    /**
     * Takes the first vehicle, then its first supplier quote, then the first entry of that quote's
     * allQuotes; an empty array anywhere along this path makes the lookup fail instead of
     * returning an id.
     */
    private String firstQuote() {
        return search.getJSONArray("vehicles").getJSONObject(0).getJSONArray("supplierQuotes").getJSONObject(0)
                .getJSONArray("allQuotes").getJSONObject(0).getString("id");
    }

    /**
     * The value goes into a Bundle under key, and the Bundle into the Intent. setup() takes the
     * activity through create, start and resume, so its views exist when the test reads them.
     */
    private static <T extends Activity> T open(Class<T> screen, String key, Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Every text on the screen's note list, in order. */
    private static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        collect(screen.findViewById(R.id.llContainer), out);
        return out;
    }

    /**
     * Depth-first with the parent before its children, so the list follows the order of the views
     * in the tree. A ViewGroup adds nothing itself; only TextViews, including their subclasses,
     * add text.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void theNotesSplitTheDropOffIntoItsFourParts() throws Exception {
        RentalNoteActivity notes = open(RentalNoteActivity.class, "note", terms(firstQuote()).getRentalNotes());
        List<String> shown = texts(notes);
        // Finding both the first and the fourth heading shows the drop-off note was split into its
        // parts. The body of heading 1 is the next text, read at its index plus one.
        assertTrue(shown.toString(), shown.contains("1. 还车地点") && shown.contains("4. 押金退还"));
        assertEquals("东京站Times租车。", shown.get(shown.indexOf("1. 还车地点") + 1));
        // Tapping close must finish the notes screen.
        notes.findViewById(R.id.ivClose).performClick();
        assertTrue(notes.isFinishing());
    }

    @Test
    public void insuranceLicenceClauseAndFuelScreensListTheTerms() throws Exception {
        // This quote id is fetched directly instead of through firstQuote. The insurance, licence
        // and clause screens each get one part of this same appendix.
        AppendixBean seedQuote = terms("Q60001");
        List<String> insurance = texts(open(InsuranceExplainActivity.class, "insurance", (Serializable) seedQuote.getInsuranceExplain()));
        // The insurance screen's first text is a circled numeral, so its list opens with a
        // numbering mark rather than a title.
        assertEquals("①", insurance.get(0));
        assertTrue(insurance.toString(), insurance.contains("车辆损坏与第三者责任(免赔额5万日元)"));
        List<String> licence = texts(open(LicenseActivity.class, "license", (Serializable) seedQuote.getLicenseRequirements().getLicenseSupport()));
        assertTrue(licence.toString(), licence.contains("中国驾照") && licence.contains("驾照翻译认证件"));
        List<String> clauses = texts(open(OrderClauseActivity.class, "clause", (Serializable) seedQuote.getOrderConditionMap()));
        assertTrue(clauses.toString(), clauses.contains("②") && clauses.contains("驾驶员年满21周岁"));
        // The fuel policy is taken from the search's fuelPolicyTips map under key "1", not from
        // the appendix; the screen shows the policy name as its first text.
        FuelPolicyBean fuel = search.getJSONObject("fuelPolicyTips").getObject("1", FuelPolicyBean.class);
        assertEquals("满油取还", texts(open(FuelPolicyActivity.class, "policy", fuel)).get(0));
    }
}
