/*
 * Drives a screen where the user picks cities from one or more countries for a trip. The
 * constructor turns "id_name" strings into an ordered map from id to name and gives each country
 * an empty selection list. countryId chooses the list that the paged loaders and check use.
 * startLoading, loadMore and refresh share one CountryPlaceNetImpl, and each keeps its own
 * interactor. Every pick is stored twice, once per country and once in allSelectedCities, and each
 * change updates both lists and the view. getResult and getJumpData turn the selection into the
 * data for the next screen.
 */
package com.travel.koubei.activity.newtrip.cities.presentation.presenter;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.travel.koubei.activity.newtrip.cities.net.CountryPlaceNetImpl;
import com.travel.koubei.activity.newtrip.cities.presentation.ui.ITripsCitiesView;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TripCitiesPresenter extends AndroidPresenter {

    /**
     * Holds the places loaded so far for the current country, across all pages. Other methods
     * refresh the checked marks only when the affected place is in this list.
     */
    private List<PlaceEntity> searchedList;
    private Map<String,List<PlaceEntity>> countrySelectedCities;
    private Map<String, String> countryNameMap;
    /**
     * Holds every selected place in the order it was picked. Its indexes are the positions passed
     * to mView.removeEntity.
     */
    private List<PlaceEntity> allSelectedCities;
    private String countryId;

    private ITripsCitiesView mView;
    /**
     * startLoading sets this to true and refresh sets it to false. loadMore reuses the current
     * value, so pages loaded after a refresh also skip the cache.
     */
    private boolean isCache = true;
    private CountryPlaceNetImpl countryPlaceNet;

    private int currentPage;
    /**
     * Page size. A page with fewer entries than this is taken to be the last one.
     */
    private final int MAX_COUNT = 12;

    private ListAsyncInteractorImpl startInteractor;
    private ListAsyncInteractorImpl refreshInteractor;
    private ListAsyncInteractorImpl moreInteractor;


    public TripCitiesPresenter(ITripsCitiesView mView, List<String> countryNameMap) {
        this.mView = mView;
        this.searchedList = new ArrayList<>();

        this.countrySelectedCities = new LinkedHashMap<>();
        this.countryNameMap = new LinkedHashMap<>();
        // Each entry is split on "_" into id and name, so "11_qqq" maps 11 to qqq. Only the text
        // between the first and second "_" becomes the name. An entry with no "_" throws
        // ArrayIndexOutOfBoundsException.
        for (String countryIdAndName:countryNameMap){//11_qqq
            String[] arr = countryIdAndName.split("_");
            this.countryNameMap.put(arr[0],arr[1]);
        }

        for (String countryId:this.countryNameMap.keySet()){
            this.countrySelectedCities.put(countryId,new ArrayList<PlaceEntity>());
        }

        // With one country, that country becomes current and the view gets the single-country
        // layout. With several, the first in input order becomes current. An empty input leaves
        // countryId null.
        if (countryNameMap.size() == 1){
            countryId = this.countryNameMap.keySet().iterator().next();
            mView.setSingleCity(countryId,this.countryNameMap.get(countryId));
        }else if (countryNameMap.size() > 1){
            List<Pair<String,String>> countries = new ArrayList<>();
            for (String countrySid:this.countryNameMap.keySet()){
                countries.add(new Pair<>(countrySid,this.countryNameMap.get(countrySid)));
            }
            countryId = countries.get(0).first;
            mView.setMultiCities(countries);
        }

        this.allSelectedCities = new ArrayList<>();
        countryPlaceNet = new CountryPlaceNetImpl(MAX_COUNT);
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void startLoading(){
        if (startInteractor == null){
            startInteractor = new ListAsyncInteractorImpl(mExecutor,mMainThread, new IListInteractor.CallBack() {
                @Override
                public void onListRetrievingStarted() {
                    mView.startLoading();
                }

                @Override
                public void onListRetrievedSuccess(List list) {
                    // A first page that is empty shows the empty state. A non-empty page is shown
                    // and added to searchedList, and then the current country's selection is
                    // marked as checked.
                    if (list.size() == 0){
                        mView.listEmpty();
                    }else{
                        mView.waitingClosed();
                        mView.listData(list);
                        if (list.size()<MAX_COUNT){
                            mView.listNoMore();
                        }
                        searchedList.addAll(list);

                        mView.showCheckedCountries(countrySelectedCities.get(countryId));
                    }
                }

                @Override
                public void onListRetrievedFailed(String error) {
                    mView.noWifi();
                }
            },countryPlaceNet);

        }
        // The list is cleared when the request is issued, not when it succeeds. A failed first
        // load therefore leaves searchedList empty.
        searchedList.clear();

        // Resets the page to 1 and turns caching back on, storing both in the fields that loadMore
        // reads later.
        countryPlaceNet.setCountryId(countryId).setPage(currentPage=1).setCache(isCache = true);
        startInteractor.execute();
    }

    public void loadMore(){
        if (moreInteractor == null){
            moreInteractor = new ListAsyncInteractorImpl(mExecutor,mMainThread, new IListInteractor.CallBack() {
                @Override
                public void onListRetrievingStarted() {

                }

                @Override
                public void onListRetrievedSuccess(List list) {
                    // An empty next page only ends paging. Nothing is appended.
                    if (list.size() == 0){
                        mView.listNoMore();
                    }else{
                        mView.listMoreData(list);
                        if (list.size()<MAX_COUNT){
                            mView.listNoMore();
                        }
                        searchedList.addAll(list);
                    }
                }

                @Override
                public void onListRetrievedFailed(String error) {
                    // Rolls the page number back so a retry asks for the same page again. For
                    // example, currentPage 2 becomes 3 for the request, drops back to 2 on
                    // failure, and the retry requests 3 again.
                    currentPage--;
                    mView.loadMoreFailed();
                }
            },countryPlaceNet);
        }

        countryPlaceNet.setCountryId(countryId).setPage(++currentPage).setCache(isCache);
        moreInteractor.execute();

    }

    public void refresh(){
        if (refreshInteractor == null){
            refreshInteractor = new ListAsyncInteractorImpl(mExecutor,mMainThread, new IListInteractor.CallBack() {
                @Override
                public void onListRetrievingStarted() {

                }

                @Override
                public void onListRetrievedSuccess(List list) {
                    // The old list is cleared only when fresh data arrives. A failed refresh keeps
                    // what was already loaded.
                    searchedList.clear();
                    mView.stopRefresh();
                    if (list.size() == 0){
                        mView.listEmpty();
                    }else{
                        mView.listData(list);
                        if (list.size()<MAX_COUNT){
                            mView.listNoMore();
                        }
                        searchedList.addAll(list);
                    }
                }

                @Override
                public void onListRetrievedFailed(String error) {
                    mView.refreshFailed();
                }
            },countryPlaceNet);
        }

        // Goes back to page 1 without the cache, and leaves isCache false for later loadMore
        // calls.
        countryPlaceNet.setPage(currentPage = 1).setCountryId(countryId).setCache(isCache = false);
        refreshInteractor.execute();
    }


    /**
     * Places that check and addSearchedResult ignore. Whether this list is non-null also decides
     * which view method getJumpData calls.
     */
    private List<PlaceEntity> uncheckedCities;
    public void setUncheckedCities(List<PlaceEntity> uncheckedCities) {
        this.uncheckedCities = uncheckedCities;
    }


    /**
     * 选择或取消一个城市，并查询是否需要显示此城市
     */
    public void check(PlaceEntity bean){
        if (uncheckedCities!=null &&uncheckedCities.contains(bean)) return;
        List<PlaceEntity> selectedList = countrySelectedCities.get(countryId);
        // Whether the place is already in the current country's list decides between adding and
        // removing.
        boolean isAdd = !selectedList.contains(bean);
        if (isAdd){
            selectedList.add(bean);
            allSelectedCities.add(bean);
            mView.addEntity(bean);

            // The fourth pick triggers showBottomText. The count is shown only from 4 upward.
            // Going from 3 to 4 calls showBottomText and setSelectedCityNumber(4), while going
            // from 4 to 5 only updates the number.
            int count = allSelectedCities.size();
            if (count > 3){
                if (count == 4){
                    mView.showBottomText();
                }
                mView.setSelectedCityNumber(count);
            }
        }else{
            selectedList.remove(bean);
            // Every add puts the place in both lists. The position found here is the view index
            // removed in the next step.
            int position = allSelectedCities.indexOf(bean);
            allSelectedCities.remove(position);
            mView.removeEntity(position);

            int count = allSelectedCities.size();
            // Dropping to exactly 3 switches the view back to the recycler. Any other count only
            // updates the number, so going from 3 to 2 calls setSelectedCityNumber(2).
            if (count==3){
                mView.showBottomRecycler();
            }else {
                mView.setSelectedCityNumber(count);
            }

        }

        mView.showCheckedCountries(selectedList);

    }

    /**
     * 添加从搜索界面选择的城市
     */
    public void addSearchedResult(PlaceEntity bean){
        // This path only adds, never removes. The checked marks are refreshed only when the place
        // appears in the loaded list.
        if (uncheckedCities!=null &&uncheckedCities.contains(bean)) return;
        List<PlaceEntity> selectedList = countrySelectedCities.get(countryId);
        boolean isAdd = !selectedList.contains(bean);
        if (isAdd){
            selectedList.add(bean);
            allSelectedCities.add(bean);
            mView.addEntity(bean);
            int count = allSelectedCities.size();
            if (count > 3){
                if (count == 4){
                    mView.showBottomText();
                }
                mView.setSelectedCityNumber(count);
            }

            if (searchedList.contains(bean)){
                mView.showCheckedCountries(selectedList);
            }
        }
    }

    /**
     * 移除某个选中成员
     */
    public void removeBottomItem(int position){
        // position indexes allSelectedCities. The place is then searched for in every country's
        // list, so it is also removed when it belongs to a country other than the current one.
        PlaceEntity entity = allSelectedCities.remove(position);
        Set<String> keys = countrySelectedCities.keySet();
        for (String key:keys){
            List<PlaceEntity> cityList = countrySelectedCities.get(key);
            for (int i = 0; i<cityList.size(); i++){
                if (entity.equals(cityList.get(i))){
                    cityList.remove(i);
                    //当前国家的列表中有此城市时刷新选中状态
                    if (key.equals(countryId)&&searchedList.contains(entity)){
                        mView.showCheckedCountries(cityList);
                    }
                }
            }
        }
    }

    public void judgeShowRecycler(){
        // Three or fewer selections show the recycler. More than three leave the view unchanged.
        if (allSelectedCities.size()<=3){
            mView.showBottomRecycler();
        }
    }

    public void removeItemInPop(String countryId, PlaceEntity entity){
        // The entity is expected to be in allSelectedCities too. Its index there is the position
        // removed from the view.
        List<PlaceEntity> entities = countrySelectedCities.get(countryId);
        entities.remove(entity);
        if (countryId.equals(this.countryId)&&searchedList.contains(entity)){
            mView.showCheckedCountries(entities);
        }

        int cleanPosition = allSelectedCities.indexOf(entity);
        allSelectedCities.remove(cleanPosition);
        mView.removeEntity(cleanPosition);
        // Unlike check, this updates the number at any count, including 3 or fewer.
        mView.setSelectedCityNumber(allSelectedCities.size());

    }

    /**
     * 获取有已选城市的国家及其城市，键为 id_name
     */
    public Map<String,List<PlaceEntity>> getAllSelectedCities(){
        // Keys take the form "id_name", and countries with no selection are left out. The value
        // lists are the same list objects this presenter keeps updating.
        Map<String,List<PlaceEntity>> placeNameMap = new LinkedHashMap<>();
        for (String placeId:countrySelectedCities.keySet()){
            List<PlaceEntity> selectedList = countrySelectedCities.get(placeId);
            if (selectedList.size() > 0){
                placeNameMap.put(placeId+"_"+countryNameMap.get(placeId), selectedList);
            }
        }


        return placeNameMap;
    }

    public void getResult(){
        // With nothing selected at all, the view is told so. Otherwise the names of countries with
        // no picks are collected.
        if (allSelectedCities.size() == 0){
            mView.noCitySelected();
        }else{
            List<String> noCheckedList = new ArrayList<>();
            List<String> allNames = new ArrayList<>();

            int count = 0;
            for (String countryId:countrySelectedCities.keySet()){
                List<PlaceEntity> list = countrySelectedCities.get(countryId);
                if (list.size() == 0){
                    noCheckedList.add(countryNameMap.get(countryId));
                }
                allNames.add(countryNameMap.get(countryId));
                count++;
            }
            int noCheckedCount = noCheckedList.size();
            // One unpicked country is named on its own. Two or more show the first two names
            // followed by "等国". For countries A, B and C with picks only in A, the call gets count
            // 3, "A、B、C" and "B、C等国".
            if (noCheckedCount>0){
                String noChecked = null;
                if (noCheckedCount == 1){
                    noChecked =noCheckedList.get(0);
                }else{
                    noChecked =noCheckedList.get(0)+"、"+noCheckedList.get(1)+"等国";
                }

                mView.notAllCountrySelected(count, StringUtils.joinString(allNames,"、"), noChecked);
            }else{
                // Every country has at least one pick, so all of them are passed on.
                getJumpData(false);
            }
        }

    }

    public void getJumpData(boolean isClean){
        Map<String, String> allSelectedCountry;
        JSONObject countryObject = new JSONObject();
        String placeName = null;

        // When isClean is true, only countries with at least one pick are kept, in constructor
        // order. Otherwise the full map is used.
        if (isClean){
            allSelectedCountry = new LinkedHashMap<>();
            for (String countryId:countryNameMap.keySet()){
                List<PlaceEntity> list = countrySelectedCities.get(countryId);
                if (list.size() > 0){
                    allSelectedCountry.put(countryId, countryNameMap.get(countryId));
                }
            }
        }else{
            allSelectedCountry = countryNameMap;
        }

        for (String countryId:allSelectedCountry.keySet()){
            countryObject.put(countryId,allSelectedCountry.get(countryId));

            // The label comes from the first country. A single country gives its plain name. In
            // Chinese the label reads "X等N国", where N is the total. In English it reads "X and
            // other N-1 countries ", so three countries starting with Japan give "Japan and other
            // 2 countries ".
            if (placeName == null){
                if (allSelectedCountry.size() == 1){
                    placeName = allSelectedCountry.get(countryId);
                }else{
                    if (Constants.IS_ZH){
                        placeName = allSelectedCountry.get(countryId)+"等"+allSelectedCountry.size()+"国";
                    }else{
                        placeName = allSelectedCountry.get(countryId)+" and other "+(allSelectedCountry.size()-1)+" countries ";
                    }
                }
            }
        }


        String cities = TripStringConverter.convertListsToCitys(allSelectedCities);
        String ids = TripStringConverter.convertListToCityIds(allSelectedCities);
        // A non-null uncheckedCities list sends the result to addCityActivity without ids.
        // Otherwise nextActivity gets the ids and five times the number of cities, so 4 cities
        // give 20.
        if (uncheckedCities!=null){
            mView.addCityActivity(countryObject.toJSONString(),cities, allSelectedCities);
        }else{
            mView.nextActivity(countryObject.toJSONString(),cities,ids,allSelectedCities.size()*5, placeName);
        }

    }


}
