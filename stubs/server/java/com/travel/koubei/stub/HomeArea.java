/*
 * Backend stand-in (stubs/server), home area: the home tab's places, searches and rankings, the POI
 * tags, the detail of a place and its reviews, city guides and weather, rental companies compared and
 * their reviews, the company of a rental quote's supplier, the "more" wishes, the update package.
 * Answers are computed from the seed (cities, items with their photos, reviews and tags) and the
 * request. It is registered after the older API area: where both versions of the app call the same
 * path (iteminfo, place_guide, rentalreviews, feedback, translation) the answer here carries what
 * both read.
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.stub.StubServer.Fail;
import com.travel.koubei.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HomeArea implements StubServer.Area {

    @Override
    public void routes(StubServer.Router r) {
        r.api("place_near", this::placeNear);
        r.api("countrys", this::countries);
        r.api("suggest_all", this::suggestAll);
        r.api("place_tag", this::placeTags);
        r.api("place_tag_pois", this::placeTagPois);
        for (String host : StubServer.API_HOSTS) {
            StubServer.Handler older = r.find(host, "iteminfo");
            r.on(host, "iteminfo", q -> itemInfo(q, older));
            StubServer.Handler guide = r.find(host, "place_guide");
            r.on(host, "place_guide", q -> placeGuide(q, guide));
            StubServer.Handler rentalReviews = r.find(host, "rentalreviews");
            r.on(host, "rentalreviews", q -> rentalReviews(q, rentalReviews));
            StubServer.Handler feedback = r.find(host, "feedback");
            r.on(host, "feedback", q -> "1".equals(q.str("type")) ? moreFeedback(q) : feedback.answer(q));
        }
        r.api("place_weather", this::placeWeather);
        r.api("reviewtags", this::reviewTags);
        r.api("reviews", this::reviews);
        r.api("companycompare", this::companies);
        r.api("rental_company", this::rentalCompany);
        r.on("api.fanyi.baidu.com", "api/trans/vip/translate", this::translate);
        // the update package: the version's url (download.example) and HOST + path (www.travel-app.example)
        r.on("download.example", "public/app.apk", this::apk);
        r.api("public/app.apk", this::apk);
    }

    /**
     * The rental companies of a city or country compared: how many reviews their stations have
     * (hot), their mean score out of 10 as car condition and service (0..1), and their price level
     * (the cheapest mean price over theirs, 1 for the cheapest). Each list is best first; a
     * company is its stations' "company" and "logo" in the older area's rentals.
     */
    private JSONObject companies(Req q) {
        String placeId = q.str("placeId");
        JSONObject rentals = q.st.obj("oldApi").getJSONObject("rentals");
        Map<String, double[]> sums = new LinkedHashMap<>(); // logo -> reviews, score sum, price sum, stations
        for (JSONObject it : q.st.select("items", it -> "rental".equals(it.getString("module")))) {
            JSONObject city = q.st.find("cities", it.getString("placeId"));
            JSONObject company = rentals == null ? null : rentals.getJSONObject(it.getString("id"));
            if (company == null || !placeId.isEmpty() && !placeId.equals(it.getString("placeId"))
                    && (city == null || !placeId.equals(city.getString("countryId")))) continue;
            double[] sum = sums.computeIfAbsent(company.getString("logo"), k -> new double[4]);
            sum[0] += CoreArea.reviews(it).size();
            sum[1] += it.getDoubleValue("score");
            sum[2] += it.getDoubleValue("price");
            sum[3]++;
        }
        double cheapest = Double.MAX_VALUE;
        for (double[] sum : sums.values()) cheapest = Math.min(cheapest, sum[2] / sum[3]);
        JSONObject a = new JSONObject(true);
        String[] lists = {"hot", "status", "service", "price"};
        for (int l = 0; l < lists.length; l++) {
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, double[]> e : sums.entrySet()) {
                double[] sum = e.getValue();
                JSONObject c = new JSONObject(true);
                c.put("logo", e.getKey());
                c.put("value", l == 0 ? sum[0] : l < 3 ? sum[1] / sum[3] / 10 : sum[2] == 0 ? 1 : cheapest / (sum[2] / sum[3]));
                list.add(c);
            }
            list.sort(Comparator.comparingDouble((JSONObject c) -> -c.getDoubleValue("value")));
            a.put(lists[l], list);
        }
        return a;
    }

    /**
     * The rental company of a quote's supplier (supplierName, as the rental detail sends it): the
     * supplier's id is the companyId of the older area's rentals, whose stations give its score (their
     * mean) and its review count (their reviews, as rentalreviews lists them).
     */
    private JSONObject rentalCompany(Req q) {
        String name = q.need("supplierName", "缺少租车公司");
        JSONObject supplier = null;
        for (Object s : q.st.obj("transfer").getJSONObject("rental").getJSONArray("suppliers")) {
            if (name.equals(((JSONObject) s).getString("supplierName"))) supplier = (JSONObject) s;
        }
        if (supplier == null) throw new Fail("租车公司不存在");
        List<JSONObject> stations = stations(q.st, supplier.getString("id"));
        double score = 0;
        int reviews = 0;
        for (JSONObject it : stations) {
            score += it.getDoubleValue("score");
            reviews += CoreArea.reviews(it).size();
        }
        JSONObject c = new JSONObject(true);
        c.put("id", supplier.getIntValue("id"));
        c.put("name", name);
        c.put("score", stations.isEmpty() ? "" : String.format(Locale.US, "%.1f", score / stations.size()));
        c.put("reviewCount", reviews);
        return CoreArea.answer("company", c);
    }

    /** The rental stations of a company: the rental items whose older-area rental names it (companyId). */
    private static List<JSONObject> stations(State st, String companyId) {
        JSONObject rentals = st.obj("oldApi").getJSONObject("rentals");
        return st.select("items", it -> "rental".equals(it.getString("module")) && rentals != null
                && rentals.getJSONObject(it.getString("id")) != null
                && companyId.equals(rentals.getJSONObject(it.getString("id")).getString("companyId")));
    }

    /**
     * The home tab's "more" wishes (type 1): the services ticked (options, e.g. "向导,包车") and an
     * optional text; one of the two is needed.
     */
    private JSONObject moreFeedback(Req q) {
        if (q.str("options").isEmpty() && q.str("content").trim().isEmpty()) throw new Fail("请输入反馈内容");
        JSONObject f = new JSONObject(true);
        JSONObject u = q.userOrNull();
        f.put("userId", u == null ? "" : u.getString("id"));
        f.put("type", "1");
        f.put("options", q.str("options"));
        f.put("content", q.str("content"));
        f.put("device", q.str("device"));
        q.st.add("feedbacks", f);
        return new JSONObject();
    }

    /** The announced version's package, as many bytes as the version says (no real archive). */
    private StubServer.Raw apk(Req q) {
        return new StubServer.Raw(new byte[q.st.obj("version").getIntValue("size")], "application/vnd.android.package-archive");
    }

    /**
     * The detail of a place as the older area answers it (its fields, favourite, reviews, review
     * sites), with what the newer detail screen reads besides: opening hours, traffic, tips, stay
     * rules and facilities, its tags as one text, and the module counts of its city.
     */
    private JSONObject itemInfo(Req q, StubServer.Handler older) throws Exception {
        JSONObject a = (JSONObject) older.answer(q);
        JSONObject v = a.getJSONObject("item");
        JSONObject it = q.st.get("items", q.str("recordId"), "地点不存在");
        for (String f : new String[]{"opening_time", "traffic", "tip", "duration", "category", "facility", "facility_cn",
                "check_in", "check_out", "children", "pets", "cuisines", "cuisines_cn"}) {
            if (it.containsKey(f)) v.put(f, it.get(f));
        }
        v.remove("review");
        JSONArray tags = it.getJSONArray("tags");
        if (tags != null) v.put("tag", String.join(",", tags.toJavaList(String.class)));
        String cityId = it.getString("placeId");
        for (String m : CoreArea.MODULES) {
            v.put(m + "Count", q.st.select("items", o -> cityId.equals(o.getString("placeId")) && m.equals(o.getString("module"))).size());
        }
        return a;
    }

    /** The older area's city guide, with the city's recommended places (must-go first, then by rank) as "list". */
    private JSONObject placeGuide(Req q, StubServer.Handler older) throws Exception {
        JSONObject a = (JSONObject) older.answer(q);
        String cityId = q.str("placeId");
        List<JSONObject> items = q.st.select("items", it -> cityId.equals(it.getString("placeId")) && !"rental".equals(it.getString("module")));
        items.sort(Comparator.comparingInt((JSONObject it) -> -it.getIntValue("mustgo")).thenComparingInt(it -> it.getIntValue("rank")));
        JSONArray list = new JSONArray();
        for (JSONObject it : items) list.add(CoreArea.item(q.st, it, q.userOrNull()));
        a.put("list", list);
        return a;
    }

    /** Today's and tomorrow's weather of a city, from the seed's forecasts ("home"/"weather"). */
    private JSONObject placeWeather(Req q) {
        JSONObject city = q.st.get("cities", q.need("placeId", "缺少目的地"), "目的地不存在");
        JSONArray days = q.st.obj("home").getJSONObject("weather").getJSONArray(city.getString("id"));
        if (days == null) throw new Fail("暂无天气");
        return CoreArea.answer("list", days);
    }

    /**
     * The review tags of a place: its tags, each with the number of its reviews, counted as positive.
     * For module rental the recordId is a rental company (as both rental details send it): the tags of
     * its stations, each with the number of their reviews.
     */
    private JSONObject reviewTags(Req q) {
        String id = q.need("recordId", "缺少地点");
        List<JSONObject> places = "rental".equals(q.str("module")) ? stations(q.st, id)
                : java.util.Collections.singletonList(q.st.get("items", id, "地点不存在"));
        JSONArray tags = new JSONArray();
        List<String> names = tagsOf(places);
        for (int i = 0; i < names.size(); i++) {
            int num = 0;
            for (JSONObject it : places) num += reviewsWith(it, names.get(i)).size();
            JSONObject t = new JSONObject(true);
            t.put("id", i + 1);
            t.put("tag", names.get(i));
            t.put("property", 1);
            t.put("num", String.valueOf(num));
            tags.add(t);
        }
        return CoreArea.answer("tags", tags);
    }

    /** The tags of the places, each once, in their order (a tag's id in reviewtags is its place here plus 1). */
    private static List<String> tagsOf(List<JSONObject> places) {
        List<String> names = new ArrayList<>();
        for (JSONObject it : places) {
            JSONArray tags = it.getJSONArray("tags");
            for (int i = 0; tags != null && i < tags.size(); i++) if (!names.contains(tags.getString(i))) names.add(tags.getString(i));
        }
        return names;
    }

    /**
     * Baidu's translation API as the detail and review screens call it: q is looked up in the seed's
     * texts (city and place info and names) and answered with its counterpart in the other
     * language; a text the seed does not hold comes back untranslated (as the older area's did).
     */
    private JSONObject translate(Req q) {
        // Baidu's translate endpoint requires appid, salt and sign, and answers an error code when
        // they are missing or the sign does not match. This stub reads none of them and never
        // gives such an error; it answers only exact whole-text matches from the seed, where Baidu
        // translates any text.
        String text = q.need("q", "缺少文本"), to = q.str("to");
        for (String list : new String[]{"items", "cities", "countries"}) {
            for (JSONObject o : q.st.select(list, o -> true)) {
                for (String f : new String[]{"info", "name"}) {
                    String en = o.getString(f), cn = o.getString(f + "_cn");
                    if (en == null || cn == null) continue;
                    String dst = text.equals(en) && to.startsWith("zh") ? cn : text.equals(cn) && !to.startsWith("zh") ? en : null;
                    if (dst == null) continue;
                    JSONObject r = new JSONObject(true);
                    r.put("src", text);
                    r.put("dst", dst);
                    // Baidu reports in "from" the source language it detected, even when "auto"
                    // was asked for. Here it is only inferred from "to": a target starting with
                    // "zh" gives "en", and any other gives "zh". The untranslated answer below
                    // echoes the request's "from" unchanged, so "auto" would come back as "auto".
                    JSONObject a = CoreArea.answer("from", to.startsWith("zh") ? "en" : "zh");
                    a.put("to", to);
                    a.put("trans_result", new JSONArray(java.util.Collections.<Object>singletonList(r)));
                    return a;
                }
            }
        }
        // a text the seed does not hold comes back as it is
        JSONObject r = new JSONObject(true);
        r.put("src", text);
        r.put("dst", text);
        JSONObject a = CoreArea.answer("from", q.str("from"));
        a.put("to", to);
        a.put("trans_result", new JSONArray(java.util.Collections.<Object>singletonList(r)));
        return a;
    }

    /** The reviews of a place that carry the tag ("" for all). */
    private static List<JSONObject> reviewsWith(JSONObject it, String tag) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : CoreArea.reviews(it)) {
            JSONObject r = (JSONObject) o;
            if (tag.isEmpty() || r.getJSONArray("tags") != null && r.getJSONArray("tags").contains(tag)) found.add(r);
        }
        return found;
    }

    /** A stored review as ReviewEntity reads it. */
    static JSONObject review(JSONObject r) {
        JSONObject e = State.pick(r, "id", "score", "siteName");
        e.put("author", r.getString("userName"));
        e.put("comment", r.getString("content"));
        e.put("time", r.getString("cTime"));
        return e;
    }

    /**
     * The reviews of a place (recordId), newest first: good "3" keeps scores (out of 10) of 8 to 10, "2" of 6
     * and 7, "1" below 6; tag (a review tag id of reviewtags) keeps the reviews with that tag. Paged by rows.
     */
    private JSONObject reviews(Req q) {
        JSONObject it = q.st.get("items", q.need("recordId", "缺少地点"), "地点不存在");
        String tag = "";
        if (!q.str("tag").isEmpty()) {
            JSONArray names = it.getJSONArray("tags");
            int i = q.num("tag", 0) - 1;
            if (names == null || i < 0 || i >= names.size()) throw new Fail("标签不存在");
            tag = names.getString(i);
        }
        return reviewsOf(q, reviewsWith(it, tag));
    }

    /**
     * The reviews of a rental company (companyId, as the rental detail sends it): those of its
     * stations (the older area's rentals name each station's company), as reviews answers them;
     * tag (a review tag id of the company's reviewtags) keeps the reviews with that tag.
     * With a recordId it is the older app's call, answered by the older area.
     */
    private JSONObject rentalReviews(Req q, StubServer.Handler older) throws Exception {
        if (!q.str("recordId").isEmpty()) return (JSONObject) older.answer(q);
        String companyId = q.need("companyId", "缺少租车公司");
        List<JSONObject> stations = stations(q.st, companyId);
        String tag = "";
        if (!q.str("tag").isEmpty()) {
            List<String> names = tagsOf(stations);
            int i = q.num("tag", 0) - 1;
            if (i < 0 || i >= names.size()) throw new Fail("标签不存在");
            tag = names.get(i);
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject it : stations) all.addAll(reviewsWith(it, tag));
        return reviewsOf(q, all);
    }

    /** The reviews kept by good, newest first, paged by rows, with the counts of each kind. */
    private static JSONObject reviewsOf(Req q, List<JSONObject> reviews) {
        String good = q.str("good");
        int positive = 0, neutral = 0, negative = 0;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : reviews) {
            int score = r.getIntValue("score");
            String kind = score >= 8 ? "3" : score >= 6 ? "2" : "1";
            if ("3".equals(kind)) positive++;
            else if ("2".equals(kind)) neutral++;
            else negative++;
            if (good.isEmpty() || good.equals(kind)) found.add(r);
        }
        found.sort(Comparator.comparing((JSONObject r) -> r.getString("cTime")).reversed());
        JSONArray list = new JSONArray();
        for (Object r : StubServer.page(found, q.page(), q.count(20))) list.add(review((JSONObject) r));
        JSONObject a = CoreArea.answer("reviews", list);
        a.put("totalReviewCount", String.valueOf(positive + neutral + negative));
        a.put("positiveReviewCount", String.valueOf(positive));
        a.put("neutralReviewCount", String.valueOf(neutral));
        a.put("negativeReviewCount", String.valueOf(negative));
        return a;
    }

    /** The places of a module in a city, in rank order. */
    private static List<JSONObject> itemsOf(Req q) {
        String placeId = q.need("placeId", "缺少目的地"), module = q.need("module", "缺少类型");
        List<JSONObject> items = q.st.select("items", it -> placeId.equals(it.getString("placeId")) && module.equals(it.getString("module")));
        items.sort(Comparator.comparingInt(it -> it.getIntValue("rank")));
        return items;
    }

    /** The tags of a city's places of a module (the tag name is its id), each with its places and a cover. */
    private JSONObject placeTags(Req q) {
        Map<String, JSONObject> tags = new LinkedHashMap<>();
        for (JSONObject it : itemsOf(q)) {
            JSONArray names = it.getJSONArray("tags");
            if (names == null) continue;
            for (Object name : names) {
                JSONObject tag = tags.get(name);
                if (tag == null) {
                    tag = new JSONObject(true);
                    tag.put("placeId", q.str("placeId"));
                    tag.put("module", q.str("module"));
                    tag.put("tagId", name);
                    tag.put("name", name);
                    tag.put("cover", it.getString("cover"));
                    tag.put("pos", String.valueOf(tags.size()));
                    tag.put("recordIds", it.getString("id"));
                    tags.put((String) name, tag);
                } else {
                    tag.put("recordIds", tag.getString("recordIds") + "," + it.getString("id"));
                }
            }
        }
        return CoreArea.answer("tags", new JSONArray(new ArrayList<Object>(tags.values())));
    }

    /** The places of a city and module that carry the tag. */
    private JSONObject placeTagPois(Req q) {
        String tag = q.need("tagId", "缺少标签");
        JSONObject viewer = q.userOrNull();
        JSONArray list = new JSONArray();
        for (JSONObject it : itemsOf(q)) {
            if (it.getJSONArray("tags") != null && it.getJSONArray("tags").contains(tag)) list.add(CoreArea.item(q.st, it, viewer));
        }
        return CoreArea.answer("list", list);
    }

    /**
     * Countries, cities and places whose name holds kw, as search results (recordId + module):
     * module "" for all, "country", "city" or a place module; placeId keeps the cities and places of
     * that city or country. 20 a page.
     */
    private JSONObject suggestAll(Req q) {
        String kw = q.str("kw"), module = q.str("module"), placeId = q.str("placeId");
        JSONArray found = new JSONArray();
        if (!kw.isEmpty()) {
            if (module.isEmpty() || "country".equals(module)) {
                for (JSONObject c : q.st.select("countries", c -> placeId.isEmpty() && CoreArea.matches(c, kw, "name", "name_cn"))) {
                    JSONObject v = result(c, "country");
                    v.put("cover", c.getString("cover"));
                    found.add(v);
                }
            }
            if (module.isEmpty() || "city".equals(module)) {
                for (JSONObject c : q.st.select("cities", c -> (placeId.isEmpty() || placeId.equals(c.getString("countryId")))
                        && CoreArea.matches(c, kw, "name", "name_cn"))) {
                    JSONObject v = result(c, "city");
                    v.put("cover", c.getString("cover"));
                    JSONObject country = q.st.find("countries", c.getString("countryId"));
                    if (country != null) {
                        v.put("parent", country.getString("name"));
                        v.put("parent_cn", country.getString("name_cn"));
                    }
                    found.add(v);
                }
            }
            for (JSONObject it : q.st.select("items", it -> (module.isEmpty() || module.equals(it.getString("module")))
                    && (placeId.isEmpty() || placeId.equals(it.getString("placeId")))
                    && CoreArea.matches(it, kw, "name", "name_cn", "address"))) {
                JSONObject v = result(it, it.getString("module"));
                v.putAll(State.pick(it, "cover", "address", "score", "placeId"));
                v.put("reviewCount", String.valueOf(CoreArea.reviews(it).size()));
                JSONObject city = q.st.find("cities", it.getString("placeId"));
                if (city != null) {
                    v.put("cityId", city.getString("id"));
                    v.put("cityName", city.getString("name_cn"));
                    v.put("parent", city.getString("name"));
                    v.put("parent_cn", city.getString("name_cn"));
                }
                found.add(v);
            }
        }
        return CoreArea.answer("list", StubServer.page(found, q.page(), q.count(20)));
    }

    private static JSONObject result(JSONObject o, String module) {
        JSONObject v = State.pick(o, "name", "name_cn", "lat", "lng");
        v.put("recordId", o.getIntValue("id"));
        v.put("module", module);
        if (o.containsKey("countryId")) v.put("countryId", o.getIntValue("countryId"));
        return v;
    }

    /** Continents with their countries, and the hot cities as "recommendplaces". */
    private JSONObject countries(Req q) {
        JSONArray continents = new JSONArray();
        for (JSONObject c : q.st.select("continents", c -> true)) {
            JSONObject v = State.pick(c, "id", "name", "name_cn");
            v.put("continentId", c.getString("id"));
            JSONArray countrys = new JSONArray();
            for (JSONObject k : q.st.select("countries", k -> c.getString("id").equals(k.getString("continentId")))) {
                countrys.add(State.pick(k, "id", "continentId", "capitalId", "name", "name_cn", "cover", "lat", "lng"));
            }
            v.put("countrys", countrys);
            continents.add(v);
        }
        JSONArray hot = new JSONArray();
        for (Object id : q.st.list("hotPlaceIds")) {
            JSONObject city = q.st.find("cities", (String) id);
            if (city == null) continue;
            JSONObject v = State.pick(city, "id", "name", "name_cn", "cover");
            JSONObject country = q.st.find("countries", city.getString("countryId"));
            if (country != null) v.put("countryName", country.getString("name_cn"));
            hot.add(v);
        }
        JSONObject a = CoreArea.answer("continents", continents);
        a.put("recommendplaces", hot);
        return a;
    }

    /** Other cities of the place's country, nearest first ("distance" or "") or with most places first ("hot"). */
    private JSONObject placeNear(Req q) {
        JSONObject city = q.st.get("cities", q.need("placeId", "缺少目的地"), "目的地不存在");
        String id = city.getString("id");
        List<JSONObject> near = q.st.select("cities", c -> !id.equals(c.getString("id"))
                && city.getString("countryId").equals(c.getString("countryId")));
        if ("hot".equals(q.str("order"))) {
            near.sort(Comparator.comparingInt((JSONObject c) -> q.st.select("items",
                    it -> c.getString("id").equals(it.getString("placeId"))).size()).reversed());
        } else {
            near.sort(Comparator.comparingDouble(c -> State.km(city.getDoubleValue("lat"), city.getDoubleValue("lng"),
                    c.getDoubleValue("lat"), c.getDoubleValue("lng"))));
        }
        JSONArray places = new JSONArray();
        for (Object c : StubServer.page(near, q.page(), q.count(12))) places.add(CoreArea.place(q.st, (JSONObject) c, q.str("lang")));
        return CoreArea.answer("places", places);
    }
}
