/*
 * Builds the list of user trips with one new default trip appended, for the given item's city and
 * country. The new trip has four empty day plans and four empty hotel slots. It is stamped with
 * the current time and logged-in user id, and gets a fresh local id. Its name comes from the
 * tripText string for the country, with a numeric suffix when existing trips already use that
 * name. The passed list is copied, not altered.
 */
package com.travel.koubei.activity.main.detail.logic;

import android.content.Context;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.utils.DateUtils;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.List;

public class AddDefaultTripRepositoryImpl implements IListSyncRepository<UserTripEntity> {
    private ItemInfoBean.ItemEntity entity;
    private List<UserTripEntity> preList;

    public AddDefaultTripRepositoryImpl(ItemInfoBean.ItemEntity entity, List<UserTripEntity> preList) {
        this.entity = entity;
        this.preList = preList;
    }

    @Override
    public List getList() {

        List<UserTripEntity> pickList = new ArrayList<UserTripEntity>();
        // With a null preList the result holds only the new trip.
        if(preList!=null) {
            pickList.addAll(preList);
        }

        Context context = MtaTravelApplication.getInstance();
        ArrayList<UserTripContentEntity> unplanList = new ArrayList<UserTripContentEntity>();
        List<List<UserTripContentEntity>> pickPlanList = new ArrayList<List<UserTripContentEntity>>();
        UserTripEntity md = new UserTripEntity();
        List<UserTripContentEntity> hotels = new ArrayList<UserTripContentEntity>();
        // Four day slots and four null hotel slots, matching the four days given to the city
        // below.
        for (int i=0;i<4;i++) {
            pickPlanList.add(new ArrayList<UserTripContentEntity>());
            hotels.add(null);
        }
        String dateString = DateUtils.convertSecondsToMMDDHHMMSSString(System.currentTimeMillis());
        String listString = TripStringConverter.convertListsToString(pickPlanList);
        TripStringConverter.convertListsToStringUN(unplanList);
        // City and country are written as single-entry JSON-style maps. For example, id 12 and
        // name Paris give {"12":"Paris"}.
        String cityStr = "{\""+entity.getCityId()+"\":\""+entity.getCityName()+"\"}";
        String countryCStr = "{\""+entity.getCountryId()+"\":\""+entity.getCountryName()+"\"}";
        String wantTripName = context.getResources().getString(R.string.tripText,entity.getCountryName());
        int sametrip = 0;
        // Counts every existing name that contains the base name, including suffixed ones. For
        // example, "X trip" and "X trip1" give a count of 2, so the new trip is named "X trip2".
        for (int j=0;j<pickList.size();j++) {
            UserTripEntity userTripEntity = pickList.get(j);
            if (userTripEntity.getName().contains(wantTripName)) {
                sametrip++;
            }
        }
        if (sametrip==0) {
            md.setName(wantTripName);
        }else{
            md.setName(wantTripName+sametrip);
        }
        CitySelectBean citySelectBean = new CitySelectBean();
        citySelectBean.setId(entity.getCityId());
        citySelectBean.setName(entity.getCityName());
        citySelectBean.setDays(4);
        List<CitySelectBean> mList = new ArrayList<CitySelectBean>();
        mList.add(citySelectBean);
        md.setId(new UserTripDAO().getNewLocalId());
        // The same timestamp string serves as both creation time and departure.
        md.setCTime(dateString);
        md.setIsAddTrip(true);
        md.setUserId(new CommonPreferenceDAO(context).getLoginUserId());
        md.setPlanlist(listString);
        md.setDeparture(dateString);
        md.setCitys(cityStr);
        md.setCountrys(countryCStr);
        md.setCitylist(TripStringConverter.convertCityDaysToString(mList));
        md.setHotels(TripStringConverter.convertHotelListsToString(hotels));
        pickList.add(md);

        return pickList;
    }
}
