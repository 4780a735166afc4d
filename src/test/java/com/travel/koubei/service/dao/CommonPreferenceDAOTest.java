package com.travel.koubei.service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login session kept in the "mta" preferences, as the older (UserDAO) and newer (UserDao) screens read it. */
@RunWith(RobolectricTestRunner.class)
public class CommonPreferenceDAOTest {

    @Test
    public void loginOpensAndLogoutClosesTheSession() {
        CommonPreferenceDAO prefs = new CommonPreferenceDAO();
        assertFalse(prefs.isLogined());

        new UserDAO().setLogin(JSON.parseObject("{\"ret\":1,\"sessionId\":\"s-1\","
                + "\"user\":{\"id\":\"7\",\"name\":\"小林\",\"cell\":\"13800138000\",\"sex\":\"2\"},"
                + "\"trackInfo\":{\"trackCount\":2}}", LoginBean.class));
        assertTrue(prefs.isLogined());
        assertEquals("s-1", prefs.getSessionId());
        UserDao user = new UserDao(MtaTravelApplication.getInstance());
        assertEquals("7", user.getUserId());
        assertEquals("小林", user.getUserName());
        assertEquals(2, user.getThingCount());
        assertEquals(2, prefs.getUserGender());

        prefs.Logout();
        assertFalse(user.isLogined());
        assertEquals("", user.getUserName());
        assertEquals("13800138000", user.getLoginUserCell());
    }

    @Test
    public void aLoginWithoutTrackInfoStillOpensItsSession() {
        CommonPreferenceDAO prefs = new CommonPreferenceDAO();
        prefs.setSessionId("s-old");
        new UserDAO().setLogin(JSON.parseObject("{\"ret\":1,\"sessionId\":\"s-2\","
                + "\"user\":{\"id\":\"7\",\"name\":\"小林\",\"sex\":\"2\"}}", LoginBean.class));
        assertEquals("s-2", prefs.getSessionId());
    }
}
