/*
 * Produces one "day N" label per day in a trip's stored plan list, using the which_day string.
 */
package com.travel.koubei.activity.main.detail.logic;

import android.content.Context;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DayListRepositoryImpl implements IListSyncRepository<String> {
    private UserTripEntity entity;

    public DayListRepositoryImpl(UserTripEntity entity) {
        this.entity = entity;
    }

    @Override
    public List<String> getList() {
        List<String> dayList = new ArrayList<String>();
        JSONArray planArray = null;
        String planString = entity.getPlanlist();
        try {
            // On invalid JSON the day list is returned empty.
            planArray = new JSONArray(planString);
        } catch (JSONException e) {
            e.printStackTrace();
            return dayList;
        }
        // The count of top-level array entries is the number of days. For example, a plan with
        // four day arrays yields labels for days 1 to 4.
        int dayNum = planArray.length();

        Context context = MtaTravelApplication.getInstance();
        for(int i=0;i<dayNum;i++)
        {
            String dayName = context.getString(R.string.which_day,(i+1));
            dayList.add(dayName);
        }

        return dayList;
    }
}
