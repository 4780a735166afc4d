/*
 * Drives a car-charter booking screen in two modes, same-day (pickup and drop-off) and multi-day
 * (a departure address plus one city per day in a play list), pushing every change to an
 * ICharterView. The constructor sets default times, builds a two-day plan and starts a location
 * lookup. Each setter records its input and then calls checkButtonEnable so the confirm button
 * follows the active mode's required fields. Nearby-city lists are fetched asynchronously by city
 * id and cached in nearCityBeanList. confirm hands the collected values to the view.
 */
package com.travel.koubei.activity.transfer.charter;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.CharterNearCityBean;
import com.travel.koubei.bean.CharterNearCityEntity;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CharterPresenter extends AndroidPresenter {

    /**
     * Sentinel day count for a half-day plan; it is stored in playDay, so code that sizes or
     * indexes the play list by playDay has to test for it first.
     */
    public static final int HALF_DAY = 999;

    /**
     * Selects which mode's fields checkButtonEnable, confirmLocateCity, judgeSearchPlace and
     * confirm use; the presenter starts in same-day mode.
     */
    private boolean isSingleDay = true;
    /**
     * Last enabled state sent to the view, so the view is only told when it changes; it starts
     * false, so nothing is sent until a check finds a missing field.
     */
    private boolean isButtonDisable;

    /**
     * Number of days in the multi-day plan, or HALF_DAY; outside half-day mode playList holds this
     * many entries.
     */
    private int playDay;
    private List<CharterPlayBean> playList;
    /**
     * Nearby-city results already received, searched by clickPlayItem and used by getNearCity to
     * skip repeat requests.
     */
    private List<CharterNearCityBean> nearCityBeanList;

    private SimpleDateFormat dateFormat;

    private CarCityBean locateCity;
    private CarCityBean departureCity;
    private Calendar departureDate;
    private String departureTime;
    private CarPlaceBean departureAddress;

    private CarCityBean singleDayCity;
    private Calendar singleDate;
    private String singleTime;
    private CarPlaceBean pickupAddress;
    private CarPlaceBean dropoffAddress;


    /**
     * Callbacks are created once and reused for every request of their kind.
     */
    private RequestCallBack<PlaceInfoBean> request;
    private RequestCallBack<CharterNearCityEntity> nearRequest;

    private ICharterView mView;


    public CharterPresenter(ICharterView view) {
        mView = view;

        dateFormat = new SimpleDateFormat("MM月dd日");
        nearCityBeanList = new ArrayList<>();

        initTime();
        initPlan();
        getLocateCity();
    }

    /**
     * Resets the multi-day plan to two days and hands the new list to the view; both city setters
     * call it, so changing either mode's city discards the plan.
     */
    private void initPlan() {
        playDay = 2;
        playList = new ArrayList<>();
        playList.add(new CharterPlayBean(true));
        playList.add(new CharterPlayBean(false));
        mView.setPlayList(playList);
        showDay();
    }

    /**
     * Resizes the play list to the new day count while keeping the entries that still fit. Growing
     * from 2 to 4 with day 2's city set adds a true entry and then one false entry; shrinking from
     * 5 to 3 removes index 3 twice.
     */
    public void changeDay(int day) {
        if (day != playDay) {
            if (day == HALF_DAY) {
                //变天数
                playList.clear();

                CharterPlayBean data = new CharterPlayBean(false);
                data.city = departureCity;
                data.type = 1;
                playList.add(data);

            } else if (playDay == HALF_DAY) {
                //变天数
                playList.clear();
                playList.add(new CharterPlayBean(true));
                for (int i = 1; i < day; i++) {
                    playList.add(new CharterPlayBean(false));
                }

            } else {
                if (day > playDay) {
                    //变天数
                    int offset = playDay;
                    // When the last existing day already has a city, the next new day is added
                    // with true, matching what setPlayItem adds after a chosen city.
                    if (playList.get(playDay - 1).city != null) {
                        playList.add(new CharterPlayBean(true));
                        offset += 1;
                    }

                    for (int i = offset; i < day; i++) {
                        playList.add(new CharterPlayBean(false));
                    }
                } else {
                    for (int i = 0; i < playDay - day; i++) {
                        playList.remove(day);
                    }
                }

            }

            playDay = day;
            mView.changePlayList();
            showDay();
            checkButtonEnable();
        }
    }

    private void showDay() {
        //显示天数
        if (playDay == HALF_DAY) {
            mView.showDay("半日");
        } else {
            mView.showDay(playDay + "天");
        }
    }

    /**
     * The city offered for day pos is the one chosen for the day before, or the departure city for
     * the first day; the cached nearby list for it is shown when there is one, otherwise a bean
     * carrying only id and name.
     */
    public void clickPlayItem(int pos) {
        CharterNearCityBean dateBean = new CharterNearCityBean();
        if (pos == 0) {
            dateBean.setId(departureCity.getId() + "");
            dateBean.setName(departureCity.getName_cn());
        } else {
            CarCityBean item = playList.get(pos - 1).city;
            dateBean.setId(item.getId() + "");
            dateBean.setName(item.getName_cn());
        }

        for (CharterNearCityBean bean : nearCityBeanList) {
            if (bean.equals(dateBean)) {
                mView.showPlayDayDialog(bean);
                return;
            }

        }
        mView.showPlayDayDialog(dateBean);
    }

    /**
     * Stores the chosen city and type, then rebuilds every later day so the list is back to
     * playDay entries: with playDay 4 and pos 1, two entries are removed, one true entry is added,
     * then one false entry.
     */
    public void setPlayItem(int pos, int type, CarCityBean city) {
        CharterPlayBean data = playList.get(pos);
        data.city = city;
        data.type = type;

        if (playDay != HALF_DAY && pos < playDay - 1) {
            //插入不可选点

            int i;
            for (i = 0; i < (playDay - pos - 1); i++) {
                playList.remove(pos + 1);
            }

            playList.add(new CharterPlayBean(true));

            for (i = 0; i < (playDay - pos - 2); i++) {
                playList.add(new CharterPlayBean(false));
            }

        }

        mView.changePlayList();
        checkButtonEnable();

        // Type 3 also fetches the chosen city's nearby cities so the next day's dialog can list
        // them.
        if (type == 3) {
            //获取附近地点
            getNearCity(city.getId() + "");
        }

    }

    private void initTime() {
        departureDate = Calendar.getInstance();
        departureDate.add(Calendar.DATE, 1);
        // Both fields hold the same Calendar object until one of the setters replaces it.
        singleDate = departureDate;

        singleTime = "10:00";
        departureTime = "10:00";

        setDepartureTime(departureDate, departureTime);
        setSingleTime(singleDate, singleTime);
    }

    public void setDepartureTime(Calendar date, String time) {
        departureDate = date;
        departureTime = time;

        // The text is the local date formatted as month and day, followed directly by the time
        // string.
        mView.setDeptureTimeText("(当地)" + dateFormat.format(date.getTime()) + time);
    }

    public void setSingleTime(Calendar date, String time) {
        singleDate = date;
        singleTime = time;

        mView.setSingleTimeText("(当地)" + dateFormat.format(date.getTime()) + time);
    }

    private void getLocateCity() {
        // A latitude and longitude both exactly 0 is treated as having no location fix.
        if (MtaTravelApplication.lat == 0 && MtaTravelApplication.lng == 0) {
            mView.locateFailed();
        } else {
            if (request == null) {
                request = new RequestCallBack<PlaceInfoBean>(){

                    @Override
                    public void onSuccess(PlaceInfoBean placeInfoBean) {
                        locateCity = new CarCityBean();
                        locateCity.setId(placeInfoBean.getPlace().getId());
                        locateCity.setName(placeInfoBean.getPlace().getName());
                        locateCity.setName_cn(placeInfoBean.getPlace().getName_cn());
                        // Shows the city name through StringUtils.getLanguageString and passes a
                        // flag computed from the place's country id.
                        mView.locateSuccess(StringUtils.getLanguageString(locateCity.getName_cn(),
                                locateCity.getName()), placeInfoBean.getPlace().getCountryId() != 35505);
                    }

                    @Override
                    public void onException(Throwable e) {
                        mView.locateFailed();
                    }
                };
            }

            TravelApi.worldCity(MtaTravelApplication.lat + "",
                    MtaTravelApplication.lng + "", request);
        }
    }

    public void setDepartureCity(CarCityBean city) {
        // Cities are compared by id only; selecting the same city again leaves the plan and
        // address untouched.
        if (departureCity == null || departureCity.getId() != city.getId()) {
            departureCity = city;

            //获取附近城市
            getNearCity(city.getId() + "");

            // The old departure address belongs to the previous city, so it is cleared before the
            // plan is rebuilt.
            departureAddress = null;
            initPlan();
            mView.setDepartureCity(StringUtils.getLanguageString(city.getName_cn(), city.getName()));
            checkButtonEnable();
        }
    }

    public void setSingleDayCity(CarCityBean city) {
        if (singleDayCity == null || singleDayCity.getId() != city.getId()) {
            singleDayCity = city;

            pickupAddress = null;
            dropoffAddress = null;
            initPlan();
            mView.setSingleDayCity(StringUtils.getLanguageString(city.getName_cn(), city.getName()));
            checkButtonEnable();
        }
    }

    public void confirmLocateCity() {
        if (locateCity != null) {
            if (isSingleDay) {
                setSingleDayCity(locateCity);
            } else {
                setDepartureCity(locateCity);
            }
        }
    }

    /**
     * Opens place search scoped to the active mode's city; the id is passed through to the view
     * unchanged.
     */
    public void judgeSearchPlace(int id) {
        if ((isSingleDay && singleDayCity == null)
                || (!isSingleDay && departureCity == null)) {
            mView.warn("请选择出发城市");
            return;
        }

        mView.gotoPlaceSearch(isSingleDay ? singleDayCity.getId() + "" :
                departureCity.getId() + "", id);
    }

    public void setDepartureAddress(CarPlaceBean address) {
        departureAddress = address;
        checkButtonEnable();
    }

    public void setPickupAddress(CarPlaceBean address) {
        pickupAddress = address;
        checkButtonEnable();
    }

    public void setDropoffAddress(CarPlaceBean address) {
        dropoffAddress = address;
        checkButtonEnable();
    }

    private void checkButtonEnable() {
        // Index of the final day: 0 in half-day mode, otherwise playDay minus 1.
        int dPos = playDay == HALF_DAY ? 0 : playDay - 1;

        // Multi-day mode also needs a city on the final day, so a plan whose last day is still
        // empty cannot be confirmed.
        boolean isDisable = ((isSingleDay && (singleDayCity == null || pickupAddress == null
                || dropoffAddress == null || singleDate == null || singleTime == null))
                || (!isSingleDay && (departureCity == null || departureAddress == null || departureDate == null
                || departureTime == null || playList.get(dPos).city == null)));

        if (isButtonDisable != isDisable) {
            isButtonDisable = isDisable;
            if (isDisable) {
                mView.disableButton();
            } else {
                mView.enableButton();
            }
        }
    }

    public void check(boolean isSingle) {
        if (isSingleDay != isSingle) {
            isSingleDay = isSingle;
            checkButtonEnable();
        }
    }

    /**
     * Sets the same city for both modes; the extra getNearCity call requests nearby cities even
     * when setDepartureCity skipped its own because the id already matched.
     */
    public void initCity(int cityId, String cityName, String cityNameCn) {
        CarCityBean city = new CarCityBean();
        city.setId(cityId);
        city.setName(cityName);
        city.setName_cn(cityNameCn);
        setDepartureCity(city);
        setSingleDayCity(city);
        getNearCity(cityId + "");
    }

    /**
     * 退出
     */
    public void close() {
        // The page closes straight away only when no address and no first-day city has been
        // entered; otherwise the leave dialog asks first.
        if (departureAddress == null && pickupAddress == null && dropoffAddress == null
                && playList.get(0).city == null) {
            mView.closePage();
        } else {
            mView.showLeaveDialog();
        }
    }

    /**
     * The cache is checked with a bean that has only the id set, so the match depends on
     * CharterNearCityBean's equals. Results are cached only on success, and failures are dropped,
     * so a later call for that city sends the request again.
     */
    private void getNearCity(String cityId) {
        CharterNearCityBean cityBean = new CharterNearCityBean();
        cityBean.setId(cityId);
        if (nearCityBeanList.contains(cityBean)) {
            return;
        }

        if (nearRequest == null) {
            nearRequest = new RequestCallBack<CharterNearCityEntity>() {

                @Override
                public void onSuccess(CharterNearCityEntity cityEntity) {
                    List<CarCityBean> beanList = cityEntity.getPlace().getAll();

                    // For lists with more than one city, empty prefixes are filled from the
                    // previous entry, with "A" for the first: prefixes "", "B", "" become "A",
                    // "B", "B".
                    if (beanList != null && beanList.size() > 1) {
                        for (int i = 0; i < beanList.size(); i++) {
                            if (beanList.get(i) != null && StringUtils.isEmpty(beanList.get(i).getPre())) {
                                if (i == 0) {
                                    beanList.get(0).setPre("A");
                                } else {
                                    beanList.get(i).setPre(beanList.get(i - 1).getPre());
                                }
                            }
                        }
                    }
                    nearCityBeanList.add(cityEntity.getPlace());
                    mView.notifyNearDialog(cityEntity.getPlace());
                }

                @Override
                public void onException(Throwable ex) {
                }
            };
        }

        TravelApi.charterNearCitys(cityId, nearRequest);
    }

    /**
     * Builds the start time as a yyyy-MM-dd date, a space, the HH:mm time and ":00", for example
     * "10:00" becomes "10:00:00" after the date. The multi-day branch sends the last day's city id
     * and playDay, which is HALF_DAY for a half-day plan.
     */
    public void confirm() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (!isSingleDay) {
            //多日包车
            mView.gotoCharterSearch(format.format(departureDate.getTime())
                    + " " + departureTime + ":00", departureAddress.getPlaceId() + "",
                    departureAddress.getLat(), departureAddress.getLng(), StringUtils.getLanguageString(departureAddress.getName_cn(),
                            departureAddress.getName()), playList.get(playList.size() - 1).city.getId() + "", playDay,
                    getPassPlaces(), departureAddress, playList, departureCity.getName_cn());

        } else {
            //当日包车
            mView.gotoCharterSingleSearch(format.format(singleDate.getTime())
                    + " " + singleTime + ":00", pickupAddress.getPlaceId() + "",
                    pickupAddress.getLat(), pickupAddress.getLng(), StringUtils.getLanguageString(pickupAddress.getName_cn(),
                            pickupAddress.getName()), dropoffAddress.getPlaceId() + "", dropoffAddress.getLat(),
                    dropoffAddress.getLng(), StringUtils.getLanguageString(dropoffAddress.getName_cn(),
                            dropoffAddress.getName()), pickupAddress, dropoffAddress, singleDayCity.getName_cn());
        }
    }

    /**
     * Encodes each day as city id and type joined by a dash, with days separated by commas, so
     * cities 12 and 34 with types 1 and 3 give "12-1,34-3"; every entry must have a city.
     */
    private String getPassPlaces() {
        List<String> result = new ArrayList<>();

        for (CharterPlayBean item : playList) {
            result.add(item.city.getId() + "-" + item.type);
        }

        return StringUtils.joinString(result, ",");
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getSingleTime() {
        return singleTime;
    }

    public Calendar getDepartureDate() {
        return departureDate;
    }

    public Calendar getSingleDate() {
        return singleDate;
    }
}
