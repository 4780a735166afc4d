/*
 * Shared helpers for the trip tests. seed and login reset StubServer and store a logged-in session
 * through UserDAO, and call turns a callback-style TravelApi request into a blocking return value.
 * idleUntil is the polling loop these waits rely on. texts, find and clickRow search a view tree
 * for shown TextViews by id and text. swipeLeft and swipeUp send a straight drag of touch events
 * through the root view, then draw frames so that movement driven from drawing advances.
 */
package com.travel.koubei.activity.newtrip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * What the trip tests share: the stand-in with its seed, the seed user logged in as LoginActivity
 * does it (TravelApi.login, then UserDAO.setLogin stores the session), and waiting on the main
 * looper while the network thread answers.
 */
public final class TripTests {

    /**
     * The seed user's phone number, which login passes as the account together with the password.
     */
    public static final String CELL = "13800138000";

    private TripTests() {
    }

    /** The stand-in reset to its seed and the app's tables ready; nobody logged in. */
    public static void seed() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Resets the seed before logging in, so data written by an earlier test is gone. If the login
     * fails, call returns null and that null is what setLogin receives.
     */
    public static LoginBean login() {
        seed();
        LoginBean bean = call(cb -> TravelApi.login(CELL, "travel123", cb));
        new UserDAO().setLogin(bean);
        return bean;
    }

    /** Runs a TravelApi call and waits for its answer (null when it fails). */
    public static <T> T call(Consumer<RequestCallBack<T>> request) {
        // Slot 0 holds the answer and slot 1 records that a callback ran. The wait tests only slot
        // 1, so a successful null answer also ends it.
        final Object[] result = new Object[2];
        request.accept(new RequestCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                result[0] = t;
                result[1] = true;
            }

            @Override
            public void onException(Throwable e) {
                // A failure sets only the flag, so the caller gets null and the throwable is
                // dropped.
                result[1] = true;
            }
        });
        // Idles the main looper while waiting, so callbacks posted there get to run.
        idleUntil(() -> result[1] != null);
        // This cast is unchecked, but slot 0 is only ever set from onSuccess with a T.
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /** Idles the main looper, with short sleeps for the network thread, until done (15 s at most). */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is in wall-clock time, 15000 ms after the call starts.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs everything due on the main looper before each check, so work posted by the
            // network thread is handled.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // Once the deadline passes this fails with its message instead of looping forever.
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            try {
                // A short real sleep gives the network thread time between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt while sleeping becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the shown TextViews with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Only shown views count, since isShown is false when the view or any of its parents is
        // not VISIBLE. The walk is depth first, parent before children, which gives layout order.
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Clicks the row of list (its direct child) that shows text in a view with this id. */
    public static void clickRow(ViewGroup list, int id, String text) {
        View v = find(list, id, text);
        // Fails the test at once when no row shows the text, instead of clicking nothing.
        if (v == null) throw new AssertionError("no row shows " + text);
        while (v.getParent() != list) v = (View) v.getParent();
        // v is now the list's direct child, because the loop above climbs up from the TextView, so
        // the click goes to the row view itself.
        v.performClick();
    }

    /** The shown TextView with this id and text under root, or null. */
    public static View find(View root, int id, String text) {
        // All four tests must hold: id, TextView, shown and exact text. Passing View.NO_ID as the
        // id finds a TextView that has no id.
        if (root.getId() == id && root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's swipe to the left across view (a row slides open), as touch events through its window, then its slide. */
    public static void swipeLeft(View view) {
        swipe(view, true);
    }

    /** A finger's swipe up across view (a list scrolls), as touch events through its window, then its fling. */
    public static void swipeUp(View view) {
        swipe(view, false);
    }

    private static void swipe(View view, boolean left) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // This is the view's centre in window coordinates. For example, a view at (0, 200) sized
        // 1080 by 300 gives (540, 350).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // A left swipe runs from 5 px inside the right edge to 5 px inside the left edge at the
        // centre's height, which in the example is x 1075 to 5.
        float fromX = left ? at[0] + view.getWidth() - 5 : x, toX = left ? at[0] + 5 : x;
        // An upward swipe runs from 5 px above the bottom edge to 5 px below the top edge at the
        // centre's x, which in the example is y 495 to 205.
        float fromY = left ? y : at[1] + view.getHeight() - 5, toY = left ? y : at[1] + 5;
        // One down time is shared by all the events, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        // There are twelve events: index 0 is DOWN, indexes 1 to 10 are MOVEs and index 11 is UP.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // step caps at 10, so UP lands on the end point just like the last MOVE. Each step
            // covers a tenth of the distance, which is 107 px in the left-swipe example.
            int step = Math.min(i, 10);
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0);
            // The events are dispatched through the root view, so parents see them first and can
            // intercept them as they would a real finger.
            view.getRootView().dispatchTouchEvent(event);
            // Each obtained event is recycled once it has been dispatched.
            event.recycle();
            // Advances the main looper 10 ms between events, so velocity tracking and timed
            // callbacks see time pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Then draws frames so that a slide or fling settled in computeScroll can finish.
        frames(view);
    }

    /** A second of frames drawn as the display draws them: a slide that moves in computeScroll (ViewDragHelper's settle) moves only when drawn. */
    private static void frames(View view) {
        View root = view.getRootView();
        // Makes an offscreen bitmap the size of the root to draw into. The root must already have
        // a size, because createBitmap throws on a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Draws 60 frames of 16 ms each, which is about one second.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Drawing the root calls computeScroll on each view, which moves a settle forward one
            // frame at a time.
            root.draw(canvas);
        }
    }
}
