package com.travel.koubei.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The backend stand-in through the app's own hosts and paths (hosts file and trust store from the
 * surefire argLine). To be re-pointed at http/TravelApi once the app's http layer compiles.
 */
public class StubServerTest {

    private static final String API = "https://www.trip-app.example/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    @Test
    public void loginChecksPasswordAndOpensSession() throws Exception {
        JSONObject wrong = post(API + "login", "email", "13800138000", "password", "nope123", "lang", "zh");
        assertEquals(0, wrong.getIntValue("ret"));
        assertEquals("账号或密码错误", wrong.getString("msg"));

        JSONObject ok = post(API + "login", "email", "13800138000", "password", "travel123", "lang", "zh");
        assertEquals(1, ok.getIntValue("ret"));
        assertEquals("小林", ok.getJSONObject("user").getString("name"));
        assertEquals(2, ok.getJSONObject("trackInfo").getIntValue("trackCount"));
        assertEquals(2, ok.getJSONObject("trackInfo").getIntValue("countryCount"));
        String session = ok.getString("sessionId");

        JSONObject me = get(API + "userinfo?sessionId=" + session);
        assertEquals("13800138000", me.getJSONObject("user").getString("cell"));
        assertEquals(0, get(API + "userinfo?sessionId=forged").getIntValue("ret"));
        assertEquals("用户不存在", get(API + "userinfo?userId=999").getString("msg"));
    }

    @Test
    public void searchFiltersOrdersAndPages() throws Exception {
        // a relative ITravelService path, on the GpsUtil.MTA_DOMAIN host
        String search = "https://www.travelguide.example/search?placeId=1001&module=attraction&count=2";
        assertEquals(ids("30001", "30002"), ids(get(search + "&page=1")));
        assertEquals(ids("30005"), ids(get(search + "&page=3")));
        assertEquals(0, get(search + "&page=4").getJSONArray("list").size());
        assertEquals(ids("30005", "30002"), ids(get(search + "&page=1&kw=塔&order=price")));
        JSONObject first = get(search + "&page=1").getJSONArray("list").getJSONObject(0);
        assertEquals("东京", first.getString("cityName"));
        assertEquals(2, first.getIntValue("reviewCount"));
        assertEquals("目的地不存在", get(search + "&page=1&placeId=404").getString("msg"));
    }

    @Test
    public void registeredPhoneCanLogInAfterSmsCheck() throws Exception {
        String cell = "13900001111";
        assertEquals(1, get(API + "checkcell?cell=" + cell).getIntValue("ret"));
        assertEquals("请先验证手机号", post(API + "reg", "cell", cell, "name", "", "password", "secret1").getString("msg"));
        assertEquals(1, get(API + "getsmscode?cell=" + cell).getIntValue("ret"));
        String code = StubServer.sms(cell);
        assertNotNull(code);
        String wrongCode = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", get(API + "checksmscode?cell=" + cell + "&code=" + wrongCode).getString("msg"));
        assertEquals(1, get(API + "checksmscode?cell=" + cell + "&code=" + code).getIntValue("ret"));

        JSONObject reg = post(API + "reg", "cell", cell, "name", "", "password", "secret1");
        assertEquals(1, reg.getIntValue("ret"));
        String userId = reg.getJSONObject("user").getString("id");

        assertEquals("该手机号已注册", get(API + "checkcell?cell=" + cell).getString("msg"));
        assertEquals(1, post(API + "login", "email", cell, "password", "secret1").getIntValue("ret"));
        JSONObject read = get(API + "userinfo?userId=" + userId);
        assertEquals("旅行者1111", read.getJSONObject("user").getString("name"));
        assertFalse(read.getJSONObject("user").containsKey("cell"));
    }

    @Test
    public void homeScreenPlaceComesFromLocationAndSeed() throws Exception {
        JSONObject near = get("https://www.travelsite.example/location_to_place?lat=35.0&lng=135.76&lang=zh");
        assertEquals("1002", near.getJSONObject("place").getString("id"));
        assertEquals("日本", near.getJSONObject("place").getString("countryName"));
        assertEquals("附近没有目的地", get("https://www.travelsite.example/location_to_place?lat=0&lng=0").getString("msg"));

        JSONObject place = get("https://www.travelguide.example/placeinfo2?placeId=1001&topCover=1&lang=zh").getJSONObject("place");
        assertEquals(5, place.getIntValue("attractionCount"));
        assertEquals("1002", place.getJSONArray("near_citys").getJSONObject(0).getString("id"));
        assertEquals(2, place.getIntValue("storyCount"));
        assertEquals("小林", place.getJSONArray("storys").getJSONObject(0).getJSONObject("user").getString("name"));

        String cover = get(API + "entrance").getJSONObject("entrance").getString("cover");
        try (Response png = CLIENT.newCall(new Request.Builder().url(cover).build()).execute()) {
            assertEquals("image/png", png.header("Content-Type"));
        }
        assertEquals("日志格式错误: events", post(API + "logs", "common", "{}", "events", "[", "pages", "[]").getString("msg"));
    }

    private static JSONArray ids(String... ids) {
        return (JSONArray) JSON.toJSON(ids);
    }

    private static JSONArray ids(JSONObject answer) {
        JSONArray out = new JSONArray();
        for (Object o : answer.getJSONArray("list")) out.add(((JSONObject) o).getString("id"));
        return out;
    }

    private static JSONObject get(String url) throws Exception {
        return call(new Request.Builder().url(url).build());
    }

    private static JSONObject post(String url, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        return call(new Request.Builder().url(url).post(form.build()).build());
    }

    private static JSONObject call(Request request) throws Exception {
        try (Response r = CLIENT.newCall(request).execute()) {
            assertTrue(r.isSuccessful());
            return JSON.parseObject(r.body().string());
        }
    }
}
