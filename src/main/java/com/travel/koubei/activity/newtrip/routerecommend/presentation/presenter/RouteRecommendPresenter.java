/*
 * Drives the route-recommendation screen: it fetches a recommended trip, converts it into adapter
 * data and per-day lists, builds map route JSON through interactors, and pushes each result to
 * IRouteRecommendView. mapJsonString caches that JSON by key: -1 holds the day-tag string, 0 the
 * whole-trip route, and a positive n the route of day n. initNetData must run first, because
 * sourceList and refrainedList are only set from its result and the later methods index into them.
 * Drawing the whole-trip map needs both the JSON and a loaded map, and two flags let whichever
 * arrives second trigger the draw. delete and compatDay change the trip and then rebuild lists and
 * map JSON.
 */
package com.travel.koubei.activity.newtrip.routerecommend.presentation.presenter;

import com.travel.koubei.activity.newtrip.content.logic.AllRouteMapJsonStringLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.RouteMapJsonStringLogicImpl;
import com.travel.koubei.activity.newtrip.routerecommend.logic.ConvertAdapterDataLogicImpl;
import com.travel.koubei.activity.newtrip.routerecommend.logic.ConvertInitDataLogicImpl;
import com.travel.koubei.activity.newtrip.routerecommend.logic.DayTripListLogicImpl;
import com.travel.koubei.activity.newtrip.routerecommend.logic.DeletePlaceLogicImpl;
import com.travel.koubei.activity.newtrip.routerecommend.net.RecommendTripNetImpl;
import com.travel.koubei.activity.newtrip.routerecommend.presentation.ui.IRouteRecommendView;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteRecommendPresenter extends AndroidPresenter {
    private IRouteRecommendView mView;
    /**
     * The plan and hotel strings arrive serialized; TripStringConverter parses them in exit and
     * compatDay, and compatDay replaces planlist.
     */
    private String planlist, citys, hotels, cityList, id;
    /**
     * 0 means a whole-trip recommendation with day tabs. Any other value takes the single-day
     * paths, which use singleDay and index 0 of refrainedList.
     */
    private int day;
    /**
     * Read by index when building the request: 0 order, 1 compat, 2 pref_attraction, 3 pref_hotel,
     * 4 star, 5 has_restaurant, 6 pref_restaurant, 7 has_shopping, so at least eight entries are
     * required.
     */
    private String[] preferences;
    /**
     * isInitJsonWrited means a whole-trip map draw is still wanted, and isAllJsonRetrieved means
     * key 0 has been built since the last fetch. isDelete makes exit hand the current plan to the
     * content screen instead of only closing.
     */
    private boolean isInitJsonWrited, isAllJsonRetrieved, isDelete;
    private Map<Integer, String> mapJsonString;
    /**
     * 1-based day currently shown on the map, or 0 when the whole trip is shown.
     */
    private int lastSelectedDay;
    /**
     * Fetched route list with one inner list per day; delete and refreshMap rebuild from it.
     */
    private List<List<UserTripContentEntity>> sourceList;
    /**
     * Per-day place lists used for the map; for a single-day trip it has one entry, a copy of the
     * fetched day.
     */
    private List<List<UserTripContentEntity>> refrainedList;

    public RouteRecommendPresenter(IRouteRecommendView view, String planlist, String citys, String hotels,
                                   int day, String cityList, String id, String[] preferences) {
        mView = view;
        this.planlist = planlist;
        this.citys = citys;
        this.hotels = hotels;
        this.day = day;
        this.cityList = cityList;
        this.id = id;
        this.preferences = preferences;
        mapJsonString = new HashMap<>();
    }

    /**
     * Resetting isAllJsonRetrieved keeps afterLoad from drawing JSON left over from a previous
     * fetch before the new JSON is built.
     */
    private void initNetData(final boolean isAfterDelete) {
        isInitJsonWrited = true;
        isAllJsonRetrieved = false;
        new ListAsyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
                mView.startLoading();
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                if (list.size() == 0) {
                    mView.listEmpty();
                } else if (list.get(0) instanceof Integer == false) {
                    // Only a successful refetch started by compatDay sets isDelete, so exit later
                    // passes the changed plan on.
                    if (isAfterDelete) {
                        isDelete = true;
                    }
                    mView.loadSuccess();
                    // Cached day routes belong to the previous plan, so the whole cache is dropped
                    // before rebuilding.
                    mapJsonString.clear();
                    loadAdapterData(sourceList = list);
                    if (day == 0) {
                        getAllDayTripList(list);
                    } else {
                        mView.singleDay();
                        refrainedList = new ArrayList<>();
                        // A new list is stored, so adding or removing places in refrainedList does
                        // not change the membership of sourceList's first day.
                        refrainedList.add(new ArrayList<>((List<UserTripContentEntity>) list.get(0)));
                        getAllJsonString((List<UserTripContentEntity>) list.get(0), null);
                    }
                } else {
                    mView.loadSuccess();
                    // The day is removed so the list given to onDeleteShow holds only places;
                    // preferences[1] is the compat value sent with the request.
                    int day = (int) list.remove(0);
                    mView.onDeleteShow(day, list, Integer.parseInt(preferences[1]));
                }
            }

            @Override
            public void onListRetrievedFailed(String message) {
                mView.noWifi();
            }
        }, new RecommendTripNetImpl(citys, hotels, planlist, preferences[0], day + "", preferences[2],
                preferences[6], preferences[3], preferences[4], preferences[1], preferences[5],
                preferences[7], id, cityList)).execute();
    }

    public void initNetData() {
        initNetData(false);
    }

    /**
     * Converts the fetched days into the two lists the view's adapter takes, and calls showIsBest
     * when the third result element is true.
     */
    private void loadAdapterData(List<List<UserTripContentEntity>> tripList) {
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.onAdapterListRetrieved((List) list.get(0), (List) list.get(1));
                if ((boolean) list.get(2)) {
                    mView.showIsBest();
                }
            }

            @Override
            public void onListRetrievedFailed(String message) {

            }
        }, new ConvertInitDataLogicImpl(tripList, day)).execute();
    }

    /**
     * Runs two chained steps. DayTripListLogicImpl returns a flat list, per-day lists and an
     * entity list. AllRouteMapJsonStringLogicImpl then builds the day-tag JSON from the entity
     * list, and the flat list goes to getAllJsonString for the whole-trip route.
     */
    private void getAllDayTripList(List<List<UserTripContentEntity>> tripList) {
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                List<UserTripContentEntity> tripList = (List<UserTripContentEntity>) list.get(0);
                List<List<UserTripContentEntity>> refrainedTripList = (List<List<UserTripContentEntity>>) list.get(1);
                List<UserTripContentEntity> entityList = (List<UserTripContentEntity>) list.get(2);
                // refrainedList is replaced here so that onDaySelect's day - 1 index lines up with
                // the tabs created by daysScroll.
                refrainedList = refrainedTripList;
                mView.daysScroll(refrainedTripList.size());
                new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
                    @Override
                    public void onListRetrievingStarted() {

                    }

                    @Override
                    public void onListRetrievedSuccess(List list) {
                        String tagJsonString = "";
                        // A result with one item or fewer leaves the tag as an empty string
                        // instead of reading a missing index.
                        if (list.size() > 1) {
                            tagJsonString = (String) list.get(1);
                        }
                        mapJsonString.put(-1, tagJsonString);
                        getAllJsonString(tripList, tagJsonString);
                    }

                    @Override
                    public void onListRetrievedFailed(String message) {

                    }
                }, new AllRouteMapJsonStringLogicImpl(new ArrayList<>(), entityList)).execute();
            }

            @Override
            public void onListRetrievedFailed(String message) {

            }
        }, new DayTripListLogicImpl(tripList)).execute();
    }

    /**
     * Builds the whole-trip route JSON into key 0. The map is drawn here only if the view reports
     * its map loaded and a draw is still wanted; otherwise afterLoad draws it later. dayTagString
     * is null for single-day trips.
     */
    private void getAllJsonString(List<UserTripContentEntity> list, final String dayTagString) {
        new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, new IObjectInteractor.CallBack() {

            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {
                mapJsonString.put(0, (String) object);
                isAllJsonRetrieved = true;
                if (mView.getMapLoaded() && isInitJsonWrited) {
                    UserTripContentEntity entity = null;
                    // The first place of day one is passed as the entity, or null when that day is
                    // empty.
                    if (refrainedList.get(0).size() > 0) {
                        entity = refrainedList.get(0).get(0);
                    }
                    mView.loadAllMap(mapJsonString.get(0), dayTagString, entity);
                }
            }

            @Override
            public void onObjectRetrievedFailed(String message) {

            }
        }, new RouteMapJsonStringLogicImpl(list)).execute();
    }

    /**
     * Days are 1-based: selecting day 2 reads refrainedList index 1 and caches its route under key
     * 2, so later selections of that day skip the rebuild.
     */
    public void onDaySelect(final int day) {
        lastSelectedDay = day;
        if (mapJsonString.containsKey(day)) {
            mView.showDayRoute(mapJsonString.get(day));
        } else {
            new ObjectSyncInteractorImpl<>(mExecutor, mMainThread, new IObjectInteractor.CallBack() {

                @Override
                public void onObjectRetrievingStarted() {

                }

                @Override
                public void onObjectRetrievedSuccess(Object object) {
                    mapJsonString.put(day, (String) object);
                    mView.showDayRoute((String) object);
                }

                @Override
                public void onObjectRetrievedFailed(String message) {

                }
            }, new RouteMapJsonStringLogicImpl(refrainedList.get(day - 1))).execute();
        }
    }

    /**
     * Redraws from the cache only. For a single-day trip key -1 is never written, so the view
     * receives a null tag.
     */
    public void showAll() {
        isInitJsonWrited = true;
        lastSelectedDay = 0;
        UserTripContentEntity entity = null;
        if (refrainedList.get(0).size() > 0) {
            entity = refrainedList.get(0).get(0);
        }
        mView.loadAllMap(mapJsonString.get(0), mapJsonString.get(-1), entity);
    }

    /**
     * Draws only when a draw is wanted and key 0 is ready; together with the check in
     * getAllJsonString, whichever of map load and JSON arrives second performs the draw.
     */
    public void afterLoad() {
        if (isInitJsonWrited && isAllJsonRetrieved) {
            isInitJsonWrited = false;
            showAll();
        }
    }

    /**
     * DeletePlaceLogicImpl returns mapJsonString keys, and those cached routes are dropped before
     * the adapter and map are rebuilt. Its last argument tells it whether the trip is single-day.
     */
    public void delete(final int clickDay, int which) {
        isInitJsonWrited = true;
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                for (int pos : (List<Integer>) list) {
                    mapJsonString.remove(pos);
                }
                loadAdapterData(sourceList);
                refreshMap(clickDay);
            }

            @Override
            public void onListRetrievedFailed(String message) {

            }
        }, new DeletePlaceLogicImpl(clickDay, which, sourceList, refrainedList, day != 0)).execute();
    }

    /**
     * Single-day trips rebuild only key 0, with no tag. For whole trips, the day on screen is
     * re-shown if it is the edited day, and the whole-trip JSON is rebuilt from sourceList either
     * way. Example: lastSelectedDay 3 and clickDay 3 call onDaySelect(3), and isInitJsonWrited
     * becomes false, so key 0 is rebuilt but not drawn until showAll.
     */
    private void refreshMap(int clickDay) {
        if (day != 0) {
            getAllJsonString(refrainedList.get(0), null);
        } else {
            if (lastSelectedDay != 0 && lastSelectedDay == clickDay) {
                onDaySelect(clickDay);
            }
            isInitJsonWrited = lastSelectedDay == 0;
            new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
                @Override
                public void onListRetrievingStarted() {

                }

                @Override
                public void onListRetrievedSuccess(List list) {
                    List<UserTripContentEntity> tripList = (List<UserTripContentEntity>) list.get(0);
                    List<UserTripContentEntity> entityList = (List<UserTripContentEntity>) list.get(2);
                    new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
                        @Override
                        public void onListRetrievingStarted() {

                        }

                        @Override
                        public void onListRetrievedSuccess(List list) {
                            String dayTagString = (String) list.get(1);
                            mapJsonString.put(-1, dayTagString);
                            getAllJsonString(tripList, dayTagString);
                        }

                        @Override
                        public void onListRetrievedFailed(String message) {

                        }
                    }, new AllRouteMapJsonStringLogicImpl(new ArrayList<>(), entityList)).execute();
                }

                @Override
                public void onListRetrievedFailed(String message) {

                }
            }, new DayTripListLogicImpl(sourceList)).execute();
        }
    }

    /**
     * Converts the adapter's PlaceBean list back into place and hotel lists using the stored plan,
     * hotels and day, then opens the content screen with them and the preferences.
     */
    public void save(List<PlaceBean> list) {
        new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                mView.goContentActivity((List) list.get(0), (List) list.get(1), preferences);
            }

            @Override
            public void onListRetrievedFailed(String message) {

            }
        }, new ConvertAdapterDataLogicImpl(list, planlist, hotels, day)).execute();
    }

    /**
     * After a changed plan or changed preferences, the current planlist and hotels are parsed and
     * handed on; otherwise the screen just closes.
     */
    public void exit() {
        if (isDelete) {
            mView.goContentActivity
                    (TripStringConverter.getPlaceList(planlist), TripStringConverter.getHotelList(hotels), preferences);
        } else {
            mView.finishActivity();
        }
    }

    public String[] getPreferences() {
        return preferences;
    }

    /**
     * Only stores the new array and marks the trip as changed; no new fetch starts here.
     */
    public void setPreferences(String[] preferences) {
        this.preferences = preferences;
        isDelete = true;
    }

    /**
     * Rewrites the stored plan so that the 1-based day holds sameDayList and no other day keeps a
     * place whose recordId appears in wholeList, then refetches with isAfterDelete true. Example:
     * with day 2, day 1 holding recordIds A and B, and wholeList containing B, index 1 becomes
     * sameDayList and day 1 becomes [A].
     */
    public void compatDay(int day, List<UserTripContentEntity> sameDayList, List<UserTripContentEntity> wholeList) {
        List<List<UserTripContentEntity>> temp = TripStringConverter.getPlaceList(planlist);
        temp.set(day - 1, sameDayList);
        for (int i = 0; i < temp.size(); i++) {
            if (i != day - 1) {
                List<UserTripContentEntity> d = temp.get(i);
                // j advances only when nothing was removed, because remove shifts the next place
                // into slot j.
                for (int j = 0; j < d.size();) {
                    boolean isFound = false;
                    for (UserTripContentEntity entity : wholeList) {
                        if (entity.getRecordId().equals(d.get(j).getRecordId())) {
                            d.remove(j);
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
        // planlist is overwritten before the refetch, so the request, save and exit all use the
        // trimmed plan.
        planlist = TripStringConverter.convertListsToString(temp);
        initNetData(true);
    }
}
