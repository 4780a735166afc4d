/*
 * Parses strMapPin, a JSON array of per-day arrays of place objects, into a list holding one list
 * of UserTripContentEntity per day. Objects whose module is "hotel" are left out of the day lists.
 * After the day lists, the value returned by TripStringConverter.getHotelList(strHotel) is
 * appended as the last element. Day numbers come from array position, starting at 1. Any
 * JSONException discards the partial result and returns null.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsePlanListLogicImpl implements IListSyncRepository {

    private String strMapPin;
    private String strHotel;

    public ParsePlanListLogicImpl(String straMapPin, String strHotel) {
        this.strMapPin = straMapPin;
        this.strHotel = strHotel;
    }

    @Override
    public List getList() {
        List allDayList = null;
        try {
            allDayList = new ArrayList();
            // Each element of this array is cast straight to JSONArray, so it must be an array.
            JSONArray jsonA = JSONArrayInstrumentation.init(strMapPin);
            for (int i = 0; i < jsonA.length(); i++) {
                JSONArray sonArray = (JSONArray) jsonA.get(i);
                List<UserTripContentEntity> son = new ArrayList<>();

                for (int j = 0; j < sonArray.length(); j++) {
                    UserTripContentEntity temp = new UserTripContentEntity();
                    JSONObject jsonObject;
                    try {
                        // Elements that are not JSONObject instances are re-parsed from their
                        // string form, which must then be JSON object text.
                        jsonObject = (JSONObject) sonArray.get(j);
                    } catch (Exception e) {
                        jsonObject = JSONObjectInstrumentation.init(sonArray.get(j).toString());
                    }
                    // module, lat, lng and name are required: getString throws JSONException when
                    // one is missing, which aborts the whole parse.
                    String module = jsonObject.getString("module");
                    if (!module.equals("hotel")) {
                        temp.setModule(module);
                        // recordId wins over id; when neither key is present the record id stays
                        // unset.
                        if (jsonObject.has("recordId"))
                            temp.setRecordId(String.valueOf(jsonObject.getString("recordId")));
                        else if (jsonObject.has("id"))
                            temp.setRecordId(String.valueOf(jsonObject.getString("id")));
                        if (jsonObject.has("parent")) {
                            temp.setParent(jsonObject.getString("parent"));
                        }
                        if (jsonObject.has("countryId")) {
                            temp.setCountryId(jsonObject.getString("countryId"));
                        }
                        temp.setLat(jsonObject.getString("lat"));
                        temp.setLng(jsonObject.getString("lng"));
                        temp.setName(jsonObject.getString("name"));
                        if (jsonObject.has("name_cn")) {
                            temp.setName_cn(jsonObject.getString("name_cn"));
                        }
                        if (jsonObject.has("cover")) {
                            temp.setCover(jsonObject.getString("cover"));
                        }
                        if (jsonObject.has("score")) {
                            temp.setScore(jsonObject.getString("score"));
                        }
                        if (jsonObject.has("reviewCount")) {
                            temp.setReviewCount(jsonObject.getString("reviewCount"));
                        }
                        // Example: objects in the third inner array get day 3.
                        temp.setDay(i + 1);
                        son.add(temp);
                    }
                }
                allDayList.add(son);
            }
            // With N day arrays the result has N+1 elements, and the hotel entry is last.
            allDayList.add(TripStringConverter.getHotelList(strHotel));
        } catch (JSONException e) {
            e.printStackTrace();
            L.e("plan parse", e.getMessage());
            allDayList = null;
        }
        return allDayList;
    }
}
