/*
 * Runs a screen that imports the user's saved favourite places into an existing trip. getData
 * fetches the favourites for the trip's cities, and GenerateDataLogicImpl groups them by city id
 * and then by module into allFavourMap; getPartData filters that map by the chosen city and module
 * into showedList for display. Selection is stored inverted: unSelectedId holds the unticked
 * favourites, and the import button locks when its size reaches totalFavourSize. getImportString
 * builds a confirmation summary and fills mergedCityPois, which confirm spreads across the trip's
 * days before asking the server to optimise the route. The server's reply leads to a direct
 * import, an add-day flow (addDay then addOK) or a delete flow (showDeleteLayout then deleteOK);
 * addOK and a successful deleteOK end in save. Calls must follow this order, because later steps
 * read fields that earlier ones set.
 */
package com.travel.koubei.activity.newtrip.collect.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.newtrip.collect.IImportCollectView;
import com.travel.koubei.activity.newtrip.collect.logic.AllocatePlacesLogicImpl;
import com.travel.koubei.activity.newtrip.collect.logic.GenerateDataLogicImpl;
import com.travel.koubei.activity.newtrip.collect.logic.GetIsCheckedLogicImpl;
import com.travel.koubei.activity.newtrip.edit.database.TripUpdateDbImpl;
import com.travel.koubei.activity.newtrip.edit.network.EditTripNetImpl;
import com.travel.koubei.bean.AllFavourBean;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.DeletePlaceBean;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.OptimizeAddDayBean;
import com.travel.koubei.bean.OptimizeNewDayBean;
import com.travel.koubei.bean.RouteRecommendBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the importing from collect list page.
 */
public class ImportCollectPresenter extends AndroidPresenter {

    /**
     * The trip being edited. Its cities, hotels and id go out on every optimise call, and save
     * overwrites its plan and hotel strings.
     */
    private UserTripEntity entity;
    /**
     * Used only when save writes the trip to the local database.
     */
    private String savedName;
    /**
     * Serialised once from the original city days, and sent unchanged by confirm, addDay and
     * deleteOK.
     */
    private String cityListString;
    private IImportCollectView mView;
    /**
     * Current days of the trip, each a list of places. They are used to build allFavourMap and as
     * the base for allocating new places.
     */
    private List<List<UserTripContentEntity>> tripList;
    private List<CitySelectBean> cityList;
    /**
     * Stays null until getData succeeds. Keyed by city id, then by module name.
     */
    private Map<Integer, Map<String, List<FavourEntity>>> allFavourMap;
    //Recording last result when user switch between result. Used to save time.
    private int lastCityId;
    private String lastModule;
    /**
     * A single list that getPartData clears and refills, so checkAll only acts on the favourites
     * currently shown.
     */
    private List<FavourEntity> showedList;
    /**
     * Holds the favourite entities the user unticked; every other favourite is imported. It starts
     * empty, so all favourites begin selected. Lookups rely on FavourEntity equality.
     */
    private List<FavourEntity> unSelectedId;
    /**
     * Set once, from the first unfiltered build. When unSelectedId reaches this size nothing is
     * selected.
     */
    private int totalFavourSize;
    /**
     * Entry 0 is the "all cities" choice, so getImportString starts from index 1.
     */
    private List<Pair<String, String>> cityNameList;
    /**
     * Selected favourites per city, keyed by the city id as a string. getImportString fills it and
     * confirm reads it.
     */
    private Map<String, List<FavourEntity>> mergedCityPois;
    private Context context;
    /**
     * Set by confirm. deleteOK edits it in place, so deleteOK needs confirm to have run first.
     */
    private List<List<UserTripContentEntity>> newPlaceList;
    /**
     * addDay sends this string, so addDay only makes sense after confirm.
     */
    private String newPlaceListString;
    /**
     * Set when addDay succeeds and read by addOK.
     */
    private OptimizeAddDayBean tempOptimizeBean;
    /**
     * Set whenever the server answers with ret 2, and read by showDeleteLayout.
     */
    private DeletePlaceBean tempDeleteBean;

    public ImportCollectPresenter(IImportCollectView view, UserTripEntity entity, List<List<UserTripContentEntity>> list,
                                  List<CitySelectBean> cityList, String savedName) {
        mView = view;
        this.entity = entity;
        this.savedName = savedName;
        // City days are serialised here once, so later edits to cityList do not change what gets
        // sent.
        this.cityListString = TripStringConverter.convertCityDaysToString(cityList);
        this.tripList = list;
        this.cityList = cityList;
        lastCityId = 0;
        lastModule = "";
        showedList = new ArrayList<>();
        unSelectedId = new ArrayList<>();
        mergedCityPois = new HashMap<>();
        // The application context, used only to look up string resources.
        context = MtaTravelApplication.getInstance();
    }

    /**
     * Get all data of collect list when first start.
     */
    public void getData() {
        // The city ids are joined from the "id" field of each CitySelectBean.
        TravelApi.getAllFavour(new CommonPreferenceDAO().getSessionId(),
                StringUtils.getLinkedString(cityList, "id"),
                new RequestCallBack<AllFavourBean>() {
                    @Override
                    public void onStart() {
                        mView.startLoading();
                    }

                    @Override
                    public void onSuccess(AllFavourBean data) {
                        mView.successfulLoading();
                        List<FavourEntity> tempList = data.getFavours();
                        //Use the logic to get the available data and add to the map.
                        allFavourMap = (Map<Integer, Map<String, List<FavourEntity>>>) new GenerateDataLogicImpl(tempList, tripList).getData();
                        // With no usable favourites the view stays in its empty state and is not
                        // enabled.
                        if (allFavourMap.size() == 0) {
                            mView.noData();
                        } else {
                            mView.enableView();
                            // On the first load the filters are 0 and "", so this builds the
                            // unfiltered list and records totalFavourSize.
                            getPartData(lastCityId, lastModule);
                            // Passes the exclusion list to the view so it can draw tick states.
                            mView.setCheckedList(unSelectedId);
                        }

                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // Any request failure is shown as a missing connection.
                        mView.noWifi();
                    }
                }
        );
    }

    /**
     * Get Data of one city in the collect list.
     *
     * @param cityId Specific city id in the list in List of CitySelectBean format. 0 represent all cities selected.
     */
    public void getCityData(int cityId) {
        // Choosing the city that is already selected does nothing. Call this only after getData
        // succeeds, because getPartData reads allFavourMap.
        if (cityId != lastCityId) {
            lastCityId = cityId;
            getPartData(cityId, lastModule);
            mView.refreshList();
        }
    }

    /**
     * Get Data of one module in the collect list.
     *
     * @param module Specific module, such as restaurant and shopping. "" represent all modules selected.
     */
    public void getModuleData(String module) {
        // Same rule as getCityData: a repeated module does nothing, and allFavourMap must already
        // be loaded.
        if (!module.equals(lastModule)) {
            lastModule = module;
            getPartData(lastCityId, module);
            mView.refreshList();
        }
    }

    /**
     * Get subdata of allFavourMap. Called by getData(),getCityData() and getModuleData(),
     *
     * @param cityId Specific city id
     * @param module Specific module
     */
    private void getPartData(int cityId, String module) {
        // Clearing first keeps the previous filter's results from piling up.
        showedList.clear();
        if (cityId == 0) {
            if ("".equals(module)) {
                //Neither city nor module specified.
                for (int id : allFavourMap.keySet()) {
                    for (String key : allFavourMap.get(id).keySet()) {
                        showedList.addAll(allFavourMap.get(id).get(key));
                    }
                }
                // Only the first unfiltered build sets the total. For example, with 7 favourites
                // it becomes 7 and stays 7 even when a later filter shows only 2.
                if (totalFavourSize == 0) {
                    totalFavourSize = showedList.size();
                }
            } else {
                //Only module specified.
                //Get data of this module from all cities.
                for (int id : allFavourMap.keySet()) {
                    if (allFavourMap.get(id).containsKey(module)) {
                        showedList.addAll(allFavourMap.get(id).get(module));
                    }
                }
            }
        } else {
            //Only select one city.
            Map<String, List<FavourEntity>> cityMap = allFavourMap.get(cityId);
            if ("".equals(module)) {
                //Only city specified.
                for (String key : cityMap.keySet()) {
                    showedList.addAll(cityMap.get(key));
                }
            } else {
                //Both city and module specified.
                if (cityMap.containsKey(module)) {
                    showedList.addAll(cityMap.get(module));
                }
            }
        }
        if (showedList.size() > 0) {
            mView.showList(showedList);
            // GetIsCheckedLogicImpl decides the header checkbox from the exclusions and the shown
            // list; its Object result is cast to boolean.
            mView.checkSelectBox((boolean) new GetIsCheckedLogicImpl(unSelectedId, showedList).getData());
        } else {
            // A filter with no matches shows the empty state instead of an empty list.
            mView.noData();
        }
    }

    /**
     * Check or unCheck all Favours in the list corresponding to the city location or module selected.
     *
     * @param ifChecked True represent checkAll, false represent unCheckAll.
     */
    public void checkAll(boolean ifChecked) {
        // Records the size before the change, to detect crossing the "nothing selected" boundary.
        int tempSize = unSelectedId.size();
        if (ifChecked) {
            // Ticking all removes only the shown favourites from the exclusions; favourites of
            // other cities or modules keep their state.
            unSelectedId.removeAll(showedList);
        } else {
            // Unticking adds only entries not already present. Duplicates would push the size past
            // totalFavourSize and break the lock check.
            for (FavourEntity entity : showedList) {
                if (!unSelectedId.contains(entity)) {
                    unSelectedId.add(entity);
                }
            }
        }
        mView.refreshList();
        // Example with a total of 5: going from 5 excluded to 3 releases the button, and going
        // from 3 up to 5 locks it.
        if (tempSize == totalFavourSize && unSelectedId.size() != totalFavourSize) {
            mView.releaseButton();
        } else if (tempSize != totalFavourSize && unSelectedId.size() == totalFavourSize) {
            mView.lockButton();
        }
    }

    /**
     * Check or uncheck a single favour.
     *
     * @param entity favour info.
     */
    public void checkOne(FavourEntity entity) {
        // Toggles one favourite's membership in the exclusions. Unlike checkAll, it does not
        // refresh the list.
        int tempSize = unSelectedId.size();
        if (!unSelectedId.contains(entity)) {
            unSelectedId.add(entity);
        } else {
            unSelectedId.remove(entity);
        }
        if (tempSize == totalFavourSize && unSelectedId.size() != totalFavourSize) {
            mView.releaseButton();
        } else if (tempSize != totalFavourSize && unSelectedId.size() == totalFavourSize) {
            mView.lockButton();
        }
    }

    /**
     * Initialize and return the list of cities involved.
     *
     * @return List of cities. "0" represents all cities, and other numbers represents cityId.
     */
    public List<Pair<String, String>> getCityList() {
        // Rebuilt on every call. Keys are city ids as strings, with "0" for all cities.
        cityNameList = new ArrayList<>();
        cityNameList.add(new Pair<>("0", context.getString(R.string.all_city)));
        for (int id : allFavourMap.keySet()) {
            Map<String, List<FavourEntity>> favourMap = allFavourMap.get(id);
            // Cities whose module map is empty are left out.
            if (favourMap.size() > 0) {
                String key = favourMap.keySet().iterator().next();
                // The display name comes from the first favourite of the first module, so that
                // module's list must not be empty.
                FavourEntity entity = favourMap.get(key).get(0);
                cityNameList.add(new Pair<>("" + id,
                        StringUtils.getLanguageString(entity.getCityNameCn(), entity.getCityName())));
            }
        }
        return cityNameList;
    }

    /**
     * Initialize and return the list of modules involved.
     *
     * @return List of modules.
     */
    public List<Pair<String, String>> getModuleList() {
        // Fixed order. The keys match the module names in allFavourMap, and "" means all modules.
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>("", context.getString(R.string.all_module)));
        list.add(new Pair<>("attraction", context.getString(R.string.tips_attraction)));
        list.add(new Pair<>("restaurant", context.getString(R.string.tips_restaurant)));
        list.add(new Pair<>("shopping", context.getString(R.string.tips_shopping)));
        list.add(new Pair<>("activity", context.getString(R.string.tips_activity)));
        return list;
    }

    public void getImportString() {
        // Rows for the confirm layout: type 1 is a city name, type 2 a module label, type 3 the
        // joined names of the selected places.
        List<Pair<Integer, String>> importList = new ArrayList<>();
        // Builds the city list here if the view never asked for it.
        if (cityNameList == null) {
            getCityList();
        }
        // Cleared so that running this again reflects the current selection.
        mergedCityPois.clear();
        for (int i = 1; i < cityNameList.size(); i++) {
            List<FavourEntity> tempFavourList = new ArrayList<>();
            Pair<String, String> pair = cityNameList.get(i);
            importList.add(new Pair<>(1, pair.second));
            // Remembers the city header's index, to tell later whether any module rows followed
            // it.
            int tempCityPos = importList.size() - 1;
            Map<String, List<FavourEntity>> tempMap = allFavourMap.get(Integer.parseInt(pair.first));
            // Modules are checked in the getModuleList order; any other module key is not
            // imported.
            if (tempMap.containsKey("attraction")) {
                String poiString = getPoiString(tempMap, "attraction", tempFavourList);
                if (!TextUtils.isEmpty(poiString)) {
                    importList.add(new Pair<>(2, context.getString(R.string.tips_attraction)));
                    importList.add(new Pair<>(3, poiString));
                }
            }
            if (tempMap.containsKey("restaurant")) {
                String poiString = getPoiString(tempMap, "restaurant", tempFavourList);
                if (!TextUtils.isEmpty(poiString)) {
                    importList.add(new Pair<>(2, context.getString(R.string.tips_restaurant)));
                    importList.add(new Pair<>(3, poiString));
                }
            }
            if (tempMap.containsKey("shopping")) {
                String poiString = getPoiString(tempMap, "shopping", tempFavourList);
                if (!TextUtils.isEmpty(poiString)) {
                    importList.add(new Pair<>(2, context.getString(R.string.tips_shopping)));
                    importList.add(new Pair<>(3, poiString));
                }
            }
            if (tempMap.containsKey("activity")) {
                String poiString = getPoiString(tempMap, "activity", tempFavourList);
                if (!TextUtils.isEmpty(poiString)) {
                    importList.add(new Pair<>(2, context.getString(R.string.tips_activity)));
                    importList.add(new Pair<>(3, poiString));
                }
            }
            // If no module row came after the header, nothing is selected in this city. The header
            // is dropped and the city is left out of mergedCityPois. For example, a city whose
            // only favourites are unticked attractions disappears.
            if (tempCityPos == importList.size() - 1) {
                importList.remove(tempCityPos);
            } else {
                mergedCityPois.put(pair.first, tempFavourList);
            }
        }
        // With nothing selected anywhere, the view is told instead of showing an empty
        // confirmation.
        if (importList.size() == 0) {
            mView.noSelect();
        } else {
            mView.showConfirmLayout(importList);
        }

    }

    private String getPoiString(Map<String, List<FavourEntity>> tempMap, String key, List<FavourEntity> neetAddList) {
        // Works on a copy, so removing exclusions leaves allFavourMap untouched.
        List<FavourEntity> favourList = new ArrayList<>();
        favourList.addAll(tempMap.get(key));
        favourList.removeAll(unSelectedId);
        // As a side effect, adds this module's selected favourites to the caller's list for the
        // city.
        neetAddList.addAll(favourList);
        List<FavourEntity.ItemEntity> temp = new ArrayList<>();
        for (FavourEntity entity : favourList) {
            temp.add(entity.getItem());
        }
        // Joins the item names with "、", choosing between the name_cn and name fields. An empty
        // result makes the caller skip the module.
        return StringUtils.getLinkedLanguangeString(temp, "name_cn", "name", "、");
    }

    /**
     * Call the server to ask for a new plan of the whole trip after adding new pois.
     */
    public void confirm() {
        //Allocate the selected pois to the days of the trip.
        newPlaceList = new AllocatePlacesLogicImpl(this.cityList, this.tripList, mergedCityPois).getList();
        // Kept as a string so that addDay can send the same plan.
        newPlaceListString = TripStringConverter.convertListsToString(newPlaceList);
        // Sends the original cities, hotels and city days together with the new plan.
        TravelApi.routeOptimize(entity.getCitys(), cityListString, entity.getHotels(), newPlaceListString, entity.getId(),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        mView.postLoading();
                    }

                    // Responses are handled in isSpecial below.
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public boolean isSpecial(String response) {
                        // Reads ret through BaseEntity first, then parses the same response again
                        // into the bean that matches the code.
                        int result = JSON.parseObject(response, BaseEntity.class).getRet();
                        mView.successfulLoading();
                        // ret 1: the optimised plan goes straight to the view; nothing is saved
                        // here.
                        if (result == 1) {
                            RouteRecommendBean recommendBean = JSON.parseObject(response, RouteRecommendBean.class);
                            mView.importSuccess(recommendBean.getList());
                        } else if (result == 2) {
                            // ret 2: the server reports a day with too many places. The bean is
                            // kept for showDeleteLayout.
                            tempDeleteBean = JSON.parseObject(response, DeletePlaceBean.class);
                            //Remove the first hotel from the list.
                            for (int i = 0; i < tempDeleteBean.getList().size(); i++) {
                                // Only the first hotel is removed. The break stops the loop right
                                // after the removal shifts the indices.
                                if (tempDeleteBean.getList().get(i).getModule().equals("hotel")) {
                                    tempDeleteBean.getList().remove(i);
                                    break;
                                }
                            }
                            // The dialog lets the user choose between adding days and deleting
                            // places.
                            mView.showImportMuchDialog();
                        } else {
                            // Any other code goes to onException, which only ends the loading
                            // state.
                            onException(new Exception());
                        }
                        return true;
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // No error is shown; only the loading state is closed.
                        mView.successfulLoading();
                    }
                });

    }

    /**
     * Add one or more days to the original plan, manually call the server.
     */
    public void addDay() {
        TravelApi.routeOptimizeAddDay(entity.getCitys(), cityListString, entity.getHotels(), newPlaceListString, entity.getId(),
                new RequestCallBack<OptimizeAddDayBean>() {
                    @Override
                    public void onStart() {
                        mView.postLoading();
                    }

                    @Override
                    public void onSuccess(OptimizeAddDayBean data) {
                        mView.successfulLoading();
                        // Kept for addOK, which saves the server's plan and new city days.
                        tempOptimizeBean = data;
                        List<OptimizeNewDayBean> list = new ArrayList<>();
                        for (CitySelectBean bean : cityList) {
                            OptimizeNewDayBean tempBean = new OptimizeNewDayBean();
                            //Count the days added to each city.
                            for (CitySelectBean tempCityBean : tempOptimizeBean.getCitylist()) {
                                // Cities are matched with CitySelectBean.equals. For example, 3
                                // original days and 5 from the server give newDay 2.
                                if (tempCityBean.equals(bean)) {
                                    tempBean.setCity(tempCityBean);
                                    tempBean.setNewDay(tempCityBean.getDays() - bean.getDays());
                                }
                            }
                            // The bean is added even without a match, so the list stays in the
                            // same order as cityList.
                            list.add(tempBean);
                        }
                        mView.showAddLayout(list);

                    }

                    @Override
                    public void onException(Throwable throwable) {
                        mView.successfulLoading();
                    }
                });
    }

    /**
     * Show the pois which need to delete and let user to selected.
     */
    public void showDeleteLayout() {
        // The trip's compat value must parse as an integer. tempDeleteBean must have come from a
        // ret 2 reply.
        mView.showDeleteLayout(Integer.parseInt(entity.getCompat()), tempDeleteBean.getDay(), tempDeleteBean.getList());
    }

    /**
     * After check the deleting pois, call the server to generate new plan without selected pois.
     *
     * @param pos           Position of this day in some specific order.
     * @param newList       List of pois in a specific day.
     * @param selectedPlace Pois to remove from the other days.
     */
    public void deleteOK(int pos, List<UserTripContentEntity> newList, List<UserTripContentEntity> selectedPlace) {
        // pos is 1-based: the chosen day is replaced by the user's edited list.
        newPlaceList.set(pos - 1, newList);
        // Removes the selected places, by record id, from every other day.
        for (int i = 0; i < newPlaceList.size(); i++) {
            if (i != pos - 1) {
                List<UserTripContentEntity> tempList = newPlaceList.get(i);
                int j = 0;
                // j moves forward only when nothing was removed, so the element that shifts into
                // index j is still checked.
                while (j < tempList.size()) {
                    boolean isFound = false;
                    for (UserTripContentEntity tempEntity : selectedPlace) {
                        if (tempEntity.getRecordId().equals(tempList.get(j).getRecordId())) {
                            tempList.remove(j);
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        j++;
                    }
                }
            }
        }
        // The edited plan goes out through the same optimise call as confirm.
        String planList = TripStringConverter.convertListsToString(newPlaceList);
        TravelApi.routeOptimize(entity.getCitys(), cityListString, entity.getHotels(), planList, entity.getId(),
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        mView.postLoading();
                    }

                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public boolean isSpecial(String response) {
                        int result = JSON.parseObject(response, BaseEntity.class).getRet();
                        mView.successfulLoading();
                        if (result == 1) {
                            RouteRecommendBean recommendBean = JSON.parseObject(response, RouteRecommendBean.class);
                            // Unlike confirm, a ret 1 answer here is saved at once.
                            save(recommendBean.getList());
                        } else if (result == 2) {
                            tempDeleteBean = JSON.parseObject(response, DeletePlaceBean.class);
                            //Remove the first hotel from the list.
                            for (int i = 0; i < tempDeleteBean.getList().size(); i++) {
                                if (tempDeleteBean.getList().get(i).getModule().equals("hotel")) {
                                    tempDeleteBean.getList().remove(i);
                                    break;
                                }
                            }
                            // Another ret 2 reopens the delete layout, so the cycle repeats until
                            // the plan fits.
                            showDeleteLayout();
                        } else {
                            onException(new Exception());
                        }
                        return true;
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        mView.successfulLoading();
                    }
                });
    }

    /**
     * Confirm adding extra days and save the new plan.
     */
    public void addOK() {
        // Writes the server's new city days to the trip before saving the plan.
        entity.setCitylist(TripStringConverter.convertCityDaysToString(tempOptimizeBean.getCitylist()));
        // Shows loading here, since save does not.
        mView.postLoading();
        save(tempOptimizeBean.getList());
    }

    public void save(List<List<UserTripContentEntity>> result) {
        //Separate last hotel and other pois.
        List<UserTripContentEntity> hotelList = new ArrayList<>();
        // Splits a trailing hotel off each day; hotelList gets one entry per day, with null where
        // a day has none. Example: [A, B, H] becomes [A, B] with hotel H, and an empty day gives
        // null.
        for (List<UserTripContentEntity> tempList : result) {
            if (tempList.size() > 0) {
                UserTripContentEntity lastEntity = tempList.get(tempList.size() - 1);
                if (lastEntity.getModule().equals("hotel")) {
                    hotelList.add(lastEntity);
                    // This changes the lists passed in, so the plan string below no longer
                    // contains the hotels.
                    tempList.remove(tempList.size() - 1);
                } else {
                    hotelList.add(null);
                }
            } else {
                hotelList.add(null);
            }
        }
        entity.setPlanlist(TripStringConverter.convertListsToString(result));
        entity.setHotels(TripStringConverter.convertHotelListsToString(hotelList));
        // First sends the updated trip to the server through EditTripNetImpl. On success, the
        // returned trip is written locally through TripUpdateDbImpl under savedName, and that
        // write's outcome is ignored.
        new ObjectAsyncInteractorImpl(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {
                //nothing to do
            }

            @Override
            public void onObjectRetrievedSuccess(Object data) {
                UserTripEntity tripEntity = (UserTripEntity) data;
                new ObjectSyncInteractorImpl(mExecutor, mMainThread, new IObjectInteractor.CallBack() {
                    @Override
                    public void onObjectRetrievingStarted() {
                        //nothing to do
                    }

                    @Override
                    public void onObjectRetrievedSuccess(Object object) {
                        //nothing to do
                    }

                    @Override
                    public void onObjectRetrievedFailed(String msg) {
                        //nothing to do
                    }
                }, new TripUpdateDbImpl(tripEntity, savedName)).execute();
                // The view is told the edit is finished right after the local write starts,
                // without waiting for it.
                mView.editFinish();
            }

            @Override
            public void onObjectRetrievedFailed(String msg) {
                // If the upload fails, only loading is closed; the trip's plan and hotel fields
                // have already been changed.
                mView.successfulLoading();
            }
        }, new EditTripNetImpl(this.entity)).execute();

    }


}
