/*
 * Turns the confirmed values of a single-category preference screen into a request parameter map.
 * values[0] is always the order. The other values are mapped by position only when their count
 * matches the mode: 4 for attraction, 5 for hotel, 3 for restaurant.
 */
package com.travel.koubei.activity.newtrip.preference.repository;

import android.text.TextUtils;

import com.travel.koubei.activity.newtrip.preference.model.PreferParamConstant;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

import java.util.HashMap;
import java.util.Map;

public class PreferParamMapLogicImpl implements IObjectSyncRepository {
    private String mode;
    private String[] values;

    public PreferParamMapLogicImpl(String mode, String[] values) {
        this.mode = mode;
        this.values = values;
    }

    @Override
    public Object getData() {
        // Returns null, not an empty map, when there is no mode or no values.
        if (TextUtils.isEmpty(mode) || values == null || values.length <= 0) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        map.put(PreferParamConstant.KEY_ORDER, values[0]);
        switch (mode) {
            case "attraction":
                if (values.length == 4) {
                    map.put(PreferParamConstant.KEY_ATTRACTION, values[1]);
                    map.put(PreferParamConstant.KEY_DISTANCE, values[2]);
                    map.put(PreferParamConstant.KEY_TIME, values[3]);
                }
                break;
            case "hotel":
                // Example: hotel values {1,2,3,4,5} give order 1, pref_hotel 2, style_hotel 3,
                // star 4 and price 5; four values would leave only order in the map.
                if (values.length == 5) {
                    map.put(PreferParamConstant.KEY_HOTEL, values[1]);
                    map.put(PreferParamConstant.KEY_STYLE, values[2]);
                    map.put(PreferParamConstant.KEY_STAR, values[3]);
                    map.put(PreferParamConstant.KEY_PRICE, values[4]);
                }
                break;
            case "restaurant":
                if (values.length == 3) {
                    map.put(PreferParamConstant.KEY_RESTAURANT, values[1]);
                    map.put(PreferParamConstant.KEY_DISTANCE, values[2]);
                }
                break;
            default:
                break;
        }
        return map;
    }
}
