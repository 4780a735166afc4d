/*
 * Backend stand-in (stubs/server), core area: what the app calls on its way to the main screen and
 * for places. Start screen (entrance, hotsearch, android_update), usage logs (logs, log_events,
 * log_pages), places (location_to_place, placeinfo2, places, search), topics, and the images the
 * answers point at (img/...). The place and item views here are shared with the other areas.
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.stub.StubServer.Fail;
import com.travel.koubei.stub.StubServer.Raw;
import com.travel.koubei.stub.StubServer.Req;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class CoreArea implements StubServer.Area {

    /** The place modules, as the app names them. */
    static final List<String> MODULES = Arrays.asList("hotel", "restaurant", "attraction", "shopping", "activity", "rental");

    @Override
    public void routes(StubServer.Router r) {
        r.api("entrance", q -> answer("entrance", q.st.obj("entrance")));
        r.api("android_update", q -> answer("version", q.st.obj("version")));
        r.api("hotsearch", this::hotSearch);
        r.api("logs", q -> log(q, "common", "events", "pages"));
        r.api("log_events", q -> log(q, "common", "list"));
        r.api("log_pages", q -> log(q, "common", "list"));
        r.api("location_to_place", this::locationToPlace);
        r.api("placeinfo2", this::placeInfo);
        r.api("places", this::places);
        r.api("search", this::search);
        r.api("topics", q -> answer("topics", q.st.list("topics")));
        r.api("img/*", q -> new Raw(png(q.path), "image/png"));
    }

    static JSONObject answer(String key, Object value) {
        JSONObject a = new JSONObject();
        a.put(key, value);
        return a;
    }

    private JSONObject hotSearch(Req q) {
        JSONArray places = new JSONArray();
        for (Object id : q.st.list("hotPlaceIds")) {
            JSONObject city = q.st.find("cities", (String) id);
            if (city == null) continue;
            JSONObject p = State.pick(city, "id", "name", "name_cn", "cover", "lat", "lng");
            p.put("desc", city.getString("info"));
            p.put("desc_cn", city.getString("info_cn"));
            JSONObject country = q.st.find("countries", city.getString("countryId"));
            p.put("path", country == null ? "" : country.getString("name_cn") + "," + city.getString("name_cn"));
            places.add(p);
        }
        return answer("places", places);
    }

    /** Usage logs: each field is JSON text (an object or a list); they are kept in "logs". */
    private JSONObject log(Req q, String... fields) {
        JSONObject entry = answer("path", q.path);
        for (String f : fields) {
            try {
                entry.put(f, JSON.parse(q.need(f, "日志为空")));
            } catch (com.alibaba.fastjson.JSONException e) {
                throw new Fail("日志格式错误: " + f);
            }
        }
        q.st.list("logs").add(entry);
        return new JSONObject();
    }

    /** The city nearest to lat/lng, within 300 km. */
    private JSONObject locationToPlace(Req q) {
        double lat = q.dbl("lat", Double.NaN), lng = q.dbl("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new Fail("缺少经纬度");
        JSONObject best = null;
        double bestKm = 300;
        for (JSONObject city : q.st.select("cities", c -> true)) {
            double d = State.km(lat, lng, city.getDoubleValue("lat"), city.getDoubleValue("lng"));
            if (d <= bestKm) {
                best = city;
                bestKm = d;
            }
        }
        if (best == null) throw new Fail("附近没有目的地");
        return answer("place", place(q.st, best, q.str("lang")));
    }

    /** The home screen's city: place, module counts and covers, products, near cities, stories. */
    private JSONObject placeInfo(Req q) {
        String id = q.str("placeId").isEmpty() ? q.st.str("defaultPlaceId") : q.str("placeId");
        JSONObject city = q.st.get("cities", id, "目的地不存在");
        JSONObject p = place(q.st, city, q.str("lang"));
        p.put("products", q.st.select("products", o -> id.equals(o.getString("placeId"))));
        JSONArray near = new JSONArray();
        List<JSONObject> others = q.st.select("cities", c -> !id.equals(c.getString("id"))
                && city.getString("countryId").equals(c.getString("countryId")));
        others.sort(Comparator.comparingDouble(c -> State.km(city.getDoubleValue("lat"), city.getDoubleValue("lng"),
                c.getDoubleValue("lat"), c.getDoubleValue("lng"))));
        for (JSONObject c : others) near.add(State.pick(c, "id", "name", "name_cn", "cover", "lat", "lng"));
        p.put("near_citys", near);
        List<JSONObject> storys = q.st.select("stories", s -> id.equals(s.getString("placeId")) && !s.getBooleanValue("deleted"));
        storys.sort(Comparator.comparing((JSONObject s) -> s.getString("cTime")).reversed());
        JSONArray views = new JSONArray();
        for (JSONObject s : storys) views.add(story(q.st, s));
        p.put("storyCount", storys.size());
        p.put("storys", views);
        return answer("place", p);
    }

    /** Cities of a country (countryId) or all, filtered by kw, paged by rows/page. */
    private JSONObject places(Req q) {
        // countryId "0" is the older screens' unset country: no country
        String countryId = "0".equals(q.str("countryId")) ? "" : q.str("countryId"), kw = q.str("kw");
        if (!countryId.isEmpty()) q.st.get("countries", countryId, "国家不存在");
        List<JSONObject> cities = q.st.select("cities", c -> (countryId.isEmpty() || countryId.equals(c.getString("countryId")))
                && matches(c, kw, "name", "name_cn"));
        JSONArray views = new JSONArray();
        for (Object c : StubServer.page(cities, q.page(), q.count(20))) views.add(place(q.st, (JSONObject) c, q.str("lang")));
        return answer("places", views);
    }

    /**
     * Places of a module in a city or country (countryId only when no placeId is sent): filtered (kw, star, score,
     * price, tag, reservable), ordered, paged. A point (lat/lng) keeps those within distance metres (20000, 0 or
     * empty: all); without a place it orders them nearest first unless another order is asked.
     */
    private JSONObject search(Req q) {
        String placeId = q.str("placeId"), module = q.str("module"), kw = q.str("kw");
        String countryId = "0".equals(q.str("countryId")) || !placeId.isEmpty() ? "" : q.str("countryId");
        if (!placeId.isEmpty() && q.st.find("cities", placeId) == null && q.st.find("countries", placeId) == null) {
            throw new Fail("目的地不存在");
        }
        String star = q.str("star"), tag = q.str("tag");
        // 2000, the top of the app's price bar (FilterPopup), means no upper limit
        double score = q.dbl("score", 0), low = q.dbl("price_low", 0);
        double high = "2000".equals(q.str("price_high")) ? Double.MAX_VALUE : q.dbl("price_high", Double.MAX_VALUE);
        boolean reservable = q.num("reservable", 0) == 1;
        double lat = q.dbl("lat", 0), lng = q.dbl("lng", 0), distance = q.dbl("distance", 0);
        // at a point, only what lies within distance metres of it (20000, the app's "no limit", 0 or empty keep all)
        double within = (lat != 0 || lng != 0) && distance > 0 && distance < 20000 ? distance : Double.MAX_VALUE;
        List<JSONObject> found = q.st.select("items", it -> {
            JSONObject city = q.st.find("cities", it.getString("placeId"));
            String country = city == null ? "" : city.getString("countryId");
            return (placeId.isEmpty() || placeId.equals(it.getString("placeId")) || placeId.equals(country))
                    && (countryId.isEmpty() || countryId.equals(country))
                    && (module.isEmpty() || module.equals(it.getString("module")))
                    && matches(it, kw, "name", "name_cn", "address")
                    && (star.isEmpty() || Arrays.asList(star.split(",")).contains(it.getString("star")))
                    && it.getDoubleValue("score") >= score
                    && it.getDoubleValue("price") >= low && it.getDoubleValue("price") <= high
                    && (tag.isEmpty() || it.getJSONArray("tags") != null && it.getJSONArray("tags").contains(tag))
                    && (!reservable || it.getIntValue("reservable") == 1)
                    && State.km(lat, lng, it.getDoubleValue("lat"), it.getDoubleValue("lng")) * 1000 <= within;
        });
        Comparator<JSONObject> order;
        switch (q.str("order")) {
            case "score":
                order = Comparator.comparingDouble((JSONObject it) -> it.getDoubleValue("score")).reversed();
                break;
            case "price":
                order = Comparator.comparingDouble(it -> it.getDoubleValue("price"));
                break;
            case "review":
                order = Comparator.comparingInt((JSONObject it) -> reviews(it).size()).reversed();
                break;
            case "distance":
                order = Comparator.comparingDouble(it -> State.km(lat, lng, it.getDoubleValue("lat"), it.getDoubleValue("lng")));
                break;
            default:
                order = placeId.isEmpty() && (lat != 0 || lng != 0)
                        ? Comparator.comparingDouble(it -> State.km(lat, lng, it.getDoubleValue("lat"), it.getDoubleValue("lng")))
                        : Comparator.comparingInt(it -> it.getIntValue("rank"));
        }
        found.sort(order);
        JSONObject viewer = q.userOrNull();
        JSONArray list = new JSONArray();
        for (Object it : StubServer.page(found, q.page(), q.count(10))) list.add(item(q.st, (JSONObject) it, viewer));
        return answer("list", list);
    }

    /** kw (case-insensitive) is in one of the fields; an empty kw matches all. */
    static boolean matches(JSONObject o, String kw, String... fields) {
        if (kw.isEmpty()) return true;
        for (String f : fields) {
            String v = o.getString(f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    /** A city as the app's place beans read it, with its country and per-module counts and covers. */
    static JSONObject place(State st, JSONObject city, String lang) {
        JSONObject p = State.pick(city, "id", "countryId", "name", "name_cn", "lat", "lng", "cover", "info", "info_cn");
        p.put("type", "city");
        JSONObject country = st.find("countries", city.getString("countryId"));
        if (country != null) {
            p.put("continentId", country.getString("continentId"));
            p.put("countryName", country.getString("en".equals(lang) ? "name" : "name_cn"));
            p.put("parent", country.getString("name"));
            p.put("parent_cn", country.getString("name_cn"));
            p.put("capitalId", country.getString("capitalId"));
            p.put("currency", country.getString("currency"));
            p.put("language", country.getString("language"));
        }
        String id = city.getString("id");
        int pois = 0, allReviews = 0;
        for (String m : MODULES) {
            List<JSONObject> items = st.select("items", it -> id.equals(it.getString("placeId")) && m.equals(it.getString("module")));
            items.sort(Comparator.comparingInt(it -> it.getIntValue("rank")));
            int reviews = 0;
            for (JSONObject it : items) reviews += reviews(it).size();
            p.put(m + "Count", items.size());
            p.put(m + "ReviewCount", reviews);
            p.put(m + "Cover", items.isEmpty() ? city.getString("cover") : items.get(0).getString("cover"));
            pois += items.size();
            allReviews += reviews;
        }
        p.put("poiCount", pois);
        p.put("reviewCount", allReviews);
        return p;
    }

    /** A place of a module as the list beans (SearchBean.SearchEntity) read it. */
    static JSONObject item(State st, JSONObject it, JSONObject viewer) {
        JSONObject v = State.pick(it, "id", "module", "name", "name_cn", "lat", "lng", "address", "cover", "price", "score",
                "star", "rank", "mustgo", "reservable", "tags");
        JSONObject city = st.find("cities", it.getString("placeId"));
        v.put("cityId", it.getString("placeId"));
        if (city != null) {
            v.put("cityName", city.getString("name_cn"));
            v.put("countryId", city.getString("countryId"));
            JSONObject country = st.find("countries", city.getString("countryId"));
            if (country != null) v.put("countryName", country.getString("name_cn"));
        }
        JSONArray reviews = reviews(it);
        int good = 0, bad = 0;
        for (int i = 0; i < reviews.size(); i++) {
            int s = reviews.getJSONObject(i).getIntValue("score");
            if (s >= 8) good++;
            if (s < 6) bad++;
        }
        v.put("reviewCount", reviews.size());
        v.put("positiveReviewCount", good);
        v.put("neutralReviewCount", reviews.size() - good - bad);
        v.put("negativeReviewCount", bad);
        if (!reviews.isEmpty()) v.put("review", HomeArea.review(reviews.getJSONObject(0)));
        String module = it.getString("module"), id = it.getString("id");
        v.put("favoured", viewer != null && !st.select("favours", f -> viewer.getString("id").equals(f.getString("userId"))
                && module.equals(f.getString("module")) && id.equals(f.getString("recordId"))).isEmpty() ? 1 : 0);
        return v;
    }

    static JSONArray reviews(JSONObject it) {
        JSONArray r = it.getJSONArray("reviews");
        return r == null ? new JSONArray() : r;
    }

    /** A story as StorysBean.StoryBean reads it: with its user and place. */
    static JSONObject story(State st, JSONObject s) {
        JSONObject v = State.copy(s);
        JSONObject user = st.find("users", s.getString("userId"));
        v.put("user", user == null ? new JSONObject() : State.pick(user, "id", "name", "face"));
        JSONObject city = st.find("cities", s.getString("placeId"));
        if (city != null) {
            v.put("placeName", city.getString("name_cn"));
            v.put("placeCover", city.getString("cover"));
        }
        return v;
    }

    /** A 16x16 PNG of one colour, chosen by the image's name (placeholder art for every cover and photo). */
    static byte[] png(String name) throws IOException {
        int size = 16, rgb = (name.hashCode() & 0x7f7f7f) + 0x404040;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            pixels.write(0);
            for (int x = 0; x < size; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(pixels.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
