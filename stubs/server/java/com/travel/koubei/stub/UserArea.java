/*
 * Backend stand-in (stubs/server), user area: accounts and sessions. login (phone or e-mail and
 * password) opens a session whose id the app sends back as "sessionId"; checkcell, getsmscode and
 * checksmscode verify a phone by an SMS code that is made and kept here (the stand-in's "phone" is
 * its SMS outbox, /_stub/sms on localhost); reg and setpassword need a phone verified that way;
 * userinfo reads an account, setuserinfo edits the session's own.
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.stub.StubServer.Fail;
import com.travel.koubei.stub.StubServer.Req;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.List;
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

    /** Edits the session's account: each non-empty field replaces the stored one. */
    private JSONObject setUserInfo(Req q) {
        JSONObject u = q.user();
        String cell = q.str("cell");
        if (!cell.isEmpty()) {
            JSONObject owner = byCell(q.st, cell(q));
            if (owner != null && owner != u) throw new Fail("该手机号已注册");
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
        Set<String> cities = new HashSet<>(), countries = new HashSet<>();
        int attractions = 0;
        List<JSONObject> tracks = st.select("tracks", t -> id.equals(t.getString("userId")));
        for (JSONObject t : tracks) {
            JSONObject item = st.find("items", t.getString("recordId"));
            JSONObject city = item == null ? null : st.find("cities", item.getString("placeId"));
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
        a.put("trackInfo", info);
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
}
