/*
 * Gives tests a way to drive TravelApi calls that answer on another thread. up starts StubServer
 * and restores its seed data. await pumps the main looper until a condition holds. call and
 * failure each wrap one request in a callback that answer waits on. logIn builds on call and then
 * writes the result through UserDAO, so a test runs up first and logIn before it opens any screen
 * that needs a signed-in user.
 */
package com.travel.koubei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.stub.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Test support: the backend stand-in with fresh seed data and the app's tables, the main
 * looper idled while the network thread works, and a login as the app stores it.
 */
public final class TestNet {

    private TestNet() {
    }

    /** Stand-in up with its seed data (the app's tables are TravelProvider's, which the manifest registers). */
    public static void up() {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Runs the main looper (its clock 10 ms further each round, for the code's short delays) until
     * done says so while the network thread works; fails after 15 s.
     */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                assertTrue("no answer in time", System.currentTimeMillis() < end);
                // idleFor moves the looper's clock forward and runs what falls due in that span,
                // so a post delayed by 30 ms runs on about the third round; plain idle runs only
                // what is due now.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // Only exceptions from the condition or the sleep are wrapped here; the AssertionError
            // from a missed deadline is an Error, not an Exception, so it passes through
            // unchanged.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The answer of one http/TravelApi call, made with the callback it is handed. */
    public static <T> T call(Consumer<RequestCallBack<T>> request) {
        Object[] got = answer(request);
        // A recorded exception wins even if onSuccess also stored data, so a call that reports
        // both counts as failed.
        if (got[1] != null) throw new AssertionError("call failed", (Throwable) got[1]);
        @SuppressWarnings("unchecked") T data = (T) got[0];
        return data;
    }

    /** The message of the failure that one http/TravelApi call ends in. */
    public static <T> String failure(Consumer<RequestCallBack<T>> request) {
        Object[] got = answer(request);
        if (got[1] == null) throw new AssertionError("call did not fail");
        return ((Throwable) got[1]).getMessage();
    }

    private static <T> Object[] answer(Consumer<RequestCallBack<T>> request) {
        final Object[] got = new Object[2];
        request.accept(new RequestCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                got[0] = data;
            }

            @Override
            public void onException(Throwable e) {
                got[1] = e;
            }

            @Override
            public boolean isMsgToast() {
                return false;
            }
        });
        // The wait ends when either slot is filled; a success delivered with null data fills
        // neither, so it runs into the 15 s failure.
        await(() -> got[0] != null || got[1] != null);
        return got;
    }

    /** Logs in through http/TravelApi and stores the answer with UserDAO, as LoginActivity does. */
    public static LoginBean logIn(String cell, String password) {
        LoginBean answer = call(cb -> TravelApi.login(cell, password, cb));
        new UserDAO().setLogin(answer);
        return answer;
    }

    /** The seed's user 小林. */
    public static LoginBean logIn() {
        return logIn("13800138000", "travel123");
    }
}
