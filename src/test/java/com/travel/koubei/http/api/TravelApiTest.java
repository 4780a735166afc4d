/*
 * Each test starts and resets StubServer, then calls one TravelApi method with an Async or
 * subscribes an Observed to it. It polls with await until that recorder shows the answer. Async
 * records what the HttpAsync callbacks receive, and Observed does the same for an rx Subscriber of
 * PlaceInfoBean. Refusals reach HttpAsync through handleMessage and exception, while the
 * Observable path ends in onError with RxHttpAsync.RetZeroException, and both paths also show the
 * message as a toast.
 */
package com.travel.koubei.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.bean.WeatherBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.RxHttpAsync;
import com.travel.koubei.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import rx.Subscriber;

/**
 * http/api/TravelApi through TravelApiClient against the backend stand-in: HttpAsync callbacks and
 * the Observable answers of ObservableRequest/RxHttpAsync.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelApiTest {

    @Before
    public void seed() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void loginReachesTheCallbackOrItsMessage() {
        Async wrong = new Async();
        TravelApi.loginByEmail("13800138000", "nope123", wrong);
        await(() -> wrong.finished);
        assertEquals("账号或密码错误", wrong.message);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login calls handleMessage and exception but never loadSuccess, so entity stays
        // null.
        assertTrue(wrong.failed);
        assertNull(wrong.entity);

        Async right = new Async();
        TravelApi.loginByEmail("13800138000", "travel123", right);
        await(() -> right.finished);
        assertFalse(((LoginBean) right.entity).getSessionId().isEmpty());
        assertEquals("小林", ((LoginBean) right.entity).getUser().getName());
    }

    /** A special request hands every answer on: the forgotten-password screen reads ret 0 as "registered". */
    @Test
    public void smsCheckHandsOnRetZero() {
        Async registered = new Async();
        TravelApi.sendSmsCode("13800138000", registered);
        await(() -> registered.finished);
        // Here ret 0 is delivered through loadSuccess with failed still false, unlike the refused
        // login above, which went to exception.
        assertEquals(0, registered.entity.getRet());
        assertEquals("该手机号已注册", registered.entity.getMsg());
        assertFalse(registered.failed);

        Async fresh = new Async();
        TravelApi.sendSmsCode("13900002222", fresh);
        await(() -> fresh.finished);
        // A number that is not yet registered answers ret 1.
        assertEquals(1, fresh.entity.getRet());
    }

    /** An error answer is not kept: asked again once the city is back, its weather comes. */
    @Test
    public void anErrorAnswerIsAskedForAgain() {
        // Removing city 1002 makes the first weather request fail, and the reset below brings the
        // city back.
        StubServer.remove("cities", "1002");
        Async missing = new Async();
        TravelApi.fetchWeather("1002", missing);
        await(() -> missing.finished);
        assertTrue(missing.failed);

        StubServer.reset();
        Async back = new Async();
        TravelApi.fetchWeather("1002", back);
        await(() -> back.entity != null || back.failed);
        // Success here means the earlier failed answer was not reused for the same city id.
        assertFalse(back.failed);
        assertFalse(((WeatherBean) back.entity).getList().isEmpty());
    }

    @Test
    public void unreachableHostEndsInException() {
        Async download = new Async();
        // downloadFile takes a full URL, so an unresolvable host is enough to make it fail with
        // the not_network toast.
        TravelApi.downloadFile("https://www.unknown-host.invalid/app.apk", download);
        await(() -> download.finished);
        assertTrue(download.failed);
        assertEquals(MtaTravelApplication.getInstance().getString(R.string.not_network),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void observedPlaceOrItsError() {
        Observed near = new Observed();
        TravelApi.observePlaceByLocation("35.0", "135.76").subscribe(near);
        await(() -> near.completed);
        // The coordinates 35.0, 135.76 resolve to place 1002, the same id the weather test uses.
        assertEquals(1002, near.place.getPlace().getId());
        assertNull(near.error);

        Observed nowhere = new Observed();
        TravelApi.observePlaceByLocation("0", "0").subscribe(nowhere);
        // The wait also ends on completed, so a wrong success fails the assertions below instead
        // of timing out.
        await(() -> nowhere.error != null || nowhere.completed);
        // No place lies near 0, 0, so the server's refusal arrives through onError and onNext
        // never runs.
        assertTrue(nowhere.error instanceof RxHttpAsync.RetZeroException);
        assertEquals("附近没有目的地", ShadowToast.getTextOfLatestToast());
        assertNull(nowhere.place);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            // The helper fails with "no answer" once 15 seconds pass without the condition
            // holding. Each round idles the main looper, where the answers arrive, and then sleeps
            // 5 ms.
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static class Async extends HttpAsync {
        BaseEntity entity;
        String message;
        boolean failed, finished;

        @Override
        public void httpStart() {
        }

        @Override
        public void loadSuccess(BaseEntity entity) {
            this.entity = entity;
        }

        @Override
        public void exception() {
            failed = true;
        }

        @Override
        public void handleMessage(String msg) {
            message = msg;
            // super.handleMessage still runs after the message is recorded, so the base class
            // handles it as usual.
            super.handleMessage(msg);
        }

        @Override
        public void httpFinish() {
            finished = true;
        }
    }

    private static class Observed extends Subscriber<PlaceInfoBean> {
        PlaceInfoBean place;
        Throwable error;
        boolean completed;

        @Override
        public void onNext(PlaceInfoBean place) {
            this.place = place;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        @Override
        public void onCompleted() {
            completed = true;
        }
    }
}
