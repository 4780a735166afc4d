/*
 * Backend stand-in (stubs/server), user area: accounts and sessions. login (phone or e-mail and
 * password) opens a session whose id the app sends back as "sessionId"; checkcell, getsmscode and
 * checksmscode verify a phone by an SMS code that is made and kept here (the stand-in's "phone" is
 * its SMS outbox, /_stub/sms on localhost); reg, setpassword and a new phone of setuserinfo need a
 * phone verified that way; userinfo reads an account, setuserinfo edits the session's own. Also the
 * user's own things: faces, third-party accounts, favourites (State "favours", shared with the
 * older API), follows, topics, stories with replies and zans, notices, tracks, plans with posts,
 * contacts, feedback, place suggestions and the exchange-rate feed (finance.yahoo.com).
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.stub.StubServer.Fail;
import com.travel.koubei.stub.StubServer.Req;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class UserArea implements StubServer.Area {

    /** How long an SMS code, and a phone verified by it, stays good. */
    private static final long CODE_MILLIS = 10 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void routes(StubServer.Router r) {
        r.api("login", this::login);
        r.api("checkcell", this::checkCell);
        r.api("getsmscode", this::getSmsCode);
        r.api("checksmscode", this::checkSmsCode);
        r.api("reg", this::register);
        r.api("setpassword", this::setPassword);
        r.api("userinfo", this::userInfo);
        r.api("setuserinfo", this::setUserInfo);
        r.api("connect", this::connect);
        r.api("unconnect", this::unconnect);
        r.api("setdefaultface", this::setDefaultFace);
        r.api("setface", this::setFace);
        r.api("feedback", this::feedback);
        r.api("getui_bind", q -> pushBind(q, true));
        r.api("getui_unbind", q -> pushBind(q, false));
        r.api("favours", this::favours);
        r.api("addfavour", this::addFavour);
        r.api("delfavour", this::deleteFavour);
        r.api("follows", q -> followList(q, "userId", "followId"));
        r.api("fans", q -> followList(q, "followId", "userId"));
        r.api("follow", this::follow);
        r.api("unfollow", this::unfollow);
        r.api("topic_categorys", this::topicCategorys);
        r.api("topic", this::topic);
        r.api("storys", this::storys);
        r.api("user_storys", this::userStorys);
        r.api("story", q -> CoreArea.answer("story", storyView(q, story(q, q.str("storyId")))));
        r.api("addstory", this::addStory);
        r.api("delstory", this::deleteStory);
        r.api("story_zan", this::storyZan);
        r.api("story_replys", this::storyReplys);
        r.api("story_reply", this::storyReply);
        r.api("story_reply_del", this::deleteReply);
        r.api("story_reply_zan", this::replyZan);
        r.api("story_reply_detail", this::replyDetail);
        r.api("notifys", this::notifys);
        r.api("notify_read", this::notifyRead);
        r.api("notify_check", this::notifyCheck);
        r.api("tracks", this::tracks);
        r.api("addtrack", this::addTrack);
        r.api("edittrack", this::editTrack);
        r.api("deltrack", this::deleteTrack);
        r.api("plans", this::plans);
        r.api("plan", this::plan);
        r.api("addplan", this::addPlan);
        r.api("editplan", this::editPlan);
        r.api("delplan", this::deletePlan);
        r.api("addpost", this::addPost);
        r.api("delpost", this::deletePost);
        r.api("user_contacts", q -> contacts(q.st, q.user()));
        r.api("add_contact", this::addContact);
        r.api("edit_contact", this::editContact);
        r.api("del_contact", this::deleteContact);
        r.on("finance.yahoo.com", "webservice/v1/symbols/allcurrencies/quote", this::exchangeRates);
    }

    /** The account is sent as "email" (TravelApi.login, even for a phone number) or "cell". */
    private JSONObject login(Req q) {
        String account = q.str("email").isEmpty() ? q.need("cell", "请输入手机号") : q.str("email");
        String password = sent(q.need("password", "请输入密码"));
        JSONObject u = null;
        for (JSONObject o : q.st.select("users", o -> account.equals(o.getString("cell"))
                || account.equalsIgnoreCase(o.getString("email")))) u = o;
        if (u == null || !password.equals(u.getString("password"))) throw new Fail("账号或密码错误");
        return loginAnswer(q.st, u, openSession(q.st, u));
    }

    /** ret 1 when no account has this phone yet; the screens read ret 0 as "registered". */
    private JSONObject checkCell(Req q) {
        if (byCell(q.st, cell(q)) != null) throw new Fail("该手机号已注册");
        return new JSONObject();
    }

    private JSONObject getSmsCode(Req q) {
        String cell = cell(q);
        JSONObject sent = new JSONObject();
        sent.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sent.put("time", System.currentTimeMillis());
        q.st.memo("sms").put(cell, sent);
        System.out.println("backend stand-in: SMS to " + cell + ": " + sent.getString("code"));
        return new JSONObject();
    }

    private JSONObject checkSmsCode(Req q) {
        JSONObject sent = q.st.memo("sms").getJSONObject(cell(q));
        String code = q.need("code", "请输入验证码");
        if (sent == null) throw new Fail("请先获取验证码");
        if (System.currentTimeMillis() - sent.getLongValue("time") > CODE_MILLIS) throw new Fail("验证码已过期");
        if (!code.equals(sent.getString("code"))) throw new Fail("验证码错误");
        sent.put("verified", true);
        return new JSONObject();
    }

    private JSONObject register(Req q) {
        String cell = cell(q);
        if (byCell(q.st, cell) != null) throw new Fail("该手机号已注册");
        useVerified(q.st, cell);
        JSONObject u = new JSONObject(true);
        u.put("cell", cell);
        u.put("password", sent(q.need("password", "请输入密码")));
        u.put("name", q.str("name").isEmpty() ? "旅行者" + cell.substring(cell.length() - 4) : q.str("name"));
        u.put("email", "");
        u.put("sex", "0");
        u.put("face", "");
        u.put("sinaUserId", "");
        u.put("qqUserId", "");
        u.put("wxUserId", "");
        q.st.add("users", u);
        return loginAnswer(q.st, u, openSession(q.st, u));
    }

    /** A new password for a phone verified by SMS (the forgotten-password screen). */
    private JSONObject setPassword(Req q) {
        String cell = cell(q);
        JSONObject u = byCell(q.st, cell);
        if (u == null) throw new Fail("该手机号未注册");
        String password = q.need("password", "请输入密码");
        useVerified(q.st, cell);
        u.put("password", password);
        return loginAnswer(q.st, u, openSession(q.st, u));
    }

    /** An account by "userId"; without one, the session's own. */
    private JSONObject userInfo(Req q) {
        JSONObject viewer = q.userOrNull();
        JSONObject u = q.str("userId").isEmpty() ? q.user() : q.st.get("users", q.str("userId"), "用户不存在");
        return CoreArea.answer("user", userView(q.st, u, viewer));
    }

    /**
     * Edits the session's account: each non-empty field replaces the stored one. A new phone must
     * have been verified by SMS; one that another account holds answers "binded" unless merge is
     * "1", which moves the number to this account.
     */
    private JSONObject setUserInfo(Req q) {
        JSONObject u = q.user();
        String cell = q.str("cell");
        if (!cell.isEmpty() && !cell.equals(u.getString("cell"))) {
            JSONObject owner = byCell(q.st, cell(q));
            if (owner != null && owner != u) {
                if (!"1".equals(q.str("merge"))) throw new Fail("binded");
                owner.put("cell", "");
            }
            useVerified(q.st, cell);
        }
        for (String f : new String[]{"name", "email", "sex", "cell", "password"}) {
            if (!q.str(f).isEmpty()) u.put(f, q.str(f));
        }
        return loginAnswer(q.st, u, q.str("sessionId"));
    }

    /** The "cell" field, which must be a mainland mobile number. */
    private static String cell(Req q) {
        String cell = q.need("cell", "请输入手机号");
        if (!cell.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        return cell;
    }

    private static JSONObject byCell(State st, String cell) {
        List<JSONObject> found = st.select("users", o -> cell.equals(o.getString("cell")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Passes once per SMS check: the phone's code must have been checked and still be good. */
    private static void useVerified(State st, String cell) {
        JSONObject sent = st.memo("sms").getJSONObject(cell);
        if (sent == null || !sent.getBooleanValue("verified")
                || System.currentTimeMillis() - sent.getLongValue("time") > CODE_MILLIS) {
            throw new Fail("请先验证手机号");
        }
        st.memo("sms").remove(cell);
    }

    /** The login and register screens URL-encode the password before the form encodes it again. */
    private static String sent(String password) {
        try {
            return URLDecoder.decode(password, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return password;
        }
    }

    static String openSession(State st, JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.memo("sessions").put(token, u.getString("id"));
        return token;
    }

    /** LoginBean: sessionId, user, trackInfo (counts of the user's tracks) and contacts. */
    static JSONObject loginAnswer(State st, JSONObject u, String sessionId) {
        String id = u.getString("id");
        JSONObject a = new JSONObject(true);
        a.put("sessionId", sessionId);
        a.put("user", userView(st, u, u));
        a.put("trackInfo", trackInfo(st, id));
        a.put("contacts", st.select("contacts", c -> id.equals(c.getString("userId"))));
        return a;
    }

    /** UserBean as viewer sees u: phone, e-mail and hasPassword only for the account itself. */
    static JSONObject userView(State st, JSONObject u, JSONObject viewer) {
        String id = u.getString("id"), viewerId = viewer == null ? "" : viewer.getString("id");
        JSONObject v = State.pick(u, "id", "name", "sex", "face", "sinaUserId", "qqUserId", "wxUserId");
        if (id.equals(viewerId)) {
            v.put("cell", u.getString("cell"));
            v.put("email", u.getString("email"));
            v.put("hasPassword", u.getString("password") != null && !u.getString("password").isEmpty());
        }
        v.put("followCount", st.select("follows", f -> id.equals(f.getString("userId"))).size());
        v.put("fanCount", st.select("follows", f -> id.equals(f.getString("followId"))).size());
        v.put("follow", !st.select("follows", f -> viewerId.equals(f.getString("userId")) && id.equals(f.getString("followId"))).isEmpty());
        v.put("fan", !st.select("follows", f -> id.equals(f.getString("userId")) && viewerId.equals(f.getString("followId"))).isEmpty());
        return v;
    }

    // ---- third-party accounts, faces, feedback, push ----

    private static final Map<String, String> SITES = new HashMap<>();

    static {
        SITES.put("wx", "wxUserId");
        SITES.put("sina", "sinaUserId");
        SITES.put("qq", "qqUserId");
    }

    private static String siteField(Req q) {
        String field = SITES.get(q.str("site"));
        if (field == null) throw new Fail("不支持的登录方式");
        return field;
    }

    /**
     * A third-party account: with a session it is bound to the session's user ("binded" when
     * another user holds it, unless merge is "1", which moves it); without one it logs in its
     * user, who is created on the first visit.
     */
    private JSONObject connect(Req q) {
        String field = siteField(q), siteUserId = q.need("siteUserId", "缺少第三方账号");
        List<JSONObject> holders = q.st.select("users", o -> siteUserId.equals(o.getString(field)));
        JSONObject holder = holders.isEmpty() ? null : holders.get(0);
        JSONObject me = q.userOrNull();
        if (me != null) {
            if (holder != null && holder != me) {
                if (!"1".equals(q.str("merge"))) throw new Fail("binded");
                holder.put(field, "");
            }
            me.put(field, siteUserId);
            return loginAnswer(q.st, me, q.str("sessionId"));
        }
        if (holder == null) {
            holder = new JSONObject(true);
            holder.put("cell", "");
            holder.put("password", "");
            holder.put("name", q.str("userName").isEmpty() ? "旅行者" : q.str("userName"));
            holder.put("email", "");
            holder.put("sex", q.str("gender").isEmpty() ? "0" : q.str("gender"));
            holder.put("face", q.str("userFace"));
            for (String f : SITES.values()) holder.put(f, "");
            holder.put(field, siteUserId);
            q.st.add("users", holder);
        }
        return loginAnswer(q.st, holder, openSession(q.st, holder));
    }

    /** Unbinds a third-party account, unless it is the user's only way to log in. */
    private JSONObject unconnect(Req q) {
        JSONObject u = q.user();
        String field = siteField(q);
        boolean other = !u.getString("cell").isEmpty() && !u.getString("password").isEmpty();
        for (String f : SITES.values()) other |= !f.equals(field) && !u.getString(f).isEmpty();
        if (!other) throw new Fail("这是唯一的登录方式，不能解绑");
        u.put(field, "");
        return loginAnswer(q.st, u, q.str("sessionId"));
    }

    /** One of the built-in faces (face_id of the app) becomes the user's face. */
    private JSONObject setDefaultFace(Req q) {
        JSONObject u = q.user();
        String id = q.need("id", "请选择头像");
        if (!id.matches("[1-4]")) throw new Fail("头像不存在");
        u.put("face", "https://www.trip-app.example/img/head_" + id + ".png");
        return CoreArea.answer("url", u.getString("face"));
    }

    /** An uploaded picture (multipart part "face") becomes the user's face. */
    private JSONObject setFace(Req q) {
        JSONObject u = q.user();
        byte[] face = q.files.get("face");
        if (face == null || face.length == 0) throw new Fail("请选择图片");
        String url = "https://www.trip-app.example/img/face-" + u.getString("id") + "-" + q.st.list("uploads").size() + ".png";
        q.st.list("uploads").add(CoreArea.answer("url", url));
        u.put("face", url);
        return CoreArea.answer("url", url);
    }

    /** Feedback of the session's user, or of a visitor (the older app sends it without a session). */
    private JSONObject feedback(Req q) {
        JSONObject u = q.userOrNull();
        JSONObject f = new JSONObject(true);
        f.put("userId", u == null ? "" : u.getString("id"));
        f.put("content", q.need("content", "请输入反馈内容"));
        f.put("device", q.str("device"));
        f.put("version", q.str("version"));
        f.put("cTime", now());
        q.st.add("feedbacks", f);
        return new JSONObject();
    }

    /** The push client id of the session's user ("cid", empty while the push service has none). */
    private JSONObject pushBind(Req q, boolean bind) {
        JSONObject u = q.user();
        if (bind) q.st.memo("push").put(u.getString("id"), q.str("cid"));
        else q.st.memo("push").remove(u.getString("id"));
        return new JSONObject();
    }

    // ---- favourites (State "favours": id, userId, module, recordId, cTime; also the older API's) ----

    /**
     * The session user's favourites, newest first, each with its place; placeIds (cities) and
     * module (the older app) narrow them, page/count page them.
     */
    private JSONObject favours(Req q) {
        String userId = q.user().getString("id"), module = q.str("module");
        List<String> placeIds = q.str("placeIds").isEmpty() ? null : Arrays.asList(q.str("placeIds").split(","));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : newestFirst(q.st.select("favours", f -> userId.equals(f.getString("userId"))
                && (module.isEmpty() || module.equals(f.getString("module")))))) {
            JSONObject v = favourView(q.st, f);
            if (v != null && (placeIds == null || placeIds.contains(v.getString("cityId")))) out.add(v);
        }
        return CoreArea.answer("favours", StubServer.page(out, q.page(), q.count(20)));
    }

    private JSONObject addFavour(Req q) {
        String userId = q.user().getString("id"), module = q.need("module", "缺少模块"), recordId = q.need("recordId", "缺少收藏对象");
        JSONObject item = q.st.find("items", recordId);
        if (item == null || !module.equals(item.getString("module"))) throw new Fail("收藏对象不存在");
        if (!favoursOf(q.st, userId, module, recordId).isEmpty()) throw new Fail("已收藏");
        JSONObject f = new JSONObject(true);
        f.put("userId", userId);
        f.put("module", module);
        f.put("recordId", recordId);
        f.put("cTime", now());
        return CoreArea.answer("favour", favourView(q.st, q.st.add("favours", f)));
    }

    private JSONObject deleteFavour(Req q) {
        List<JSONObject> found = favoursOf(q.st, q.user().getString("id"), q.str("module"), q.str("recordId"));
        if (found.isEmpty()) throw new Fail("未收藏");
        q.st.list("favours").removeAll(found);
        return new JSONObject();
    }

    private static List<JSONObject> favoursOf(State st, String userId, String module, String recordId) {
        return st.select("favours", f -> userId.equals(f.getString("userId")) && module.equals(f.getString("module"))
                && recordId.equals(f.getString("recordId")));
    }

    /** FavourEntity (both versions): the record, its item (ItemEntity) and the item's city and country. */
    static JSONObject favourView(State st, JSONObject f) {
        JSONObject it = st.find("items", f.getString("recordId"));
        if (it == null) return null;
        JSONObject v = State.pick(f, "id", "userId", "module", "recordId", "cTime");
        JSONObject item = OldApiArea.olderItem(st, it, null);
        item.put("status", 0);
        v.put("item", item);
        JSONObject city = st.find("cities", it.getString("placeId"));
        if (city != null) {
            v.put("cityId", city.getString("id"));
            v.put("cityName", city.getString("name"));
            v.put("cityNameCn", city.getString("name_cn"));
            JSONObject country = st.find("countries", city.getString("countryId"));
            if (country != null) {
                v.put("countryId", country.getString("id"));
                v.put("countryName", country.getString("name"));
                v.put("countryNameCn", country.getString("name_cn"));
            }
        }
        return v;
    }

    // ---- follows (State "follows": userId follows followId) ----

    /** The users that userId follows (by "userId") or whose fans they are (by "followId"). */
    private JSONObject followList(Req q, String mine, String theirs) {
        JSONObject u = q.st.get("users", q.need("userId", "缺少用户"), "用户不存在");
        JSONObject viewer = q.userOrNull();
        JSONArray users = new JSONArray();
        for (JSONObject f : q.st.select("follows", f -> u.getString("id").equals(f.getString(mine)))) {
            JSONObject other = q.st.find("users", f.getString(theirs));
            if (other != null) users.add(userView(q.st, other, viewer));
        }
        return CoreArea.answer("users", users);
    }

    private JSONObject follow(Req q) {
        JSONObject me = q.user();
        JSONObject other = q.st.get("users", q.need("userId", "缺少用户"), "用户不存在");
        if (other == me) throw new Fail("不能关注自己");
        if (!followsOf(q.st, me, other).isEmpty()) throw new Fail("已关注");
        JSONObject f = new JSONObject(true);
        f.put("userId", me.getString("id"));
        f.put("followId", other.getString("id"));
        f.put("cTime", now());
        q.st.add("follows", f);
        notice(q.st, other, me, "follow", me.getString("id"), "关注了你", "");
        return new JSONObject();
    }

    private JSONObject unfollow(Req q) {
        JSONObject me = q.user();
        JSONObject other = q.st.get("users", q.need("userId", "缺少用户"), "用户不存在");
        List<JSONObject> found = followsOf(q.st, me, other);
        if (found.isEmpty()) throw new Fail("未关注");
        q.st.list("follows").removeAll(found);
        return new JSONObject();
    }

    private static List<JSONObject> followsOf(State st, JSONObject me, JSONObject other) {
        return st.select("follows", f -> me.getString("id").equals(f.getString("userId"))
                && other.getString("id").equals(f.getString("followId")));
    }

    // ---- topics (core "topics"; categories in "topicCategorys": name, topicIds) ----

    private JSONObject topicCategorys(Req q) {
        JSONArray out = new JSONArray();
        for (JSONObject c : q.st.select("topicCategorys", c -> true)) {
            JSONArray topics = new JSONArray();
            for (Object id : c.getJSONArray("topicIds")) {
                JSONObject t = q.st.find("topics", (String) id);
                if (t != null) topics.add(State.pick(t, "id", "name", "cover"));
            }
            JSONObject v = CoreArea.answer("name", c.getString("name"));
            v.put("topics", topics);
            out.add(v);
        }
        return CoreArea.answer("categorys", out);
    }

    /** A topic with its places (mdds): each city of the topic, then its three best-ranked attractions. */
    private JSONObject topic(Req q) {
        JSONObject t = State.pick(q.st.get("topics", q.need("topicId", "缺少专题"), "专题不存在"), "id", "name", "cover");
        JSONArray mdds = new JSONArray();
        for (Object placeId : q.st.get("topics", t.getString("id"), "").getJSONArray("placeIds")) {
            JSONObject city = q.st.find("cities", (String) placeId);
            if (city == null) continue;
            JSONObject m = State.pick(city, "name", "name_cn", "cover");
            m.put("recordId", city.getString("id"));
            m.put("module", "place");
            m.put("desc", city.getString("info_cn"));
            mdds.add(m);
            List<JSONObject> items = q.st.select("items", it -> city.getString("id").equals(it.getString("placeId"))
                    && "attraction".equals(it.getString("module")));
            items.sort(Comparator.comparingInt(it -> it.getIntValue("rank")));
            for (JSONObject it : items.subList(0, Math.min(3, items.size()))) {
                JSONObject a = State.pick(it, "module", "name", "name_cn", "cover", "score");
                a.put("recordId", it.getString("id"));
                a.put("desc", it.getString("address"));
                a.put("reviewCount", CoreArea.reviews(it).size());
                mdds.add(a);
            }
        }
        t.put("mdds", mdds);
        return CoreArea.answer("topic", t);
    }

    // ---- stories ("stories"; replies in "storyReplies"; zans in "storyZans"/"replyZans": id, by) ----

    private JSONObject story(Req q, String id) {
        return q.st.get("stories", id, "故事不存在");
    }

    /** Who zans: the session's user, else the device. */
    private static String zanner(Req q) {
        JSONObject u = q.userOrNull();
        if (u != null) return "user:" + u.getString("id");
        return "device:" + q.need("deviceId", "请先登录");
    }

    /** StorysBean.StoryBean as this request's viewer sees it; status 0 once deleted. */
    private JSONObject storyView(Req q, JSONObject s) {
        JSONObject v = CoreArea.story(q.st, s);
        String by = q.userOrNull() != null ? "user:" + q.userOrNull().getString("id") : "device:" + q.str("deviceId");
        v.put("status", s.getBooleanValue("deleted") ? 0 : 1);
        v.put("zaned", q.st.select("storyZans", z -> s.getString("id").equals(z.getString("id")) && by.equals(z.getString("by"))).isEmpty() ? 0 : 1);
        v.remove("deleted");
        return v;
    }

    private JSONObject stories(Req q, List<JSONObject> list) {
        list.removeIf(s -> s.getBooleanValue("deleted"));
        newestFirst(list);
        JSONArray out = new JSONArray();
        for (Object s : StubServer.page(list, q.page(), q.count(10))) out.add(storyView(q, (JSONObject) s));
        return CoreArea.answer("storys", out);
    }

    /** The stories of a place, newest first, paged by rows/page. */
    private JSONObject storys(Req q) {
        String placeId = q.need("placeId", "缺少目的地");
        return stories(q, q.st.select("stories", s -> placeId.equals(s.getString("placeId"))));
    }

    /** The stories of userId, or of the session's user when no userId is sent. */
    private JSONObject userStorys(Req q) {
        String userId = q.str("userId").isEmpty() ? q.user().getString("id") : q.str("userId");
        return stories(q, q.st.select("stories", s -> userId.equals(s.getString("userId"))));
    }

    /** A new story of the session's user on a place's wall; a "cover" picture part is its photo. */
    private JSONObject addStory(Req q) {
        JSONObject u = q.user();
        JSONObject city = q.st.get("cities", q.need("placeId", "缺少目的地"), "目的地不存在");
        JSONObject s = new JSONObject(true);
        s.put("placeId", city.getString("id"));
        s.put("userId", u.getString("id"));
        s.put("content", q.need("content", "请输入旅行故事"));
        s.put("cover", "");
        s.put("width", 0);
        s.put("height", 0);
        s.put("cTime", now());
        s.put("zanCount", 0);
        s.put("replyCount", 0);
        q.st.add("stories", s);
        byte[] cover = q.files.get("cover");
        if (cover != null && cover.length > 0) {
            int[] size = imageSize(cover);
            s.put("cover", "https://www.trip-app.example/img/story-" + s.getString("id") + ".png");
            s.put("width", size[0]);
            s.put("height", size[1]);
        }
        return CoreArea.answer("story", storyView(q, s));
    }

    /** Width and height of a PNG or JPEG; 640x480 for anything else. */
    static int[] imageSize(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return new int[]{ByteBuffer.wrap(b, 16, 4).getInt(), ByteBuffer.wrap(b, 20, 4).getInt()};
        }
        for (int i = 2; b.length > 1 && (b[0] & 0xff) == 0xff && i + 9 < b.length; ) {
            int marker = b[i + 1] & 0xff, len = ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
            if (marker >= 0xc0 && marker <= 0xc2) {
                return new int[]{((b[i + 7] & 0xff) << 8) | (b[i + 8] & 0xff), ((b[i + 5] & 0xff) << 8) | (b[i + 6] & 0xff)};
            }
            i += 2 + len;
        }
        return new int[]{640, 480};
    }

    private JSONObject deleteStory(Req q) {
        JSONObject s = story(q, q.str("storyId"));
        if (!q.user().getString("id").equals(s.getString("userId"))) throw new Fail("只能删除自己的故事");
        s.put("deleted", true);
        return new JSONObject();
    }

    /** zaned 1 zans the story, 0 takes the zan back; answers the story. */
    private JSONObject storyZan(Req q) {
        JSONObject s = story(q, q.str("storyId"));
        zan(q, "storyZans", s);
        return CoreArea.answer("story", storyView(q, s));
    }

    private void zan(Req q, String list, JSONObject o) {
        String by = zanner(q), id = o.getString("id");
        List<JSONObject> mine = q.st.select(list, z -> id.equals(z.getString("id")) && by.equals(z.getString("by")));
        if (q.num("zaned", 1) == 1 && mine.isEmpty()) {
            JSONObject z = CoreArea.answer("id", id);
            z.put("by", by);
            q.st.list(list).add(z);
            o.put("zanCount", o.getIntValue("zanCount") + 1);
        } else if (q.num("zaned", 1) == 0 && !mine.isEmpty()) {
            q.st.list(list).removeAll(mine);
            o.put("zanCount", Math.max(0, o.getIntValue("zanCount") - 1));
        }
    }

    /** The live replies of a story, oldest first, ten a page. */
    private JSONObject storyReplys(Req q) {
        JSONObject s = story(q, q.str("storyId"));
        List<JSONObject> replies = q.st.select("storyReplies", r -> s.getString("id").equals(r.getString("storyId"))
                && !r.getBooleanValue("deleted"));
        JSONArray out = new JSONArray();
        for (Object r : StubServer.page(replies, q.page(), 10)) out.add(replyView(q, (JSONObject) r, false));
        JSONObject a = CoreArea.answer("replys", out);
        a.put("replyCount", replies.size());
        return a;
    }

    /** StoryReplysBean.ReplysBean: with its user, the reply it answers and, on request, its story. */
    private JSONObject replyView(Req q, JSONObject r, boolean withStory) {
        JSONObject v = State.pick(r, "id", "storyId", "userId", "content", "zanCount", "cTime");
        JSONObject user = q.st.find("users", r.getString("userId"));
        v.put("user", user == null ? new JSONObject() : State.pick(user, "id", "name", "face"));
        JSONObject to = q.st.find("storyReplies", r.getString("replyId"));
        if (to != null) {
            JSONObject toUser = q.st.find("users", to.getString("userId"));
            v.put("replyUser", toUser == null ? new JSONObject() : State.pick(toUser, "id", "name", "face"));
            v.put("replyContent", to.getString("content"));
        }
        v.put("status", r.getBooleanValue("deleted") ? 0 : 1);
        String by = q.userOrNull() != null ? "user:" + q.userOrNull().getString("id") : "device:" + q.str("deviceId");
        v.put("zaned", q.st.select("replyZans", z -> r.getString("id").equals(z.getString("id")) && by.equals(z.getString("by"))).isEmpty() ? 0 : 1);
        if (withStory) v.put("story", storyView(q, story(q, r.getString("storyId"))));
        return v;
    }

    /** A comment on a story, or (replyId) an answer to one of its replies; the owner is told. */
    private JSONObject storyReply(Req q) {
        JSONObject u = q.user();
        JSONObject s = story(q, q.str("storyId"));
        if (s.getBooleanValue("deleted")) throw new Fail("该故事已被删除");
        JSONObject r = new JSONObject(true);
        r.put("storyId", s.getString("id"));
        r.put("userId", u.getString("id"));
        r.put("replyId", q.str("replyId"));
        r.put("content", q.need("content", "请输入评论"));
        r.put("zanCount", 0);
        r.put("cTime", now());
        JSONObject to = q.str("replyId").isEmpty() ? null : q.st.get("storyReplies", q.str("replyId"), "评论不存在");
        q.st.add("storyReplies", r);
        s.put("replyCount", s.getIntValue("replyCount") + 1);
        if (to != null) {
            notice(q.st, q.st.find("users", to.getString("userId")), u, "storyreply", r.getString("id"), "回复了你的评论", r.getString("content"));
        } else {
            notice(q.st, q.st.find("users", s.getString("userId")), u, "story", s.getString("id"), "评论了你的故事", r.getString("content"));
        }
        return new JSONObject();
    }

    /** The reply's author or the story's owner deletes a reply. */
    private JSONObject deleteReply(Req q) {
        JSONObject u = q.user();
        JSONObject r = q.st.get("storyReplies", q.str("replyId"), "评论不存在");
        JSONObject s = story(q, r.getString("storyId"));
        if (!u.getString("id").equals(r.getString("userId")) && !u.getString("id").equals(s.getString("userId"))) {
            throw new Fail("不能删除别人的评论");
        }
        if (!r.getBooleanValue("deleted")) {
            r.put("deleted", true);
            s.put("replyCount", Math.max(0, s.getIntValue("replyCount") - 1));
        }
        return new JSONObject();
    }

    private JSONObject replyZan(Req q) {
        JSONObject r = q.st.get("storyReplies", q.str("replyId"), "评论不存在");
        zan(q, "replyZans", r);
        return CoreArea.answer("reply", replyView(q, r, false));
    }

    /** A reply (also a deleted one, status 0) with its story, for a notice. */
    private JSONObject replyDetail(Req q) {
        q.user();
        return CoreArea.answer("reply", replyView(q, q.st.get("storyReplies", q.str("replyId"), "评论不存在"), true));
    }

    // ---- notices ("notifys": userId, fromUserId, module, recordId, content, info, status, cTime) ----

    static void notice(State st, JSONObject to, JSONObject from, String module, String recordId, String content, String info) {
        if (to == null || to == from) return;
        JSONObject n = new JSONObject(true);
        n.put("userId", to.getString("id"));
        n.put("fromUserId", from.getString("id"));
        n.put("module", module);
        n.put("recordId", recordId);
        n.put("content", content);
        n.put("info", info);
        n.put("status", "0");
        n.put("cTime", now());
        st.add("notifys", n);
    }

    /** NotifyBean: the session user's notices, newest first, with who sent them. */
    private JSONObject notifys(Req q) {
        String userId = q.user().getString("id");
        JSONArray out = new JSONArray();
        for (JSONObject n : newestFirst(q.st.select("notifys", n -> userId.equals(n.getString("userId"))))) {
            JSONObject v = State.copy(n);
            JSONObject from = q.st.find("users", n.getString("fromUserId"));
            v.put("fromUserName", from == null ? "" : from.getString("name"));
            v.put("fromUserFace", from == null ? "" : from.getString("face"));
            out.add(v);
        }
        return CoreArea.answer("notifys", out);
    }

    private JSONObject notifyRead(Req q) {
        JSONObject n = q.st.get("notifys", q.str("notifyId"), "通知不存在");
        if (!q.user().getString("id").equals(n.getString("userId"))) throw new Fail("通知不存在");
        n.put("status", "1");
        return new JSONObject();
    }

    /** BadgeBean: how many of the session user's notices are unread. */
    private JSONObject notifyCheck(Req q) {
        String userId = q.user().getString("id");
        return CoreArea.answer("badge", q.st.select("notifys", n -> userId.equals(n.getString("userId")) && "0".equals(n.getString("status"))).size());
    }

    // ---- tracks ("tracks": userId, recordId, module (a place module or "place" for a city), day, score of 10, content) ----

    /** The tracks of userId, or of the session's user, newest day first, with their counts. */
    private JSONObject tracks(Req q) {
        JSONObject u = q.str("userId").isEmpty() ? q.user() : q.st.get("users", q.str("userId"), "用户不存在");
        List<JSONObject> list = q.st.select("tracks", t -> u.getString("id").equals(t.getString("userId")));
        list.sort(Comparator.comparing((JSONObject t) -> t.getString("day")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject t : list) {
            JSONObject v = trackView(q.st, t, u);
            if (v != null) out.add(v);
        }
        JSONObject a = CoreArea.answer("tracks", out);
        a.put("trackInfo", trackInfo(q.st, u.getString("id")));
        return a;
    }

    /** The city of a track: its item's city, or the city itself for a "place" track. */
    private static JSONObject trackCity(State st, JSONObject t) {
        if ("place".equals(t.getString("module"))) return st.find("cities", t.getString("recordId"));
        JSONObject item = st.find("items", t.getString("recordId"));
        return item == null ? null : st.find("cities", item.getString("placeId"));
    }

    /** TrackEntity: the track with its place's name, cover and position and its city and country. */
    private static JSONObject trackView(State st, JSONObject t, JSONObject u) {
        JSONObject city = trackCity(st, t);
        if (city == null) return null;
        boolean place = "place".equals(t.getString("module"));
        JSONObject what = place ? city : st.find("items", t.getString("recordId"));
        JSONObject v = State.pick(t, "id", "userId", "recordId", "module", "day", "content");
        v.put("score", t.getString("score"));
        v.put("userName", u.getString("name"));
        v.put("userFace", u.getString("face"));
        v.put("moduleType", place ? 8 : CoreArea.MODULES.indexOf(t.getString("module")) + 1);
        v.putAll(State.pick(what, "name", "name_cn", "cover", "lat", "lng"));
        // the name shown: the Chinese one where there is one (TrackEntity of the older app reads only "name")
        if (what.getString("name_cn") != null && !what.getString("name_cn").isEmpty()) v.put("name", what.getString("name_cn"));
        v.put("cityId", city.getString("id"));
        v.put("countryId", city.getString("countryId"));
        JSONObject country = st.find("countries", city.getString("countryId"));
        v.put("parent", place && country != null ? country.getString("name_cn") : city.getString("name_cn"));
        v.put("cTime", t.getString("cTime") == null ? t.getString("day") + " 00:00:00" : t.getString("cTime"));
        return v;
    }

    /** LoginBean/TracksBean.TrackInfoBean: counts of a user's tracks, cities, countries, attractions. */
    static JSONObject trackInfo(State st, String userId) {
        Set<String> cities = new HashSet<>(), countries = new HashSet<>();
        int attractions = 0;
        List<JSONObject> tracks = st.select("tracks", t -> userId.equals(t.getString("userId")));
        for (JSONObject t : tracks) {
            JSONObject city = trackCity(st, t);
            if (city != null) {
                cities.add(city.getString("id"));
                countries.add(city.getString("countryId"));
            }
            if ("attraction".equals(t.getString("module"))) attractions++;
        }
        JSONObject info = new JSONObject(true);
        info.put("countryCount", countries.size());
        info.put("cityCount", cities.size());
        info.put("attractionCount", attractions);
        info.put("trackCount", tracks.size());
        return info;
    }

    private JSONObject addTrack(Req q) {
        JSONObject u = q.user();
        String module = q.need("module", "请选择地点"), recordId = q.need("recordId", "请选择地点");
        JSONObject t = new JSONObject(true);
        t.put("userId", u.getString("id"));
        t.put("recordId", recordId);
        t.put("module", module);
        if (trackCity(q.st, t) == null) throw new Fail("地点不存在");
        if (!q.st.select("tracks", o -> u.getString("id").equals(o.getString("userId")) && recordId.equals(o.getString("recordId"))
                && module.equals(o.getString("module"))).isEmpty()) {
            throw new Fail("已经添加过这个足迹");
        }
        trackFields(q, t);
        t.put("cTime", now());
        q.st.add("tracks", t);
        return CoreArea.answer("track", trackView(q.st, t, u));
    }

    private JSONObject editTrack(Req q) {
        JSONObject t = ownTrack(q);
        trackFields(q, t);
        return CoreArea.answer("track", trackView(q.st, t, q.user()));
    }

    private JSONObject deleteTrack(Req q) {
        q.st.list("tracks").remove(ownTrack(q));
        return new JSONObject();
    }

    private JSONObject ownTrack(Req q) {
        JSONObject t = q.st.get("tracks", q.need("trackId", "缺少足迹"), "足迹不存在");
        if (!q.user().getString("id").equals(t.getString("userId"))) throw new Fail("足迹不存在");
        return t;
    }

    /** day (yyyy-MM-dd), score (1 to 10) and content, each required. */
    private static void trackFields(Req q, JSONObject t) {
        String day = q.need("day", "请选择日期");
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail("日期格式不正确");
        int score = q.num("score", 0);
        if (score < 1 || score > 10) throw new Fail("请打分");
        t.put("day", day);
        t.put("score", score);
        t.put("content", q.need("content", "请写下足迹内容"));
    }

    // ---- plans ("plans": userId, placeId, type 0 day/1 month/2 here now, day, content, lat, lng; "planPosts") ----

    /** The plans of a place (of every place when none is sent), newest first; month (yyyy-MM) narrows. */
    private JSONObject plans(Req q) {
        String placeId = q.str("placeId"), month = q.str("month");
        JSONArray out = new JSONArray();
        for (JSONObject p : newestFirst(q.st.select("plans", p -> (placeId.isEmpty() || placeId.equals(p.getString("placeId")))
                && (month.isEmpty() || String.valueOf(p.getString("day")).startsWith(month))))) {
            out.add(planView(q.st, p, true));
        }
        return CoreArea.answer("plans", out);
    }

    /**
     * PlanEntity: a plan or a post with its user; a plan also says how many posts it has
     * ("attend") and, as "property", "reply" when it has any.
     */
    private static JSONObject planView(State st, JSONObject p, boolean isPlan) {
        JSONObject v = State.copy(p);
        JSONObject u = st.find("users", p.getString("userId"));
        v.put("userName", u == null ? "" : u.getString("name"));
        v.put("userFace", u == null ? "" : u.getString("face"));
        if (isPlan) {
            int posts = st.select("planPosts", o -> p.getString("id").equals(o.getString("planId"))).size();
            v.put("attend", posts);
            v.put("property", posts == 0 ? "plan" : "reply");
        }
        return v;
    }

    /** PlanDetailBean: the plan with its posts, oldest first. */
    private JSONObject plan(Req q) {
        JSONObject p = q.st.get("plans", q.need("planId", "缺少计划"), "计划不存在");
        JSONObject v = planView(q.st, p, true);
        JSONArray posts = new JSONArray();
        for (JSONObject post : q.st.select("planPosts", o -> p.getString("id").equals(o.getString("planId")))) {
            posts.add(planView(q.st, post, false));
        }
        v.put("posts", posts);
        return CoreArea.answer("plan", v);
    }

    private JSONObject addPlan(Req q) {
        JSONObject u = q.user();
        JSONObject city = q.st.get("cities", q.need("placeId", "缺少目的地"), "目的地不存在");
        JSONObject p = new JSONObject(true);
        p.put("userId", u.getString("id"));
        p.put("placeId", city.getString("id"));
        p.put("type", q.num("type", 0));
        p.put("day", q.str("day"));
        p.put("content", q.need("content", "请输入计划内容"));
        p.put("lat", q.str("lat"));
        p.put("lng", q.str("lng"));
        p.put("cTime", now());
        q.st.add("plans", p);
        return CoreArea.answer("plan", planView(q.st, p, true));
    }

    /** The owner edits a plan: the content, and the day and type when they are sent. */
    private JSONObject editPlan(Req q) {
        JSONObject p = ownPlan(q);
        p.put("content", q.need("content", "请输入计划内容"));
        if (!q.str("day").isEmpty()) {
            p.put("day", q.str("day"));
            p.put("type", q.num("type", p.getIntValue("type")));
        }
        return CoreArea.answer("plan", planView(q.st, p, true));
    }

    private JSONObject deletePlan(Req q) {
        JSONObject p = ownPlan(q);
        q.st.list("plans").remove(p);
        q.st.list("planPosts").removeAll(q.st.select("planPosts", o -> p.getString("id").equals(o.getString("planId"))));
        return new JSONObject();
    }

    private JSONObject ownPlan(Req q) {
        JSONObject p = q.st.get("plans", q.need("planId", "缺少计划"), "计划不存在");
        if (!q.user().getString("id").equals(p.getString("userId"))) throw new Fail("只能修改自己的计划");
        return p;
    }

    /** A post under a plan (replyId: what it answers); the plan's owner is told. */
    private JSONObject addPost(Req q) {
        JSONObject u = q.user();
        JSONObject p = q.st.get("plans", q.need("planId", "缺少计划"), "计划不存在");
        JSONObject post = new JSONObject(true);
        post.put("planId", Integer.parseInt(p.getString("id")));
        post.put("replyId", q.num("replyId", 0));
        post.put("userId", u.getString("id"));
        post.put("content", q.need("content", "请输入内容"));
        post.put("cTime", now());
        q.st.add("planPosts", post);
        notice(q.st, q.st.find("users", p.getString("userId")), u, "plan", p.getString("id"), "回复了你的计划", post.getString("content"));
        return new JSONObject();
    }

    /** The post's author or the plan's owner deletes a post. */
    private JSONObject deletePost(Req q) {
        JSONObject u = q.user();
        JSONObject post = q.st.get("planPosts", q.need("postId", "缺少回复"), "回复不存在");
        JSONObject p = q.st.find("plans", post.getString("planId"));
        if (!u.getString("id").equals(post.getString("userId")) && (p == null || !u.getString("id").equals(p.getString("userId")))) {
            throw new Fail("不能删除别人的回复");
        }
        q.st.list("planPosts").remove(post);
        return new JSONObject();
    }

    // ---- travelling contacts ("contacts") ----

    /** ContactBean: the user's contacts, the default one first. */
    private static JSONObject contacts(State st, JSONObject u) {
        List<JSONObject> list = st.select("contacts", c -> u.getString("id").equals(c.getString("userId")));
        list.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("isDefault")).reversed());
        return CoreArea.answer("contacts", list);
    }

    private JSONObject addContact(Req q) {
        JSONObject u = q.user();
        JSONObject c = new JSONObject(true);
        c.put("userId", u.getString("id"));
        contactFields(q, c);
        c.put("isDefault", q.st.select("contacts", o -> u.getString("id").equals(o.getString("userId"))).isEmpty() ? 1 : 0);
        q.st.add("contacts", c);
        return contacts(q.st, u);
    }

    /** Edits a contact's fields, or (isDefault 1) makes it the default one. */
    private JSONObject editContact(Req q) {
        JSONObject u = q.user();
        JSONObject c = ownContact(q, u);
        if ("1".equals(q.str("isDefault"))) {
            for (JSONObject o : q.st.select("contacts", o -> u.getString("id").equals(o.getString("userId")))) o.put("isDefault", 0);
            c.put("isDefault", 1);
        } else {
            contactFields(q, c);
        }
        return contacts(q.st, u);
    }

    private JSONObject deleteContact(Req q) {
        JSONObject u = q.user();
        q.st.list("contacts").remove(ownContact(q, u));
        return contacts(q.st, u);
    }

    private static JSONObject ownContact(Req q, JSONObject u) {
        JSONObject c = q.st.get("contacts", q.need("contactId", "缺少联系人"), "联系人不存在");
        if (!u.getString("id").equals(c.getString("userId"))) throw new Fail("联系人不存在");
        return c;
    }

    private static void contactFields(Req q, JSONObject c) {
        c.put("lastNameCn", q.need("lastNameCn", "请输入中文姓"));
        c.put("firstNameCn", q.need("firstNameCn", "请输入中文名"));
        c.put("lastName", q.need("lastName", "请输入英文姓"));
        c.put("firstName", q.need("firstName", "请输入英文名"));
        String mobile = q.need("contactMobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        c.put("contactMobile", mobile);
        c.put("contactEmail", q.need("contactEmail", "请输入邮箱"));
        c.put("address", q.str("address"));
    }

    // ---- exchange rates ----

    /**
     * The rate feed's answer (list.resources[].resource.fields): one "USD/XXX" price per currency
     * of "exchangeRates" (units of the currency for one US dollar).
     */
    private JSONObject exchangeRates(Req q) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        JSONArray resources = new JSONArray();
        for (JSONObject r : q.st.select("exchangeRates", r -> true)) {
            JSONObject fields = new JSONObject(true);
            fields.put("name", "USD/" + r.getString("code"));
            // The price is whatever this currency's seed entry in State "exchangeRates" holds, not
            // a live market quote like the public Yahoo Finance feed gives, and ts and utctime are
            // just the time of this request.
            fields.put("price", r.getString("price"));
            fields.put("symbol", r.getString("code") + "=X");
            fields.put("ts", ts);
            fields.put("type", "currency");
            fields.put("utctime", now());
            fields.put("volume", "0");
            resources.add(CoreArea.answer("resource", CoreArea.answer("fields", fields)));
        }
        return CoreArea.answer("list", CoreArea.answer("resources", resources));
    }

    // ---- shared ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Sorts by cTime, newest first (ties: higher id first), and returns the list. */
    static List<JSONObject> newestFirst(List<JSONObject> list) {
        list.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.getString("cTime")))
                .thenComparingLong(o -> o.getLongValue("id")).reversed());
        return list;
    }
}
