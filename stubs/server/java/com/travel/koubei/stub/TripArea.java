/*
 * Backend stand-in (stubs/server), trip area: the hot trips and each user's trips (State "trips"),
 * their content day by day, and the trip planning answers: city_days splits the days over the
 * chosen cities, ai recommends places for the days, airoute puts each day's places in the order of
 * the shortest route (the tree's own utils.GuihuaTsp computes it) and aisingle offers other places
 * for one place. Places come from "items", so every answer follows the seed and the request. Also
 * the places of a city for the trip map (items); suggest_all is the home area's (HomeArea).
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.stub.StubServer.Fail;
import com.travel.koubei.stub.StubServer.Req;
import com.travel.koubei.utils.GuihuaTsp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TripArea implements StubServer.Area {

    /** Fields of a trip the app sends and reads back as text. */
    private static final String[] TEXT_FIELDS = {"name", "planlist", "cTime", "departure", "citys", "countrys", "cover",
            "hotels", "citylist", "order", "compat", "pref_attraction", "pref_restaurant", "pref_hotel", "star",
            "has_restaurant", "has_shopping"};
    /** Preferences of a new trip: route order, pace 2 (8 hours a day), hotels and restaurants planned. */
    private static final String[][] DEFAULTS = {{"order", "rank"}, {"compat", "2"}, {"pref_hotel", "1"},
            {"has_restaurant", "1"}, {"has_shopping", "0"}};
    private static final int PAGE = 10;

    /** The host of ITravelService's absolute URLs; the older API (OldApiArea) keeps the other hosts. */
    private static final String HOST = "www.trip-app.example";

    @Override
    public void routes(StubServer.Router r) {
        r.on(HOST, "hottrips", this::hotTrips);
        r.on(HOST, "trips", this::myTrips);
        r.on(HOST, "trip", q -> CoreArea.answer("trip", view(q.st, readable(q))));
        r.on(HOST, "addtrip", this::addTrip);
        r.on(HOST, "edittrip", this::editTrip);
        r.on(HOST, "deltrip", q -> {
            q.st.list("trips").remove(owned(q));
            return new JSONObject();
        });
        r.on(HOST, "edittrippois", this::tripPois);
        r.on(HOST, "city_days", this::cityDays);
        r.on(HOST, "ai", this::recommend);
        r.on(HOST, "airoute", this::optimize);
        r.on(HOST, "aisingle", this::single);
        r.api("items", this::items);
    }

    // ---- trips ----

    private JSONObject hotTrips(Req q) {
        JSONArray hot = new JSONArray(), mine = new JSONArray();
        for (JSONObject t : q.st.select("trips", t -> t.getBooleanValue("hot"))) hot.add(view(q.st, t));
        JSONObject u = q.userOrNull();
        if (u != null) for (JSONObject t : userTrips(q.st, u)) mine.add(view(q.st, t));
        JSONObject a = CoreArea.answer("hottrips", hot);
        a.put("trips", mine);
        a.put("cover", hot.isEmpty() ? "" : hot.getJSONObject(0).getString("cover"));
        return a;
    }

    /** The session user's trips, newest first, 10 a page; ret 0 past the last one. */
    private JSONObject myTrips(Req q) {
        List<JSONObject> all = userTrips(q.st, q.user());
        JSONArray page = StubServer.page(all, q.page(), PAGE);
        if (page.isEmpty()) throw new Fail("没有更多行程了");
        JSONArray views = new JSONArray();
        for (Object t : page) views.add(view(q.st, (JSONObject) t));
        return CoreArea.answer("trips", views);
    }

    private static List<JSONObject> userTrips(State st, JSONObject u) {
        List<JSONObject> all = st.select("trips", t -> u.getString("id").equals(t.getString("userId")));
        Collections.reverse(all);
        return all;
    }

    private JSONObject addTrip(Req q) {
        JSONObject u = q.user();
        JSONObject t = new JSONObject(true);
        for (String[] d : DEFAULTS) t.put(d[0], d[1]);
        t.put("userId", u.getString("id"));
        t.put("hot", false);
        set(t, q);
        q.need("name", "请输入行程名称");
        q.st.add("trips", t);
        cover(t, q);
        return CoreArea.answer("trip", view(q.st, t));
    }

    private JSONObject editTrip(Req q) {
        JSONObject t = owned(q);
        set(t, q);
        cover(t, q);
        return CoreArea.answer("trip", view(q.st, t));
    }

    /** The places of the trip the app follows (t=add or t=del, poiIds comma-separated). */
    private JSONObject tripPois(Req q) {
        JSONObject t = owned(q);
        JSONArray pois = t.getJSONArray("pois");
        if (pois == null) t.put("pois", pois = new JSONArray());
        for (String id : q.need("poiIds", "没有地点").split(",")) {
            if (id.isEmpty()) continue;
            if ("del".equals(q.str("t"))) pois.remove(id);
            else if (!pois.contains(id)) pois.add(id);
        }
        return new JSONObject();
    }

    private static void set(JSONObject t, Req q) {
        for (String f : TEXT_FIELDS) {
            if (q.params.containsKey(f) && !"cover".equals(f)) t.put(f, q.str(f));
        }
        t.put("mTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /** An uploaded cover is served as an image of its own. */
    private static void cover(JSONObject t, Req q) {
        if (q.files.containsKey("cover")) t.put("cover", "https://www.trip-app.example/img/trip-cover-" + t.getString("id") + ".png");
    }

    /** A hot trip or one of the session user's. */
    private static JSONObject readable(Req q) {
        JSONObject t = q.st.get("trips", q.need("tripId", "行程不存在"), "行程不存在");
        if (t.getBooleanValue("hot")) return t;
        JSONObject u = q.user();
        if (!u.getString("id").equals(t.getString("userId"))) throw new Fail("行程不存在");
        return t;
    }

    private static JSONObject owned(Req q) {
        JSONObject t = readable(q);
        if (t.getBooleanValue("hot")) throw new Fail("不能修改精选行程");
        return t;
    }

    /**
     * The trip as UserTripEntity reads it: every text field present, the counts computed. A seed trip
     * names its places by id ("plan", "hotelIds", "cityDays"); they are written out the first time.
     */
    static JSONObject view(State st, JSONObject t) {
        if (t.containsKey("plan")) expand(st, t);
        JSONObject v = State.copy(t);
        for (String f : TEXT_FIELDS) if (v.getString(f) == null) v.put(f, "");
        JSONArray days = parse(v.getString("planlist"));
        int places = 0;
        for (int i = 0; i < days.size(); i++) places += days.getJSONArray(i).size();
        v.put("dayCount", days.size());
        v.put("mddCount", places);
        v.put("cityCount", parse(v.getString("citylist")).size());
        v.put("countryCount", v.getString("countrys").isEmpty() ? 0 : JSON.parseObject(v.getString("countrys")).size());
        v.put("hot", t.getBooleanValue("hot"));
        v.remove("pois");
        return v;
    }

    private static void expand(State st, JSONObject t) {
        JSONArray days = new JSONArray();
        JSONArray plan = (JSONArray) t.remove("plan");
        for (int d = 0; d < plan.size(); d++) {
            JSONArray day = new JSONArray();
            for (Object id : plan.getJSONArray(d)) day.add(entity(st, st.find("items", (String) id)));
            days.add(day);
        }
        JSONArray hotels = new JSONArray();
        for (Object id : (JSONArray) t.remove("hotelIds")) {
            JSONObject h = new JSONObject();
            if (id != null) h.put("hotel", entity(st, st.find("items", (String) id)));
            hotels.add(h);
        }
        JSONArray cities = new JSONArray();
        JSONObject citys = new JSONObject(true), countrys = new JSONObject(true);
        for (Object o : (JSONArray) t.remove("cityDays")) {
            JSONObject cd = (JSONObject) o, city = st.find("cities", cd.getString("id"));
            JSONObject c = State.pick(city, "id", "name", "name_cn", "lat", "lng");
            c.put("days", cd.getIntValue("days"));
            cities.add(c);
            citys.put(city.getString("id"), city.getString("name_cn"));
            JSONObject country = st.find("countries", city.getString("countryId"));
            countrys.put(country.getString("id"), country.getString("name_cn"));
        }
        t.put("planlist", days.toJSONString());
        t.put("hotels", hotels.toJSONString());
        t.put("citylist", cities.toJSONString());
        t.put("citys", citys.toJSONString());
        t.put("countrys", countrys.toJSONString());
    }

    // ---- planning ----

    /** Splits days over the cities (cityIds): one day each, the rest to the cities with the most to see. */
    private JSONObject cityDays(Req q) {
        List<JSONObject> cities = new ArrayList<>();
        for (String id : q.need("cityIds", "请选择城市").split(",")) cities.add(q.st.get("cities", id.trim(), "城市不存在"));
        int days = q.num("days", 0);
        if (days < cities.size()) throw new Fail("行程天数少于城市数");
        int[] share = new int[cities.size()];
        Arrays.fill(share, 1);
        int[] weight = new int[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            String id = cities.get(i).getString("id");
            weight[i] = q.st.select("items", it -> id.equals(it.getString("placeId")) && !"rental".equals(it.getString("module"))).size();
        }
        for (int left = days - cities.size(); left > 0; left--) {
            int best = 0;
            for (int i = 1; i < share.length; i++) if (weight[i] * share[best] > weight[best] * share[i]) best = i;
            share[best]++;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < cities.size(); i++) {
            JSONObject c = cities.get(i);
            JSONObject v = State.pick(c, "id", "name", "name_cn", "lat", "lng", "countryId");
            v.put("days", share[i]);
            v.put("rank", i + 1);
            JSONObject country = q.st.find("countries", c.getString("countryId"));
            if (country != null) v.put("countryName", country.getString("name_cn"));
            list.add(v);
        }
        return CoreArea.answer("citylist", list);
    }

    /**
     * Recommends places for every day (day 0) or for one day: the day keeps its places and gets the
     * best of its city's places not yet in the trip (order, preferences) while the day's hours
     * (compat) last, then its hotel. ret 2 names a day whose places already take too long.
     */
    private JSONObject recommend(Req q) {
        JSONArray days = parse(q.str("planlist"));
        JSONArray hotels = parse(q.str("hotels"));
        JSONArray cities = parse(q.str("citylist"));
        double hours = hours(q.num("compat", 2));
        int only = q.num("day", 0);
        Set<String> used = recordIds(days, hotels);
        JSONArray list = new JSONArray();
        for (int d = 0; d < days.size(); d++) {
            if (only != 0 && d != only - 1) continue;
            JSONArray day = days.getJSONArray(d);
            if (playTime(day) > hours) return tooMany(d + 1, day, hotelOf(hotels, d));
            JSONArray out = new JSONArray();
            for (Object p : day) out.add(tagged((JSONObject) p, 0));
            String cityId = cities.isEmpty() ? cityOfPlaces(q, day) : cityOfDay(cities, d);
            List<String> modules = new ArrayList<>(Arrays.asList("attraction", "activity"));
            if (!"0".equals(q.str("has_restaurant"))) modules.add("restaurant");
            if ("1".equals(q.str("has_shopping"))) modules.add("shopping");
            double time = playTime(day);
            for (JSONObject it : candidates(q.st, cityId, modules, q.str("order"), used)) {
                String tag = "restaurant".equals(it.getString("module")) ? q.str("pref_restaurant") : q.str("pref_attraction");
                if (!hasTag(it, tag)) continue;
                JSONObject e = entity(q.st, it);
                if (time + e.getDoubleValue("play_time") > hours) continue;
                time += e.getDoubleValue("play_time");
                used.add(it.getString("id"));
                out.add(tagged(e, 1));
            }
            JSONObject hotel = hotelOf(hotels, d);
            if (hotel != null) {
                out.add(tagged(hotel, 0));
            } else if (!"0".equals(q.str("pref_hotel")) && d < days.size() - 1) {
                String star = q.str("star");
                for (JSONObject h : candidates(q.st, cityId, Collections.singletonList("hotel"), q.str("order"), new HashSet<>())) {
                    if (star.isEmpty() || star.equals(h.getString("star"))) {
                        out.add(tagged(entity(q.st, h), 1));
                        break;
                    }
                }
            }
            list.add(out);
        }
        return CoreArea.answer("list", list);
    }

    /**
     * Each day's places in the order of the shortest walk ending at the day's hotel (or its last
     * place), by the tree's own GuihuaTsp; the hotel stays the last entry. With adjustdays=1 a day
     * that takes longer than the trip's pace allows is split into as many days as it needs, and
     * citylist gives each city its new day count. ret 2 names a day that is too long otherwise.
     */
    private JSONObject optimize(Req q) {
        JSONArray days = parse(q.str("planlist"));
        JSONArray hotels = parse(q.str("hotels"));
        JSONArray cities = parse(q.str("citylist"));
        JSONObject trip = q.st.find("trips", q.str("tripId"));
        double hours = hours(trip == null ? 2 : parseInt(trip.getString("compat"), 2));
        boolean adjust = q.num("adjustdays", 0) == 1;
        JSONArray list = new JSONArray();
        int[] extra = new int[cities.size()];
        for (int d = 0; d < days.size(); d++) {
            JSONArray day = days.getJSONArray(d);
            JSONObject hotel = hotelOf(hotels, d);
            if (playTime(day) <= hours) {
                list.add(route(day, hotel));
                continue;
            }
            if (!adjust) return tooMany(d + 1, day, hotel);
            JSONArray part = new JSONArray();
            double time = 0;
            for (Object p : day) {
                double t = ((JSONObject) p).getDoubleValue("play_time");
                if (!part.isEmpty() && time + t > hours) {
                    list.add(route(part, hotel));
                    extra[cityIndexOfDay(cities, d)]++;
                    part = new JSONArray();
                    time = 0;
                }
                part.add(p);
                time += t;
            }
            list.add(route(part, hotel));
        }
        JSONObject a = CoreArea.answer("list", list);
        if (adjust) {
            JSONArray newCities = new JSONArray();
            for (int i = 0; i < cities.size(); i++) {
                JSONObject c = State.copy(cities.getJSONObject(i));
                c.put("days", c.getIntValue("days") + extra[i]);
                newCities.add(c);
            }
            a.put("citylist", newCities);
        }
        return a;
    }

    private static JSONArray route(JSONArray day, JSONObject hotel) {
        List<JSONObject> points = new ArrayList<>();
        for (Object p : day) points.add((JSONObject) p);
        if (hotel != null) points.add(hotel);
        if (points.size() < 3) return new JSONArray(new ArrayList<>(points));
        Map<UserTripContentEntity, JSONObject> of = new IdentityHashMap<>();
        List<UserTripContentEntity> entities = new ArrayList<>();
        for (JSONObject p : points) {
            UserTripContentEntity e = new UserTripContentEntity();
            e.setLat(p.getString("lat"));
            e.setLng(p.getString("lng"));
            e.setModule(p.getString("module"));
            of.put(e, p);
            entities.add(e);
        }
        JSONArray out = new JSONArray();
        for (UserTripContentEntity e : new GuihuaTsp(entities).getList()) out.add(of.get(e));
        return out;
    }

    /** Other places for one place (module, recordId) of a day, best first, within the preferences. */
    private JSONObject single(Req q) {
        JSONArray days = parse(q.str("planlist"));
        JSONArray hotels = parse(q.str("hotels"));
        String module = q.need("module", "请选择类型"), recordId = q.str("recordId");
        JSONObject old = q.st.find("items", recordId);
        String cityId = old != null ? old.getString("placeId") : cityOfDay(parse(q.str("citylist")), Math.max(0, q.num("day", 1) - 1));
        Set<String> used = recordIds(days, hotels);
        used.add(recordId);
        String tag = "hotel".equals(module) ? q.str("pref_hotel") : "restaurant".equals(module) ? q.str("pref_restaurant") : q.str("pref_attraction");
        double distance = q.dbl("distance", 0), price = q.dbl("price", 0), time = q.dbl("play_time", 0);
        JSONArray list = new JSONArray();
        for (JSONObject it : candidates(q.st, cityId, Collections.singletonList(module), q.str("order"), used)) {
            JSONObject e = entity(q.st, it);
            if (!hasTag(it, tag) || !hasTag(it, q.str("style_hotel"))) continue;
            if (!q.str("star").isEmpty() && !q.str("star").equals(it.getString("star"))) continue;
            if (price > 0 && it.getDoubleValue("price") > price) continue;
            if (time > 0 && e.getDoubleValue("play_time") > time) continue;
            if (distance > 0 && old != null && State.km(old.getDoubleValue("lat"), old.getDoubleValue("lng"),
                    it.getDoubleValue("lat"), it.getDoubleValue("lng")) * 1000 > distance) continue;
            list.add(e);
        }
        return CoreArea.answer("list", list);
    }

    private static JSONObject tooMany(int day, JSONArray places, JSONObject hotel) {
        JSONArray list = new JSONArray();
        list.addAll(places);
        if (hotel != null) list.add(hotel);
        JSONObject a = new JSONObject();
        a.put("ret", 2);
        a.put("day", day);
        a.put("list", list);
        return a;
    }

    /** The hours a day may take at a pace (compat 1 to 3): 6, 8, 10. */
    private static double hours(int compat) {
        return compat * 2 + 4;
    }

    private static double playTime(JSONArray day) {
        double t = 0;
        for (Object p : day) t += ((JSONObject) p).getDoubleValue("play_time");
        return t;
    }

    /** The places of a city and modules not yet used, in the asked order (rank, score, review, price). */
    private static List<JSONObject> candidates(State st, String cityId, List<String> modules, String order, Set<String> used) {
        List<JSONObject> found = st.select("items", it -> it.getString("placeId").equals(cityId)
                && modules.contains(it.getString("module")) && !used.contains(it.getString("id")));
        Comparator<JSONObject> c;
        switch (order) {
            case "score":
                c = Comparator.comparingDouble((JSONObject it) -> it.getDoubleValue("score")).reversed();
                break;
            case "review":
                c = Comparator.comparingInt((JSONObject it) -> CoreArea.reviews(it).size()).reversed();
                break;
            case "price":
                c = Comparator.comparingDouble(it -> it.getDoubleValue("price"));
                break;
            default:
                c = Comparator.comparingInt(it -> it.getIntValue("rank"));
        }
        found.sort(c);
        return found;
    }

    private static boolean hasTag(JSONObject it, String tag) {
        return tag.isEmpty() || it.getJSONArray("tags") != null && it.getJSONArray("tags").contains(tag);
    }

    /** The city whose days cover day d (0-based) in the trip's citylist. */
    private static String cityOfDay(JSONArray cities, int d) {
        int i = cityIndexOfDay(cities, d);
        if (i < 0) throw new Fail("行程没有城市");
        return cities.getJSONObject(i).getString("id");
    }

    /** The older trip screens send no citylist, only citys (id to name): a day is in its first place's city, else in the first of citys. */
    private static String cityOfPlaces(Req q, JSONArray day) {
        JSONObject first = day.isEmpty() ? null : q.st.find("items", day.getJSONObject(0).getString("recordId"));
        if (first != null) return first.getString("placeId");
        JSONObject citys = JSON.parseObject(q.str("citys"));
        if (citys == null || citys.isEmpty()) throw new Fail("行程没有城市");
        return citys.keySet().iterator().next();
    }

    private static int cityIndexOfDay(JSONArray cities, int d) {
        int end = 0;
        for (int i = 0; i < cities.size(); i++) {
            end += cities.getJSONObject(i).getIntValue("days");
            if (d < end) return i;
        }
        return cities.size() - 1;
    }

    private static JSONObject hotelOf(JSONArray hotels, int d) {
        if (d >= hotels.size()) return null;
        JSONObject h = hotels.getJSONObject(d);
        return h == null ? null : h.getJSONObject("hotel");
    }

    private static Set<String> recordIds(JSONArray days, JSONArray hotels) {
        Set<String> ids = new HashSet<>();
        for (int d = 0; d < days.size(); d++) for (Object p : days.getJSONArray(d)) ids.add(((JSONObject) p).getString("recordId"));
        for (int d = 0; d < hotels.size(); d++) if (hotelOf(hotels, d) != null) ids.add(hotelOf(hotels, d).getString("recordId"));
        return ids;
    }

    private static JSONObject tagged(JSONObject e, int newTag) {
        JSONObject v = State.copy(e);
        v.put("newTag", newTag);
        if (!v.containsKey("play_time")) v.put("play_time", playTime(v.getString("module")));
        return v;
    }

    /** Hours a visit takes, by module. */
    private static double playTime(String module) {
        switch (module == null ? "" : module) {
            case "attraction":
            case "activity":
                return 2;
            case "shopping":
                return 1.5;
            case "restaurant":
                return 1;
            default:
                return 0;
        }
    }

    /** A place of the seed as a trip entry (UserTripContentEntity). */
    static JSONObject entity(State st, JSONObject it) {
        JSONObject e = new JSONObject(true);
        e.put("recordId", it.getString("id"));
        e.put("id", it.getString("id"));
        e.put("name", it.getString("name"));
        e.put("name_cn", it.getString("name_cn"));
        e.put("module", it.getString("module"));
        e.put("lat", it.getString("lat"));
        e.put("lng", it.getString("lng"));
        e.put("cover", it.getString("cover"));
        e.put("score", it.getString("score"));
        e.put("price", it.getIntValue("price"));
        e.put("reviewCount", String.valueOf(CoreArea.reviews(it).size()));
        e.put("play_time", playTime(it.getString("module")));
        JSONObject city = st.find("cities", it.getString("placeId"));
        if (city != null) {
            e.put("cityId", city.getString("id"));
            e.put("cityName", city.getString("name_cn"));
            JSONObject country = st.find("countries", city.getString("countryId"));
            if (country != null) {
                e.put("countryId", country.getString("id"));
                e.put("parent", country.getString("name_cn"));
            }
        }
        return e;
    }

    /** A JSON list the app sends as text; entries of a day without play_time get it by module. */
    private static JSONArray parse(String text) {
        if (text == null || text.trim().isEmpty()) return new JSONArray();
        JSONArray a = JSON.parseArray(text);
        for (Object day : a) {
            if (day instanceof JSONArray) {
                for (Object p : (JSONArray) day) {
                    JSONObject o = (JSONObject) p;
                    if (!o.containsKey("play_time")) o.put("play_time", playTime(o.getString("module")));
                }
            }
        }
        return a;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- look-ups of the trip screens ----

    /** Every place of a module in a city (placeId), for the map. */
    private JSONObject items(Req q) {
        String placeId = q.need("placeId", "请选择城市"), module = q.str("module");
        JSONArray list = new JSONArray();
        for (JSONObject it : q.st.select("items", it -> placeId.equals(it.getString("placeId"))
                && (module.isEmpty() || module.equals(it.getString("module"))))) {
            list.add(entity(q.st, it));
        }
        return CoreArea.answer("list", list);
    }
}
