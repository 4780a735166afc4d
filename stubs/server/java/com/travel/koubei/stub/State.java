/*
 * Backend stand-in (stubs/server): the in-memory state of the stand-in backend, seeded from the one
 * data file (stubs/server/seed.json). Lists ("cities", "items", "users"...) are fastjson arrays of
 * objects with string ids; "memos" are keyed maps that the areas fill at run time (sessions, SMS codes).
 * StubServer runs every handler under this object's lock.
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

public final class State {

    private final String seedFile;
    private JSONObject data;

    State(String seedFile) throws IOException {
        this.seedFile = seedFile;
        load();
    }

    /** (Re)reads the seed file; everything changed since is dropped. */
    synchronized void load() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        data = JSON.parseObject(text, Feature.OrderedField);
        data.put("memos", new JSONObject());
    }

    /** A top-level seed object ("entrance", "version"...). */
    public JSONObject obj(String name) {
        return data.getJSONObject(name);
    }

    public String str(String name) {
        return data.getString(name);
    }

    /** A list of the data; created empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** The entries of a list that pass the test, in list order. */
    public List<JSONObject> select(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list(name).size(); i++) {
            JSONObject o = list(name).getJSONObject(i);
            if (test.test(o)) out.add(o);
        }
        return out;
    }

    /** The entry of a list with this id, or null. */
    public JSONObject find(String name, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JSONObject o : select(name, o -> id.equals(o.getString("id")))) return o;
        return null;
    }

    /** The entry of a list with this id; a Fail with msg when there is none. */
    public JSONObject get(String name, String id, String msg) {
        JSONObject o = find(name, id);
        if (o == null) throw new StubServer.Fail(msg);
        return o;
    }

    /** Adds o to the list under a new id (one more than the largest numeric id) and returns it. */
    public JSONObject add(String name, JSONObject o) {
        long max = 0;
        for (int i = 0; i < list(name).size(); i++) {
            try {
                max = Math.max(max, Long.parseLong(list(name).getJSONObject(i).getString("id")));
            } catch (NumberFormatException ignored) {
            }
        }
        o.put("id", String.valueOf(max + 1));
        list(name).add(o);
        return o;
    }

    /** A keyed map that lives until the next load (sessions, SMS codes...). */
    public JSONObject memo(String name) {
        JSONObject memos = data.getJSONObject("memos");
        JSONObject m = memos.getJSONObject(name);
        if (m == null) {
            m = new JSONObject();
            memos.put(name, m);
        }
        return m;
    }

    /** Great-circle distance in km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Shallow copy of o, for answers that add fields to a stored object. */
    public static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    /** Copy of o with only the given keys (those it has). */
    public static JSONObject pick(JSONObject o, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) if (o.containsKey(k)) out.put(k, o.get(k));
        return out;
    }
}
