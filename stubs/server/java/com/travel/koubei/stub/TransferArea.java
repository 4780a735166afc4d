/*
 * Backend stand-in (stubs/server), transfer area: airport transfer, chartered car and car
 * rental search. Cities served by car (car_citys), airports (car_airports), dialling codes
 * (country_area), flights (flight_search), addresses in a city (car_address_search), cars and their
 * quotes (car_search), cities near a charter city (car_near_citys); transfer orders (car_order_create
 * here; their detail, list and cancel in the order area) live in the order area's "orders" list as
 * module "car", stored as that area stores an order (status created/paid/cancelled, deleted, cTime,
 * pTime, siteOrderId), answered by orderView. Rental:
 * countries and cities with rental stores (rental_countrys, rental_places, rental_suggest), pick-up
 * places of a city (rental_pickups), quotes (rental_search, kept in "rentalQuotes" where the order
 * area's quote detail, terms (rental_quote_appendix) and rental orders read them).
 * Data: the seed's cities and items plus the "transfer" key of seed.json (its _about says how prices
 * are made).
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.stub.StubServer.Fail;
import com.travel.koubei.stub.StubServer.Req;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class TransferArea implements StubServer.Area {

    private static final String CHINA = "35505";

    @Override
    public void routes(StubServer.Router r) {
        r.api("car_citys", this::carCities);
        r.api("car_airports", this::airports);
        r.api("country_area", q -> CoreArea.answer("countrys", data(q.st).getJSONArray("countryCodes")));
        r.api("flight_search", this::flights);
        r.api("car_address_search", this::addresses);
        r.api("car_search", this::cars);
        r.api("car_near_citys", this::nearCities);
        r.api("car_order_create", this::createOrder);
        r.api("rental_countrys", this::rentalCountries);
        r.api("rental_places", this::rentalPlaces);
        r.api("rental_suggest", this::rentalSuggest);
        r.api("rental_pickups", this::rentalPickups);
        r.api("rental_search", this::rentalSearch);
    }

    private static JSONObject data(State st) {
        return st.obj("transfer");
    }

    /** A city of the seed, or one of the domestic cities the transfer data adds. */
    private static JSONObject city(State st, String id) {
        JSONObject c = st.find("cities", id);
        if (c != null) return c;
        for (JSONObject d : list(data(st), "domesticCities")) if (d.getString("id").equals(id)) return d;
        return null;
    }

    private static String countryName(State st, JSONObject city) {
        if (CHINA.equals(city.getString("countryId"))) return "中国";
        JSONObject country = st.find("countries", city.getString("countryId"));
        return country == null ? "" : country.getString("name_cn");
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o.getJSONArray(key);
        for (int i = 0; a != null && i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject byKey(List<JSONObject> all, String key, String value) {
        for (JSONObject o : all) if (value.equals(o.getString(key))) return o;
        return null;
    }

    /** CarCityBean: id, names and index letter. */
    private static JSONObject carCity(State st, JSONObject entry) {
        JSONObject v = State.pick(city(st, entry.getString("id")), "id", "name", "name_cn");
        v.put("pre", entry.getString("pre"));
        return v;
    }

    private JSONObject carCities(Req q) {
        JSONArray domestic = new JSONArray(), foreign = new JSONArray();
        for (JSONObject e : list(data(q.st), "carCities")) {
            boolean home = CHINA.equals(city(q.st, e.getString("id")).getString("countryId"));
            (home ? domestic : foreign).add(carCity(q.st, e));
        }
        JSONObject a = CoreArea.answer("domestic", domestic);
        a.put("foreign", foreign);
        return a;
    }

    /** AirportBean: the airport with the names of its city and country. */
    private static JSONObject airport(State st, JSONObject ap) {
        JSONObject v = State.copy(ap);
        JSONObject city = city(st, ap.getString("placeId"));
        v.put("city", city.getString("name_cn"));
        v.put("country", countryName(st, city));
        return v;
    }

    private JSONObject airports(Req q) {
        JSONArray all = new JSONArray();
        for (JSONObject ap : list(data(q.st), "airports")) all.add(airport(q.st, ap));
        return CoreArea.answer("airports", all);
    }

    /** Flights of a day by number, or by departure and arrival city (depCityId, arrCityId). */
    private JSONObject flights(Req q) {
        String date = q.need("date", "请选择航班日期");
        Date day = parse("yyyy-MM-dd", date, "日期格式错误");
        String no = q.str("flightNo").replace(" ", "");
        if (no.isEmpty() && (q.str("depCityId").isEmpty() || q.str("arrCityId").isEmpty())) {
            throw new Fail("请输入航班号或起降城市");
        }
        List<JSONObject> airports = list(data(q.st), "airports");
        JSONArray found = new JSONArray();
        for (JSONObject f : list(data(q.st), "flights")) {
            JSONObject dep = byKey(airports, "code", f.getString("dep")), arr = byKey(airports, "code", f.getString("arr"));
            boolean match = no.isEmpty() ? q.str("depCityId").equals(dep.getString("placeId")) && q.str("arrCityId").equals(arr.getString("placeId"))
                    : no.equalsIgnoreCase(f.getString("flightNo"));
            if (!match) continue;
            JSONObject city = city(q.st, arr.getString("placeId"));
            // A flight that lands before it leaves (local times) lands the next day.
            boolean nextDay = f.getString("arrTime").compareTo(f.getString("depTime")) < 0;
            JSONObject v = new JSONObject(true);
            v.put("flightNo", f.getString("flightNo"));
            v.put("company", f.getString("company"));
            v.put("depAirport", dep.getString("name_cn"));
            v.put("depCode", dep.getString("code"));
            v.put("depTime", date + " " + f.getString("depTime"));
            v.put("arrAirport", arr.getString("name_cn"));
            v.put("arrCode", arr.getString("code"));
            v.put("arrTime", format("yyyy-MM-dd", new Date(day.getTime() + (nextDay ? 86400000L : 0))) + " " + f.getString("arrTime"));
            v.put("arrCity", city.getString("name_cn"));
            v.put("arrCityId", city.getIntValue("id"));
            v.put("arrAirportLat", arr.getString("lat"));
            v.put("arrAirportLng", arr.getString("lng"));
            found.add(v);
        }
        return CoreArea.answer("list", found);
    }

    /** Places of the city placeId whose name or address holds kw (SearchedPlaceBean). */
    private JSONObject addresses(Req q) {
        String placeId = q.need("placeId", "请先选择城市"), kw = q.str("kw");
        JSONObject city = city(q.st, placeId);
        if (city == null) throw new Fail("城市不存在");
        JSONArray found = new JSONArray();
        for (JSONObject it : q.st.select("items", it -> placeId.equals(it.getString("placeId"))
                && CoreArea.matches(it, kw, "name", "name_cn", "address"))) {
            JSONObject v = State.pick(it, "module", "name", "name_cn", "address", "cover");
            v.put("recordId", it.getIntValue("id"));
            v.put("cityId", placeId);
            v.put("cityName", city.getString("name_cn"));
            v.put("countryId", city.getIntValue("countryId"));
            v.put("lat", it.getString("lat"));
            v.put("lng", it.getString("lng"));
            found.add(v);
        }
        return CoreArea.answer("list", found);
    }

    /**
     * Cars for a transfer (orderType 1 pick-up, 2 drop-off, 4 single trip: priced by distance) or a
     * charter (3: priced by useDuration days, 999 = half a day), from the suppliers serving fromPlaceId.
     */
    private JSONObject cars(Req q) {
        int orderType = q.num("orderType", 1);
        q.need("serviceTime", "请选择用车时间");
        String from = q.need("fromPlaceId", "请选择出发地");
        double km = orderType == 3 ? 0 : Math.round(State.km(q.dbl("fromLat", 0), q.dbl("fromLng", 0),
                q.dbl("toLat", 0), q.dbl("toLng", 0)) * 10) / 10.0;
        double days = q.num("useDuration", 1) == 999 ? 0.5 : Math.max(1, q.num("useDuration", 1));
        List<JSONObject> suppliers = new ArrayList<>();
        for (JSONObject s : list(data(q.st), "suppliers")) if (s.getJSONArray("cities").contains(from)) suppliers.add(s);
        JSONArray cars = new JSONArray();
        JSONObject map = new JSONObject(true);
        for (JSONObject type : list(data(q.st), "carTypes")) {
            JSONArray quotes = new JSONArray();
            double min = Double.MAX_VALUE;
            for (JSONObject s : suppliers) {
                double price = Math.round((orderType == 3 ? type.getDoubleValue("perDay") * days
                        : type.getDoubleValue("base") + type.getDoubleValue("perKm") * km) * s.getDoubleValue("factor"));
                JSONObject quote = new JSONObject(true);
                quote.put("siteName", s.getString("id"));
                quote.put("carTypeId", type.getString("id"));
                quote.put("priceMark", s.getString("id") + "|" + type.getString("id") + "|" + (long) price);
                quote.put("carPrice", price);
                quotes.add(quote);
                min = Math.min(min, price);
                map.put(s.getString("id"), State.pick(s, "name", "name_cn", "logo", "tags"));
            }
            if (quotes.isEmpty()) continue;
            JSONObject car = State.pick(type, "carDes", "models", "image", "seats", "luggages");
            car.put("carPrice", min);
            car.put("quotes", quotes);
            cars.add(car);
        }
        JSONObject d = new JSONObject(true);
        d.put("pickupFlag", orderType == 1 ? 1 : 0);
        d.put("pickupPrice", orderType == 1 ? 50 : 0);
        d.put("distance", km);
        d.put("estTime", (int) Math.round(km / 40 * 60));
        d.put("cars", cars);
        d.put("suppliersMap", map);
        return CoreArea.answer("data", d);
    }

    /** The cities served by car within 600 km of placeId: all by index letter, the three nearest as hot. */
    private JSONObject nearCities(Req q) {
        JSONObject city = city(q.st, q.need("placeId", "请选择城市"));
        if (city == null) throw new Fail("城市不存在");
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject e : list(data(q.st), "carCities")) {
            JSONObject c = city(q.st, e.getString("id"));
            if (c != city && State.km(city.getDoubleValue("lat"), city.getDoubleValue("lng"), c.getDoubleValue("lat"), c.getDoubleValue("lng")) <= 600) {
                near.add(e);
            }
        }
        near.sort(Comparator.comparingDouble(e -> State.km(city.getDoubleValue("lat"), city.getDoubleValue("lng"),
                city(q.st, e.getString("id")).getDoubleValue("lat"), city(q.st, e.getString("id")).getDoubleValue("lng"))));
        JSONArray hot = new JSONArray(), all = new JSONArray();
        for (JSONObject e : near) if (hot.size() < 3) hot.add(carCity(q.st, e));
        near.sort(Comparator.comparing(e -> e.getString("pre")));
        for (JSONObject e : near) all.add(carCity(q.st, e));
        JSONObject p = State.pick(city, "id", "name_cn");
        p.put("name", city.getString("name_cn"));
        p.put("intownTip", "每日8小时、100公里内");
        p.put("outtownTip", "每日10小时、300公里内");
        p.put("nearTip", all.isEmpty() ? "" : "前往附近城市，住在当地");
        p.put("hot", hot);
        p.put("all", all);
        return CoreArea.answer("place", p);
    }

    /** A transfer or charter order of the session's user, priced again from its quote (priceMark). */
    private JSONObject createOrder(Req q) {
        JSONObject u = q.user();
        String[] mark = q.need("priceMark", "请选择车型").split("\\|");
        JSONObject supplier = byKey(list(data(q.st), "suppliers"), "id", mark[0]);
        JSONObject type = byKey(list(data(q.st), "carTypes"), "id", mark.length > 1 ? mark[1] : "");
        if (supplier == null || type == null || mark.length < 3) throw new Fail("报价已失效，请重新选择车型");
        String lastName = q.str("lastNameCn").isEmpty() ? q.str("lastName") : q.str("lastNameCn");
        String firstName = q.str("firstNameCn").isEmpty() ? q.str("firstName") : q.str("firstNameCn");
        if (lastName.isEmpty() || firstName.isEmpty()) throw new Fail("请填写联系人姓名");
        q.need("contactMobile", "请填写联系人手机");
        double total = Double.parseDouble(mark[2]) + q.dbl("pickupPrice", 0) + q.dbl("checkInPrice", 0);
        if (Math.abs(total - q.dbl("totalPrice", -1)) > 0.001) throw new Fail("价格已变动，请重新下单");
        JSONObject o = new JSONObject(true);
        o.put("module", "car");
        o.put("userId", u.getString("id"));
        o.put("status", "created");
        o.put("deleted", false);
        o.put("cTime", format("yyyy-MM-dd HH:mm:ss", new Date()));
        o.put("pTime", "");
        o.put("siteOrderId", "");
        o.put("orderType", q.num("orderType", 1));
        o.put("name", q.str("name"));
        o.put("cover", type.getString("image"));
        o.put("carDesc", type.getString("carDes") + "（" + type.getString("models").split(",")[0] + "或同级别车型）");
        o.put("supplierId", supplier.getString("id"));
        o.put("carTypeId", type.getString("id"));
        o.put("serviceTime", q.need("serviceTime", "请选择用车时间").replaceFirst(":00$", ""));
        for (String f : new String[]{"flightNo", "fromName", "fromAddress", "toName", "toAddress", "contactMobile",
                "contactEmail", "userAreaCode", "userRemark", "serviceTel", "serviceAreaCode", "cancellation",
                "couponId", "pickupSign", "passPlaces", "passengerName", "passengerPhone"}) {
            o.put(f, q.str(f));
        }
        o.put("lastName", lastName);
        o.put("firstName", firstName);
        o.put("adultNum", q.num("adultNum", 1));
        o.put("luggageNum", q.num("luggageNum", 0));
        o.put("useDuration", q.num("useDuration", 0));
        o.put("totalPrice", total);
        o.put("couponPrice", 0);
        q.st.add("orders", o);
        o.put("notices", new JSONArray());
        notice(o, "create", "订单已提交，请在30分钟内完成支付");
        return CoreArea.answer("order", orderView(q.st, o));
    }

    /** A notice of a car order, as TransferOrderBean lists them (its cancel in the order area adds one too). */
    static void notice(JSONObject o, String action, String content) {
        JSONObject n = new JSONObject(true);
        n.put("module", "car");
        n.put("orderId", o.getString("id"));
        n.put("cTime", format("yyyy-MM-dd HH:mm:ss", new Date()));
        n.put("action", action);
        n.put("content", content);
        o.getJSONArray("notices").add(n);
    }

    /**
     * TransferOrderBean: status as the order area counts it (OrderArea.statusCode: 0 unpaid, 2 paid,
     * -1 cancelled); the supplier, and its driver once paid.
     */
    static JSONObject orderView(State st, JSONObject o) {
        JSONObject v = State.copy(o);
        v.remove("deleted");
        boolean paid = "paid".equals(o.getString("status"));
        v.put("status", OrderArea.statusCode(o));
        v.put("id", o.getIntValue("id"));
        JSONObject s = byKey(list(data(st), "suppliers"), "id", o.getString("supplierId"));
        if (s != null) {
            v.put("supplier", State.pick(s, "name", "name_cn", "contact"));
            if (paid) {
                v.put("driverName", s.getString("driver"));
                v.put("driverMobile", s.getString("driverMobile"));
            }
        }
        return v;
    }

    // ---------------------------------------------------------------- rental

    /** The seed cities that have a rental store (a rental item). */
    private static List<JSONObject> rentalCities(State st) {
        return st.select("cities", c -> !st.select("items", it -> "rental".equals(it.getString("module"))
                && c.getString("id").equals(it.getString("placeId"))).isEmpty());
    }

    /** CountryEntity of a rental city (hot cities) or country; no rental country is a city-state (capitalId 0). */
    private static JSONObject rentalPlace(State st, JSONObject o, String countryName) {
        JSONObject v = State.pick(o, "id", "continentId", "name", "name_cn", "cover");
        v.put("capitalId", 0);
        v.put("countryName", countryName);
        return v;
    }

    private JSONObject rentalCountries(Req q) {
        List<JSONObject> cities = rentalCities(q.st);
        JSONArray hot = new JSONArray(), continents = new JSONArray();
        for (JSONObject c : cities) hot.add(rentalPlace(q.st, c, countryName(q.st, c)));
        for (JSONObject ct : q.st.select("continents", c -> true)) {
            JSONArray countries = new JSONArray();
            for (JSONObject country : q.st.select("countries", c -> ct.getString("id").equals(c.getString("continentId")))) {
                boolean rentable = false;
                for (JSONObject c : cities) rentable |= country.getString("id").equals(c.getString("countryId"));
                if (rentable) countries.add(rentalPlace(q.st, country, country.getString("name_cn")));
            }
            if (countries.isEmpty()) continue;
            JSONObject v = State.pick(ct, "id", "name", "name_cn");
            v.put("countrys", countries);
            continents.add(v);
        }
        JSONObject a = CoreArea.answer("recommendplaces", hot);
        a.put("continents", continents);
        return a;
    }

    /** Rental cities of a country (countryId), filtered by kw, paged by rows/page. */
    private JSONObject rentalPlaces(Req q) {
        String countryId = q.str("countryId"), kw = q.str("kw");
        if (!countryId.isEmpty()) q.st.get("countries", countryId, "国家不存在");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : rentalCities(q.st)) {
            if ((countryId.isEmpty() || countryId.equals(c.getString("countryId"))) && CoreArea.matches(c, kw, "name", "name_cn")) found.add(c);
        }
        JSONArray views = new JSONArray();
        for (Object c : StubServer.page(found, q.page(), q.count(12))) views.add(CoreArea.place(q.st, (JSONObject) c, q.str("lang")));
        return CoreArea.answer("places", views);
    }

    /** Rental cities whose name or country name holds kw. */
    private JSONObject rentalSuggest(Req q) {
        String kw = q.need("kw", "请输入关键字");
        JSONArray views = new JSONArray();
        for (JSONObject c : rentalCities(q.st)) {
            JSONObject p = CoreArea.place(q.st, c, q.str("lang"));
            if (CoreArea.matches(p, kw, "name", "name_cn", "parent", "parent_cn")) views.add(p);
        }
        return CoreArea.answer("places", views);
    }

    /** LandMarkBean list of a city: its airports and its rental stores. */
    private JSONObject rentalPickups(Req q) {
        String placeId = q.need("placeId", "请选择城市");
        if (city(q.st, placeId) == null) throw new Fail("城市不存在");
        JSONArray marks = new JSONArray();
        for (JSONObject ap : list(data(q.st), "airports")) {
            if (placeId.equals(ap.getString("placeId"))) marks.add(landmark("A" + ap.getString("id"), ap, "机场"));
        }
        for (JSONObject store : stores(q.st, placeId)) marks.add(landmark("S" + store.getString("id"), store, "门店"));
        return CoreArea.answer("list", marks);
    }

    private static JSONObject landmark(String id, JSONObject o, String type) {
        JSONObject m = new JSONObject(true);
        m.put("landmarkId", id);
        m.put("landmarkNameCn", o.getString("name_cn"));
        m.put("landmarkNameEn", o.getString("name"));
        m.put("type", type);
        m.put("latitude", o.getString("lat"));
        m.put("longitude", o.getString("lng"));
        return m;
    }

    private static List<JSONObject> stores(State st, String placeId) {
        return st.select("items", it -> "rental".equals(it.getString("module")) && placeId.equals(it.getString("placeId")));
    }

    /**
     * The place of a landmark in the city: the airport "A<id>" (a copy whose id is "A<id>") or the store
     * "S<id>", else the city's first store; null when it has none.
     */
    private static JSONObject store(State st, String placeId, String landmark) {
        for (JSONObject ap : list(data(st), "airports")) {
            if (placeId.equals(ap.getString("placeId")) && landmark.equals("A" + ap.getString("id"))) {
                JSONObject airport = State.copy(ap);
                airport.put("id", landmark);
                return airport;
            }
        }
        List<JSONObject> stores = stores(st, placeId);
        for (JSONObject s : stores) if (landmark.equals("S" + s.getString("id"))) return s;
        return stores.isEmpty() ? null : stores.get(0);
    }

    /**
     * Quotes from pickup to dropoff between two dates: one per vehicle and rental supplier, each a day
     * price times the days (started days count), plus 300 for a one-way rental. Filters (-1 or absent:
     * none), by the ids of the filter screen's tags: t vehicle type, tr transmission (1 自动挡, 2 手动挡),
     * s seats (that many, 7 and more for 7), di supplier id, pr price a day (1 under 300, 2 300 to 600,
     * 3 over 600), sc service (1 free cancellation, 2 unlimited mileage), pt pay type (1 prepaid, 2 at
     * the store), pd pick-up (1 at the airport, 2 in town: the stores are in town). A pick-up or
     * drop-off landmark "A<id>" is quoted at that airport, "S<id>" at that store.
     */
    private JSONObject rentalSearch(Req q) {
        JSONObject rental = data(q.st).getJSONObject("rental");
        String pickupId = q.need("pickupPlaceId", "请选择取车城市");
        String dropoffId = q.str("dropoffPlaceId").isEmpty() ? pickupId : q.str("dropoffPlaceId");
        JSONObject pickupCity = city(q.st, pickupId), dropoffCity = city(q.st, dropoffId);
        if (pickupCity == null || dropoffCity == null) throw new Fail("城市不存在");
        String pickupTime = q.str("pickupDateTime").isEmpty() ? "10:00" : q.str("pickupDateTime");
        String dropoffTime = q.str("dropoffDateTime").isEmpty() ? "10:00" : q.str("dropoffDateTime");
        Date from = parse("yyyy-MM-dd HH:mm", q.need("pickupDate", "请选择取车日期") + " " + pickupTime, "日期格式错误");
        Date to = parse("yyyy-MM-dd HH:mm", q.need("dropoffDate", "请选择还车日期") + " " + dropoffTime, "日期格式错误");
        if (!to.after(from)) throw new Fail("还车时间须晚于取车时间");
        int days = (int) Math.max(1, Math.ceil((to.getTime() - from.getTime()) / 86400000.0));
        boolean oneWay = !pickupId.equals(dropoffId);
        JSONObject pickupStore = store(q.st, pickupId, q.str("pickupLandmark"));
        JSONObject dropoffStore = store(q.st, dropoffId, q.str("dropoffLandmark"));

        JSONObject info = new JSONObject(true);
        info.put("pickupNameCn", pickupStore == null ? pickupCity.getString("name_cn") : pickupStore.getString("name_cn"));
        info.put("pickupNameEn", pickupStore == null ? pickupCity.getString("name") : pickupStore.getString("name"));
        info.put("dropoffNameCn", dropoffStore == null ? dropoffCity.getString("name_cn") : dropoffStore.getString("name_cn"));
        info.put("dropoffNameEn", dropoffStore == null ? dropoffCity.getString("name") : dropoffStore.getString("name"));
        info.put("pickupDate", q.str("pickupDate"));
        info.put("pickupTime", pickupTime);
        info.put("dropoffDate", q.str("dropoffDate"));
        info.put("dropoffTime", dropoffTime);
        info.put("days", days);
        info.put("pickupCityId", pickupId);
        info.put("dropoffCityId", dropoffId);
        JSONArray vehicles = new JSONArray();
        JSONObject suppliers = new JSONObject(true), locations = new JSONObject(true), descs = new JSONObject(true);
        for (JSONObject car : list(rental, "vehicles")) {
            int seat = car.getIntValue("seat");
            if (pickupStore == null || dropoffStore == null || !filter(q, "t", car.getIntValue("vehicleTypeId"))
                    || !filter(q, "tr", "手动挡".equals(car.getString("transmission")) ? 2 : 1)
                    || !filter(q, "s", seat >= 7 && q.num("s", -1) == 7 ? 7 : seat)
                    || !filter(q, "pd", pickupStore.getString("id").startsWith("A") ? 1 : 2)) {
                continue;
            }
            JSONArray supplierQuotes = new JSONArray();
            int min = Integer.MAX_VALUE;
            for (JSONObject s : list(rental, "suppliers")) {
                int unit = (int) Math.round(car.getDoubleValue("dayPrice") * s.getDoubleValue("factor"));
                if (!filter(q, "di", s.getIntValue("id")) || !filter(q, "pr", unit < 300 ? 1 : unit <= 600 ? 2 : 3)
                        || !filter(q, "pt", s.getIntValue("payType"))
                        || q.num("sc", -1) == 1 && !s.getBooleanValue("freeCancel")
                        || q.num("sc", -1) == 2 && !s.getBooleanValue("unlimitedMileage")) {
                    continue;
                }
                String sid = s.getString("id");
                JSONObject price = new JSONObject(true);
                int total = unit * days + (oneWay ? 300 : 0), prepaid = s.getIntValue("payType") == 1 ? total : 0;
                price.put("unitPriceRMB", unit);
                price.put("oneWayPriceRMB", oneWay ? 300 : 0);
                price.put("totalPriceRMB", total);
                price.put("prepaidPriceRMB", prepaid);
                price.put("arrivalPayPriceRMB", total - prepaid);
                price.put("payType", s.getIntValue("payType"));
                price.put("isUnlimitMileage", s.getBooleanValue("unlimitedMileage"));
                price.put("paymentType", s.getIntValue("payType") == 1 ? "prepaid" : "postpaid");
                // the amounts in the currency the order screens show (CNY: the RMB amounts), the prepaid one as text
                price.put("currency", "CNY");
                price.put("totalPriceCurrency", total);
                price.put("prepaidPriceCurrency", String.valueOf(prepaid));
                price.put("prepaidCurrency", "CNY");
                price.put("arrivalPayPriceCurrency", total - prepaid);
                price.put("arrivalPayCurrency", "CNY");
                JSONObject quote = new JSONObject(true);
                quote.put("id", "Q" + car.getString("vehicleTypeId") + "-" + sid + "-" + pickupStore.getString("id") + "-"
                        + dropoffStore.getString("id") + "-" + (from.getTime() / 60000) + "-" + (to.getTime() / 60000));
                quote.put("insuranceType", s.getString("insurance"));
                quote.put("CDWExceed", s.getString("cdwExceed"));
                quote.put("fuelPolicy", "1");
                // the package (what the price includes) of the supplier, as the seed's quote Q60001 has it
                quote.put("packageName0", s.getString("insurance"));
                quote.put("packageName1", s.getBooleanValue("unlimitedMileage") ? "不限里程" : "");
                JSONArray includes = new JSONArray(), includesEn = new JSONArray();
                includes.add(desc(s.getString("insurance")));
                includesEn.add(desc(s.getString("insuranceEn")));
                if (s.getBooleanValue("unlimitedMileage")) {
                    includes.add(desc("不限里程"));
                    includesEn.add(desc("Unlimited mileage"));
                }
                if (s.getBooleanValue("freeCancel")) {
                    includes.add(desc("免费取消"));
                    includesEn.add(desc("Free cancellation"));
                }
                quote.put("packages", includes);
                quote.put("priceIncludes", includes);
                quote.put("priceIncludesEn", includesEn);
                quote.put("driverLicenseSupportId", s.getJSONArray("driverLicenseSupportId"));
                quote.put("priceInfo", price);
                keepQuote(q.st, quote, car, s, pickupStore, dropoffStore, info);
                JSONObject sq = new JSONObject(true);
                sq.put("supplierId", s.getIntValue("id"));
                sq.put("pickupStoreId", pickupStore.getString("id"));
                sq.put("dropoffStoreId", dropoffStore.getString("id"));
                sq.put("allQuotes", new JSONArray(java.util.Collections.singletonList(quote)));
                supplierQuotes.add(sq);
                min = Math.min(min, unit);
                suppliers.put(sid, State.pick(s, "supplierName", "supplierImage"));
                for (JSONObject store : new JSONObject[]{pickupStore, dropoffStore}) {
                    JSONObject loc = State.pick(store, "address");
                    loc.put("latitude", store.getDoubleValue("lat"));
                    loc.put("longitude", store.getDoubleValue("lng"));
                    locations.put(sid + "_" + store.getString("id"), loc);
                }
            }
            if (supplierQuotes.isEmpty()) continue;
            JSONObject v = new JSONObject(true);
            v.put("vehicleInfo", State.pick(car, "vehicleTypeId", "vehicleName", "door", "seat", "transmission", "imagePath"));
            v.put("unitPriceRMB", min);
            v.put("quoteNums", supplierQuotes.size());
            v.put("supplierQuotes", supplierQuotes);
            vehicles.add(v);
            descs.put(car.getString("vehicleTypeId"), State.pick(car, "cartypeCn", "introduce", "reference", "description", "vehicleName"));
        }
        JSONObject fuel = new JSONObject();
        fuel.put("1", rental.getJSONObject("fuelPolicy"));
        JSONObject d = new JSONObject(true);
        d.put("rentInfo", info);
        d.put("vehicles", vehicles);
        d.put("suppliers", suppliers);
        d.put("locations", locations);
        d.put("vehicleTypeDescs", descs);
        d.put("fuelPolicyTips", fuel);
        return CoreArea.answer("data", d);
    }

    /** A DescBean: a name with no further description. */
    private static JSONObject desc(String name) {
        JSONObject d = new JSONObject(true);
        d.put("name", name);
        d.put("desc", "");
        return d;
    }

    /** A filter field: absent or -1 lets every value pass. */
    private static boolean filter(Req q, String key, int value) {
        int want = q.num(key, -1);
        return want == -1 || want == value;
    }

    /**
     * A quote as the order area keeps it in rentalQuotes (its rental_quote_detail and rental orders
     * read it): the car, prices, stores, supplier and terms (appendix) of one search result.
     */
    private static void keepQuote(State st, JSONObject quoteInfo, JSONObject car, JSONObject supplier,
                                  JSONObject pickupStore, JSONObject dropoffStore, JSONObject rentInfo) {
        JSONObject kept = new JSONObject(true);
        kept.put("id", quoteInfo.getString("id"));
        kept.put("companyId", pickupStore.getString("id"));
        kept.put("rentInfo", rentInfo);
        kept.put("vehicleInfo", State.pick(car, "vehicleTypeId", "vehicleName", "door", "seat", "transmission", "imagePath"));
        kept.put("quoteInfo", quoteInfo);
        JSONObject locations = new JSONObject(true);
        locations.put("pickup", location(pickupStore, supplier));
        locations.put("dropoff", location(dropoffStore, supplier));
        kept.put("locations", locations);
        kept.put("supplier", State.pick(supplier, "supplierName"));
        JSONObject koubei = new JSONObject(true);
        koubei.put("id", supplier.getIntValue("id"));
        koubei.put("name", supplier.getString("supplierName"));
        koubei.put("name_cn", supplier.getString("supplierName"));
        koubei.put("contact", supplier.getString("contact"));
        koubei.put("status", 1);
        kept.put("supplier_koubei", koubei);
        JSONObject insurance = new JSONObject(true);
        insurance.put("name", supplier.getString("insurance"));
        insurance.put("description", "租期内车辆损失和第三者责任保障");
        JSONObject conditions = new JSONObject(true);
        JSONArray list = supplier.getJSONArray("orderConditions");
        for (int i = 0; i < list.size(); i++) conditions.put(String.valueOf(i + 1), CoreArea.answer("title", list.getString(i)));
        JSONObject notes = new JSONObject(true);
        // the four parts in the order the notes screen (RentalNoteActivity) looks them up
        notes.put("dropoff", "还车地点：" + dropoffStore.getString("name_cn") + "（" + dropoffStore.getString("address") + "）。"
                + "还车时间：请于约定时间前还车。燃油政策：" + data(st).getJSONObject("rental").getJSONObject("fuelPolicy").getString("policyTitle") + "。押金退还：还车验车无误后押金将在30天内退回信用卡。");
        notes.put("end", "还车验车无误后押金将在30天内退回信用卡");
        JSONObject license = CoreArea.answer("licenseSupport", supplier.getJSONArray("licenseSupport"));
        JSONObject appendix = new JSONObject(true);
        appendix.put("insuranceExplain", new JSONArray(java.util.Collections.singletonList(insurance)));
        appendix.put("licenseRequirements", license);
        appendix.put("orderConditions", conditions.toJSONString());
        appendix.put("rentalNotes", notes);
        kept.put("appendix", appendix);
        JSONObject old = st.find("rentalQuotes", kept.getString("id"));
        if (old != null) st.list("rentalQuotes").remove(old);
        st.list("rentalQuotes").add(kept);
    }

    private static JSONObject location(JSONObject store, JSONObject supplier) {
        JSONObject l = new JSONObject(true);
        l.put("locationName", store.getString("name_cn"));
        l.put("address", store.getString("address"));
        l.put("howToReach", "");
        l.put("openTime", "08:00-20:00");
        l.put("phone", supplier.getString("contact"));
        l.put("latitude", store.getString("lat"));
        l.put("longitude", store.getString("lng"));
        return l;
    }

    private static Date parse(String pattern, String text, String msg) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(text);
        } catch (ParseException e) {
            throw new Fail(msg);
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
