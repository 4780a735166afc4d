/*
 * Drives a screen for adding places to a trip. It keeps the chosen city, category module, sort
 * type and position, turns user choices into list and map requests, and pushes the results to an
 * ITripAddView. The selection methods update that state and call startLoading, which restarts
 * paging at page 1; loadMore and refresh reuse the same SearchTripAllNetImpl with the current
 * state. Map data comes either from a whole-city request or, once a radius is chosen, from a
 * search around lat/lng; both store mapList, which addMapPlace later reads by position. Distance
 * features need a position confirmed inside the selected city through TravelApi.city, taken from
 * either the device or a user-supposed point.
 */
package com.travel.koubei.activity.newtrip.add.presetation.presenter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.newtrip.add.logic.MapJsonStringLogicImpl;
import com.travel.koubei.activity.newtrip.add.net.MapPlacesNetImpl;
import com.travel.koubei.activity.newtrip.add.net.SearchTripAllNetImpl;
import com.travel.koubei.activity.newtrip.add.presetation.ui.ITripAddView;
import com.travel.koubei.activity.newtrip.add.repository.SortTypeRepositoryImpl;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TripAddPresenter extends AndroidPresenter {
    /**
     * Static, so the chosen city index outlives a presenter instance; the constructor resets it to
     * 0 when the new city list is shorter, e.g. a saved index 5 with 3 cities becomes 0.
     */
    public static int lastRecordCityPosition = 0;
    private ITripAddView mView;
    /**
     * Empty string means no sort is chosen; "distance" and "price" get special handling in the
     * selection methods.
     */
    private String sortType = "";
    private String placeId;
    private String cityName;
    private String module;
    /**
     * lat/lng hold the position used for distance sorting and radius search, kept as strings;
     * empty means none is known, while searchNearPlace parses them as doubles.
     */
    private String lat = "";
    private String lng = "";
    /**
     * 1-based page of the list; startLoading and refresh reset it to 1 and loadMore advances it.
     */
    private int page;
    /**
     * Page size; a page with fewer items than this is taken as the last one.
     */
    private final int MAX_COUNT = 10;
    /**
     * Chooses between the full loading view and the lighter post-loading indicator when
     * startLoading begins; updated from each startLoading result.
     */
    private boolean isListEmpty = true;
    private SearchTripAllNetImpl searchTripAllNet;
    private Resources resources;
    private CommonPreferenceDAO commonPreferenceDAO;
    /**
     * Places last shown on the map, in the order the map payload was built from them; addMapPlace
     * reads it by position.
     */
    private List<UserTripContentEntity> mapList;

    /**
     * mCityList must hold at least one city, because index 0 is still read after the reset. Each
     * city becomes an (id, localized name) pair. The view gets the city, module and sort labels
     * before the menu items, and the sort options for the initial module are fetched last.
     */
    public TripAddPresenter(ITripAddView view, List<CitySelectBean> mCityList) {
        resources = MtaTravelApplication.getInstance().getResources();
        commonPreferenceDAO = new CommonPreferenceDAO(MtaTravelApplication.getInstance());

        mView = view;
        List<Pair<String, String>> cityList = new ArrayList<>();
        for (CitySelectBean citySelectBean : mCityList) {
            cityList.add(new Pair<>(citySelectBean.getId(), StringUtils.getLanguageString
                    (citySelectBean.getName_cn(), citySelectBean.getName())));
        }

        if (lastRecordCityPosition > cityList.size() - 1) {
            lastRecordCityPosition = 0;
        }
        placeId = cityList.get(lastRecordCityPosition).first;
        cityName = cityList.get(lastRecordCityPosition).second;
        distance = 0;
        view.onCityChanged(placeId, cityName);

        // Keys are the module values sent in requests; values are the localized menu labels.
        List<Pair<String, String>> moduleList = new ArrayList<>();
        moduleList.add(new Pair<>("attraction", getString(R.string.tips_attraction)));
        moduleList.add(new Pair<>("restaurant", getString(R.string.tips_restaurant)));
        moduleList.add(new Pair<>("hotel", getString(R.string.tips_hotel)));
        moduleList.add(new Pair<>("shopping", getString(R.string.tips_shopping)));
        moduleList.add(new Pair<>("activity", getString(R.string.tips_activity)));

        module = "attraction";
        view.onModuleChanged(module, getString(R.string.tips_attraction));
        sortType = "";
        view.onTypeChanged(getString(R.string.trip_add_content_sort_hint), false);
        view.onMenuItemsRetrieved(cityList, moduleList);
        getSortType();
    }

    private String getString(int id) {
        return resources.getString(id);
    }

    public void selectCity(String id, String name, boolean isMapShow) {
        // Re-selecting the current city or passing an empty id does nothing, so no reload is sent.
        if (TextUtils.isEmpty(id) || placeId.equals(id)) return;
        placeId = id;

        // A new city invalidates any confirmed position and radius, since both were checked
        // against the old city.
        canLocateInCity = false;
        canLocateInSuppose = false;
        distance = 0;
        lat = "";
        lng = "";
        mView.clearSupposePosition();

        cityName = name;
        mView.onCityChanged(placeId, name);

        // Distance sort needs a position, which was just cleared, so the sort falls back to none
        // and the hint label.
        if ("distance".equals(sortType)) {
            sortType = "";
            mView.onTypeChanged(getString(R.string.trip_add_content_sort_hint), false);
        }

        startLoading();
        if (isMapShow) {
            loadMapData();
        }
    }

    public void selectModule(String key, String item, boolean isMapShow) {
        if (module.equals(key)) return;
        module = key;
        // Runs after module is assigned, so the sort options are fetched for the new module.
        getSortType();
        mView.onModuleChanged(module, item);

        // Price sort is dropped when switching to shopping or activity, and the label goes back to
        // the hint.
        if ("price".equals(sortType) && ("shopping".equals(module)
                || "activity".equals(module))) {
            sortType = "";
            mView.onTypeChanged(getString(R.string.trip_add_content_sort_hint), false);
        }
        startLoading();
        if (isMapShow) {
            loadMapData();
        }
    }

    /**
     * Non-distance sorts apply at once. Distance applies only when a supposed position is
     * confirmed; otherwise its label is kept in distanceString and the view asks for a position,
     * after which setLatLng completes the switch.
     */
    public void selectType(String key, String item) {
        if (sortType.equals(key)) return;

        if (!"distance".equals(key)) {
            sortType = key;
            mView.onTypeChanged(item, false);
            startLoading();
        } else {
            distanceString = item;
            if (canLocateInSuppose) {
                sortType = key;
                mView.onTypeChanged(item, true);
                startLoading();
            } else {
                mView.showSetSupposeLocation();
            }
        }
    }

    /**
     * Forces distance sort using the label stored by selectType, so that label is only set if
     * selectType has asked for distance before.
     */
    public void setLatLng(String latString, String lngString) {
        lat = latString;
        lng = lngString;

        sortType = "distance";
        mView.onTypeChanged(distanceString, true);
        startLoading();
    }

    /**
     * Fetches the sort options for the current module through a synchronous interactor; failures
     * are ignored.
     */
    private void getSortType() {
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.onSortTypeListRetrieved(list);
            }

            @Override
            public void onListRetrievedFailed(String msg) {

            }
        }, new SortTypeRepositoryImpl(module)).execute();
    }

    /**
     * Restarts the list from page 1 with the current state. The net object is created once and
     * then updated through set, so loadMore and refresh reuse it.
     */
    public void startLoading() {
        if (searchTripAllNet == null) {
            searchTripAllNet = new SearchTripAllNetImpl(placeId,
                    module,
                    MAX_COUNT,
                    page = 1,
                    cityName,
                    sortType,
                    lat,
                    lng);
        }
        // page = 1 inside the argument list resets the field and passes 1 in one step.
        searchTripAllNet.set(placeId,
                module,
                MAX_COUNT,
                page = 1,
                cityName,
                sortType,
                lat,
                lng);

        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
                mView.lockButton();
                // The first load, or one after an empty or failed result, shows the full loading
                // view; otherwise a post-loading indicator appears over the existing items.
                if (isListEmpty)
                    mView.startLoading();
                else
                    mView.postLoading();
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.releaseButton();
                if (list.size() == 0) {
                    isListEmpty = true;
                    mView.listEmpty();
                } else {
                    isListEmpty = false;
                    mView.waitingClosed();
                    mView.listData(list);
                    // With MAX_COUNT 10, a result of 7 items means there is no further page, so
                    // the view is told to stop offering more.
                    if (list.size() < MAX_COUNT) {
                        mView.listNoMore();
                    }
                }
            }

            @Override
            public void onListRetrievedFailed(String msg) {
                mView.releaseButton();
                // Marking the list empty makes the next startLoading show the full loading view
                // again.
                isListEmpty = true;
                mView.noWifi();
            }
        }, searchTripAllNet).execute();
    }

    /**
     * Requests the following page and appends the results with listMoreData; after startLoading
     * leaves page at 1, ++page here sends 2.
     */
    public void loadMore() {
        if (searchTripAllNet == null) {
            searchTripAllNet = new SearchTripAllNetImpl(placeId,
                    module,
                    MAX_COUNT,
                    ++page,
                    cityName,
                    sortType,
                    lat,
                    lng);
        }
        searchTripAllNet.set(placeId,
                module,
                MAX_COUNT,
                ++page,
                cityName,
                sortType,
                lat,
                lng);


        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
                mView.lockButton();
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.releaseButton();
                if (list.size() == 0) {
                    mView.listNoMore();
                } else {
                    mView.listMoreData(list);
                    if (list.size() < MAX_COUNT) {
                        mView.listNoMore();
                    }
                }
            }

            @Override
            public void onListRetrievedFailed(String msg) {
                mView.releaseButton();
                // Rolls the page back so a retry requests the same page: a failure on page 3
                // leaves page at 2, and the next loadMore sends 3 again.
                page--;
                mView.loadMoreFailed();
            }
        }, searchTripAllNet).execute();
    }

    /**
     * Sends the same request as startLoading, but passes the net object through cancelCache()
     * first. Results replace the list and stopRefresh ends the refresh indicator; isListEmpty is
     * left unchanged.
     */
    public void refresh() {
        if (searchTripAllNet == null) {
            searchTripAllNet = new SearchTripAllNetImpl(placeId,
                    module,
                    MAX_COUNT,
                    page = 1,
                    cityName,
                    sortType,
                    lat,
                    lng);
        }
        searchTripAllNet.set(placeId,
                module,
                MAX_COUNT,
                page = 1,
                cityName,
                sortType,
                lat,
                lng);

        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
                mView.lockButton();
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.releaseButton();
                mView.stopRefresh();
                if (list.size() == 0) {
                    mView.listEmpty();
                } else {
                    mView.listData(list);
                    if (list.size() < MAX_COUNT) {
                        mView.listNoMore();
                    }
                }
            }

            @Override
            public void onListRetrievedFailed(String msg) {
                mView.releaseButton();
                mView.refreshFailed();
            }
        }, searchTripAllNet.cancelCache()).execute();
    }

    /**
     * A non-zero distance means a radius search around lat/lng; zero loads every place of the city
     * and module.
     */
    public void loadMapData() {
        if (distance != 0) {
            searchNearPlace(distance);
            return;
        }

        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
                mView.lockButton();
                mView.mapPostLoading();
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.releaseButton();
                mView.mapLoadingClosed();

                // A whole-city result resets the distance label to the generic one.
                mView.onDistanceChanged(getString(R.string.distance));

                // Kept so addMapPlace can resolve a tapped map position back to its entity.
                mapList = list;
                initTripMapList(list);
            }

            @Override
            public void onListRetrievedFailed(String msg) {
                mView.releaseButton();
                mView.mapLoadingClosed();
            }
        }, new MapPlacesNetImpl(placeId, module)).execute();
    }

    /**
     * Builds the map payload from the place list through MapJsonStringLogicImpl and hands it to
     * the view together with a centre point; failures are ignored.
     */
    private void initTripMapList(final List<UserTripContentEntity> list) {
        // the map is centred on the first place, or on 0/0 when there is none
        String tempLat = "0";
        String tempLng = "0";
        if (list != null && list.size() > 0) {
            tempLng = list.get(0).getLng();
            tempLat = list.get(0).getLat();
        }

        final String mapLat = tempLat;
        final String mapLng = tempLng;

        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.onJsonListRetrieved(list, mapLat, mapLng);
            }

            @Override
            public void onListRetrievedFailed(String msg) {

            }
        }, new MapJsonStringLogicImpl(100, 0, list)).execute();
    }


    /**
     * position indexes mapList, so it must come from the most recent map load. recordId and the
     * city fields are set on the shared entity before the duplicate check, so they stay set even
     * when nothing is added. Each entry of mAddPlaceList needs a non-null recordId for the
     * comparison.
     */
    public void addMapPlace(int position, List<UserTripContentEntity> mAddPlaceList) {
        UserTripContentEntity addEntity = mapList.get(position);
        addEntity.setRecordId(addEntity.getId());
        addEntity.setCityName(cityName);
        addEntity.setCityId(placeId);

        // skip places that were already added
        for (UserTripContentEntity beforeEntity : mAddPlaceList) {
            if (beforeEntity.getRecordId().equals(addEntity.getRecordId())) {
                return;
            }
        }
        mView.onMapAddPlace(addEntity);
    }

    /**
     * Requests up to 10 places on page 1 for the current city and module within aroundDis of
     * lat/lng. lat and lng must hold numbers here, because an empty string fails to parse.
     */
    public void searchNearPlace(final int aroundDis) {
        TravelApi.searchPlace(10,
                1,
                placeId,
                module,
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                aroundDis + "",
                Double.parseDouble(lat),
                Double.parseDouble(lng),
                "",
                "",
                "",
                "",
                "",
                0,
                new RequestCallBack<SearchBean>() {
            @Override
            public void onStart() {
                mView.lockButton();
                mView.mapPostLoading();
            }

            @Override
            public void onSuccess(SearchBean bean) {
                mView.releaseButton();
                mView.mapLoadingClosed();

                // Uses the label stored by chooseDistance for the chosen radius.
                mView.onDistanceChanged(lastDistanceString);

                List<SearchBean.SearchEntity> resultList = bean.getList();
                List<UserTripContentEntity> list = new ArrayList<>();
                // A missing result list is treated as empty, so the map is rebuilt with no places
                // and centred at 0/0.
                if (resultList == null) resultList = new ArrayList<>();
                // Each hit is copied into a trip entity, with its id and review count turned into
                // strings and tagged with the current module.
                for (SearchBean.SearchEntity entity : resultList) {
                    UserTripContentEntity userTripContentEntity = new UserTripContentEntity();
                    userTripContentEntity.setId(entity.getId() + "");
                    userTripContentEntity.setLat(entity.getLat());
                    userTripContentEntity.setLng(entity.getLng());
                    userTripContentEntity.setScore(entity.getScore());
                    userTripContentEntity.setReviewCount(entity.getReviewCount() + "");
                    userTripContentEntity.setModule(module);
                    userTripContentEntity.setName_cn(entity.getName_cn());
                    userTripContentEntity.setName(entity.getName());
                    userTripContentEntity.setCover(entity.getCover());
                    list.add(userTripContentEntity);
                }

                mapList = list;

                initTripMapList(list);
            }

            @Override
            public void onException(Throwable e) {
                mView.releaseButton();
                mView.mapLoadingClosed();
            }
        });
    }

    // accepts the supposed position only if it lies in the selected city
    public void judgeSupposeLocation(final String suppostLat, final String supposeLng) {
        TravelApi.city(suppostLat, supposeLng, new RequestCallBack<PlaceInfoBean>() {
            @Override
            public void onSuccess(PlaceInfoBean placeInfoBean) {
                // Place ids are compared as strings, so the numeric id is appended to "".
                if (placeId.equals(placeInfoBean.getPlace().getId() + "")) {
                    canLocateInSuppose = true;
                    // lat/lng take the supposed point only after it is confirmed to lie in the
                    // city.
                    lat = suppostLat;
                    lng = supposeLng;

                    mView.showSupposePosition(lat, lng);
                } else {
                    canLocateInSuppose = false;

                    mView.openUnableSuppostDialog(cityName);
                }
            }

            @Override
            public void onException(Throwable e) {
                // Only a RetZeroException is treated as a point outside any known city; other
                // errors leave the flags as they were.
                if (e instanceof RetZeroException) {
                    canLocateInSuppose = false;
                    mView.openUnableSuppostDialog(cityName);
                }
            }
        });
    }

    /**
     * Set once the supposed point is confirmed in the selected city; distance sort needs it.
     */
    private boolean canLocateInSuppose;
    /**
     * Set once the device's own position is confirmed in the selected city.
     */
    private boolean canLocateInCity;
    /**
     * Radius for the map search; 0 means the whole city.
     */
    private int distance;
    /**
     * Label shown on the map once radius-search results arrive.
     */
    private String lastDistanceString;
    /**
     * Label of the distance sort option, stored by selectType for setLatLng.
     */
    private String distanceString;

    /**
     * Drops a supposed position and falls back to the device position if that was confirmed in the
     * city, or to no position otherwise. It then asks chooseDistance for radius 0 with the default
     * label.
     */
    public void setTrueLocation() {
        if (canLocateInSuppose) {
            canLocateInSuppose = false;
            lat = canLocateInCity ? MtaTravelApplication.lat + "" : "";
            lng = canLocateInCity ? MtaTravelApplication.lng + "" : "";
            mView.clearSupposePosition();
        }
        chooseDistance(0, getString(R.string.distance));
    }

    /**
     * With a confirmed position, the radius is stored and the map reloads. Otherwise a match shows
     * the device position and, for a non-zero radius, searches around it directly; a mismatch
     * makes the view ask for a supposed position.
     */
    public void chooseDistance(final int aroundDis, final String distanceString) {

        lastDistanceString = distanceString;

        if (canLocateInCity || canLocateInSuppose) {
            distance = aroundDis;
            loadMapData();
        } else {
            // first check whether the device's own position lies in the selected city
            TravelApi.city(MtaTravelApplication.lat + "",
                    MtaTravelApplication.lng + "", new RequestCallBack<PlaceInfoBean>() {
                @Override
                public void onSuccess(PlaceInfoBean placeInfoBean) {
                    if (placeId.equals(placeInfoBean.getPlace().getId() + "")) {
                        canLocateInCity = true;
                        lat = MtaTravelApplication.lat + "";
                        lng = MtaTravelApplication.lng + "";

                        mView.showLocatedPosition(lat, lng);

                        if (aroundDis != 0) {
                            searchNearPlace(aroundDis);
                        }
                    } else {
                        mView.openSupposeDialog();
                    }
                }

                @Override
                public void onException(Throwable e) {
                    // Other errors are ignored, so no dialog opens.
                    if (e instanceof RetZeroException) {
                        mView.openSupposeDialog();
                    }
                }
            });
        }
    }
}
