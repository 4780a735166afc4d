/*
 * Backend stand-in (stubs/server), order area: products of a place with their sale items (dates,
 * prices, booking rules), the older mall tab's modules and hot products, hotel sites and rooms,
 * rental quotes, coupons, and the one order store ("orders") that holds the orders of every kind:
 * hotel, product, rental and car (transfer).
 *
 * A stored order: id, module ("hotel" | "product" | "rental" | "car"), userId, status
 * ("created" -> "paid" | "cancelled"; a rental paid at the counter: "confirmed"), deleted, cTime,
 * pTime, totalPrice, couponId, couponPrice, siteOrderId, and the fields of its kind (those its
 * create call below copies). Each kind answers as its bean reads it, with the status as the app's
 * number (created 0; paid or confirmed 2, "已确认"; cancelled -1).
 * An order is paid only by the payment service: get_charge makes a charge, and the payment SDK
 * stand-in reports it paid to pingpp_webhook (the charge's notify_url); a hotel of a site that
 * takes cards is paid by hotel_order_pay only when a test told the stand-in to answer paid.
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.stub.StubServer.Fail;
import com.travel.koubei.stub.StubServer.Req;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderArea implements StubServer.Area {

    /** Product modules as the shop names them. */
    private static final Map<String, String> MODULE_TITLES = new LinkedHashMap<>();

    static {
        MODULE_TITLES.put("tour", "一日游");
        MODULE_TITLES.put("attraction", "景点门票");
        MODULE_TITLES.put("activity", "娱乐活动");
        MODULE_TITLES.put("restaurant", "美食");
        MODULE_TITLES.put("shopping", "购物");
        MODULE_TITLES.put("wifi", "Wi-Fi");
        MODULE_TITLES.put("insur", "保险");
        MODULE_TITLES.put("pickup", "当地专线");
        MODULE_TITLES.put("visa", "签证");
    }

    private static final int PAGE = 10;

    @Override
    public void routes(StubServer.Router r) {
        // products
        r.api("place_product_modules", this::placeModules);
        r.api("place_products", this::placeProducts);
        r.api("product_citys", this::productCities);
        r.api("product", this::product);
        r.api("products2", this::recordProducts);
        r.api("recommend_products", this::recommendProducts);
        r.api("product_modules", this::mallModules);
        r.api("hot_products", this::hotProducts);
        r.api("saleitem_detail", q -> CoreArea.answer("saleitem", saleItem(q.st, q.need("saleitemId", "缺少商品"), true)));
        r.api("saleitem_avail", this::saleItemAvail);
        r.api("saleitem_check", this::saleItemCheck);
        r.api("saleitem_limit", q -> CoreArea.answer("limit", saleItemRaw(q.st, q.need("saleitemId", "缺少商品")).getJSONObject("limit")));
        // hotels
        r.api("hotel_sites", this::hotelSites);
        r.api("hotel_price", this::hotelPrice);
        r.api("hotel_rooms", this::hotelRooms);
        // rental quotes
        r.api("rental_quote_detail", q -> CoreArea.answer("data", quoteDetail(quote(q.st, q.need("quoteId", "缺少报价")))));
        r.api("rental_quote_appendix", q -> CoreArea.answer("data", quote(q.st, q.need("quoteId", "缺少报价")).getJSONObject("appendix")));
        // coupons and the order blank
        r.api("coupons", q -> CoreArea.answer("coupons", q.st.select("coupons", c -> q.user().getString("id").equals(c.getString("userId")))));
        r.api("user_contact", this::userContact);
        // orders
        r.api("hotel_order_create", this::createHotelOrder);
        r.api("hotel_order_pay", this::payHotelOrderByCard);
        r.api("hotel_orders", q -> CoreArea.answer("orders", views(q, "hotel")));
        r.api("hotel_order_detail", q -> CoreArea.answer("order", view(q.st, order(q, "hotel"))));
        r.api("hotel_order_canceltips", this::hotelCancelTips);
        r.api("hotel_order_cancel", q -> {
            JSONObject o = order(q, "hotel");
            if (!roomCancellable(q.st, o)) throw new Fail("该订单不可取消");
            return CoreArea.answer("order", view(q.st, cancel(o)));
        });
        r.api("product_order_create", this::createProductOrder);
        r.api("product_orders", this::productOrders);
        r.api("product_order_detail", q -> CoreArea.answer("order", view(q.st, order(q, "product"))));
        r.api("product_order_cancel", q -> CoreArea.answer("order", view(q.st, cancel(order(q, "product")))));
        r.api("product_order_policy", this::policy);
        r.api("rental_order_create", this::createRentalOrder);
        r.api("rental_order_confirm", this::confirmRentalOrder);
        r.api("rental_orders", q -> CoreArea.answer("orders", views(q, "rental")));
        r.api("rental_order_detail", q -> CoreArea.answer("order", view(q.st, order(q, "rental"))));
        r.api("rental_order_cancel", q -> {
            JSONObject o = order(q, "rental");
            o.put("cancelReason", q.str("cancelReason"));
            return CoreArea.answer("order", view(q.st, cancel(o)));
        });
        r.on("www.rental-orders.example", "rental_order_voucher", this::rentalVoucher);
        r.api("car_orders", this::carOrders);
        r.api("car_order_detail", q -> CoreArea.answer("order", view(q.st, order(q, "car"))));
        r.api("car_order_cancel", q -> {
            JSONObject o = order(q, "car");
            boolean paid = "paid".equals(o.getString("status"));
            cancel(o);
            TransferArea.notice(o, "cancel", paid ? "订单已取消，退款将原路返回" : "订单已取消");
            return new JSONObject();
        });
        r.api("order_delete", this::deleteOrder);
        // payment
        r.api("get_charge", this::charge);
        r.api("pingpp_webhook", this::webhook);
    }

    // ---------------------------------------------------------------- products

    private JSONObject placeModules(Req q) {
        List<JSONObject> products = productsOf(q.st, q.str("placeId"));
        JSONArray modules = new JSONArray();
        for (Map.Entry<String, String> m : MODULE_TITLES.entrySet()) {
            for (JSONObject p : products) {
                if (m.getKey().equals(p.getString("module"))) {
                    JSONObject mb = new JSONObject(true);
                    mb.put("module", m.getKey());
                    mb.put("title", m.getValue());
                    modules.add(mb);
                    break;
                }
            }
        }
        // The products of the asked module (the first module when it has none).
        String module = q.str("module");
        if (modules.isEmpty()) {
            module = "";
        } else if (module.isEmpty() || !MODULE_TITLES.containsKey(module) || products.stream().noneMatch(hasModule(module))) {
            module = modules.getJSONObject(0).getString("module");
        }
        JSONArray first = new JSONArray();
        for (JSONObject p : products) if (p.getString("module").equals(module) && first.size() < PAGE) first.add(listView(q.st, p));
        JSONObject a = CoreArea.answer("modules", modules);
        a.put("products", first);
        return a;
    }

    private static java.util.function.Predicate<JSONObject> hasModule(String module) {
        return p -> module.equals(p.getString("module"));
    }

    private JSONObject placeProducts(Req q) {
        String module = q.str("module"), kw = q.str("kw");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : productsOf(q.st, q.str("placeId"))) {
            if ((module.isEmpty() || module.equals(p.getString("module"))) && CoreArea.matches(p, kw, "name", "name_cn")) {
                found.add(listView(q.st, p));
            }
        }
        return CoreArea.answer("products", StubServer.page(found, q.page(), PAGE));
    }

    /** The products of a city, or of every city of a country (a place id may name either). */
    private static List<JSONObject> productsOf(State st, String placeId) {
        return st.select("products", p -> placeId.equals(p.getString("placeId"))
                || placeId.equals(st.find("cities", p.getString("placeId")) == null ? null
                : st.find("cities", p.getString("placeId")).getString("countryId")));
    }

    /** PlaceProductBean.ProductsBean: the product with the place (poi) it is about. */
    private static JSONObject listView(State st, JSONObject p) {
        JSONObject v = State.pick(p, "id", "module", "name", "name_cn", "cover", "price", "strike_through_price", "sold", "url", "isApi", "supplier", "poiTitle");
        v.put("siteName", "partner");
        JSONArray pois = p.getJSONArray("poiIds");
        JSONObject poi = pois == null || pois.isEmpty() ? null : st.find("items", pois.getString(0));
        if (poi != null) {
            JSONObject pv = State.pick(poi, "name", "name_cn", "score");
            pv.put("reviewCount", CoreArea.reviews(poi).size());
            v.put("poi", pv);
        }
        return v;
    }

    /** Continents, countries and cities that have products. */
    private JSONObject productCities(Req q) {
        JSONArray continents = new JSONArray();
        for (Object co : q.st.list("continents")) {
            JSONObject continent = (JSONObject) co;
            JSONArray countries = new JSONArray();
            for (JSONObject country : q.st.select("countries", c -> continent.getString("id").equals(c.getString("continentId")))) {
                JSONArray cities = new JSONArray();
                for (JSONObject city : q.st.select("cities", c -> country.getString("id").equals(c.getString("countryId")))) {
                    if (!q.st.select("products", p -> city.getString("id").equals(p.getString("placeId"))).isEmpty()) {
                        cities.add(State.pick(city, "id", "name", "name_cn"));
                    }
                }
                if (cities.isEmpty()) continue;
                JSONObject cv = State.pick(country, "id", "capitalId", "name", "name_cn");
                cv.put("citys", cities);
                countries.add(cv);
            }
            if (countries.isEmpty()) continue;
            JSONObject v = State.pick(continent, "id", "name", "name_cn");
            v.put("countrys", countries);
            continents.add(v);
        }
        return CoreArea.answer("continents", continents);
    }

    /** ProductDetailBean (and ProductDetailNewBean): the product with its sale items. */
    private JSONObject product(Req q) {
        JSONObject p = q.st.get("products", q.need("productId", "缺少商品"), "商品不存在");
        JSONObject v = State.copy(p);
        v.remove("poiIds");
        v.remove("similarIds");
        v.remove("saleitemIds");
        JSONArray saleitems = new JSONArray();
        for (Object id : p.getJSONArray("saleitemIds")) saleitems.add(saleItem(q.st, String.valueOf(id), false));
        v.put("saleitems", saleitems);
        JSONArray pois = new JSONArray();
        for (Object id : p.getJSONArray("poiIds")) {
            JSONObject it = q.st.find("items", String.valueOf(id));
            if (it != null) pois.add(CoreArea.item(q.st, it, q.userOrNull()));
        }
        v.put("pois", pois);
        JSONArray similar = new JSONArray();
        for (Object id : p.getJSONArray("similarIds")) {
            JSONObject s = q.st.find("products", String.valueOf(id));
            if (s != null) similar.add(State.pick(s, "id", "module", "name", "name_cn", "cover", "price", "isApi", "url", "supplier"));
        }
        v.put("similar_products", similar);
        return CoreArea.answer("product", v);
    }

    /** ProductBean: the products about one place (module, recordId), e.g. tickets of an attraction. */
    private JSONObject recordProducts(Req q) {
        String recordId = q.str("recordId");
        JSONArray out = new JSONArray();
        for (JSONObject p : q.st.select("products", p -> p.getJSONArray("poiIds") != null && p.getJSONArray("poiIds").contains(recordId))) {
            out.add(productsEntity(p));
        }
        return CoreArea.answer("products", out);
    }

    private static JSONObject productsEntity(JSONObject p) {
        JSONObject v = State.pick(p, "id", "name", "name_cn", "cover", "url", "isApi", "supplier");
        v.put("price", p.getString("price"));
        v.put("siteName", p.getJSONObject("supplier") == null ? "" : p.getJSONObject("supplier").getString("name_cn"));
        return v;
    }

    /** ModuleBean of the older mall tab: the four booking services, then the product modules sold at the place. */
    private JSONObject mallModules(Req q) {
        JSONArray modules = new JSONArray();
        String[][] services = { { "hotel", "酒店" }, { "car", "包车" }, { "pickup", "接送机" }, { "rental", "租车" } };
        for (String[] s : services) modules.add(module(s[0], s[1]));
        List<JSONObject> products = productsOf(q.st, q.str("placeId"));
        for (Map.Entry<String, String> m : MODULE_TITLES.entrySet()) {
            if (!"pickup".equals(m.getKey()) && products.stream().anyMatch(hasModule(m.getKey()))) modules.add(module(m.getKey(), m.getValue()));
        }
        return CoreArea.answer("modules", modules);
    }

    private static JSONObject module(String module, String title) {
        JSONObject m = new JSONObject(true);
        m.put("module", module);
        m.put("title", title);
        return m;
    }

    /** MallBean: per product module, the most sold products of all places (four at most). */
    private JSONObject hotProducts(Req q) {
        JSONArray data = new JSONArray();
        for (Map.Entry<String, String> m : MODULE_TITLES.entrySet()) {
            List<JSONObject> sold = q.st.select("products", hasModule(m.getKey()));
            if (sold.isEmpty()) continue;
            sold.sort((a, b) -> b.getIntValue("sold") - a.getIntValue("sold"));
            JSONArray products = new JSONArray();
            for (JSONObject p : sold.subList(0, Math.min(4, sold.size()))) products.add(listView(q.st, p));
            JSONObject section = module(m.getKey(), m.getValue());
            section.put("products", products);
            data.add(section);
        }
        return CoreArea.answer("data", data);
    }

    /** ProductBean: after an order is paid, the other products of the same place. */
    private JSONObject recommendProducts(Req q) {
        JSONObject order = q.st.find("orders", q.str("orderId"));
        String placeId = "";
        String productId = "";
        if (order != null && "product".equals(order.getString("module"))) {
            productId = order.getString("productId");
            JSONObject p = q.st.find("products", productId);
            if (p != null) placeId = p.getString("placeId");
        } else if (order != null && "hotel".equals(order.getString("module"))) {
            JSONObject hotel = q.st.find("items", order.getString("hotelId"));
            if (hotel != null) placeId = hotel.getString("placeId");
        }
        String place = placeId, own = productId;
        JSONArray out = new JSONArray();
        for (JSONObject p : q.st.select("products", p -> place.equals(p.getString("placeId")) && !own.equals(p.getString("id")))) {
            out.add(productsEntity(p));
        }
        return CoreArea.answer("products", out);
    }

    private static JSONObject saleItemRaw(State st, String id) {
        for (JSONObject s : st.select("saleitems", s -> id.equals(s.getString("id")))) return s;
        throw new Fail("该商品已下架");
    }

    /** SaleItemDetailBean.SaleItemBean; the options only in the full form. */
    private static JSONObject saleItem(State st, String id, boolean full) {
        JSONObject s = State.copy(saleItemRaw(st, id));
        s.remove("limit");
        s.remove("openDays");
        s.remove("closedWeekdays");
        if (!full) s.remove("options");
        return s;
    }

    /**
     * Whether a sale item can be booked on a day: one that needs a date ("openDays") can be booked
     * from today on for that many days, except on its closed weekdays (1 Monday ... 7 Sunday).
     */
    private static boolean open(JSONObject saleItem, LocalDate day) {
        if (!saleItem.containsKey("openDays")) return true;
        LocalDate today = LocalDate.now();
        if (day.isBefore(today) || !day.isBefore(today.plusDays(saleItem.getIntValue("openDays")))) return false;
        JSONArray closed = saleItem.getJSONArray("closedWeekdays");
        return closed == null || !closed.contains(day.getDayOfWeek().getValue());
    }

    private static LocalDate day(String date) {
        try {
            return LocalDate.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /** AvailBean: the days from the asked one (today when none) a sale item can be booked, each with its options. */
    private JSONObject saleItemAvail(Req q) {
        JSONObject s = saleItemRaw(q.st, q.need("saleitemId", "缺少商品"));
        JSONArray list = new JSONArray();
        if (s.containsKey("openDays")) {
            LocalDate from = day(q.str("date"));
            if (from == null || from.isBefore(LocalDate.now())) from = LocalDate.now();
            for (LocalDate d = from; d.isBefore(LocalDate.now().plusDays(s.getIntValue("openDays"))); d = d.plusDays(1)) {
                if (!open(s, d)) continue;
                JSONObject a = new JSONObject(true);
                a.put("date", d.toString());
                a.put("available", true);
                a.put("options", s.getJSONArray("options"));
                list.add(a);
            }
        }
        return CoreArea.answer("list", list);
    }

    /** CheckPriceBean: whether the chosen options ("id;num;name;price|...") can be booked on the date, and their price. */
    private JSONObject saleItemCheck(Req q) {
        JSONObject s = saleItemRaw(q.st, q.need("saleitemId", "缺少商品"));
        JSONObject data = new JSONObject(true);
        LocalDate date = day(q.str("date"));
        boolean available = date != null ? open(s, date) : !s.containsKey("openDays");
        double total = 0;
        for (String part : q.str("options").split("\\|")) {
            String[] f = part.split(";");
            if (f.length < 2) continue;
            JSONObject option = option(s, f[0]);
            if (option == null) {
                available = false;
                continue;
            }
            total += option.getDoubleValue("price") * Integer.parseInt(f[1]);
        }
        data.put("available", available);
        data.put("totalPrice", total);
        data.put("remark", available ? "" : "所选日期或套餐不可订");
        data.put("cancellation", s.getJSONArray("options").getJSONObject(0).getString("cancellation"));
        data.put("options", s.getJSONArray("options"));
        return CoreArea.answer("data", data);
    }

    private static JSONObject option(JSONObject saleItem, String optionId) {
        for (Object o : saleItem.getJSONArray("options")) {
            if (optionId.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
        }
        return null;
    }

    // ---------------------------------------------------------------- hotels

    /** HotelPlatformBean: the sites that sell a hotel, best ranked first. */
    private JSONObject hotelSites(Req q) {
        String hotelId = q.need("hotelId", "缺少酒店");
        JSONArray sites = new JSONArray();
        for (JSONObject s : q.st.select("hotelSites", s -> hotelId.equals(s.getString("hotelId")))) {
            JSONObject v = State.copy(s);
            v.remove("hotelId");
            v.put("price", lowestRoom(q.st, hotelId, s.getString("siteName")));
            sites.add(v);
        }
        return CoreArea.answer("sites", sites);
    }

    private static String lowestRoom(State st, String hotelId, String siteName) {
        double low = 0;
        for (JSONObject room : st.select("hotelRooms", r -> hotelId.equals(r.getString("hotelId")) && siteName.equals(r.getString("siteName")))) {
            if (low == 0 || room.getDoubleValue("price") < low) low = room.getDoubleValue("price");
        }
        JSONObject hotel = st.find("items", hotelId);
        if (low == 0 && hotel != null) low = hotel.getDoubleValue("price");
        return String.valueOf((long) low);
    }

    /** HotelPriceBean: one site's lowest price for the stay. */
    private JSONObject hotelPrice(Req q) {
        String hotelId = q.need("hotelId", "缺少酒店"), siteName = q.need("siteName", "缺少网站");
        for (JSONObject s : q.st.select("hotelSites", s -> hotelId.equals(s.getString("hotelId")) && siteName.equals(s.getString("siteName")))) {
            JSONObject v = State.copy(s);
            v.remove("hotelId");
            v.put("price", lowestRoom(q.st, hotelId, siteName));
            v.put("hasTax", 1);
            return CoreArea.answer("site", v);
        }
        throw new Fail("暂无价格");
    }

    /** RoomsBean: the rooms a site sells for the stay (one room when productId is given); each price is per night and room, totalPrice for the stay. */
    private JSONObject hotelRooms(Req q) {
        String hotelId = q.need("hotelId", "缺少酒店"), siteName = q.str("siteName"), productId = q.str("productId");
        int nights = nights(q.str("checkin"), q.str("checkout"));
        int rooms = Math.max(1, q.num("rooms", 1));
        JSONArray out = new JSONArray();
        for (JSONObject r : q.st.select("hotelRooms", r -> hotelId.equals(r.getString("hotelId"))
                && (siteName.isEmpty() || siteName.equals(r.getString("siteName")))
                && (productId.isEmpty() || productId.equals(r.getString("productId"))))) {
            JSONObject v = State.copy(r);
            v.remove("hotelId");
            v.remove("siteName");
            v.put("totalPrice", (r.getDoubleValue("price") + r.getDoubleValue("tax") + r.getDoubleValue("fees")) * nights * rooms);
            out.add(v);
        }
        return CoreArea.answer("rooms", out);
    }

    private static int nights(String in, String out) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            long days = (f.parse(out).getTime() - f.parse(in).getTime()) / (24L * 3600 * 1000);
            return (int) Math.max(1, days);
        } catch (Exception e) {
            return 1;
        }
    }

    // ---------------------------------------------------------------- rental quotes

    private static JSONObject quote(State st, String id) {
        JSONObject quote = st.find("rentalQuotes", id);
        if (quote == null) throw new Fail("报价不存在");
        return quote;
    }

    /** QuoteDetailBean. */
    private static JSONObject quoteDetail(JSONObject quote) {
        JSONObject d = State.pick(quote, "rentInfo", "vehicleInfo", "quoteInfo", "locations", "supplier");
        d.put("equipments", new JSONArray());
        JSONArray images = new JSONArray();
        JSONObject image = new JSONObject(true);
        image.put("carName", quote.getJSONObject("vehicleInfo").getString("vehicleName"));
        image.put("carImg", quote.getJSONObject("vehicleInfo").getString("imagePath"));
        images.add(image);
        d.put("vehicleImage", images);
        return d;
    }

    // ---------------------------------------------------------------- coupons, order blank

    /** UserOrderBlankBean: the account's default contact, to fill order forms with. */
    private JSONObject userContact(Req q) {
        String userId = q.user().getString("id");
        JSONObject contact = new JSONObject(true);
        contact.put("userId", userId);
        for (JSONObject c : q.st.select("contacts", c -> userId.equals(c.getString("userId")))) {
            contact.putAll(State.pick(c, "firstName", "lastName", "firstNameCn", "lastNameCn", "contactMobile", "contactEmail"));
            if (c.getIntValue("isDefault") == 1) break;
        }
        return CoreArea.answer("contact", contact);
    }

    /**
     * Applies the coupon of "couponId" to an order of the module: it must be the user's, unused,
     * of that module (or "all") and the price must reach its threshold. It is used up.
     */
    private static double useCoupon(Req q, String module, double total) {
        String couponId = q.str("couponId");
        if (couponId.isEmpty()) return 0;
        JSONObject coupon = q.st.find("coupons", couponId);
        if (coupon == null || !q.user().getString("id").equals(coupon.getString("userId")) || !"0".equals(coupon.getString("status"))) {
            throw new Fail("优惠券不可用");
        }
        if (!"all".equalsIgnoreCase(coupon.getString("module")) && !module.equals(coupon.getString("module"))) throw new Fail("优惠券不适用于该订单");
        if (total < coupon.getDoubleValue("threshold")) throw new Fail("订单金额未达到优惠券使用门槛");
        coupon.put("status", "1");
        return coupon.getDoubleValue("val");
    }

    // ---------------------------------------------------------------- orders

    private static JSONObject newOrder(Req q, String module) {
        JSONObject o = new JSONObject(true);
        o.put("module", module);
        o.put("userId", q.user().getString("id"));
        o.put("status", "created");
        o.put("deleted", false);
        o.put("cTime", now());
        o.put("pTime", "");
        o.put("siteOrderId", "");
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static void copy(Req q, JSONObject o, String... fields) {
        for (String f : fields) o.put(f, q.str(f));
    }

    private JSONObject createHotelOrder(Req q) {
        String hotelId = q.need("hotelId", "缺少酒店"), productId = q.need("productId", "请选择房型");
        List<JSONObject> rooms = q.st.select("hotelRooms", r -> hotelId.equals(r.getString("hotelId")) && productId.equals(r.getString("productId")));
        if (rooms.isEmpty()) throw new Fail("该房型已售完");
        if (q.str("contactMobile").isEmpty()) throw new Fail("请填写联系人手机");
        JSONObject o = newOrder(q, "hotel");
        copy(q, o, "hotelId", "siteName", "productId", "roomName", "checkInDate", "checkOutDate", "arriveHotelTime", "contactMobile",
                "contactEmail", "invoiceTitle", "rooms", "firstNameCn", "lastNameCn", "firstName", "lastName", "surcharges", "cancellation");
        JSONObject room = rooms.get(0);
        int nights = nights(q.str("checkInDate"), q.str("checkOutDate"));
        int count = Math.max(1, q.str("rooms").split("\\|").length);
        double total = (room.getDoubleValue("price") + room.getDoubleValue("tax") + room.getDoubleValue("fees")) * nights * count;
        o.put("price", room.getDoubleValue("price"));
        o.put("tax", room.getDoubleValue("tax"));
        o.put("fees", room.getDoubleValue("fees"));
        o.put("totalPrice", total);
        o.put("couponId", q.str("couponId"));
        o.put("couponPrice", useCoupon(q, "hotel", total));
        o.put("breakfast", room.getString("breakfast"));
        o.put("internet", room.getString("internet"));
        o.put("facility", room.getString("facility"));
        q.st.add("orders", o);
        return CoreArea.answer("order", view(q.st, o));
    }

    /**
     * A hotel that takes a credit card guarantee instead of an online payment (every site but the
     * two that HotelOrderConfirmActivity sends to the payment SDK). The card service can't be
     * reached here: a payment fails and the order stays unpaid, unless a test's own call
     * (StubServer.cardAnswerNext("paid")) set the next answer, which holds for one payment.
     */
    private JSONObject payHotelOrderByCard(Req q) {
        JSONObject o = order(q, "hotel");
        if (!"created".equals(o.getString("status"))) throw new Fail("订单状态已变化");
        String site = o.getString("siteName");
        if ("haoqiao".equals(site) || "bedsonline".equalsIgnoreCase(site)) throw new Fail("该订单请使用支付宝或微信支付");
        if (q.str("cardNo").isEmpty() || q.str("holderName").isEmpty()) throw new Fail("请填写信用卡信息");
        if (!"paid".equals(q.st.memo("cardPayment").remove("next"))) throw new Fail("信用卡支付未成功，订单未支付");
        copy(q, o, "cardType", "expirationYear", "expirationMonth", "holderName", "identificationType", "identificationNo");
        String cardNo = q.str("cardNo");
        o.put("cardNo", "****" + cardNo.substring(Math.max(0, cardNo.length() - 4)));
        paid(o);
        return CoreArea.answer("order", view(q.st, o));
    }

    /** CancelTipsBean: a paid or unpaid stay can be cancelled while its room allows it, at no fine (empty). */
    private JSONObject hotelCancelTips(Req q) {
        JSONObject o = order(q, "hotel");
        JSONObject a = new JSONObject(true);
        boolean cancellable = !"cancelled".equals(o.getString("status")) && roomCancellable(q.st, o);
        a.put("isCancelable", cancellable);
        a.put("fine", "");
        return a;
    }

    private static boolean roomCancellable(State st, JSONObject o) {
        for (JSONObject r : st.select("hotelRooms", r -> o.getString("productId").equals(r.getString("productId")))) {
            return r.getIntValue("cancellationType") == 1;
        }
        return true;
    }

    private JSONObject createProductOrder(Req q) {
        JSONObject s = saleItemRaw(q.st, q.need("saleitemId", "缺少商品"));
        if (q.str("contactMobile").isEmpty()) throw new Fail("请填写联系人手机");
        JSONObject product = q.st.get("products", s.getString("productId"), "商品不存在");
        if (s.containsKey("openDays") && (day(q.str("date")) == null || !open(s, day(q.str("date"))))) throw new Fail("所选日期不可订");
        double total = 0;
        for (String part : q.need("options", "请选择购买数量").split("\\|")) {
            String[] f = part.split(";");
            JSONObject option = f.length < 2 ? null : option(s, f[0]);
            if (option == null) throw new Fail("所选套餐不存在");
            total += option.getDoubleValue("price") * Integer.parseInt(f[1]);
        }
        JSONObject o = newOrder(q, "product");
        o.put("productId", s.getString("productId"));
        o.put("saleitemId", s.getString("id"));
        copy(q, o, "siteName", "name", "date", "options", "firstNameCn", "lastNameCn", "firstName", "lastName", "contactMobile",
                "contactEmail", "cancellation", "questions", "leader", "travellers", "pickupId", "dropoffId", "special_requirements",
                "pickup_point", "dropoff_point", "overseasMobile");
        o.put("price", s.getDoubleValue("price"));
        o.put("tax", 0);
        o.put("totalPrice", total);
        o.put("couponId", q.str("couponId"));
        o.put("couponPrice", useCoupon(q, product.getString("module"), total));
        q.st.add("orders", o);
        return CoreArea.answer("order", view(q.st, o));
    }

    private JSONObject productOrders(Req q) {
        String module = q.str("module");
        JSONArray out = new JSONArray();
        for (Object v : views(q, "product")) {
            if (module.isEmpty() || module.equals(((JSONObject) v).getString("module"))) out.add(v);
        }
        return CoreArea.answer("orders", out);
    }

    /** UrlBean: the policy document of a paid insurance order. */
    private JSONObject policy(Req q) {
        JSONObject o = order(q, "product");
        if (!"paid".equals(o.getString("status"))) throw new Fail("保单尚未生成");
        int index = q.num("index", 0);
        if (index < 0 || index >= policies(o).size()) throw new Fail("保单不存在");
        JSONObject a = new JSONObject();
        a.put("url", policyUrl(o, index));
        return a;
    }

    /** A rental order of a quote (the driver is also the contact). */
    private JSONObject createRentalOrder(Req q) {
        JSONObject quote = quote(q.st, q.need("quoteId", "缺少报价"));
        if (q.str("driverSurname").isEmpty() || q.str("contractPhone").isEmpty()) throw new Fail("请填写驾驶员信息");
        JSONObject o = newOrder(q, "rental");
        o.put("quoteId", quote.getString("id"));
        copy(q, o, "driverGender", "driverSurname", "driverGivenname", "driverAges", "drivingLineceCode", "drivingLineceType",
                "contractGender", "contractSurname", "contractGivenname", "contractPhoneCode", "contractPhone", "contractEmail",
                "name", "paymentType");
        JSONObject price = quote.getJSONObject("quoteInfo").getJSONObject("priceInfo");
        // the app sends the vehicle's name URL-encoded; the way of payment is the quote's
        try {
            o.put("name", URLDecoder.decode(q.str("name"), "UTF-8"));
        } catch (Exception e) {
            throw new Fail("车型名称有误");
        }
        o.put("paymentType", price.getString("paymentType"));
        o.put("unitPriceRMB", String.valueOf((long) price.getDoubleValue("unitPriceRMB")));
        o.put("totalPriceRMB", String.valueOf((long) price.getDoubleValue("totalPriceRMB")));
        o.put("prepaidPriceRMB", String.valueOf((long) price.getDoubleValue("prepaidPriceRMB")));
        o.put("totalPrice", price.getDoubleValue("prepaidPriceRMB"));
        o.put("couponId", "");
        o.put("couponPrice", 0);
        q.st.add("orders", o);
        return CoreArea.answer("order", view(q.st, o));
    }

    /** A rental paid at the counter (postpaid) is booked by confirming it; one paid ahead, by paying. */
    private JSONObject confirmRentalOrder(Req q) {
        JSONObject o = order(q, "rental");
        if ("created".equals(o.getString("status"))) {
            if (!"postpaid".equals(o.getString("paymentType"))) throw new Fail("订单尚未支付");
            o.put("status", "confirmed");
            o.put("siteOrderId", "RENTAL-" + o.getString("id"));
        }
        return CoreArea.answer("order", view(q.st, o));
    }

    /**
     * The pick-up voucher of the session user's booked rental order, a text document that the
     * app's DownloadManager saves; another user's, an unknown or an unbooked order gets HTTP 404.
     */
    private StubServer.Raw rentalVoucher(Req q) {
        JSONObject v;
        try {
            v = view(q.st, order(q, "rental"));
        } catch (Fail f) {
            throw new Fail(f.getMessage(), 404);
        }
        if (v.getIntValue("status") != 2) throw new Fail("订单尚未确认", 404);
        JSONObject rent = v.getJSONObject("rentInfo"), stores = v.getJSONObject("locations");
        StringBuilder text = new StringBuilder("租车取车凭证\n订单号：").append(v.getString("siteOrderId"))
                .append("\n车型：").append(v.getJSONObject("vehicleInfo").getString("vehicleName"));
        for (String[] end : new String[][]{{"取车", "pickup"}, {"还车", "dropoff"}}) {
            JSONObject store = stores.getJSONObject(end[1]);
            text.append("\n").append(end[0]).append("：").append(store.getString("locationName")).append("（")
                    .append(store.getString("address")).append("） ").append(rent.getString(end[1] + "Date")).append(" ")
                    .append(rent.getString(end[1] + "Time"));
        }
        return new StubServer.Raw(text.append("\n").toString().getBytes(StandardCharsets.UTF_8),
                "text/plain;charset=utf-8");
    }

    private JSONObject carOrders(Req q) {
        JSONObject a = CoreArea.answer("orders", views(q, "car"));
        a.put("rentalorders", views(q, "rental"));
        return a;
    }

    /** Only a cancelled order can be deleted; it then leaves the user's lists. */
    private JSONObject deleteOrder(Req q) {
        String module = q.str("module");
        JSONObject o = order(q, "car".equals(module) || "rental".equals(module) || "hotel".equals(module) ? module : "product");
        if (!"cancelled".equals(o.getString("status"))) throw new Fail("只能删除已取消的订单");
        o.put("deleted", true);
        return new JSONObject();
    }

    /** The session user's order of this id and kind. */
    private static JSONObject order(Req q, String module) {
        String userId = q.user().getString("id");
        JSONObject o = q.st.find("orders", q.need("orderId", "缺少订单号"));
        if (o == null || o.getBooleanValue("deleted") || !module.equals(o.getString("module")) || !userId.equals(o.getString("userId"))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static JSONArray views(Req q, String module) {
        String userId = q.user().getString("id");
        List<JSONObject> mine = q.st.select("orders", o -> module.equals(o.getString("module")) && userId.equals(o.getString("userId"))
                && !o.getBooleanValue("deleted"));
        JSONArray out = new JSONArray();
        for (int i = mine.size() - 1; i >= 0; i--) out.add(view(q.st, mine.get(i)));
        return out;
    }

    private static JSONObject cancel(JSONObject o) {
        if ("cancelled".equals(o.getString("status"))) throw new Fail("订单已取消");
        o.put("status", "cancelled");
        return o;
    }

    private static void paid(JSONObject o) {
        o.put("status", "paid");
        o.put("pTime", now());
        if (o.getString("siteOrderId").isEmpty()) o.put("siteOrderId", o.getString("module").toUpperCase(Locale.ROOT) + "-" + o.getString("id"));
    }

    /**
     * The app's number for a status: created 0 (unpaid), paid 2 (the partner confirms a paid order
     * at once and gives its order number, so "1", paid but not yet confirmed, is never shown),
     * cancelled -1.
     */
    static int statusCode(JSONObject o) {
        switch (o.getString("status")) {
            case "paid":
            case "confirmed":
                return 2;
            case "cancelled":
                return -1;
            default:
                return 0;
        }
    }

    /** An order as the bean of its kind reads it. */
    static JSONObject view(State st, JSONObject o) {
        JSONObject v = State.copy(o);
        v.remove("deleted");
        v.put("status", statusCode(o));
        switch (o.getString("module")) {
            case "hotel": {
                JSONObject hotel = st.find("items", o.getString("hotelId"));
                if (hotel != null) v.put("hotel", State.pick(hotel, "id", "name", "name_cn", "cover"));
                for (JSONObject site : st.select("hotelSites", s -> o.getString("hotelId").equals(s.getString("hotelId"))
                        && o.getString("siteName").equals(s.getString("siteName")))) {
                    v.put("supplier", State.pick(site.getJSONObject("supplier"), "id", "name", "name_cn", "contact", "status"));
                }
                v.put("status", String.valueOf(statusCode(o)));
                break;
            }
            case "product": {
                JSONObject p = st.find("products", o.getString("productId"));
                if (p != null) {
                    v.put("module", p.getString("module"));
                    v.put("product", State.pick(p, "id", "module", "name", "name_cn", "cover"));
                    JSONObject supplier = State.pick(p.getJSONObject("supplier"), "name", "name_cn");
                    supplier.put("contact", "+86-400-000-0000");
                    v.put("supplier", supplier);
                    v.put("pickup", place(p.getJSONArray("pickups"), o.getString("pickupId")));
                    v.put("dropoff", place(p.getJSONArray("dropoffs"), o.getString("dropoffId")));
                }
                for (JSONObject s : st.select("saleitems", s -> s.getString("id").equals(o.getString("saleitemId")))) {
                    v.put("saleitem", saleItem(st, s.getString("id"), true));
                }
                if ("paid".equals(o.getString("status"))) {
                    // the partner's voucher (jimutour gives a code per unit booked, comma-separated, that the
                    // app lists itself); an insurance has a policy per insured besides
                    v.put("ticket_link", "jimutour".equals(o.getString("siteName")) ? codes(o)
                            : "https://www.trip-app.example/voucher/" + o.getString("id") + ".pdf");
                    if (p != null && "insur".equals(p.getString("module"))) v.put("policys", policies(o));
                }
                break;
            }
            case "rental": {
                JSONObject quote = st.find("rentalQuotes", o.getString("quoteId"));
                if (quote != null) {
                    v.putAll(State.pick(quote, "rentInfo", "vehicleInfo", "locations", "supplier", "supplier_koubei"));
                    v.put("quoteInfo", quote.getJSONObject("quoteInfo"));
                }
                v.put("couponPrice", String.valueOf((long) o.getDoubleValue("couponPrice")));
                break;
            }
            default:
                // a transfer order: its supplier, and the driver once paid, from the transfer data
                return TransferArea.orderView(st, o);
        }
        return v;
    }

    /** The voucher codes of an order, one per unit of its options ("id;num;name;price|..."). */
    private static String codes(JSONObject o) {
        StringBuilder out = new StringBuilder();
        int n = 0;
        for (String part : o.getString("options").split("\\|")) {
            for (int i = 0; i < Integer.parseInt(part.split(";")[1]); i++) {
                out.append(out.length() == 0 ? "" : ",").append("JM").append(o.getString("id")).append("-").append(++n);
            }
        }
        return out.toString();
    }

    /** PolicyBean per insured (the order's "travellers": {"traveller": [...]}) of a paid insurance. */
    private static JSONArray policies(JSONObject o) {
        JSONArray out = new JSONArray();
        String travellers = o.getString("travellers");
        JSONArray insured = travellers == null || travellers.isEmpty() ? null : JSON.parseObject(travellers).getJSONArray("traveller");
        if (insured == null) return out;
        for (int i = 0; i < insured.size(); i++) {
            JSONObject t = insured.getJSONObject(i);
            JSONObject policy = new JSONObject(true);
            policy.put("PolicyId", i + 1);
            policy.put("CardNumber", t.getString("identity_num"));
            policy.put("Name", t.getString("surname") + t.getString("firstname"));
            policy.put("StateCode", "1");
            policy.put("ErrDes", "");
            policy.put("PayPrem", String.valueOf(o.getDoubleValue("totalPrice") / insured.size()));
            policy.put("PolicyNumber", "PL" + o.getString("id") + "-" + (i + 1));
            policy.put("MbPolicyNumber", "");
            policy.put("PolicyFilePath", policyUrl(o, i));
            out.add(policy);
        }
        return out;
    }

    private static String policyUrl(JSONObject o, int index) {
        return "https://www.trip-app.example/policy/" + o.getString("id") + "-" + index + ".pdf";
    }

    private static JSONObject place(JSONArray places, String id) {
        if (places == null || id == null) return null;
        for (Object p : places) if (id.equals(((JSONObject) p).getString("id"))) return (JSONObject) p;
        return null;
    }

    // ---------------------------------------------------------------- payment

    /** Charge modules as the app names them, and the order kind each pays. */
    private static String kindOf(String chargeModule) {
        switch (chargeModule) {
            case "saleitem":
                return "product";
            case "hotel":
            case "rental":
            case "car":
                return chargeModule;
            default:
                throw new Fail("不支持的支付类型");
        }
    }

    /**
     * A payment charge for an unpaid order (what the payment SDK takes). The payment service
     * reports it paid to notify_url; until then the order stays unpaid.
     */
    private JSONObject charge(Req q) {
        // The app asks for a charge with the order id alone (no sessionId), as the old backend took it.
        String module = kindOf(q.need("module", "缺少支付类型"));
        JSONObject o = q.st.find("orders", q.need("orderId", "缺少订单号"));
        if (o == null || o.getBooleanValue("deleted") || !module.equals(o.getString("module"))) throw new Fail("订单不存在");
        String channel = q.need("channel", "请选择支付方式");
        if (!"alipay".equals(channel) && !"wx".equals(channel)) throw new Fail("不支持的支付方式");
        if (!"created".equals(o.getString("status"))) throw new Fail("订单不可支付");
        JSONObject charge = new JSONObject(true);
        String id = "ch_" + o.getString("id") + "_" + (q.st.memo("charges").size() + 1);
        charge.put("id", id);
        charge.put("object", "charge");
        charge.put("paid", false);
        charge.put("channel", channel);
        charge.put("order_no", o.getString("id"));
        charge.put("amount", Math.round((o.getDoubleValue("totalPrice") - o.getDoubleValue("couponPrice")) * 100));
        charge.put("currency", "cny");
        charge.put("subject", o.getString("module"));
        charge.put("notify_url", "https://" + q.host + "/pingpp_webhook");
        q.st.memo("charges").put(id, charge);
        return charge;
    }

    /** The payment service's notice (event charge.succeeded): the charge's order is paid. */
    private JSONObject webhook(Req q) {
        JSONObject event = JSON.parseObject(q.need("event", "缺少通知内容"));
        if (!"charge.succeeded".equals(event.getString("type"))) throw new Fail("未知通知");
        String id = event.getJSONObject("data").getJSONObject("object").getString("id");
        JSONObject charge = q.st.memo("charges").getJSONObject(id);
        if (charge == null) throw new Fail("支付单不存在");
        charge.put("paid", true);
        JSONObject o = q.st.find("orders", charge.getString("order_no"));
        if ("created".equals(o.getString("status"))) paid(o);
        return new JSONObject();
    }
}
