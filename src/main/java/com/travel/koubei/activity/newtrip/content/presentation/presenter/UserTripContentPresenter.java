/*
 * Drives the trip-content editing screen: it loads a trip from the server, turns its plan and
 * hotel strings into per-day day, place, hotel and city lists for the view, applies each edit,
 * refreshes the view and uploads the trip. Most edits hand the shared lists, or server-format
 * lists built from them by ConvertAdapterDataLogicImpl, to a logic object run by an interactor,
 * then refresh the view from the same fields. Traffic text is filled one day at a time through a
 * queue: addTrafficDay enqueues days, showTraffic takes the next one, getTripTrafficInfo applies
 * cached legs and sends a javascript call to the view, and showTrafficText and dayTrafficFinish
 * carry each result back and advance the queue. The content lists stay null until initNetData's
 * load has converted successfully, and setHandler must be called before startTrafficCollect.
 */
package com.travel.koubei.activity.newtrip.content.presentation.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.activity.newtrip.content.db.GetTrafficDistanceDbImpl;
import com.travel.koubei.activity.newtrip.content.db.SaveTrafficDistanceDbImpl;
import com.travel.koubei.activity.newtrip.content.logic.AddHotelLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.AddNewDayLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.AddPlaceLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.AddableDaysLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.AllDayRouteLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.AllRouteMapJsonStringLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.ChangeHotelLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.ChangeHotelSwapableLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.ChangePlaceLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.ConvertAdapterDataLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.ConvertInitDataLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.DayRouteLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.DeleteDayLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.DeleteHotelLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.DeletePlaceLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.JudgePlaceDuplicateLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.JudgeTrafficLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.NavigateInfoLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.ParsePlanListLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.RouteMapJsonStringLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.ShrinkAllDayLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.ShrinkLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.SwapContentLogicImpl;
import com.travel.koubei.activity.newtrip.content.logic.TrackPoisLogicImpl;
import com.travel.koubei.activity.newtrip.content.presentation.ui.IUserTripContentView;
import com.travel.koubei.activity.newtrip.edit.network.EditTripNetImpl;
import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.entity.DistanceEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.IObjectInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectAsyncInteractorImpl;
import com.travel.koubei.http.common.domain.interactor.impl.ObjectSyncInteractorImpl;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 攻略内容编辑页面在没有进行修改情况下，点击保存按钮展示的结果和保存不进行修改直接关闭所展示的结果是一样的。只是点击按钮保存多一个数据的传递
 * 保存网络请求完成之后再执行相应的动作，没有进行修改而点击保存按钮不需要进行网络请求
 */
public class UserTripContentPresenter extends AndroidPresenter {
    private IUserTripContentView mView;

    /**
     * One DayBean per trip day, addressed as days.get(day - 1), so day numbers used across this
     * class are 1-based; null until the first conversion succeeds, which is what the days == null
     * guards test.
     */
    private List<DayBean> days;
    private List<PlaceBean> places;//分天显示的景点列表
    /**
     * Created empty on each load and cleared by optimizeResult, so no place starts out in the
     * collapsed list.
     */
    private List<PlaceBean> shrinkPlaces;//放进折叠栏的景点列表
    private List<HotelBean> hotels;//分天显示的酒店列表
    private List<HotelBean> shrinkHotels;//放进折叠栏的酒店列表
    /**
     * Cities of the trip with their day counts; the first two names make the subtitle, addNewCity
     * appends to it, and TripStringConverter turns it into the city-list string stored on the
     * entity.
     */
    private List<CitySelectBean> cityDays;

    /**
     * saveData converts and uploads only while this is true; editSave sets it back to false once
     * an upload succeeds.
     */
    private boolean isModified;//是否编辑过攻略
    /**
     * The trip last returned by the server; saveData writes the plan list, hotels, status and
     * counts into it before upload or before handing it to the list screen.
     */
    private UserTripEntity entity;
    private GetTrafficDistanceDbImpl getTrafficDistanceDb;
    private SaveTrafficDistanceDbImpl saveTrafficDistanceDb;
    /**
     * True while a traffic chain is running; addTrafficDay and shrinkAll start a new chain only
     * while it is false, and it turns false only when the queue is found empty.
     */
    private boolean isTrafficLoading;
    /**
     * showTraffic stores each day's route list here so that showTrafficText, which gets the day
     * back as a string, can find the entity that a leg position refers to.
     */
    private Map<Integer, List<UserTripContentEntity>> trafficEntitys;//day - routes
    /**
     * Day whose route was most recently sent to the view; dayTrafficFinish adds this day to
     * trafficSuccessList.
     */
    private int loadingTrafficDay;
    /**
     * addTrafficDay and shrinkAll check contains before adding, so a day is queued at most once by
     * them; showAllTraffic refills it with 1..n.
     */
    private List<Integer> trafficDayList;//等待加载的天队列
    /**
     * addTrafficDay removes a day from here when it is queued again, and shrinkDay and shrinkAll
     * only queue days that are absent from here.
     */
    private Set<Integer> trafficSuccessList;//已经成功返回结果的天的队列
    private JudgeTrafficLogicImpl judgeTrafficLogic;
    private String tripId;
    /**
     * Built by initData on each load and run by initAdapterData, so initAdapterData needs initData
     * to have run first.
     */
    private ListSyncInteractorImpl adapterListInteractor;
    /**
     * Holds references to the five content lists; it is rebuilt whenever a field is pointed at a
     * new list (load, optimizeResult, addHotel) so routes are read from the current lists.
     */
    private DayRouteLogicImpl dayRouteLogic;
    private NavigateInfoLogicImpl navigateInfoLogic;

    /**
     * Created on the first trackPois call and reused afterwards, with trackPoisLogic reconfigured
     * before each run.
     */
    private ObjectSyncInteractorImpl trackPoisInteractor;
    private TrackPoisLogicImpl trackPoisLogic;
    /**
     * Day last shown on the map: 0 means the whole trip, and getRoute called with -1 keeps the
     * previous value.
     */
    private int mapDay;

    /**
     * Set by showAddableDialog and by addSearchResult, and read by addPlace(int) and addHotel,
     * which takes only its first element.
     */
    private List<UserTripContentEntity> tempPlaceList;// 添加地点，酒店时需要的数据
    /**
     * Index into places after changePlace and into hotels after changeHotel; changePlaceResult
     * reads it as an index into places.
     */
    private int tempPosition;//编辑地点时需要的数据
    /**
     * For a hotel this can be one less than the entity's day, as computed in changeHotel.
     */
    private int tempDay;

    /**
     * Created on the first initNetData call and reused by every later load, including the reload
     * from settingResult.
     */
    private RequestCallBack<TripBean> request;
    /**
     * Set once an upload succeeds; saveData(true) with no pending changes then opens the list
     * screen with the entity instead of only finishing.
     */
    private boolean isHasSave;

    /**
     * Start day of a drag, taken from changeHotelSwapable when startSwap is true; swapFinish
     * compares it with the drop day.
     */
    private int fromDay;

    /**
     * Passing isModified as true makes the next saveData convert and upload even if nothing is
     * edited here; the content lists are left null until a load converts.
     */
    public UserTripContentPresenter(IUserTripContentView view, boolean isModified, String tripId) {
        this.mView = view;
        this.isModified = isModified;
        this.trafficEntitys = new HashMap<>();
        this.tripId = tripId;
        this.trafficDayList = new LinkedList<>();
        this.trafficSuccessList = new HashSet<>();

        // Created here as well, since the field's declaration does not initialise it.
        this.waitingRefreshTrafficQueue = new ArrayList<>();
    }

    /**
     * Fetches the trip with the stored session id; on success it replaces entity, parses the plan
     * list and hotels into per-day lists, builds the conversion interactor and runs it, and on an
     * exception the view shows its no-network state.
     */
    public void initNetData() {
        if (request == null) {
            request = new RequestCallBack<TripBean>() {
                @Override
                public void onStart() {
                    mView.startLoading();
                }

                @Override
                public void onSuccess(TripBean tripBean) {
                    mView.successfullLoading();

                    entity = tripBean.getTrip();
                    // initData takes the last element of this parsed list as the hotel list, so
                    // the parse result must hold at least that one element.
                    initData(entity,
                            new ParsePlanListLogicImpl(entity.getPlanlist(), entity.getHotels()).getList()
                    );

                    // Must follow initData, because it runs the interactor that initData has just
                    // built.
                    initAdapterData();
                }

                @Override
                public void onException(Throwable e) {
                    mView.showNoWifi();
                }
            };
        }
        // The session id is read on each call, so a reload uses the session stored at that moment.
        String sessionId = new CommonPreferenceDAO().getSessionId();
        TravelApi.tripDetail(sessionId, tripId, request);
    }

    /**
     * Sets the title, splits off the hotel list, and builds but does not run the conversion
     * interactor; its success callback installs the four content lists and shows them.
     */
    private void initData(final UserTripEntity entity, final List<List<UserTripContentEntity>> serverPlaceList) {
        this.entity = entity;
        mView.setTitle(entity.getName());
        // 最后一项是酒店列表
        List<UserTripContentEntity> hotelList = serverPlaceList.remove(serverPlaceList.size() - 1);
        adapterListInteractor = new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                // The result has four slots, days, places, hotels and cities; a null slot becomes
                // an empty list so later size() and loop calls work.
                days = (List<DayBean>) list.get(0);
                if (days == null) {
                    days = new ArrayList<>();
                }
                places = (List<PlaceBean>) list.get(1);
                if (places == null) {
                    places = new ArrayList<>();
                }
                hotels = (List<HotelBean>) list.get(2);
                if (hotels == null) {
                    hotels = new ArrayList<>();
                }
                cityDays = (List<CitySelectBean>) list.get(3);
                if (cityDays == null) {
                    cityDays = new ArrayList<>();
                }
                shrinkPlaces = new ArrayList<>();
                shrinkHotels = new ArrayList<>();
                // Built over the lists installed just above, including the two new empty collapsed
                // lists.
                dayRouteLogic = new DayRouteLogicImpl(days, hotels, shrinkHotels, places, shrinkPlaces);

                // The subtitle shows at most two city names joined by a space; a third city sets
                // andMore and wraps the text with the and_more string. For cities A, B, C the loop
                // yields "A B" and stops; for A alone it yields "A".
                StringBuffer sb = new StringBuffer();
                boolean andMore = false;
                for (int ii = 0; ii < cityDays.size(); ii++) {
                    if (ii >= 2) {
                        andMore = true;
                        break;
                    }
                    CitySelectBean cityBean = cityDays.get(ii);
                    sb.append(StringUtils.getLanguageString(cityBean.getName_cn(), cityBean.getName())).append(" ");
                }
                // Drops the trailing space; the check keeps deleteCharAt from running on an empty
                // buffer when there are no cities.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                String strCityDay = sb.toString();
                if (andMore) {
                    strCityDay = MtaTravelApplication.getInstance().getString(R.string.and_more, strCityDay);
                }
                mView.initAdapter(days, places, hotels, entity.getName(), strCityDay, entity.getCover());

                // A trip with no places and no hotels that is not marked hot asks the view to
                // offer its choose dialog.
                if (places.size() == 0 && hotels.size() == 0 && !entity.isHot()) {
                    mView.addChooseDialog();
                }
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new ConvertInitDataLogicImpl(serverPlaceList, hotelList, entity.getDeparture(), entity.getCitylist()));
    }

    /**
     * Precondition: initData must already have run, since adapterListInteractor is only assigned
     * there.
     */
    public void initAdapterData() {
        adapterListInteractor.execute();
    }

    /**
     * Each pair is (day, position in that day's route list), in the order the refreshes arrived.
     */
    private List<Pair<Integer, Integer>> waitingRefreshTrafficQueue;//浮动布局动画期间暂存的交通信息刷新队列

    /**
     * While this is true, getTripTrafficInfo and showTrafficText queue their refreshes instead of
     * sending them to the view.
     */
    private boolean isFloatingAnimating;//浮动布局是否正在动画

    /**
     * Each call cancels the pending flush and schedules it again one second later, so the queue is
     * flushed 1000 ms after the last call; mHandler must be set through setHandler first.
     */
    public void startTrafficCollect() {
        isFloatingAnimating = true;

        mHandler.removeCallbacks(clearTrafficRunnable);
        mHandler.postDelayed(clearTrafficRunnable, 1000);
    }

    // 动画结束后刷新暂存的交通信息并清空队列
    private Runnable clearTrafficRunnable = new Runnable() {
        @Override
        public void run() {
            // Replays the queued refreshes in arrival order, so a leg queued twice is refreshed
            // twice, before the flag is cleared and the queue emptied.
            for (Pair<Integer, Integer> pair : waitingRefreshTrafficQueue) {
                mView.refreshTrafficText(pair.first, pair.second);
            }
            isFloatingAnimating = false;
            waitingRefreshTrafficQueue.clear();
        }
    };

    /**
     * Supplied by the view through setHandler and used only to delay clearTrafficRunnable.
     */
    private Handler mHandler;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * 计算酒店的可交换性，开始拖动时记录起始天
     */
    public void changeHotelSwapable(int fromDay, boolean startSwap) {
        // Calls made during a drag with startSwap false leave the recorded start day unchanged,
        // while ChangeHotelSwapableLogicImpl is still built with the day passed in.
        if (startSwap) {
            this.fromDay = fromDay;
        }
        // All three callbacks are empty, so this call has effect only through the hotels and days
        // lists handed to the logic.
        new ObjectSyncInteractorImpl<>(
                mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {

            }

            @Override
            public void onObjectRetrievedFailed(String reason) {

            }
        }, new ChangeHotelSwapableLogicImpl(fromDay, hotels, days)).execute();
    }

    /**
     * fromChild, toChild and clazz go to SwapContentLogicImpl with the shared lists and its return
     * value is not used, while from and to are passed only to the view; unlike the other edits it
     * runs directly, not through an interactor.
     */
    public void swapPlace(int from, int to, int fromChild, int toChild, Class clazz) {
        new SwapContentLogicImpl(fromChild, toChild, clazz, days, places, hotels).getList();
        isModified = true;
        mView.swapPaused(days, places, hotels, from, to);
    }

    /**
     * @param to 有三种类型
     *           景点
     *           酒店
     *           日期
     */
    public void swapFinish(Object to) {
        // Falls back to day 1 when to is none of the three types, which includes null, since
        // instanceof is false for null.
        int toDay = 1;
        if (to instanceof HotelBean) {
            toDay = ((HotelBean) to).getEntity().getDay();
        } else if (to instanceof PlaceBean) {
            toDay = ((PlaceBean) to).getDay();
        } else if (to instanceof DayBean) {
            toDay = ((DayBean) to).getDay();
        }
        // A final copy is needed for the anonymous callback.
        final int finalToDay = toDay;
        new ObjectSyncInteractorImpl<>(
                mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {
                // 返回String表示景点重复，返回Boolean表示需要刷新交通信息
                if (object instanceof String) {
                    // Scans places for entries with the duplicated record id; positions keeps
                    // [first index, first day, second index, second day], and a third match would
                    // overwrite the second slot.
                    String poiId = (String) object;
                    int[] positions = {-1, -1, -1, -1};
                    for (int i = 0; i < places.size(); i++) {
                        PlaceBean bean = places.get(i);
                        if (poiId.equals(bean.getEntity().getRecordId())) {
                            if (positions[0] == -1) {
                                positions[0] = i;
                                positions[1] = bean.getDay();
                            } else {
                                positions[2] = i;
                                positions[3] = bean.getDay();
                            }
                        }
                    }
                    // Whichever copy is chosen is moved back to the drag's start day. Example:
                    // matches at index 3 on day 2 and index 7 on day 4 with fromDay 1: 1 < 2, so
                    // index 3 goes to day 1; with fromDay 3 the else branch moves index 7 to day
                    // 3.
                    if (fromDay < positions[1]) {
                        places.get(positions[0]).getEntity().setDay(fromDay);
                    } else {
                        places.get(positions[2]).getEntity().setDay(fromDay);
                    }
                    mView.refreshAdapter(days, places, hotels);
                    mView.onPlaceDuplicate();
                } else if (object instanceof Boolean) {
                    // A move between days refreshes traffic for both days; a reorder inside one
                    // day refreshes only that day.
                    if (fromDay != finalToDay) {
                        addTrafficDay(fromDay, finalToDay);
                    } else {
                        addTrafficDay(fromDay);
                    }
                }
            }

            @Override
            public void onObjectRetrievedFailed(String reason) {

            }
        }, new JudgePlaceDuplicateLogicImpl(places)).execute();
    }

    /**
     * The day and entity are read before DeletePlaceLogicImpl runs, so they describe the place
     * that was at position when the call was made.
     */
    public void deletePlace(int position, int parent) {
        final int day = places.get(position).getDay();
        final List<UserTripContentEntity> deletedEntity = new ArrayList<>();
        deletedEntity.add(places.get(position).getEntity());
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                isModified = true;
                mView.refreshAdapter(days, places, hotels);
                // Recomputes that day's legs and reports the removed place to trackPois with isAdd
                // false.
                addTrafficDay(day);
                trackPois(false, deletedEntity);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new DeletePlaceLogicImpl(position, places, days)).execute();
    }

    /**
     * Same flow as deletePlace but through DeleteHotelLogicImpl, which also gets shrinkHotels; no
     * traffic refresh is queued here.
     */
    public void deleteHotel(int index, int parent) {
        final List<UserTripContentEntity> deletedEntity = new ArrayList<>();
        deletedEntity.add(hotels.get(index).getEntity());
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                isModified = true;
                mView.refreshAdapter(days, places, hotels);
                trackPois(false, deletedEntity);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new DeleteHotelLogicImpl(index, hotels, shrinkHotels, days)).execute();
    }

    /**
     * day is 1-based. A trip with fewer than two days is left unchanged, so at least one day
     * remains; a day with city names asks for confirmation first, while an empty day is deleted at
     * once. Example: three days, day 2 with one city name, shows the dialog.
     */
    public void deleteDayJudge(final int day) {
        if (days.size() < 2) {
            return;
        }

        if (days.get(day - 1).getCityNames().size() > 0) {
            mView.showDeleteDayDialog(day);
        } else {
            deleteDay(day);
        }
    }

    // 删除天
    public void deleteDay(final int day) {
        // DeleteDayLogicImpl gets every content list and cityDays; the callback closes any opened
        // item and refreshes, but queues no traffic.
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                isModified = true;
                mView.closeOpenedItem();
                mView.refreshAdapter(days, places, hotels);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new DeleteDayLogicImpl(
                day, days, hotels, shrinkHotels, places, shrinkPlaces, cityDays
        )).execute();
    }

    /**
     * The conversion gives the place string in slot 0 and the hotel string in slot 1; the change
     * screen gets them with the place's day, the city strings, module and record id.
     */
    public void changePlace(final int position) {
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                UserTripContentEntity changeEntity = places.get(position).getEntity();
                String place = (String) list.get(0);
                String hotel = (String) list.get(1);
                int day = changeEntity.getDay();
                String citys = entity.getCitys();
                String dayCity = TripStringConverter.convertCityDaysToString(cityDays);
                String module = changeEntity.getModule();
                String recordId = changeEntity.getRecordId();

                mView.changePlaceActivity(place, hotel, day, citys, dayCity, module, recordId);
                // Saved after the screen is opened; changePlaceResult relies on both values to
                // find and replace the place.
                tempPosition = position;
                tempDay = day;
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new ConvertAdapterDataLogicImpl(days.size(), hotels, shrinkHotels, places, shrinkPlaces)).execute();
    }

    /**
     * Does nothing before the first load has converted; slot 2 of the conversion is the per-day
     * place lists and slot 3 the per-day hotel list.
     */
    public void addPlace() {
        if (days == null) {
            return;
        }

        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                List<List<UserTripContentEntity>> tempPlaceList = (List<List<UserTripContentEntity>>) list.get(2);
                List<UserTripContentEntity> tempHotelList = (List<UserTripContentEntity>) list.get(3);

                mView.addPlaceActivity(cityDays, tempPlaceList, tempHotelList);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new ConvertAdapterDataLogicImpl(days.size(), hotels, shrinkHotels, places, shrinkPlaces)).execute();
    }

    /**
     * Does nothing before the first load has converted; otherwise it passes the entity and per-day
     * lists to the settings screen.
     */
    public void setting() {
        if (days == null) {
            return;
        }

        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                // The loop runs over the place lists and reads the hotel list at the same index,
                // so the hotel list must have at least as many entries; a null entry means that
                // day has no hotel and adds nothing.
                List<List<UserTripContentEntity>> tempPlaceList = (List<List<UserTripContentEntity>>) list.get(2);
                List<UserTripContentEntity> tempHotelList = (List<UserTripContentEntity>) list.get(3);
                // 把每天的酒店并入当天的地点列表
                for (int ii = 0; ii < tempPlaceList.size(); ii++) {
                    List<UserTripContentEntity> lists = tempPlaceList.get(ii);
                    UserTripContentEntity hotelChange = tempHotelList.get(ii);
                    if (hotelChange != null) {
                        lists.add(hotelChange);
                    }
                }

                // Writes the current city list into the entity first so the settings screen sees
                // cities added in this session.
                entity.setCitylist(TripStringConverter.convertCityDaysToString(cityDays));

                mView.settingActivity(entity, tempPlaceList);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new ConvertAdapterDataLogicImpl(days.size(), hotels, shrinkHotels, places, shrinkPlaces)).execute();
    }

    /**
     * Marks the trip modified and reloads it; the reload replaces entity and all lists, and the
     * flag stays set so the next saveData uploads.
     */
    public void settingResult() {
        isModified = true;
        initNetData();
    }

    /**
     * The replaced entity is read from places at tempPosition before ChangePlaceLogicImpl runs, so
     * trackPois reports the old place.
     */
    public void changePlaceResult(final UserTripContentEntity mEntity) {
        final List<UserTripContentEntity> deletedEntity = new ArrayList<>();
        deletedEntity.add(places.get(tempPosition).getEntity());
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                isModified = true;
                mView.refreshAdapter(days, places, hotels);
                addTrafficDay(tempDay);
                // isModified was set just above, so this call converts the lists and uploads
                // through editSave.
                saveData(false);
                trackPois(false, deletedEntity);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new ChangePlaceLogicImpl(
                tempDay, tempPosition, days, places, mEntity
        )).execute();
    }

    /**
     * 非晚上入住的酒店按前一天处理
     */
    public void changeHotel(final int index) {
        // The conversion slots are the same as in changePlace; the day given to the change screen
        // follows the hotel's night flag.
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                HotelBean reomveHotel = hotels.get(index);
                UserTripContentEntity changeEntity = reomveHotel.getEntity();
                String place = (String) list.get(0);
                String hotel = (String) list.get(1);
                // Example: entity day 3 with isNight true gives day 3; with isNight false it gives
                // day 2.
                int day = reomveHotel.isNight() ? changeEntity.getDay() : changeEntity.getDay() - 1;
                String citys = entity.getCitys();
                String dayCity = TripStringConverter.convertCityDaysToString(cityDays);
                String module = changeEntity.getModule();
                String recordId = changeEntity.getRecordId();

                mView.changePlaceActivity(place, hotel, day, citys, dayCity, module, recordId);
                // Here tempPosition indexes hotels; changeHotelResult reads only tempDay.
                tempPosition = index;
                tempDay = day;
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new ConvertAdapterDataLogicImpl(days.size(), hotels, shrinkHotels, places, shrinkPlaces)).execute();
    }

    /**
     * ChangeHotelLogicImpl gets the new entity with tempDay and both hotel lists; the callback
     * refreshes, queues traffic and uploads.
     */
    public void changeHotelResult(final UserTripContentEntity mEntity) {
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                isModified = true;

                // 离店日直接改变交通信息
                mView.refreshAdapter(days, places, hotels);
                // Refreshes the check-in day and, when it exists, the next day. Example: four days
                // and tempDay 2 queues 2 and 3; tempDay 4 queues only 4.
                if (tempDay + 1 <= days.size()) {
                    addTrafficDay(tempDay, tempDay + 1);
                } else {
                    addTrafficDay(tempDay);
                }

                saveData(false);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new ChangeHotelLogicImpl(
                mEntity, tempDay, days, hotels, shrinkHotels)
        ).execute();
    }

    /**
     * day is 1-based; ShrinkLogicImpl moves that day's items between the shown and collapsed lists
     * according to isShrink.
     */
    public void shrinkDay(int day, boolean isShrink) {
        days.get(day - 1).setIsShrink(isShrink);
        new ShrinkLogicImpl(isShrink, day, hotels, shrinkHotels, places, shrinkPlaces).getList();
        mView.dayClickChanged(day, days, places, hotels);
        // Expanding queues the day only if its traffic has not completed yet; collapsing queues
        // nothing.
        if (!isShrink && !trafficSuccessList.contains(day)) {
            addTrafficDay(day);
        }
    }

    /**
     * Does nothing before the first load has converted.
     */
    public void optimize() {
        if (days == null) {
            return;
        }

        // Collapsed items count too, so a trip whose only items are collapsed can still be
        // optimised.
        int counts = hotels.size() + shrinkHotels.size() + places.size() + shrinkPlaces.size();
        if (counts == 0) {
            mView.showCannotOptimize();
        } else {
            new ListSyncInteractorImpl<>(
                    mExecutor, mMainThread, new IListInteractor.CallBack() {
                @Override
                public void onListRetrievingStarted() {

                }

                @Override
                public void onListRetrievedSuccess(List list) {
                    List<List<UserTripContentEntity>> tempPlaceList = (List<List<UserTripContentEntity>>) list.get(2);
                    List<UserTripContentEntity> tempHotelList = (List<UserTripContentEntity>) list.get(3);
                    String citys = entity.getCitys();
                    String dayCity = TripStringConverter.convertCityDaysToString(cityDays);
                    String trip_id = entity.getId();
                    // Integer.parseInt throws NumberFormatException if compat is not a decimal
                    // integer.
                    int compat = Integer.parseInt(entity.getCompat());
                    mView.optimizeActivity(tempPlaceList, tempHotelList, trip_id, citys, dayCity, compat);
                }

                @Override
                public void onListRetrievedFailed(String reason) {

                }
            }, new ConvertAdapterDataLogicImpl(days.size(), hotels, shrinkHotels, places, shrinkPlaces)).execute();
        }
    }

    /**
     * Does nothing before the first load has converted; the screen gets the converted lists, the
     * trip id, city strings, day count and the eight preference values.
     */
    public void recommend(final boolean isFirstRecommend) {
        if (days == null) {
            return;
        }

        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                String place = (String) list.get(0);
                String hotel = (String) list.get(1);
                String citys = entity.getCitys();
                String dayCity = TripStringConverter.convertCityDaysToString(cityDays);
                String trip_id = entity.getId();
                CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO(MtaTravelApplication.getInstance());
                // The stored ids are a comma-separated string; an empty string splits to one empty
                // element, which matches no non-empty trip id.
                String strIdList = commonPreferenceDAO.getTripPreferenceList();
                String[] ids = strIdList.split(",");
                List<String> idList = Arrays.asList(ids);
                // Same index order that setPreference reads back.
                String[] preference = {
                        entity.getOrder(),
                        entity.getCompat(),
                        entity.getPref_attraction(),
                        entity.getPref_hotel(),
                        entity.getStar(),
                        entity.getHas_restaurant(),
                        entity.getPref_restaurant(),
                        entity.getHas_shopping()
                };
                // The flag is true only for a non-empty trip id absent from the stored list.
                // Example: stored "a,b" and trip "c" gives true, trip "b" gives false.
                mView.recommendActivity(isFirstRecommend, place, hotel, trip_id,
                        citys, dayCity, days.size(), !TextUtils.isEmpty(trip_id) && !idList.contains(trip_id), preference);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new ConvertAdapterDataLogicImpl(days.size(), hotels, shrinkHotels, places, shrinkPlaces)).execute();
    }

    /**
     * Converts the optimised server-format lists with the trip's departure and city list, then
     * replaces the day, place and hotel fields with the new lists instead of editing the old ones.
     */
    public void optimizeResult(final List<List<UserTripContentEntity>> placeList,
                               final List<UserTripContentEntity> hotelList) {
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                isModified = true;

                UserTripContentPresenter.this.days = (List<DayBean>) list.get(0);
                UserTripContentPresenter.this.places = (List<PlaceBean>) list.get(1);
                UserTripContentPresenter.this.hotels = (List<HotelBean>) list.get(2);

                // Collapsed items are cleared because the new lists hold the whole trip, and
                // dayRouteLogic is rebuilt so it reads the new lists.
                shrinkHotels.clear();
                shrinkPlaces.clear();
                dayRouteLogic = new DayRouteLogicImpl(days, UserTripContentPresenter.this.hotels,
                        shrinkHotels, UserTripContentPresenter.this.places, shrinkPlaces);

                mView.refreshAdapter(days, UserTripContentPresenter.this.places, UserTripContentPresenter.this.hotels);

                // Restarts traffic for every day, as any day's route may have changed.
                showAllTraffic();
                saveData(false);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new ConvertInitDataLogicImpl(placeList, hotelList, entity.getDeparture(), entity.getCitylist())).execute();
    }

    /**
     * AddableDaysLogicImpl works out the days the city can receive; the candidate list is kept in
     * tempPlaceList for the later addPlace(int) or addHotel call, and the hotel dialog also gets a
     * start day.
     */
    public void showAddableDialog(final String cityId, final boolean isHotel, final List<UserTripContentEntity> mTempPlaceList) {
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                tempPlaceList = mTempPlaceList;
                if (!isHotel) {
                    mView.showAddableDialog(list);
                } else {
                    mView.showHotelDialog(list, getStartHotelDay());
                }
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new AddableDaysLogicImpl(cityId, cityDays, places, shrinkPlaces)).execute();
    }

    /**
     * Returns a 0-based day index for the hotel dialog, built from the night hotels in both hotel
     * lists as day - 1 and sorted. Examples with four days: [1,2] starts after 0, so 0; [0,1,3]
     * has a gap after 1, so 2; [0,1] gives 2; [0,1,2,3] covers every day, so 3; no night hotels
     * gives 0.
     */
    private int getStartHotelDay() {
        // 先对现有酒店生效日进行从小到大排序，看看是否放在第一天；如果不是第一天，看看此排序中是否从前往后包含了所有天；否则放在最后一天
        List<Integer> nightList = new ArrayList<>();
        for (HotelBean hotelBean : hotels) {
            if (hotelBean.isNight()) {
                nightList.add(hotelBean.getEntity().getDay() - 1);
            }
        }
        for (HotelBean hotelBean : shrinkHotels) {
            if (hotelBean.isNight()) {
                nightList.add(hotelBean.getEntity().getDay() - 1);
            }
        }
        // The values are small day indices, so lhs - rhs cannot overflow.
        Collections.sort(nightList, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs - rhs;
            }
        });

        if (nightList.size() > 0 && nightList.get(0) > 0) {
            return 0;
        } else {
            // The first step that is not exactly 1 returns the slot after it; a duplicate also
            // stops here, as [0,0] gives 0 + 1 = 1.
            for (int ii = 0; ii < nightList.size() - 1; ii++) {
                if (nightList.get(ii + 1) - nightList.get(ii) != 1) {
                    return nightList.get(ii) + 1;
                }
            }

            // Reached with an empty list or an unbroken run from 0.
            if (nightList.size() == 0) {
                return 0;
            } else if (nightList.size() == days.size()) {
                return days.size() - 1;
            } else {
                return nightList.get(nightList.size() - 1) + 1;
            }
        }
    }

    /**
     * AddPlaceLogicImpl adds tempPlaceList to the given day, so tempPlaceList must be set first;
     * slot 0 of its result is the list of added entities.
     */
    public void addPlace(final int day) {
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                isModified = true;
                // Reports the added entities, then refreshes, queues the day's traffic, scrolls to
                // it and uploads.
                trackPois(true, (List<UserTripContentEntity>) list.get(0));
                mView.refreshAdapter(days, places, hotels);
                addTrafficDay(day);
                mView.jumpDay(day);
                saveData(false);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new AddPlaceLogicImpl(tempPlaceList, day, days, places, shrinkPlaces)).execute();
    }

    /**
     * Uses only the first entity of tempPlaceList; AddHotelLogicImpl returns new hotel and
     * collapsed-hotel lists, which replace the fields, so dayRouteLogic is rebuilt over them.
     */
    public void addHotel(final int day, final int times) {
        final UserTripContentEntity hotelEntity = tempPlaceList.get(0);
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {
            }

            @Override
            public void onListRetrievedSuccess(List list) {
                isModified = true;
                hotels = (List<HotelBean>) list.get(0);
                shrinkHotels = (List<HotelBean>) list.get(1);
                dayRouteLogic = new DayRouteLogicImpl(days, hotels, shrinkHotels, places, shrinkPlaces);
                mView.refreshAdapter(days, places, hotels);
                mView.jumpDay(day);
                // Queues each night of the stay and then the checkout day if it lies inside the
                // trip. Example: day 2, times 3, five days queues 2, 3, 4 and 5; with four days it
                // stops at 4.
                for (int ii = 0; ii < times; ii++) {
                    addTrafficDay(day + ii);
                }
                if (day + times <= days.size()) {
                    addTrafficDay(day + times);
                }

                saveData(false);

                List<UserTripContentEntity> deletedEntity = new ArrayList<>();
                deletedEntity.add(hotelEntity);
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new AddHotelLogicImpl(hotelEntity, day, times, days, hotels, shrinkHotels)).execute();
    }

    /**
     *
     * @param isViewChange 保存后是否离开当前界面
     */
    public void saveData(final boolean isViewChange) {
        // With no changes nothing is uploaded, and only a leaving call navigates: to the list
        // screen if an earlier upload succeeded, otherwise it finishes.
        if (!isModified) {
            if (isViewChange) {
                if (isHasSave) {
                    mView.listActivity(entity);
                } else {
                    mView.finishActivity();
                }
            }
        } else {
            // With changes the lists are converted into the plan-list and hotel strings written
            // into the entity below.
            new ListSyncInteractorImpl<>(
                    mExecutor, mMainThread, new IListInteractor.CallBack() {
                @Override
                public void onListRetrievingStarted() {
                }

                @Override
                public void onListRetrievedSuccess(List list) {
                    // Slot 0 is the plan-list string and slot 1 the hotel string.
                    String plainList = (String) list.get(0);
                    String hotelList = (String) list.get(1);
                    entity.setPlanlist(plainList);
                    entity.setHotels(hotelList);
                    entity.setStatus(UserTripEntity.STATE_UPDATE);
                    entity.setCitylist(TripStringConverter.convertCityDaysToString(cityDays));
                    entity.setDayCount(days.size());
                    entity.setCityCount(cityDays.size());
                    entity.setMddCount(places.size());

                    // A leaving call hands the updated entity to the list screen without uploading
                    // here; a staying call uploads through editSave.
                    if (isViewChange) {
                        mView.listActivity(entity);
                    } else {
                        editSave();
                    }
                }

                @Override
                public void onListRetrievedFailed(String reason) {

                }
            }, new ConvertAdapterDataLogicImpl(days.size(), hotels, shrinkHotels, places, shrinkPlaces)).execute();

        }
    }

    /**
     * Uploads the entity with EditTripNetImpl; only success clears isModified and sets isHasSave,
     * so after a failure the next saveData converts and uploads again.
     */
    private void editSave() {
        new ObjectAsyncInteractorImpl<>(
                mExecutor, mMainThread, new IObjectInteractor.CallBack() {
            @Override
            public void onObjectRetrievingStarted() {

            }

            @Override
            public void onObjectRetrievedSuccess(Object object) {
                // Cleared here and not when the upload starts, so an edit made during the upload
                // is also left unmarked once it succeeds.
                isModified = false;
                isHasSave = true;
            }

            @Override
            public void onObjectRetrievedFailed(String reason) {

            }
        }, new EditTripNetImpl(entity)).execute();
    }

    /**
     * Builds the day's route with the shared dayRouteLogic; a route with one stop or none has no
     * legs, so the next queued day is taken, recursing once per such day, or loading ends.
     */
    private void showTraffic(int day) {
        dayRouteLogic.setDay(day);
        List<UserTripContentEntity> list = dayRouteLogic.getList();
        if (list.size() <= 1) {
            if (trafficDayList.size() > 0) {
                loadingTrafficDay = trafficDayList.remove(0);
                showTraffic(loadingTrafficDay);
            } else {
                isTrafficLoading = false;
            }

            return;
        }

        // Stored for showTrafficText, which looks the list up by day.
        trafficEntitys.put(day, list);

        getTripTrafficInfo(day);
    }

    /**
     * 先从本地数据库读取已存储的交通信息，再交给网页计算当天的交通路线
     */
    private void getTripTrafficInfo(int day) {
        // Requires that showTraffic has stored this day's route.
        List<UserTripContentEntity> list = trafficEntitys.get(day);
        // After a language change the local cache is skipped: every flag is false, one per route
        // entry, so every leg is requested again.
        if (Constants.IS_LANGUAGE_CHANGED) {
            List<Boolean> findList = new ArrayList<>();
            for (int ii = 0; ii < list.size(); ii++) {
                findList.add(false);
            }
            String jsonTripInfo = StringUtils.routeList2String(list, findList);

            mView.showTrafficDay("javascript:getTripTraffic("
                            + jsonTripInfo + ",'" + day + "'" + ");"
            );
        } else {
            // Created once and reused; setPlaceList points it at this day's route before each
            // read.
            if (getTrafficDistanceDb == null) {
                getTrafficDistanceDb = new GetTrafficDistanceDbImpl();
            }
            getTrafficDistanceDb.setPlaceList(list);
            List<Boolean> findList = new ArrayList<>();
            List<DistanceEntity> localList = getTrafficDistanceDb.getList();
            // Applies each cached leg to the route entity at the same index; a missing leg clears
            // the text so text from an earlier route is not shown.
            for (int ii = 0; ii < localList.size(); ii++) {
                DistanceEntity distanceEntity = localList.get(ii);
                UserTripContentEntity entity = list.get(ii);
                if (distanceEntity != null) {
                    entity.setTrafficInfo(distanceEntity.getTrafficInfo());
                    entity.setTrafficMode(distanceEntity.getMode());
                    findList.add(true);
                } else {
                    entity.setTrafficInfo("");
                    findList.add(false);
                }
                // During the floating animation the refresh is queued for clearTrafficRunnable
                // instead of sent to the view.
                if (isFloatingAnimating) {
                    waitingRefreshTrafficQueue.add(new Pair<>(day, ii));
                } else {
                    mView.refreshTrafficText(day, ii);
                }
            }
            // findList gets one flag per cached entry plus this trailing false.
            findList.add(false);
            String jsonTripInfo = StringUtils.routeList2String(list, findList);

            // The day is passed as a quoted string; showTrafficText receives it back as a string
            // and parses it.
            mView.showTrafficDay("javascript:getTripTraffic("
                            + jsonTripInfo + ",'" + day + "'" + ");"
            );
        }
    }

    /**
     * Clears both queue and success set and restarts with days 1..n even if a chain is running;
     * with no days loading is not started.
     */
    public void showAllTraffic() {
        trafficDayList.clear();
        trafficSuccessList.clear();
        if (days == null || days.size() <= 0) {
            return;
        }

        for (int ii = 0; ii < days.size(); ii++) {
            trafficDayList.add(ii + 1);
        }

        // The flag is set before the first day starts, so addTrafficDay calls made meanwhile only
        // enqueue.
        isTrafficLoading = true;
        loadingTrafficDay = trafficDayList.remove(0);
        showTraffic(loadingTrafficDay);
    }

    /**
     * Marks the current day complete and starts the next queued day, or ends loading when none
     * remain.
     */
    public void dayTrafficFinish() {
        trafficSuccessList.add(loadingTrafficDay);
        if (trafficDayList.size() > 0) {
            loadingTrafficDay = trafficDayList.remove(0);
            showTraffic(loadingTrafficDay);
        } else {
            isTrafficLoading = false;
        }
    }

    /**
     * Handles one leg result; day must be a decimal string for a day whose route showTraffic
     * stored.
     */
    public void showTrafficText(String num, String distance, String time, String mode, String pointA,
                                String pointB, String pointAId, String pointBId, String day) {
        int dayInt = Integer.parseInt(day);
        List<UserTripContentEntity> list = trafficEntitys.get(dayInt);
        if (judgeTrafficLogic == null) {
            judgeTrafficLogic = new JudgeTrafficLogicImpl();
        }
        if (saveTrafficDistanceDb == null) {
            saveTrafficDistanceDb = new SaveTrafficDistanceDbImpl();
        }

        // The judge result has two slots: slot 0 [position, info, mode] for a usable result, slot
        // 1 [position, info] for the blank case used when slot 0 is null.
        judgeTrafficLogic.set(list, num, distance, time, mode,
                pointAId, pointBId);
        List<List<String>> judgeList = (List<List<String>>) judgeTrafficLogic.getList();
        List<String> trafficResult;
        int position;
        trafficResult = judgeList.get(0);
        List<String> blankList;
        blankList = judgeList.get(1);

        if (trafficResult != null) {
            position = Integer.parseInt(trafficResult.get(0));
            UserTripContentEntity tripContentEntity = list.get(position);
            tripContentEntity.setTrafficInfo(trafficResult.get(1));
            tripContentEntity.setTrafficMode(trafficResult.get(2));
            // Keyed by both point ids and the mode, so getTripTrafficInfo can reuse this leg on a
            // later pass.
            saveTrafficDistanceDb.set(pointAId, pointBId, trafficResult.get(2),
                    trafficResult.get(1));
            new ObjectSyncInteractorImpl<>(
                    mExecutor, mMainThread, new IObjectInteractor.CallBack() {
                @Override
                public void onObjectRetrievingStarted() {

                }

                @Override
                public void onObjectRetrievedSuccess(Object object) {

                }

                @Override
                public void onObjectRetrievedFailed(String reason) {

                }
            }, saveTrafficDistanceDb).execute();
        } else {
            // Without a usable result only the text is set; the mode is not changed and nothing is
            // stored.
            position = Integer.parseInt(blankList.get(0));
            UserTripContentEntity tripContentEntity = list.get(position);
            tripContentEntity.setTrafficInfo(blankList.get(1));
        }

        // Same queueing rule as getTripTrafficInfo while the floating animation runs.
        if (isFloatingAnimating) {
            waitingRefreshTrafficQueue.add(new Pair<>(dayInt, position));
        } else {
            mView.refreshTrafficText(dayInt, position);
        }
    }

    /**
     * Adds each day not already queued and drops it from the success set, then starts a chain only
     * when none is running. Example: queue [3] while loading, addTrafficDay(3, 4) leaves [3, 4]
     * and starts nothing.
     */
    private void addTrafficDay(int... days) {
        for (int ii = 0; ii < days.length; ii++) {
            if (!trafficDayList.contains(days[ii])) {
                trafficDayList.add(days[ii]);
            }
            // trafficSuccessList is a Set, so remove boxes the int and removes that day value.
            if (trafficSuccessList.contains(days[ii])) {
                trafficSuccessList.remove(days[ii]);
            }
        }
        if (!isTrafficLoading && trafficDayList.size() > 0) {
            isTrafficLoading = true;
            loadingTrafficDay = trafficDayList.remove(0);
            showTraffic(loadingTrafficDay);
        }
    }

    /**
     * day -1 reuses the last map day; 0 shows the whole trip, any other value one day.
     */
    public void getRoute(final int day, final UserTripContentActivity.AfterShowMapCallBack callBack) {
        if (day != -1) {
            mapDay = day;
        }
        if (mapDay == 0) {
            // 所有行程
            getAllDayRoute(callBack);
        } else {
            getDayRoute(mapDay, callBack);
        }
    }

    /**
     * Requires days to be loaded.
     */
    public void updateScroll() {
        mView.refreshScroll(days.size(), mapDay);
    }

    /**
     * Points the shared dayRouteLogic at the day and runs it as the list source.
     */
    private void getDayRoute(final int day, final UserTripContentActivity.AfterShowMapCallBack callBack) {
        dayRouteLogic.setDay(day);
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                // With an empty route nothing is sent to the view and the callback is not passed
                // on.
                if (list.size() > 0) {
                    new ObjectSyncInteractorImpl<>(
                            mExecutor, mMainThread, new IObjectInteractor.CallBack() {
                        @Override
                        public void onObjectRetrievingStarted() {

                        }

                        @Override
                        public void onObjectRetrievedSuccess(Object object) {
                            String jsonString = (String) object;

                            mView.mapDayJsonString(jsonString, callBack, true);
                        }

                        @Override
                        public void onObjectRetrievedFailed(String reason) {

                        }
                    }, new RouteMapJsonStringLogicImpl(list)).execute();
                }
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, dayRouteLogic).execute();
    }

    /**
     * Two stages: AllDayRouteLogicImpl yields per-day lists in slot 0 and a hotel list in slot 1,
     * then AllRouteMapJsonStringLogicImpl turns them into route JSON and an optional hotel JSON.
     */
    private void getAllDayRoute(final UserTripContentActivity.AfterShowMapCallBack callBack) {
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                new ListSyncInteractorImpl<>(
                        mExecutor, mMainThread, new IListInteractor.CallBack() {
                    @Override
                    public void onListRetrievingStarted() {

                    }

                    @Override
                    public void onListRetrievedSuccess(List list) {
                        // With a single-element result the hotel JSON is passed as null.
                        String hotelJsonString = list.size() > 1 ? (String) list.get(1) : null;
                        mView.mapAllDayJsonString((String) list.get(0), hotelJsonString, callBack);
                    }

                    @Override
                    public void onListRetrievedFailed(String reason) {

                    }
                }, new AllRouteMapJsonStringLogicImpl(
                        (List<List<UserTripContentEntity>>) list.get(0),
                        (List<UserTripContentEntity>) list.get(1))).execute();
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, new AllDayRouteLogicImpl(days, hotels, shrinkHotels, places, shrinkPlaces)).execute();
    }

    /**
     * start is the index of the leg's first stop, so start + 1 must be inside the day's route; the
     * JSON is built directly with getData, not through an interactor.
     */
    public void getTwoPointsRoute(final int day, final int start, final UserTripContentActivity.AfterShowMapCallBack callBack) {
        dayRouteLogic.setDay(day);
        new ListSyncInteractorImpl<>(
                mExecutor, mMainThread, new IListInteractor.CallBack() {
            @Override
            public void onListRetrievingStarted() {

            }

            @Override
            public void onListRetrievedSuccess(List list) {
                // A route with fewer than two stops has no leg, so nothing is shown.
                if (list.size() >= 2) {
                    List<UserTripContentEntity> mPlaceList = new ArrayList<>();
                    mPlaceList.add((UserTripContentEntity) list.get(start));
                    mPlaceList.add((UserTripContentEntity) list.get(start + 1));

                    String jsonString = (String) new RouteMapJsonStringLogicImpl(mPlaceList).getData();

                    mView.mapDayJsonString(jsonString, callBack, false);
                }
            }

            @Override
            public void onListRetrievedFailed(String reason) {

            }
        }, dayRouteLogic).execute();
    }

    /**
     * Reads eight values in the order recommend builds them; null is ignored, and a shorter array
     * throws ArrayIndexOutOfBoundsException. isModified is not changed here.
     */
    public void setPreference(String[] preference) {
        if (preference == null) {
            return;
        }
        entity.setOrder(preference[0]);
        entity.setCompat(preference[1]);
        entity.setPref_attraction(preference[2]);
        entity.setPref_hotel(preference[3]);
        entity.setStar(preference[4]);
        entity.setHas_restaurant(preference[5]);
        entity.setPref_restaurant(preference[6]);
        entity.setHas_shopping(preference[7]);
    }

    /**
     * Shows the message from NavigateInfoLogicImpl, then selects the matching mode button; any
     * other mode selects none, and a null mode makes the string switch throw NullPointerException.
     */
    public void showNavigation(String mode, String isWalkDistance, String transitTime) {
        if (navigateInfoLogic == null) {
            navigateInfoLogic = new NavigateInfoLogicImpl();
        }

        navigateInfoLogic.setMode(mode);
        navigateInfoLogic.setDistance(isWalkDistance);
        navigateInfoLogic.setTime(transitTime);
        String data = (String) navigateInfoLogic.getData();
        mView.onMessageShow(data);

        // Matches the mode strings WALKING, TRANSIT and DRIVING.
        switch (mode) {
            case "WALKING":
                mView.onWalkSelected();
                break;
            case "TRANSIT":
                mView.onBusSelected();
                break;
            case "DRIVING":
                mView.onDrivingSelected();
                break;
        }
    }

    /**
     * A city result is checked against cityDays by id and added with a new day when absent; any
     * other result becomes a trip entity added to an existing city's days or, for a new city, to
     * the last day.
     */
    public void addSearchResult(SearchedPlaceBean searchedPlaceBean) {
        switch (searchedPlaceBean.getModule()) {
            case "city":
                for (CitySelectBean cityBean : cityDays) {
                    // Record ids are compared as strings, hence the "" + conversion.
                    if (cityBean.getId().equals("" + searchedPlaceBean.getRecordId())) {
                        mView.onAddedCityDuplicate();
                        return;
                    }
                }
                // 已经保证待添加的城市id在cityBeans中不存在
                isModified = true;
                addNewCity("" + searchedPlaceBean.getRecordId(),
                        StringUtils.getLanguageString(searchedPlaceBean.getName_cn(), searchedPlaceBean.getName()));
                mView.refreshAdapter(days, places, hotels);
                saveData(false);
                break;
            default:
                // Checks whether the result's city is already in the trip, comparing ids as
                // strings.
                boolean cityExist = false;
                for (CitySelectBean cityBean : cityDays) {
                    if (cityBean.getId().equals("" + searchedPlaceBean.getCityId())) {
                        cityExist = true;
                        break;
                    }
                }

                // Only the module "hotel" is treated as a hotel; every other module goes through
                // the place path.
                boolean isHotel = "hotel".equals(searchedPlaceBean.getModule());
                UserTripContentEntity recommendList = new UserTripContentEntity();
                recommendList.setRecordId("" + searchedPlaceBean.getRecordId());
                recommendList.setCountryId("" + searchedPlaceBean.getCountryId());
                recommendList.setCityId(searchedPlaceBean.getCityId());
                recommendList.setName(searchedPlaceBean.getName());
                recommendList.setName_cn(searchedPlaceBean.getName_cn());
                recommendList.setLat(searchedPlaceBean.getLat());
                recommendList.setLng(searchedPlaceBean.getLng());
                recommendList.setReviewCount(searchedPlaceBean.getReviewCount());
                recommendList.setModule(searchedPlaceBean.getModule());
                recommendList.setCover(searchedPlaceBean.getCover());
                recommendList.setParent(searchedPlaceBean.getParent());
                recommendList.setCityName(searchedPlaceBean.getCityName());
                recommendList.setScore(searchedPlaceBean.getScore());
                List<UserTripContentEntity> tempPlaceList = new ArrayList<>();
                tempPlaceList.add(recommendList);

                // Example: a three-day trip and an attraction in a new city: addNewCity appends
                // the city, and addPlace then targets days.size(), read after addNewCity.
                if (cityExist) {
                    showAddableDialog("" + searchedPlaceBean.getCityId(), isHotel, tempPlaceList);
                } else {
                    addNewCity(recommendList.getCityId(), recommendList.getCityName());
                    // addPlace(int) and addHotel read the field, and the local list of the same
                    // name hides it, hence this.
                    this.tempPlaceList = tempPlaceList;
                    if (isHotel) {
                        addHotel(days.size(), 1);
                    } else {
                        addPlace(days.size());
                    }
                }
                break;
        }
    }

    // 城市不存在下添加新城市（属于新加城市，所以不需考虑重复情况；调用该方法前已经进行了重复性判断）
    private void addNewCity(String cityId, String cityName) {
        // The new city counts one day.
        CitySelectBean citySelectBean = new CitySelectBean();
        citySelectBean.setId(cityId);
        citySelectBean.setName(cityName);
        citySelectBean.setDays(1);
        cityDays.add(citySelectBean);

        // Receives the day and hotel lists with the city name; its return value is not used.
        new AddNewDayLogicImpl(days, cityName, hotels, shrinkHotels).getList();
    }

    /**
     * Reports added or removed entities; the session id and trip id are captured when the
     * interactor is first built and reused on later calls.
     */
    private void trackPois(boolean isAdd, List<UserTripContentEntity> addList) {
        // Built only once; later calls reconfigure trackPoisLogic and run the same interactor
        // again.
        if (trackPoisInteractor == null) {
            trackPoisLogic = new TrackPoisLogicImpl(new CommonPreferenceDAO().getSessionId(), entity.getId());
            trackPoisInteractor = new ObjectSyncInteractorImpl<>(
                    mExecutor, mMainThread, new IObjectInteractor.CallBack() {
                @Override
                public void onObjectRetrievingStarted() {

                }

                @Override
                public void onObjectRetrievedSuccess(Object object) {

                }

                @Override
                public void onObjectRetrievedFailed(String reason) {

                }
            }, trackPoisLogic);
        }
        trackPoisLogic.setAdd(isAdd).setList(addList);
        trackPoisInteractor.execute();
    }

    /**
     * ShrinkAllDayLogicImpl moves every day's items between shown and collapsed lists; collapsing
     * queues no traffic.
     */
    public void shrinkAll(boolean isShrink) {
        new ShrinkAllDayLogicImpl(isShrink, hotels, shrinkHotels, places, shrinkPlaces, days).getList();
        mView.refreshAdapter(days, places, hotels);
        if (!isShrink) {
            for (int ii = 0; ii < days.size(); ii++) {
                // On expand, queues each day that has neither finished nor been queued, then
                // starts a chain if none is running.
                if (!trafficSuccessList.contains(ii + 1) && !trafficDayList.contains(ii + 1)) {
                    trafficDayList.add(ii + 1);
                }
            }
            if (!isTrafficLoading && trafficDayList.size() > 0) {
                isTrafficLoading = true;
                loadingTrafficDay = trafficDayList.remove(0);
                showTraffic(loadingTrafficDay);
            }
        }
    }
}
