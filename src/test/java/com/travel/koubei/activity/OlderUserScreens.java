/*
 * Shared helpers for the older-screen tests. login writes the signed-in state those screens read:
 * the user through UserDAO and the session id in the common preferences. idleUntil polls so that
 * real worker threads and Robolectric's paused main looper take turns. tap sends a touch through
 * the window instead of performClick, so hit-testing and press handling run.
 */
package com.travel.koubei.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

import com.travel.koubei.Ui;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.service.entity.LoginEntity;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the older user, trip and tool screens share: the seed user signed in as the
 * older login does it, the main looper run until a screen's background call has answered, and a
 * finger's tap on a view.
 */
final class OlderUserScreens {

    private OlderUserScreens() {
    }

    /** Signs the seed user in through the older login call and keeps the user and session as the older screens do. */
    static LoginEntity login() throws Exception {
        // The seed phone number and password go through the live login call, and its answer is
        // stored twice: as the user and as the preference session id.
        LoginEntity login = new TravelService().invokeLogin("13800138000", "travel123");
        new UserDAO().setLogin(login);
        new CommonPreferenceDAO(RuntimeEnvironment.getApplication()).setSessionId(login.getSessionId());
        return login;
    }

    /** Runs the main looper until done holds (the worker threads answer in between). */
    static void idleUntil(BooleanSupplier done) {
        // Fifteen seconds in all; once they pass, the assertion fails the test instead of letting
        // it loop forever.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            // Each pass runs what the workers posted to the main looper so far, and the 5 ms sleep
            // gives them time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs the callbacks queued behind the one that made done true. With () ->
        // true this single idle is all that happens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of view, through the activity's window; a list row's click runs after its pressed time. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Ui.finger(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        // A row's click is posted to run after the pressed-state time, so the looper is advanced
        // by exactly that long before the caller looks for a started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }
}
