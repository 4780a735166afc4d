/*
 * Backend stand-in (stubs/server), the older screens' area: what the older place lists,
 * filters and restaurant menus call through service/TravelService beyond the older API area.
 * - "search" as the older lists send it (the older requests carry "place_name" or "seats"): the
 *   filter screens join several tags, categories or facilities with commas and mean any of them;
 *   the other fields (a location list's "distance" from lat/lng among them), the order and the item
 *   fields are those of the search of the core and older API areas, which this one pages afterwards. An empty page is the older API's "no data" (ret 0), which the older
 *   lists answer by sending back to the filter or ending the paging.
 * - "itemtags": a tag's title is the value the filter screens send back, so it is the tag itself.
 * - "menu": a restaurant's dishes, seeded under "oldScreens" (menus by item id).
 */
package com.travel.koubei.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.stub.StubServer.Handler;
import com.travel.koubei.stub.StubServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class OldScreensArea implements StubServer.Area {

    @Override
    public void routes(StubServer.Router r) {
        for (String host : StubServer.API_HOSTS) {
            Handler search = r.find(host, "search"), tags = r.find(host, "itemtags");
            if (search != null) r.on(host, "search", q -> older(q) ? olderSearch(q, search) : search.answer(q));
            if (tags != null) r.on(host, "itemtags", q -> tagTitles(tags.answer(q)));
        }
        r.api("menu", this::menu);
    }

    private static boolean older(Req q) {
        return q.params.containsKey("place_name") || q.params.containsKey("seats");
    }

    private Object olderSearch(Req q, Handler search) throws Exception {
        List<String> tags = values(q.str("tag"), q.str("category"), q.str("facility"));
        int page = q.page(), count = q.count(10);
        Map<String, String> asked = new HashMap<>(q.params);
        // every match of the other fields, in their order; the tags are kept here
        q.params.keySet().removeAll(Arrays.asList("tag", "category", "facility", "rows"));
        q.params.put("page", "1");
        q.params.put("count", String.valueOf(Integer.MAX_VALUE));
        JSONObject answer;
        try {
            answer = (JSONObject) search.answer(q);
        } finally {
            q.params.clear();
            q.params.putAll(asked);
        }
        List<Object> kept = new ArrayList<>();
        for (Object o : answer.getJSONArray("list")) {
            JSONObject it = q.st.find("items", ((JSONObject) o).getString("id"));
            if (it == null) continue;
            if (!tags.isEmpty() && !anyTag(it, tags)) continue;
            kept.add(o);
        }
        List<Object> shown = StubServer.page(kept, page, count);
        // the older lists read ret 0 as "no data" (a filter that leaves nothing, a page past the end)
        if (shown.isEmpty()) throw new StubServer.Fail("暂无数据");
        answer.put("list", shown);
        return answer;
    }

    private static List<String> values(String... fields) {
        List<String> out = new ArrayList<>();
        for (String f : fields) {
            for (String v : f.split(",")) {
                if (!v.trim().isEmpty()) out.add(v.trim());
            }
        }
        return out;
    }

    private static boolean anyTag(JSONObject it, List<String> wanted) {
        JSONArray tags = it.getJSONArray("tags");
        for (String t : wanted) {
            if (tags != null && tags.contains(t)) return true;
        }
        return false;
    }

    private Object tagTitles(Object answer) {
        JSONArray tags = ((JSONObject) answer).getJSONArray("tags");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            tags.getJSONObject(i).put("title", tags.getJSONObject(i).getString("name"));
        }
        return answer;
    }

    private JSONObject menu(Req q) {
        String id = q.need("hotelId", "餐厅不存在");
        q.st.get("items", id, "餐厅不存在");
        JSONArray menus = q.st.obj("oldScreens").getJSONObject("menus").getJSONArray(id);
        return CoreArea.answer("menus", menus == null ? new JSONArray() : menus);
    }
}
