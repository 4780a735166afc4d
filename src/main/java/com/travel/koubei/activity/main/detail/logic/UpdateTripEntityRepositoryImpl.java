/*
 * Adds one place to a user's trip and returns the changed trip. For any module other than "hotel",
 * it appends the place to one day of the serialized plan list. For "hotel", it overwrites one slot
 * of the hotel list. Either way, it then merges the place's city and country into the trip's city
 * and country strings: it parses them into the four list fields, appends anything new and writes
 * them back through TripStringConverter. The trip entity passed in is changed in place and also
 * returned, while getData returns null if the place is already on that day.
 */
package com.travel.koubei.activity.main.detail.logic;

import android.support.annotation.NonNull;

import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.List;

public class UpdateTripEntityRepositoryImpl implements IObjectSyncRepository<UserTripEntity>{

    private String module;
    private int position;
    private UserTripEntity tripEntity;
    private ItemInfoBean.ItemEntity baseEntity;

    /**
     * Rebuilt by getCityIdList on every getData call; ids and names stay index-aligned, so
     * cityIdList[i] is the id of cityNameList[i].
     */
    private List<Integer> cityIdList;
    private List<String> cityNameList;
    private List<Integer> countryIdList;
    private List<String> countryNameList;


    public UpdateTripEntityRepositoryImpl(String module, int position, UserTripEntity tripEntity, ItemInfoBean.ItemEntity baseEntity) {
        this.module = module;
        this.position = position;
        this.tripEntity = tripEntity;
        this.baseEntity = baseEntity;
    }


    @Override
    public UserTripEntity getData() {
        if(!module.equals("hotel")){
            List<List<UserTripContentEntity>> placeLists = TripStringConverter.getPlaceList(tripEntity.getPlanlist());

            // position is a zero-based day index; a value outside the parsed day count throws
            // IndexOutOfBoundsException out of getData.
            List<UserTripContentEntity> placeList = placeLists.get(position);

            // Already planned for this day: nothing to update
            for(UserTripContentEntity entity : placeList){
                // Duplicates are matched by record id only and only within this day, so the same
                // place can still be added to a different day.
                if(entity.getRecordId().equals(baseEntity.getId())){
                    return null;
                }
            }

            UserTripContentEntity tripContentEntity = getUserTripContentEntity();

            placeList.add(tripContentEntity);
            placeLists.set(position, placeList);

            tripEntity.setPlanlist(TripStringConverter.convertListsToString(placeLists));


        }else{
            List<UserTripContentEntity> hotelList = TripStringConverter.getHotelList(tripEntity.getHotels());

            UserTripContentEntity entity = getUserTripContentEntity();

            // set rather than add: the hotel list must already hold an entry at position, and the
            // hotel there is replaced.
            hotelList.set(position, entity);
            tripEntity.setHotels(TripStringConverter.convertHotelListsToString(hotelList));
        }

        String citys = tripEntity.getCitys();
        String countrys = tripEntity.getCountrys();

        getCityIdList(citys);
        getCountryList(countrys);

        // Integer.valueOf throws NumberFormatException out of getData for a non-numeric city id;
        // the lookup uses Integer equality against the parsed keys.
        if(!cityIdList.contains(Integer.valueOf(baseEntity.getCityId()))){
            cityIdList.add(Integer.parseInt(baseEntity.getCityId()));
            cityNameList.add(baseEntity.getCityName());
        }

        if(!countryIdList.contains(Integer.valueOf(baseEntity.getCountryId()))){
            countryIdList.add(Integer.parseInt(baseEntity.getCountryId()));
            countryNameList.add(baseEntity.getCountryName());
        }

        // Existing pairs keep their order and a new city or country is appended at the end before
        // re-serializing.
        citys = TripStringConverter.convertListsToCitys(cityIdList, cityNameList);
        countrys = TripStringConverter.convertListsToCountrys(countryIdList, countryNameList);
        tripEntity.setCitys(citys);
        tripEntity.setCountrys(countrys);

        return tripEntity;
    }

    @NonNull
    private UserTripContentEntity getUserTripContentEntity() {
        UserTripContentEntity tripContentEntity = new UserTripContentEntity();
        tripContentEntity.setRecordId(baseEntity.getId());
        tripContentEntity.setName_cn(baseEntity.getName_cn());
        tripContentEntity.setName(baseEntity.getName());
        tripContentEntity.setParent(baseEntity.getParent());
        tripContentEntity.setCountryId(baseEntity.getCountryId());
        tripContentEntity.setCover(baseEntity.getCover());
        // The review count is stored as a string, converted by concatenation with an empty string.
        tripContentEntity.setReviewCount(baseEntity.getReviewCount() + "");
        tripContentEntity.setScore(baseEntity.getScore());
        tripContentEntity.setModule(module);
        tripContentEntity.setLat(baseEntity.getLat());
        tripContentEntity.setLng(baseEntity.getLng());
        return tripContentEntity;
    }

    // Parses a string like {"id":"name",...} into id and name lists
    private void getCityIdList(String citys){
        // Fresh lists each call, so nothing from an earlier getData survives.
        cityIdList = new ArrayList<>();
        cityNameList = new ArrayList<>();
        try{
            // Example: '{"12":"Paris","34":"Lyon"}' becomes '12:Paris,34:Lyon', giving ids [12,
            // 34] and names [Paris, Lyon]; each piece is cut at its first colon.
            citys = citys.replace("{", "").replace("}", "").replace("\"", "");
            String[] cityList = citys.split(",");
            for(String allString : cityList){
                int end = allString.indexOf(":");
                int key = Integer.parseInt(allString.substring(0, end));
                String value = allString.substring(end + 1, allString.length());

                cityIdList.add(key);
                cityNameList.add(value);
            }
        }catch(Exception e){

        }
    }

    /**
     * Same format and failure handling as getCityIdList, filling the country lists instead.
     */
    private void getCountryList(String citys){
        countryIdList = new ArrayList<>();
        countryNameList = new ArrayList<>();
        try{
            citys = citys.replace("{", "").replace("}", "").replace("\"", "");
            String[] cityList = citys.split(",");
            for(String allString : cityList){
                int end = allString.indexOf(":");
                int key = Integer.parseInt(allString.substring(0, end));
                String value = allString.substring(end + 1, allString.length());

                countryIdList.add(key);
                countryNameList.add(value);
            }
        }catch(Exception e){

        }
    }
}
