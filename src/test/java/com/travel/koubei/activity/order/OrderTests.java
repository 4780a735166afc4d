package com.travel.koubei.activity.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.service.dao.ContactDao;
import com.travel.koubei.service.dao.CoreTablesProvider;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.stub.StubServer;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the order screens' tests share: the backend stand-in from its seed, the seed user logged in
 * as the app's login screen stores a login, the main looper run until an answer shows, and reads
 * of the stand-in's state.
 */
public final class OrderTests {

    public static final String API = "https://www.trip-app.example/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OrderTests() {
    }

    /** A fresh stand-in and the seed user (13800138000) logged in; returns the session id. */
    public static String loggedIn() {
        StubServer.start();
        StubServer.reset();
        LoginBean login = JSON.parseObject(post("login", "email", "13800138000", "password", "travel123").toJSONString(), LoginBean.class);
        new UserDAO().setLogin(login);
        CoreTablesProvider.register();
        ContactDao contacts = new ContactDao();
        contacts.delete(null, null);
        contacts.insert(login.getContacts());
        return login.getSessionId();
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                assertTrue("timed out waiting for the screen", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Pays an order as the app and the payment service do: a charge (get_charge, module as the app
     * names it: saleitem, hotel, rental, car), then the service's paid notice to its notify_url.
     */
    public static void paid(String chargeModule, String orderId) {
        JSONObject charge = post("get_charge", "module", chargeModule, "orderId", orderId, "channel", "alipay");
        JSONObject event = new JSONObject();
        event.put("type", "charge.succeeded");
        JSONObject data = new JSONObject();
        data.put("object", charge);
        event.put("data", data);
        JSONObject notice = post("pingpp_webhook", "event", event.toJSONString());
        assertTrue(notice.toJSONString(), notice.getIntValue("ret") == 1);
    }

    /** The first day a sale item can be booked (the stand-in opens days from today on). */
    public static String openDay(String saleItemId) {
        return get("saleitem_avail?saleitemId=" + saleItemId).getJSONArray("list").getJSONObject(0).getString("date");
    }

    /** A call to the stand-in, as the app would make it (fields in pairs). */
    public static JSONObject post(String path, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        try (Response r = CLIENT.newCall(new Request.Builder().url(API + path).post(form.build()).build()).execute()) {
            return JSON.parseObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static JSONObject get(String pathAndQuery) {
        try (Response r = CLIENT.newCall(new Request.Builder().url(API + pathAndQuery).build()).execute()) {
            return JSON.parseObject(r.body().string());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The list (listId) on the page of the pager (pagerId) that is on view; null before the pages exist. */
    public static RecyclerView visibleList(Activity screen, int pagerId, int listId) {
        ViewPager pager = screen.findViewById(pagerId);
        if (pager == null) return null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page.findViewById(listId);
            }
        }
        return null;
    }

    /** The row view of an adapter position, laid out on a tall screen (a blank view when absent). */
    public static View row(RecyclerView list, int position) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }
}
