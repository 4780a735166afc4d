package com.travel.koubei.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.bean.AllFavourBean;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlanContentEntity;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.entity.BaseMapEntity;
import com.travel.koubei.service.entity.CollectEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.LoginEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.service.request.BasePostRequest;
import com.travel.koubei.service.request.LoginRequest;
import com.travel.koubei.stub.StubServer;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The older data layer's calls (service/TravelService: request, connector, parser) against the
 * backend stand-in, on the older hosts of common.ApiConstant.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelServiceTest {

    private final TravelService service = new TravelService();

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    private String login() throws Exception {
        LoginEntity login = service.invokeLogin("13800138000", "travel123");
        assertEquals("小林", login.getUser().getName());
        return login.getSessionId();
    }

    @Test
    public void placesListsAndDetailComeFromTheSeed() throws Exception {
        ArrayList<PlaceEntity> places = service.invokePlaces(10, 1, "", "11");
        assertEquals(3, places.size());
        assertEquals("东京", places.get(0).getNameCn());

        ArrayList<HotelEntity> hotels = service.invokeHotels("1001", 10, 1, "score", "", "", "", "", "", "", "", 0, 0,
                "", "", "", "", "");
        assertEquals(2, hotels.size());
        assertEquals("东京柏悦酒店", hotels.get(0).getNameCn());
        assertEquals(5, hotels.get(0).getStar());
        ArrayList<RentalEntity> rentals = service.invokeRentals(10, 1, "2101", "", "", "", "", "", "", 0, 0, "", "", "", "", "");
        assertEquals("Europcar", rentals.get(0).getCompany());
        assertEquals("手动", rentals.get(0).getTransmission());

        BaseMapEntity detail = service.invokeItemInfo("30001", "attraction", "11");
        assertEquals("浅草寺", detail.getNameCn());
        assertEquals("东京", detail.getCityName());
        assertEquals(2, detail.getReviewEntity().size());
        assertEquals(2, detail.getPhotoCount());
        assertEquals("koubei", detail.getSiteReviewsEntity().get(0).getSiteName());
    }

    @Test
    public void lookupsOfTheOlderScreensParse() throws Exception {
        assertEquals("1.0", service.invokeCheckUpdate("android").getVersion());
        assertEquals("东京", service.invokeCity("35.68", "139.76", "11").getNameCn());
        assertEquals(2, service.invokePlaceInfo("1001", "11", "0").getHotelCount());
        assertEquals("京都", service.invokeSearchPlace("Kyoto", "11").get(0).getNameCn());
        assertEquals("city", service.invokeSearchContient("Paris").get(0).getModule());
        assertEquals(2, service.invokeCountrys().get(0).getContryEntity().size());
        assertEquals("实用", service.invokePlacedetail("1001").get(2).getTitle());
        assertEquals(5, service.invokeRecommend("0").size()); // four destinations and the collections
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the tags are also cached on the card
        assertEquals("寺庙", service.invokeItemtags("1001", "attraction", "", "", "11").get(0).getName());
        assertEquals("寺庙", service.invokeReviewTags("30001", "attraction").get(0).getName());
        assertEquals(1, service.invokeRentalReviews("1", "60001", 10, 1, "", "", "", "", "").size());
        assertEquals(2, service.invokePhotos("attraction", "30001", 20, 1).size());
        assertEquals(1, service.invokeEvents("market").size());
        assertEquals("CNY=X", service.invokeExchangeAll().get(1).getSymbol());
        assertEquals(5, service.invokeSearchTripAll("1001", "attraction", 10, 1, "东京", "").size());
        assertEquals("浅草寺", service.invokeSearchTrip("%E6%B5%85%E8%8D%89", "1001", "").get(0).getName());
        assertEquals("浅草寺", service.invokeSearchAttraction("1001", "attraction", 1, 1).get(0).getNameCn());

        String session = login();
        assertTrue(service.invokeFeedBack(session, "地图打不开", "test"));
        assertTrue(service.invokeSetUserInfo(session, "林", "lin@example.com", "1", ""));
        assertTrue(service.invokeSetDefaultFace(session, "2").endsWith("head_2.png"));
        assertTrue(service.invokeToken(session).startsWith("rong-1-"));
    }

    @Test
    public void theEventsOfAChannelReachItsBuild() throws Exception {
        assertEquals(2, service.invokeEvents("store").size()); // the seed's event for all and the one for "store"
    }

    @Test
    public void errorAnswersBecomeServiceExceptions() throws Exception {
        try {
            service.invokePlaceInfo("404", "", "0");
            fail();
        } catch (ServiceException e) {
            assertEquals(0, e.getErrorCode());
            assertEquals("目的地不存在", e.getMessage());
        }
        try {
            service.invokeAllFavour("forged", "", 20, 1);
            fail();
        } catch (ServiceException e) {
            assertEquals("请先登录", e.getMessage());
        }
        assertEquals("测试", service.invokeTranslate("%E6%B5%8B%E8%AF%95", "auto", "zh"));
    }

    @Test
    public void favouriteAddedThroughTheOlderCallIsSeenByTheNewerOne() throws Exception {
        String session = login();
        assertTrue(service.invokeAddFavour(session, "hotel", "10001"));
        try {
            service.invokeAddFavour(session, "hotel", "10001");
            fail();
        } catch (ServiceException e) {
            assertEquals("已收藏", e.getMessage());
        }
        ArrayList<FavourEntity> favours = service.invokeAllFavour(session, "", 20, 1);
        // the newest first, before the user's three seeded favourites
        assertEquals(4, favours.size());
        assertEquals("东京柏悦酒店", favours.get(0).getHotelEntity().getNameCn());
        assertEquals("东京", favours.get(0).getCityNameCn());

        AllFavourBean newer = JSON.parseObject(read("https://www.trip-app.example/favours?sessionId=" + session), AllFavourBean.class);
        assertEquals(10001, newer.getFavours().get(0).getRecordId());
        assertEquals("东京柏悦酒店", newer.getFavours().get(0).getItem().getName_cn());

        assertTrue(service.invokeDeleteFavour(session, "hotel", "10001"));
        assertEquals(3, service.invokeAllFavour(session, "", 20, 1).size());
    }

    @Test
    public void tripsTracksAndPlansAreWrittenAndReadBack() throws Exception {
        String session = login();
        int seeded = service.invokeAllTrip(session).size();
        UserTripEntity trip = service.invokeAddTrip(session, "东京三日", "[]", "[[]]", "", "2016-05-01", "{\"1001\":\"东京\"}", "{\"11\":\"日本\"}", "[]");
        assertEquals("东京三日", trip.getName());
        assertEquals(trip.getId(), service.invokeAllTrip(session).get(seeded).getId());
        service.invokeDeleteTrip(trip.getId(), session);
        assertEquals(seeded, service.invokeAllTrip(session).size());

        assertTrue(service.invokeAddTrack(session, "10001", "hotel", "2016-05-02", "4", "很安静"));
        ArrayList<TrackEntity> tracks = service.invokeTracks(session, "");
        assertEquals(3, tracks.size());
        assertEquals("东京柏悦酒店", tracks.get(0).getName());

        assertTrue(service.invokeAddPlan(session, "1001", "1", "2016-05-02", "一起去筑地", "35.66", "139.77"));
        int planId = service.invokeAllPlans(session, "1001", "", "").get(0).getId();
        assertTrue(service.invokeAddPost(session, planId + "", "算我一个", "0"));
        PlanContentEntity plan = service.invokePlan(planId + "");
        assertEquals("一起去筑地", plan.getContent());
        assertEquals("算我一个", plan.getPostList().get(0).getContent());
    }

    @Test
    public void collectionsAndRegistrationByEmail() throws Exception {
        ArrayList<CollectEntity> collects = service.invokeCollects(10, 1, "");
        assertEquals(2, collects.size());
        CollectEntity paris = service.invokeCollect("2");
        assertEquals(3, paris.getCollectDetailEntities().size());
        assertEquals(1, paris.getCollectDetailEntities().get(2).getModuleType());
        assertEquals("2101", paris.getMddIds());

        LoginEntity user = service.invokeRegister("amy@example.com", "Amy", "secret1");
        assertEquals("Amy", user.getUser().getName());
        assertFalse(user.getSessionId().isEmpty());
        assertEquals("Amy", service.invokeLogin("amy@example.com", "secret1").getUser().getName());
    }

    @Test
    public void theLoginSendsThePasswordInItsBodyNotItsUrl() throws Exception {
        Object request = new LoginRequest("13800138000", "travel123");
        assertTrue(request instanceof BasePostRequest);
        HttpPost post = ((BasePostRequest) request).executeToEntity();
        assertEquals("http://www.travelguide.example/login", post.getURI().toString());
        assertEquals("email=13800138000&password=travel123", EntityUtils.toString(post.getEntity()));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
