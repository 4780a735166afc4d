package com.travel.koubei.activity.transfer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.UserDAO;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers of the part's tests: wait for the stand-in's answers, log in as the app does, read a list. */
public final class TransferTests {

    private TransferTests() {
    }

    /** Idles the main looper (short sleeps while the network thread works) until done holds. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The seed user logs in through the app's call and its session is stored as LoginActivity stores it. */
    public static void login() throws Exception {
        final LoginBean[] bean = new LoginBean[1];
        TravelApi.login("13800138000", URLEncoder.encode("travel123", "utf-8"), new RequestCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                bean[0] = loginBean;
            }

            @Override
            public void onException(Throwable e) {
            }
        });
        await(() -> bean[0] != null);
        new UserDAO().setLogin(bean[0]);
    }

    /** Lays the view out on a 480x800 screen so that its lists bind their rows. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** The first view of this class under view (a ViewStub's inflated panel, say). */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Types kw into a screen's search box (the touch inflates its search panel) and waits out the panel's delay. */
    public static void search(View box, String kw) {
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((TextView) box).setText(kw);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The texts of the TextViews under view with this id, in layout order. */
    public static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return out;
    }
}
