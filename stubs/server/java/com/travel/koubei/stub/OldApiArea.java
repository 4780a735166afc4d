/*
 * Backend stand-in (stubs/server), older API area: what the older version of the app calls through
 * service/TravelService (the request classes of service/request on www.travelguide.example and
 * www.service.example, see common.ApiConstant) and the outside services it reads (Baidu
 * translation, Yahoo currency quotes). Every answer comes from the same state as the newer
 * endpoints ("items", "cities", "users", "favours", "tracks", "trips"...), so a favourite or a
 * trip written through one version is read by the other; where the newer app calls the same path
 * (photos, iteminfo...) the answer carries the fields both read. Favourites, tracks, plans with
 * their posts, feedback, the default face and the currency quotes are served for both versions by
 * the user area (UserArea); countries, review tags and the translation by the home area (HomeArea). The
 * older search and registration go to the core and user areas' paths: "search" gets the older
 * fields added to its list, "reg" also takes an e-mail account (the older register screen).
 * Seed data of its own: "oldApi" (collections, events, rental details, currency rates).
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.stub.StubServer.Fail;
import com.travel.koubei.stub.StubServer.Handler;
import com.travel.koubei.stub.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OldApiArea implements StubServer.Area {

    private static final List<String> RENTAL_FIELDS = java.util.Arrays.asList("category", "seats", "doors", "luggage",
            "air_condition", "transmission", "fuel", "pref", "insur", "extra", "company", "logo", "include", "companyId");

    @Override
    public void routes(StubServer.Router r) {
        // paths of the core and user areas (registered before this one) that the older app calls too
        for (String host : StubServer.API_HOSTS) {
            Handler search = r.find(host, "search"), reg = r.find(host, "reg");
            if (search != null) r.on(host, "search", q -> olderList(q, search.answer(q)));
            if (reg != null) r.on(host, "reg", q -> q.str("cell").isEmpty() && !q.str("email").isEmpty() ? emailRegister(q) : reg.answer(q));
        }
        r.api("placeinfo", this::placeInfo);
        r.api("suggest", this::suggest);
        r.api("suggest2", this::suggest2);
        r.api("place_guide", this::placeGuide);
        r.api("recommend", this::recommend);
        r.api("iteminfo", this::itemInfo);
        // the older trip list's download: a place's detail at item_content/<module>/<recordId> ("cn/" first for China)
        for (String path : new String[]{"item_content/*", "cn/item_content/*"}) r.api(path, q -> itemContent(q, r));
        r.api("itemtags", this::itemTags);
        r.api("rentalreviews", this::rentalReviews);
        r.api("photos", this::photos);
        r.api("events", this::events);
        r.api("collects", this::collects);
        r.api("collect", this::collect);
        r.api("upload", this::upload);
        r.api("get_rongcloud_token", this::token);
        r.api("trips", this::trips);
        r.api("addtrip", this::addTrip);
        r.api("edittrip", this::editTrip);
        r.api("deltrip", this::delTrip);
    }

    private static JSONObject old(State st) {
        JSONObject o = st.obj("oldApi");
        return o == null ? new JSONObject() : o;
    }

    private static JSONArray oldList(State st, String name) {
        JSONArray a = old(st).getJSONArray(name);
        return a == null ? new JSONArray() : a;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String text(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    /** A place of a module as the older parsers read it: the list view and contact, info, photoCount, rental details. */
    static JSONObject olderItem(State st, JSONObject it, JSONObject viewer) {
        JSONObject v = CoreArea.item(st, it, viewer);
        v.put("contact", text(it, "contact"));
        v.put("info", text(it, "info"));
        v.put("info_cn", text(it, "info_cn"));
        v.put("placeId", it.getString("placeId"));
        v.put("recordId", it.getString("id"));
        v.put("parent", text(v, "cityName"));
        v.put("countryId", text(v, "countryId"));
        v.put("photoCount", it.getJSONArray("photos") == null ? 0 : it.getJSONArray("photos").size());
        if (!v.containsKey("star")) v.put("star", 0);
        if ("rental".equals(it.getString("module"))) {
            JSONObject rental = old(st).getJSONObject("rentals") == null ? null : old(st).getJSONObject("rentals").getJSONObject(it.getString("id"));
            for (String f : RENTAL_FIELDS) v.put(f, text(rental, f));
        }
        return v;
    }

    /** "search" answered by the core area, its list with the older fields added. */
    private JSONObject olderList(Req q, Object answer) {
        JSONObject a = (JSONObject) answer;
        JSONArray list = a.getJSONArray("list");
        JSONObject viewer = q.userOrNull();
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject it = q.st.find("items", list.getJSONObject(i).getString("id"));
            if (it != null) list.set(i, olderItem(q.st, it, viewer));
        }
        return a;
    }

    /** The older register screen signs up with an e-mail, a name and a password. */
    private JSONObject emailRegister(Req q) {
        String email = q.str("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("邮箱格式不正确");
        if (!q.st.select("users", u -> email.equalsIgnoreCase(u.getString("email"))).isEmpty()) throw new Fail("该邮箱已注册");
        JSONObject u = new JSONObject(true);
        u.put("cell", "");
        u.put("password", q.need("password", "请输入密码"));
        u.put("name", q.str("name").isEmpty() ? email.substring(0, email.indexOf('@')) : q.str("name"));
        u.put("email", email);
        for (String f : new String[]{"sex", "face", "sinaUserId", "qqUserId", "wxUserId"}) u.put(f, "sex".equals(f) ? "0" : "");
        q.st.add("users", u);
        return UserArea.loginAnswer(q.st, u, UserArea.openSession(q.st, u));
    }

    // ---- places

    private static JSONObject city(State st, String placeId) {
        JSONObject city = st.find("cities", placeId);
        JSONObject country = city == null ? st.find("countries", placeId) : null;
        if (country != null) city = st.find("cities", country.getString("capitalId"));
        if (city == null) throw new Fail("目的地不存在");
        return city;
    }

    private JSONObject placeInfo(Req q) {
        JSONObject city = city(q.st, q.need("placeId", "目的地不存在"));
        JSONObject p = CoreArea.place(q.st, city, q.str("lang"));
        p.put("detail", 1);
        p.put("background", city.getString("cover"));
        JSONArray photos = new JSONArray();
        for (JSONObject it : q.st.select("items", it -> city.getString("id").equals(it.getString("placeId")))) {
            JSONArray urls = it.getJSONArray("photos");
            for (int i = 0; urls != null && i < urls.size(); i++) photos.add(photo(it, i));
        }
        p.put("photos", photos);
        return CoreArea.answer("place", p);
    }

    /** Cities (of countryId, if given) whose name matches kw. */
    private JSONObject suggest(Req q) {
        String kw = q.str("kw"), countryId = q.str("countryId");
        JSONArray places = new JSONArray();
        for (JSONObject c : q.st.select("cities", c -> (countryId.isEmpty() || countryId.equals(c.getString("countryId")))
                && CoreArea.matches(c, kw, "name", "name_cn"))) places.add(CoreArea.place(q.st, c, q.str("lang")));
        return CoreArea.answer("places", places);
    }

    /**
     * Countries, cities and places (of the modules the search screen opens: hotel, restaurant,
     * attraction, shopping, activity) whose name matches kw, as ContientEntity / SearchedPlaceBean
     * read them.
     */
    private JSONObject suggest2(Req q) {
        String kw = q.need("kw", "请输入关键字");
        JSONArray list = new JSONArray();
        for (JSONObject c : q.st.select("countries", c -> CoreArea.matches(c, kw, "name", "name_cn"))) {
            JSONObject continent = q.st.find("continents", c.getString("continentId"));
            list.add(suggestion(c, "country", c.getString("id"), text(continent, "name"), text(continent, "name_cn")));
        }
        for (JSONObject c : q.st.select("cities", c -> CoreArea.matches(c, kw, "name", "name_cn"))) {
            JSONObject country = q.st.find("countries", c.getString("countryId"));
            JSONObject s = suggestion(c, "city", c.getString("countryId"), text(country, "name"), text(country, "name_cn"));
            s.put("placeId", c.getString("id"));
            s.put("cityId", c.getString("id"));
            s.put("cityName", c.getString("name_cn"));
            s.put("cover", c.getString("cover"));
            list.add(s);
        }
        for (JSONObject it : q.st.select("items", it -> !"rental".equals(it.getString("module")) && CoreArea.matches(it, kw, "name", "name_cn"))) {
            JSONObject city = q.st.find("cities", it.getString("placeId"));
            list.add(suggestion(it, it.getString("module"), text(city, "countryId"), text(city, "name"), text(city, "name_cn")));
        }
        return CoreArea.answer("list", list);
    }

    private static JSONObject suggestion(JSONObject place, String module, String countryId, String parent, String parentCn) {
        JSONObject s = new JSONObject(true);
        s.put("recordId", place.getString("id"));
        s.put("countryId", countryId);
        s.put("name", place.getString("name"));
        s.put("name_cn", place.getString("name_cn"));
        s.put("module", module);
        s.put("parent", parent);
        s.put("parent_cn", parentCn);
        s.put("lat", place.getString("lat"));
        s.put("lng", place.getString("lng"));
        return s;
    }

    /** A city's guide: overview, what it has of each module, practical facts of its country. */
    private JSONObject placeGuide(Req q) {
        JSONObject city = city(q.st, q.need("placeId", "目的地不存在"));
        JSONObject p = CoreArea.place(q.st, city, "");
        JSONArray detail = new JSONArray();
        detail.add(section("概况", entry("简介", "info", null, text(city, "info_cn"))));
        JSONArray play = new JSONArray();
        int total = 0;
        for (String m : CoreArea.MODULES) {
            int n = p.getIntValue(m + "Count");
            total += n;
            if (n > 0) {
                JSONObject e = entry(m, m, m, null);
                e.put("list", String.valueOf(n));
                play.add(e);
            }
        }
        JSONObject places = new JSONObject(true);
        places.put("title", "玩乐");
        places.put("list", String.valueOf(total));
        places.put("section", play);
        detail.add(places);
        detail.add(section("实用", entry("货币", "currency", null, text(p, "currency")), entry("语言", "language", null, text(p, "language"))));
        JSONObject a = CoreArea.answer("detail", detail);
        a.put("short_desc", text(city, "info_cn"));
        return a;
    }

    private static JSONObject section(String title, JSONObject... entries) {
        JSONObject s = new JSONObject(true);
        s.put("title", title);
        JSONArray list = new JSONArray();
        for (JSONObject e : entries) list.add(e);
        s.put("section", list);
        return s;
    }

    private static JSONObject entry(String title, String name, String module, String content) {
        JSONObject e = new JSONObject(true);
        e.put("title", title);
        e.put("name", name);
        if (module != null) e.put("module", module);
        if (content != null) e.put("content", content);
        return e;
    }

    /**
     * Recommended destinations, as RecommendParser reads them: the cities with must-go places (of
     * the category's module; "0" is all), most first, a day for each; and the first collection
     * ("collect"), which the screens show third and open as the collections.
     */
    private JSONObject recommend(Req q) {
        String category = q.str("category");
        Map<String, Integer> mustGo = new LinkedHashMap<>();
        for (JSONObject it : q.st.select("items", it -> it.getIntValue("mustgo") == 1
                && (category.isEmpty() || "0".equals(category) || category.equals(it.getString("module"))))) {
            mustGo.merge(it.getString("placeId"), 1, Integer::sum);
        }
        List<JSONObject> cities = q.st.select("cities", c -> mustGo.containsKey(c.getString("id")));
        cities.sort(Comparator.comparingInt((JSONObject c) -> mustGo.get(c.getString("id"))).reversed());
        JSONArray places = new JSONArray();
        for (JSONObject city : cities) {
            JSONObject v = State.pick(city, "id", "name", "name_cn", "cover", "lat", "lng");
            v.put("desc", text(city, "info_cn"));
            v.put("day", String.valueOf(mustGo.get(city.getString("id"))));
            places.add(v);
        }
        JSONObject a = CoreArea.answer("places", places);
        JSONArray collects = oldList(q.st, "collects");
        if (!collects.isEmpty()) {
            JSONObject collect = State.pick(collects.getJSONObject(0), "id", "cover", "info");
            collect.put("name", collects.getJSONObject(0).getString("title"));
            a.put("collect", collect);
        }
        return a;
    }

    private static JSONObject item(Req q) {
        JSONObject it = q.st.find("items", q.str("recordId"));
        if (it == null || !q.str("module").isEmpty() && !q.str("module").equals(it.getString("module"))) throw new Fail("地点不存在");
        return it;
    }

    /** A review of a place as ReviewEntity (older and newer) reads it. */
    private static JSONObject review(JSONObject r) {
        JSONObject v = State.copy(r);
        v.put("author", text(r, "userName"));
        v.put("author_cn", text(r, "userName"));
        v.put("userface", text(r, "userFace"));
        v.put("location", "");
        v.put("time", text(r, "cTime"));
        v.put("title", "");
        v.put("title_cn", "");
        v.put("pros", "");
        v.put("cons", "");
        v.put("comment", text(r, "content"));
        v.put("comment_cn", text(r, "content"));
        v.put("translate", 0);
        return v;
    }

    /** The detail of a place: its fields, the review sites with their score, its reviews. */
    private JSONObject itemInfo(Req q) {
        JSONObject it = item(q);
        JSONObject v = olderItem(q.st, it, q.userOrNull());
        JSONObject city = q.st.find("cities", it.getString("placeId"));
        v.put("cityName", city == null ? "" : city.getString("name_cn"));
        JSONArray reviews = new JSONArray();
        Map<String, List<Integer>> sites = new LinkedHashMap<>();
        for (Object o : CoreArea.reviews(it)) {
            JSONObject r = (JSONObject) o;
            reviews.add(review(r));
            sites.computeIfAbsent(text(r, "siteName"), s -> new ArrayList<>()).add(r.getIntValue("score"));
        }
        JSONArray siteList = new JSONArray();
        for (Map.Entry<String, List<Integer>> e : sites.entrySet()) {
            JSONObject s = new JSONObject(true);
            s.put("siteName", e.getKey());
            s.put("score", String.format(Locale.US, "%.1f", e.getValue().stream().mapToInt(Integer::intValue).average().orElse(0)));
            s.put("reviewCount", e.getValue().size());
            siteList.add(s);
        }
        v.put("sites", siteList);
        v.put("reviews", reviews);
        v.put("menus", new JSONArray());
        v.put("dimensionScores", new JSONArray());
        return CoreArea.answer("item", v);
    }

    /** The place of the path's <module>/<recordId>, answered as "iteminfo" answers it. */
    private static Object itemContent(Req q, StubServer.Router r) throws Exception {
        String[] path = q.path.split("/");
        q.params.put("module", path[path.length - 2]);
        q.params.put("recordId", path[path.length - 1]);
        return r.find(q.host, "iteminfo").answer(q);
    }

    /** The tags of a module's places in a city (or country), each with how many places carry it. */
    private JSONObject itemTags(Req q) {
        String placeId = q.str("placeId"), module = q.str("module");
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JSONObject it : q.st.select("items", it -> module.equals(it.getString("module")) && inPlace(q.st, it, placeId))) {
            JSONArray tags = it.getJSONArray("tags");
            for (int i = 0; tags != null && i < tags.size(); i++) count.merge(tags.getString(i), 1, Integer::sum);
        }
        JSONArray tags = new JSONArray();
        for (Map.Entry<String, Integer> e : count.entrySet()) {
            JSONObject t = new JSONObject(true);
            t.put("id", String.valueOf(tags.size() + 1));
            t.put("type", "tag");
            t.put("name", e.getKey());
            t.put("name_cn", e.getKey());
            t.put("num", String.valueOf(e.getValue()));
            t.put("title", "标签");
            tags.add(t);
        }
        return CoreArea.answer("tags", tags);
    }

    private static boolean inPlace(State st, JSONObject it, String placeId) {
        if (placeId.isEmpty() || placeId.equals(it.getString("placeId"))) return true;
        JSONObject city = st.find("cities", it.getString("placeId"));
        return city != null && placeId.equals(city.getString("countryId"));
    }

    /** The reviews of a rental place, newest first, paged. */
    private JSONObject rentalReviews(Req q) {
        JSONObject it = item(q);
        List<JSONObject> all = new ArrayList<>();
        for (Object r : CoreArea.reviews(it)) all.add(review((JSONObject) r));
        all.sort(Comparator.comparing((JSONObject r) -> text(r, "cTime")).reversed());
        return CoreArea.answer("reviews", StubServer.page(all, q.page(), q.count(10)));
    }

    private static JSONObject photo(JSONObject it, int i) {
        JSONObject p = new JSONObject(true);
        p.put("id", it.getString("id") + (i + 1));
        p.put("author", "");
        p.put("siteName", "koubei");
        p.put("time", "");
        p.put("width", 640);
        p.put("height", 480);
        p.put("url", it.getJSONArray("photos").getString(i));
        p.put("info", text(it, "name_cn"));
        return p;
    }

    /** The photos of a place, paged. */
    private JSONObject photos(Req q) {
        JSONObject it = item(q);
        List<JSONObject> all = new ArrayList<>();
        for (int i = 0; it.getJSONArray("photos") != null && i < it.getJSONArray("photos").size(); i++) all.add(photo(it, i));
        return CoreArea.answer("photos", StubServer.page(all, q.page(), q.count(20)));
    }

    /** The events of a channel (those of every channel too). */
    private JSONObject events(Req q) {
        String channel = q.str("channel");
        JSONArray events = new JSONArray();
        for (Object o : oldList(q.st, "events")) {
            JSONObject e = (JSONObject) o;
            if (text(e, "channel").isEmpty() || text(e, "channel").equals(channel)) events.add(e);
        }
        return CoreArea.answer("events", events);
    }

    // ---- collections

    private static JSONObject collectView(State st, JSONObject c) {
        JSONObject v = State.pick(c, "id", "name", "title", "cover", "info", "desc");
        List<String> places = new ArrayList<>();
        for (Object o : c.getJSONArray("records")) {
            JSONObject it = st.find("items", ((JSONObject) o).getString("recordId"));
            if (it != null && !places.contains(it.getString("placeId"))) places.add(it.getString("placeId"));
        }
        v.put("mddIds", String.join(",", places));
        return v;
    }

    private JSONObject collects(Req q) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : oldList(q.st, "collects")) all.add(collectView(q.st, (JSONObject) o));
        return CoreArea.answer("collects", StubServer.page(all, q.page(), q.count(10)));
    }

    /** A collection with its entries: each a place with its photos and reviews. */
    private JSONObject collect(Req q) {
        String id = q.need("collectId", "专辑不存在");
        JSONObject c = null;
        for (Object o : oldList(q.st, "collects")) if (id.equals(((JSONObject) o).getString("id"))) c = (JSONObject) o;
        if (c == null) throw new Fail("专辑不存在");
        JSONObject v = collectView(q.st, c);
        JSONArray list = new JSONArray();
        for (Object o : c.getJSONArray("records")) {
            JSONObject rec = (JSONObject) o;
            JSONObject it = q.st.find("items", rec.getString("recordId"));
            if (it == null) continue;
            JSONObject e = olderItem(q.st, it, null);
            JSONObject city = q.st.find("cities", it.getString("placeId"));
            e.put("id", list.size() + 1);
            e.put("collectId", c.getIntValue("id"));
            e.put("recordId", it.getIntValue("id"));
            e.put("placeName", city == null ? "" : city.getString("name_cn"));
            e.put("title", text(rec, "title"));
            e.put("desc", text(rec, "desc"));
            JSONArray photos = new JSONArray(), reviews = new JSONArray();
            for (int i = 0; it.getJSONArray("photos") != null && i < it.getJSONArray("photos").size(); i++) photos.add(photo(it, i));
            for (Object r : CoreArea.reviews(it)) reviews.add(review((JSONObject) r));
            e.put("photos", photos);
            e.put("reviews", reviews);
            list.add(e);
        }
        v.put("list", list);
        return CoreArea.answer("collect", v);
    }

    // ---- account

    /** A picture uploaded (multipart "file"): kept, and its url answered (the img/ route shows it). */
    private JSONObject upload(Req q) {
        byte[] file = q.files.get("file");
        if (file == null || file.length == 0) throw new Fail("请选择图片");
        JSONObject up = new JSONObject(true);
        up.put("name", q.str("file"));
        up.put("size", file.length);
        q.st.add("uploads", up);
        up.put("url", "https://www.trip-app.example/img/upload-" + up.getString("id") + ".png");
        return CoreArea.answer("url", up.getString("url"));
    }

    /** The chat token of the session's user (the chat service itself is a stand-in that connects no one). */
    private JSONObject token(Req q) {
        JSONObject u = q.user();
        JSONObject tokens = q.st.memo("rongTokens");
        if (!tokens.containsKey(u.getString("id"))) tokens.put(u.getString("id"), "rong-" + u.getString("id") + "-" + java.util.UUID.randomUUID());
        return CoreArea.answer("token", tokens.getString(u.getString("id")));
    }

    private static JSONObject own(Req q, String list, String idField) {
        JSONObject o = q.st.get(list, q.need(idField, "参数错误"), "记录不存在");
        if (!q.user().getString("id").equals(o.getString("userId"))) throw new Fail("无权操作");
        return o;
    }

    // ---- trips

    private static final String[] TRIP_FIELDS = {"name", "unplanlist", "planlist", "cTime", "departure", "citys", "countrys", "hotels"};

    private static JSONObject tripView(JSONObject t) {
        JSONObject v = State.copy(t);
        for (String f : TRIP_FIELDS) if (!v.containsKey(f)) v.put(f, "");
        if (!v.containsKey("cover")) v.put("cover", "");
        return v;
    }

    private JSONObject trips(Req q) {
        JSONObject u = q.user();
        JSONArray trips = new JSONArray();
        for (JSONObject t : q.st.select("trips", t -> u.getString("id").equals(t.getString("userId")))) trips.add(tripView(TripArea.view(q.st, t)));
        return CoreArea.answer("trips", trips);
    }

    private static void putTripFields(Req q, JSONObject t) {
        for (String f : TRIP_FIELDS) if (q.params.containsKey(f)) t.put(f, q.str(f));
        if (t.getString("name") == null || t.getString("name").isEmpty()) throw new Fail("请输入行程名称");
        if (q.params.containsKey("cover") && !q.files.containsKey("cover")) t.put("cover", q.str("cover"));
        t.put("mTime", now());
    }

    private JSONObject addTrip(Req q) {
        JSONObject t = new JSONObject(true);
        t.put("userId", q.user().getString("id"));
        putTripFields(q, t);
        if (!t.containsKey("cTime") || t.getString("cTime").isEmpty()) t.put("cTime", now());
        q.st.add("trips", t);
        return CoreArea.answer("trip", tripView(t));
    }

    private JSONObject editTrip(Req q) {
        JSONObject t = own(q, "trips", "tripId");
        putTripFields(q, t);
        return CoreArea.answer("trip", tripView(t));
    }

    private JSONObject delTrip(Req q) {
        q.st.list("trips").remove(own(q, "trips", "tripId"));
        return new JSONObject();
    }

    // ---- outside services

}
