/*
 * Presenter for editing a saved trip. It holds the trip entity, the per-day plan list and the
 * per-city day list, and coordinates the view, the local logic classes, the database and the edit
 * request. A city change goes through checkPlaceReduce, which stages the new lists in temp fields
 * and then either warns through the view or calls confirmCityDay, which commits them. save
 * serializes the plan, fills the entity and sends it with EditTripNetImpl, and on success the trip
 * is written to the database under its previous name. modifyJsons merges added countries and
 * cities into the entity's JSON, and resetJson restores the last snapshot.
 */
package com.travel.koubei.activity.newtrip.edit.presentation.presenter;

import android.text.TextUtils;
import android.util.Pair;

import com.travel.koubei.activity.newtrip.edit.database.TripUpdateDbImpl;
import com.travel.koubei.activity.newtrip.edit.logic.ChangePlaceListImpl;
import com.travel.koubei.activity.newtrip.edit.logic.CityDaysListLogicImpl;
import com.travel.koubei.activity.newtrip.edit.logic.UpdatePlanListLogicImpl;
import com.travel.koubei.activity.newtrip.edit.network.EditTripNetImpl;
import com.travel.koubei.activity.newtrip.edit.presentation.ui.IEditTripView;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditTripPresenter extends AndroidPresenter {
    private IEditTripView mView;
    /**
     * Per-city day allocation, built from the entity's city list string in the constructor's
     * success callback; showCityDialog does nothing while it is null.
     */
    private List<CitySelectBean> cityDaysList;

    /**
     * One inner list of content entries for each day of the plan.
     */
    private List<List<UserTripContentEntity>> planList;
    private UserTripEntity entity;
    // The name the trip is stored under on the phone, which a saved rename replaces.
    private String savedName;

    //retrieve
    private String tempCountryJson;
    /**
     * Together with tempCountryJson, these snapshot the entity's country JSON, city JSON and
     * country count so resetJson can undo modifyJsons; the constructor and confirmCityDay take the
     * snapshot.
     */
    private String tempCityJson;
    private int tempCountryCount;

    /**
     * These three are staged by checkPlaceReduce and used by confirmCityDay: the proposed city
     * list, the plan list computed by ChangePlaceListImpl, and pairs of day indexes whose entries
     * are carried over.
     */
    private List<CitySelectBean> tempCityList;
    private List<List<UserTripContentEntity>> tempPlaceList;
    private List<Pair<Integer,Integer>> tempPosSaveList;
    /**
     * Created on the first tripDelete and reused by later calls.
     */
    private RequestCallBack<BaseEntity> deleteRequest;
    public EditTripPresenter(IEditTripView view,
                             List<List<UserTripContentEntity>> placeList,
                             UserTripEntity entity){
        mView = view;
        planList = placeList;
        this.entity = entity;
        savedName = entity.getName();
        tempCityJson = entity.getCitys();
        tempCountryJson = entity.getCountrys();
        tempCountryCount = entity.getCountryCount();
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {}
            @Override
            public void onListRetrievedSuccess(List list) {
                cityDaysList = list;
            }
            @Override
            public void onListRetrievedFailed(String info) {}
        },new CityDaysListLogicImpl(entity.getCitylist())).execute();
    }

    /**
     * Each city is cloned, so the dialog can edit its copy without touching cityDaysList until
     * confirmCityDay adopts the new list.
     */
    private List<CitySelectBean> copyCityList(){
        List<CitySelectBean> temp = new ArrayList<>();
        for (CitySelectBean city : cityDaysList){
            temp.add(city.clone());
        }
        return temp;
    }

    public void showCityDialog(){
        if (cityDaysList == null)
            return;
        String countryName = "";
        // The shown name is the value under the first key of the countries JSON; with empty or
        // unparsable JSON it stays "".
        try{
            JSONObject object = new JSONObject(entity.getCountrys());
            Iterator<String> enums = object.keys();
            while (enums.hasNext()){
                countryName = object.getString(enums.next());
                break;
            }
        }catch (JSONException e){}
        mView.showCityDialog(copyCityList(),countryName, entity.getCountryCount());
    }

    public void checkPlaceReduce(final List<CitySelectBean> cityDaysList){
        // The parameter shadows the field, so this.cityDaysList below is the current list and
        // cityDaysList is the proposed one, which is kept for confirmCityDay.
        tempCityList = cityDaysList;
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {}

            @Override
            public void onListRetrievedSuccess(List list) {
                // The result is positional: 0 says whether entries are removed, 1 is the new plan,
                // 2 the day pairs and 3 whether the planned day count changed. A day count change
                // wins and warns with false even when entries are also removed; with neither
                // change the new lists are committed at once.
                boolean reduce = (Boolean) list.get(0);
                tempPlaceList = (List<List<UserTripContentEntity>>) list.get(1);
                tempPosSaveList = (List<Pair<Integer, Integer>>) list.get(2);
                boolean adjust = (Boolean) list.get(3);
                if (adjust){
                    //计划日数改变
                    mView.showWarnDialog(false);
                }else{
                    if (reduce){
                        //有删除
                        mView.showWarnDialog(true);
                    }else{
                        confirmCityDay();
                    }
                }
            }

            @Override
            public void onListRetrievedFailed(String info) {}
        },new ChangePlaceListImpl(this.cityDaysList, cityDaysList,planList)).execute();
    }

    public void confirmCityDay(){
        // This relies on checkPlaceReduce having delivered its result first, since tempPosSaveList
        // is only set there.
        if (tempPosSaveList.size() > 0){
            //有位置需要还原
            for (Pair<Integer,Integer> pairs : tempPosSaveList){
                // For each pair, the non-hotel entries of day first are added to day second of the
                // current planList, placed just before day second's closing hotel if it ends with
                // one.
                List<UserTripContentEntity> daySaveList = planList.get(pairs.first);
                //当前天的最末尾的位置
                int location = planList.get(pairs.second).size() - 1;
                //如果是酒店
                if (location >= 0 &&
                        "hotel".equals(planList.get(pairs.second).get(location).getModule()))
                    location--;
                // Example: day second holds [A, B, hotel], so location starts at 2, drops to 1 for
                // the hotel and becomes 2, so inserts land before the hotel; an empty day gives
                // -1, which becomes 0.
                location ++;

                for (UserTripContentEntity content : daySaveList){
                    if ("hotel".equals(content.getModule()))
                        continue;
                    boolean exist = false;
                    //检测是否已在该天列表中存在
                    for (UserTripContentEntity oldContent : planList.get(pairs.second)){
                        // An entry already in the target day, matched by record id, is not added a
                        // second time.
                        if (oldContent.getRecordId().equals(content.getRecordId())){
                            exist = true;
                            break;
                        }
                    }
                    if (!exist){
                        //在原先列表里没有，就默认添加到尾部
                        planList.get(pairs.second).add(location, content);
                        // Advancing after each insert keeps the carried entries in their original
                        // order.
                        location ++;
                    }
                }
            }
        }
        // The staged lists replace the current ones only after the carry-over above has run on the
        // current planList.
        planList = tempPlaceList;
        cityDaysList = tempCityList;
        // The snapshot is retaken here, so a later resetJson returns to this confirmed state,
        // including any merges made by modifyJsons.
        tempCountryJson = entity.getCountrys();
        tempCityJson = entity.getCitys();
        tempCountryCount = entity.getCountryCount();
        mView.closeCityDialog();
    }

    public void save(final String name,final String date,final String cover){
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {}
            @Override
            public void onListRetrievedSuccess(List list) {
                entity.setCitylist(TripStringConverter.convertCityDaysToString(cityDaysList));
                entity.setStatus(UserTripEntity.STATE_UPDATE);
                if (!TextUtils.isEmpty(cover)){
                    entity.setCover(cover);
                }
                entity.setName(name);
                entity.setDeparture(date);
                // UpdatePlanListLogicImpl's result is positional: 0 is the plan string, 1 the
                // hotels string and 2 the place list that is handed to the view once the edit
                // succeeds. An empty cover leaves the existing cover in place.
                entity.setPlanlist((String) list.get(0));
                entity.setHotels((String) list.get(1));
                editNet((List<List<UserTripContentEntity>>)list.get(2));
            }
            @Override
            public void onListRetrievedFailed(String info) {}
        },new UpdatePlanListLogicImpl(planList)).execute();
    }

    private void editNet(final List<List<UserTripContentEntity>> placeList){
        new ObjectAsyncInteractorImpl(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {
                mView.postLoading();
            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {
                mView.finishLoading();
                // This local variable is the trip returned by the server and shadows the field.
                // TripUpdateDbImpl gets it with savedName, the name the trip was last stored
                // under, and its callbacks do nothing.
                final UserTripEntity entity =(UserTripEntity)object;
                new ObjectSyncInteractorImpl(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
                    @Override
                    public void onObjectRetrievingStarted() {
                    }

                    @Override
                    public void onObjectRetrievedSuccess(Object object) {
                    }

                    @Override
                    public void onObjectRetrievedFailed(String info) {
                    }
                },new TripUpdateDbImpl(entity, savedName)).execute();
                // savedName now follows the confirmed name, so the next save replaces the record
                // under that name.
                savedName = entity.getName();
                mView.editSuccess(entity,placeList);
            }

            @Override
            public void onObjectRetrievedFailed(String info) {
                // On failure the loading state is only cleared, and the view gets no error.
                mView.finishLoading();
            }
        },new EditTripNetImpl(this.entity)).execute();
    }

    public void addCity(){
        JSONObject object;
        try {
            object = new JSONObject(entity.getCountrys());
            if (object.keys().hasNext()){}
        } catch (JSONException e) {}
    }

    /**
     * The order here matches the indexes that setPreferences reads, so the array from this method
     * can be passed back unchanged.
     */
    public String[] getPreferences(){
        return new String[]{
                entity.getOrder(),
                entity.getCompat(),
                entity.getPref_attraction(),
                entity.getPref_hotel(),
                entity.getStar(),
                entity.getHas_restaurant(),
                entity.getPref_restaurant(),
                entity.getHas_shopping()
        };
    }

    /**
     * The array needs at least eight entries in the order getPreferences returns.
     */
    public void setPreferences(String[] preferences){
        entity.setOrder(preferences[0]);
        entity.setCompat(preferences[1]);
        entity.setPref_attraction(preferences[2]);
        entity.setPref_hotel(preferences[3]);
        entity.setStar(preferences[4]);
        entity.setHas_restaurant(preferences[5]);
        entity.setPref_restaurant(preferences[6]);
        entity.setHas_shopping(preferences[7]);
    }

    /**
     * Keys are only added when they are missing and existing values are kept: old {"1":"A"} merged
     * with {"1":"X","2":"B"} gives {"1":"A","2":"B"} and a count of 2. If the city JSON fails to
     * parse, the country changes have already been applied.
     */
    public void modifyJsons(String addCountry,String addCity){
        JSONObject countryOldObject;
        JSONObject countryNewObject;
        JSONObject cityOldObject;
        JSONObject cityNewObject;

        try {
            countryOldObject = new JSONObject(entity.getCountrys());
            countryNewObject = new JSONObject(addCountry);
            Iterator<String> enums = countryNewObject.keys();
            while (enums.hasNext()){
                String key = enums.next();
                if (!countryOldObject.has(key)){
                    countryOldObject.put(key,countryNewObject.getString(key));
                }
            }
            entity.setCountrys(countryOldObject.toString());
            entity.setCountryCount(countryOldObject.length());
            mView.changeCountryCount(entity.getCountryCount());

            cityOldObject = new JSONObject(entity.getCitys());
            cityNewObject = new JSONObject(addCity);
            enums = cityNewObject.keys();
            while (enums.hasNext()){
                String key = enums.next();
                if (!cityOldObject.has(key)){
                    cityOldObject.put(key, cityNewObject.getString(key));
                }
            }
            entity.setCitys(cityOldObject.toString());
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * This puts back the snapshot from the constructor or from the last confirmCityDay.
     */
    public void resetJson() {
        entity.setCountrys(tempCountryJson);
        entity.setCitys(tempCityJson);
        entity.setCountryCount(tempCountryCount);
    }

    public void jumpCollectActivity(final String name, final String date, final String cover){
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {}
            @Override
            public void onListRetrievedSuccess(List list) {
                // The entity is filled the same way as in save, but nothing is sent or stored.
                entity.setCitylist(TripStringConverter.convertCityDaysToString(cityDaysList));
                entity.setStatus(UserTripEntity.STATE_UPDATE);
                if (!TextUtils.isEmpty(cover)){
                    entity.setCover(cover);
                }
                entity.setName(name);
                entity.setDeparture(date);
                entity.setPlanlist((String) list.get(0));
                entity.setHotels((String) list.get(1));
                List<List<UserTripContentEntity>> placeList = (List<List<UserTripContentEntity>>)list.get(2);
                // The last day list is dropped from the place list before it goes to the view,
                // which save does not do.
                placeList.remove(placeList.size() - 1);
                // savedName is passed along so the next screen knows which stored name the trip
                // has.
                mView.jumpCollectActivity(cityDaysList,placeList,entity,savedName);
            }
            @Override
            public void onListRetrievedFailed(String info) {}
        },new UpdatePlanListLogicImpl(planList)).execute();
    }

    public void setPlanList(List<List<UserTripContentEntity>> planList){
        this.planList = planList;
    }

    public void tripDelete(String sessionId) {
        if (deleteRequest == null){
            deleteRequest = new RequestCallBack<BaseEntity>() {
                @Override
                public void onStart() {
                    mView.onDeleteStart();
                }

                @Override
                public void onSuccess(BaseEntity baseEntity) {
                    // Because the callback is reused, it reads entity's id when the response
                    // arrives.
                    mView.onDeleteSuccess(entity.getId());
                }

                @Override
                public void onException(Throwable e) {
                    mView.onDeleteError();
                }
            };
        }
        TravelApi.deleteTrip(entity.getId(), sessionId, deleteRequest);
    }
}
