package com.travel.koubei.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.UserInfoBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.http.request.TravelClient;
import com.travel.koubei.stub.StubServer;
import com.travel.koubei.utils.GpsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.UnknownHostException;

/**
 * http/TravelApi with its RequestCallBack (through RequestSubscriber) against the backend stand-in,
 * reached by the app's own URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelApiTest {

    @Before
    public void seed() {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void loginChecksThePassword() {
        Result<LoginBean> wrong = new Result<>();
        TravelApi.login("13800138000", "nope123", wrong);
        wrong.await();
        assertTrue(wrong.error instanceof RetZeroException);
        assertEquals("账号或密码错误", wrong.error.getMessage());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        Result<LoginBean> right = new Result<>();
        TravelApi.login("13800138000", "travel123", right);
        right.await();
        assertFalse(right.data.getSessionId().isEmpty());
        assertEquals("小林", right.data.getUser().getName());
        assertEquals(2, right.data.getTrackInfo().getTrackCount());
        assertEquals("XIAO", right.data.getContacts().get(0).getFirstName());
        assertTrue(right.finished);
    }

    @Test
    public void registeredPhoneIsReadBack() {
        String cell = "13900001111";
        Result<BaseEntity> sms = new Result<>();
        TravelApi.getSmscode(cell, sms);
        sms.await();
        Result<BaseEntity> checked = new Result<>();
        TravelApi.checkSmscode(cell, StubServer.sms(cell), checked);
        checked.await();
        assertNull(checked.error);

        Result<LoginBean> reg = new Result<>();
        TravelApi.registerPhone(cell, "", "secret1", reg);
        reg.await();
        Result<UserInfoBean> read = new Result<>();
        TravelApi.getUserInfo(reg.data.getUser().getId(), "", read);
        read.await();
        assertEquals("旅行者1111", read.data.getUser().getName());

        Result<BaseEntity> again = new Result<>();
        TravelApi.checkCell(cell, again);
        again.await();
        assertEquals("该手机号已注册", again.error.getMessage());
    }

    @Test
    public void unreachableHostEndsInException() {
        String domain = GpsUtil.MTA_DOMAIN;
        GpsUtil.MTA_DOMAIN = "https://www.unknown-host.invalid";
        TravelClient.updateLocation();
        try {
            Result<MainInfoBean> info = new Result<>();
            TravelApi.placeInfo("1001", info);
            info.await();
            assertTrue(info.error instanceof UnknownHostException);
            assertEquals(MtaTravelApplication.getInstance().getString(R.string.not_network),
                    ShadowToast.getTextOfLatestToast());
        } finally {
            GpsUtil.MTA_DOMAIN = domain;
            TravelClient.updateLocation();
        }
    }

    /** A request that fails still ends in onFinish, where the screens hide their loading. */
    @Test
    public void aFailedRequestStillFinishes() {
        String domain = GpsUtil.MTA_DOMAIN;
        GpsUtil.MTA_DOMAIN = "https://www.unknown-host.invalid";
        TravelClient.updateLocation();
        try {
            Result<MainInfoBean> info = new Result<>();
            TravelApi.placeInfo("1001", info);
            info.await();
            assertTrue(info.finished);
        } finally {
            GpsUtil.MTA_DOMAIN = domain;
            TravelClient.updateLocation();
        }
    }

    /** An answer stored again for a url (as once the stored one has expired) is the one read back. */
    @Test
    public void theLatestAnswerStoredForAUrlIsKept() {
        String url = GpsUtil.MTA_DOMAIN + "/api/weather?placeId=1001";
        HttpUtilsCache.saveCache(MtaTravelApplication.getInstance(), url, "{\"ret\":1,\"temp\":\"18\"}");
        HttpUtilsCache.saveCache(MtaTravelApplication.getInstance(), url, "{\"ret\":1,\"temp\":\"21\"}");
        assertEquals("{\"ret\":1,\"temp\":\"21\"}", HttpUtilsCache.getCache(MtaTravelApplication.getInstance(), url));
    }

    /** Records what the callback is told; await() idles the main looper until an answer arrives. */
    static class Result<T> extends RequestCallBack<T> {
        T data;
        Throwable error;
        boolean finished;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onException(Throwable throwable) {
            error = throwable;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        void await() {
            long end = System.currentTimeMillis() + 15000;
            while (data == null && error == null) {
                assertTrue("no answer", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}
