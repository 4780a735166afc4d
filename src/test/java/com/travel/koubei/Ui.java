/*
 * Lets screen tests wait for, drive and read UI fed by background network work, keeping no state
 * between calls. until pumps the main looper between short real sleeps. login and get talk to
 * StubServer's hosts directly with OkHttp and fastjson. finger sends made-up touch events through
 * the decor view. pullable checks the refresh header, and texts walks the view tree.
 */
package com.travel.koubei;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.xRecyclerView.ArrowRefreshHeader;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Test helper: waits for the network thread's answer to reach the screen, reads what a screen shows. */
public final class Ui {

    private Ui() {
    }

    /** Idles the main looper (short sleeps between) until the condition holds; fails after 10 s. */
    public static void until(Callable<Boolean> condition) {
        try {
            // Each round runs every due looper message and then sleeps 20 ms of real time for the
            // network thread, so 500 rounds give about 10 s before fail.
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met within 10 s");
    }

    /** Logs the seed user in at the backend stand-in and keeps the session as the app does; returns it. */
    public static String login(android.content.Context context) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://www.trip-app.example/login")
                .post(new FormBody.Builder().add("email", "13800138000").add("password", "travel123").build()).build()).execute()) {
            JSONObject answer = JSON.parseObject(r.body().string());
            CommonPreferenceDAO preferences = new CommonPreferenceDAO(context);
            preferences.setSessionId(answer.getString("sessionId"));
            // The answer must hold a user object; getJSONObject returns null when it is absent,
            // and the getString on it then throws.
            preferences.setLoginUserId(answer.getJSONObject("user").getString("id"));
            return answer.getString("sessionId");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** GET on the backend stand-in (the app's own hosts), the JSON answer. */
    public static JSONObject get(String url) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return JSON.parseObject(r.body().string());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger on the activity's window at (x, y): a tap, or with moves a drag down of 100 px a move; a click runs after it. */
    public static void finger(Activity activity, float x, float y, int moves) {
        long now = SystemClock.uptimeMillis();
        // Events run from index 0 to moves + 1. With moves 3 that is DOWN at y, MOVEs at y+100,
        // y+200 and y+300, then UP at y+300, each 16 ms after the last; moves 0 gives just DOWN
        // and UP at y, a tap.
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(now, now + i * 16, action, x, y + 100 * Math.min(i, moves), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's pull-to-refresh header closed and at rest again (it stays open a second after a refresh ends): a pull now refreshes. */
    public static boolean pullable(RecyclerView list) {
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(0);
        // Position 0 holds the header. A null holder means it is not laid out; height 0 with state
        // 0 means it has closed, not merely stopped refreshing.
        return top != null && top.itemView.getHeight() == 0 && ((ArrowRefreshHeader) top.itemView).getState() == 0; // STATE_NORMAL
    }

    /** The texts of the shown TextViews under root, one per line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped along with their whole subtree, so text hidden
        // through a parent never shows up.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // instanceof also matches TextView subclasses such as Button and EditText; no view is both
        // a TextView and a ViewGroup, so at most one branch applies.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
