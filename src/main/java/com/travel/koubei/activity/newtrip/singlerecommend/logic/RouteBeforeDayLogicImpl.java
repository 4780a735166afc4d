/*
 * Builds one flat, ordered list of the trip stops for the first day days of a plan, as a
 * synchronous list source. getList parses placeString as a JSON array of days, each an array of
 * place objects, and hotelString as a JSON array with one slot per night, then interleaves them.
 * Each day's places come first, followed by that night's hotel, except after the last day. Both
 * parsers turn each JSON object into a UserTripContentEntity the same way. A missing or empty
 * hotel entry keeps a null slot, so hotel indexes stay aligned with day indexes.
 */
package com.travel.koubei.activity.newtrip.singlerecommend.logic;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteBeforeDayLogicImpl implements IListSyncRepository {

    private int day;
    private String placeString;
    private String hotelString;

    public RouteBeforeDayLogicImpl(int day, String placeString, String hotelString) {
        this.day = day;
        this.placeString = placeString;
        this.hotelString = hotelString;
    }

    @Override
    public List getList() {
        // Stays null when day is zero or negative, so callers get null rather than an empty list.
        List list = null;
        if (day > 0) {
            List<List<UserTripContentEntity>> lists = parsePlaceString(placeString);
            List<UserTripContentEntity> hotels = parseHotelString(hotelString);
            list = new ArrayList<>();
            //需要选择前几天
            for (int i = 0; i < day; i++) {
                // placeString must hold at least day entries; a shorter parse result makes get
                // throw IndexOutOfBoundsException.
                List<UserTripContentEntity> placeList = lists.get(i);
                list.addAll(placeList);

                // Hotels go only between days: with day 3 the order is places of day 0, hotel 0,
                // places of day 1, hotel 1, places of day 2, so hotelString needs at least day - 1
                // slots.
                if (i < day - 1) {
                    //获取住宿
                    UserTripContentEntity hotel = hotels.get(i);
                    // A null slot means that night had no valid hotel, and it is skipped.
                    if (hotel != null) {
                        //住宿也要添加
                        list.add(hotel);
                    }
                }
            }
        }
        return list;
    }

    private List<List<UserTripContentEntity>> parsePlaceString(String planlist) {
        List<List<UserTripContentEntity>> routeList = new ArrayList<>();
        try {
            // Parses the whole text as a JSON array of days; bad text throws JSONException, which
            // is caught below and yields whatever days were already finished.
            JSONArray dayArrayobj = JSONArrayInstrumentation.init(planlist);
            int len = dayArrayobj.length();
            for (int i = 0; i < len; i++) {
                JSONArray placeArrayObj = (JSONArray) dayArrayobj.get(i);
                int len2 = placeArrayObj.length();
                List<UserTripContentEntity> placeList = new ArrayList<>();
                for (int j = 0; j < len2; j++) {
                    UserTripContentEntity travelEntity = new UserTripContentEntity();
                    JSONObject jsonObject;
                    try {
                        // An element stored as JSON text rather than as an object fails the cast
                        // and is parsed from its string form instead.
                        jsonObject = (JSONObject) placeArrayObj.get(j);
                    } catch (Exception e) {
                        jsonObject = JSONObjectInstrumentation.init(placeArrayObj.get(j) + "");
                    }
                    // recordId wins over id when both exist; with neither, the record id is left
                    // unset.
                    if (jsonObject.has("recordId")) {
                        travelEntity.setRecordId(String.valueOf(jsonObject.getString("recordId")));
                    } else if (jsonObject.has("id")) {
                        travelEntity.setRecordId(String.valueOf(jsonObject.getString("id")));
                    }
                    if (jsonObject.has("parent")) travelEntity.setParent(jsonObject.getString("parent"));
                    if (jsonObject.has("countryId")) travelEntity.setCountryId(jsonObject.getString("countryId"));
                    // lat, lng, module and name are required: getString throws JSONException if
                    // one is absent. That ends parsing of all remaining days and drops the current
                    // day, since a day is only added at the end of its loop.
                    travelEntity.setLat(jsonObject.getString("lat"));
                    travelEntity.setLng(jsonObject.getString("lng"));
                    travelEntity.setModule(jsonObject.getString("module"));
                    travelEntity.setName(jsonObject.getString("name"));
                    if (jsonObject.has("name_cn")) travelEntity.setName_cn(jsonObject.getString("name_cn"));
                    if (jsonObject.has("cover")) travelEntity.setCover(jsonObject.getString("cover"));

                    placeList.add(travelEntity);
                }
                routeList.add(placeList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routeList;
    }

    private List<UserTripContentEntity> parseHotelString(String hotelString) {
        List<UserTripContentEntity> hotelList = new ArrayList<>();
        try {
            JSONArray hotelArr = JSONArrayInstrumentation.init(hotelString);
            int len = hotelArr.length();
            for (int i = 0; i < len; i++) {
                // optJSONObject gives null for a non-object entry, which becomes a null slot
                // instead of an error.
                JSONObject hotelObj = hotelArr.optJSONObject(i);
                if (hotelObj != null) {
                    String hotelStr = !(hotelObj instanceof JSONObject) ? hotelObj.toString() : JSONObjectInstrumentation.toString(hotelObj);
                    // An empty object marks a night with no hotel; adding a null keeps later
                    // hotels at their day index.
                    if (hotelStr.equals("{}")) {
                        hotelList.add(null);
                        continue;
                    }
                    // The hotel data sits under the key hotel; getJSONObject throws if it is
                    // absent, ending the whole parse with the hotels collected so far.
                    hotelObj = hotelObj.getJSONObject("hotel");

                    if (hotelObj != null) {
                        hotelStr = !(hotelObj instanceof JSONObject) ? hotelObj.toString() : JSONObjectInstrumentation.toString(hotelObj);
                        if (hotelStr.equals("{}")) {
                            hotelList.add(null);
                            continue;
                        }
                        //有效的住宿
                        UserTripContentEntity travelentity = new UserTripContentEntity();
                        if (hotelObj.has("recordId")) {
                            travelentity.setRecordId(String.valueOf(hotelObj.getString("recordId")));
                        } else if (hotelObj.has("id")) {
                            travelentity.setRecordId(String.valueOf(hotelObj.getString("id")));
                        }

                        if (hotelObj.has("parent"))
                            travelentity.setParent(hotelObj.getString("parent"));
                        if (hotelObj.has("countryId"))
                            travelentity.setCountryId(hotelObj.getString("countryId"));
                        travelentity.setLat(hotelObj.getString("lat"));
                        travelentity.setLng(hotelObj.getString("lng"));
                        travelentity.setModule(hotelObj.getString("module"));
                        travelentity.setName(hotelObj.getString("name"));
                        if (hotelObj.has("name_cn"))
                            travelentity.setName_cn(hotelObj.getString("name_cn"));
                        if (hotelObj.has("cover")) travelentity.setCover(hotelObj.getString("cover"));

                        hotelList.add(travelentity);
                    } else {
                        hotelList.add(null);
                    }
                } else {
                    hotelList.add(null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hotelList;
    }

}
