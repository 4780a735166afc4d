/*
 * Builds the order summary for a booked car ride and then submits that order to the server. A
 * caller constructs the presenter with the start place, chosen car, time and quote, then calls one
 * of the four setters. That setter fixes orderType (1 pickup, 2 drop-off, 3 custom charter, 4
 * single ride) and stores the extra data for that type. loadData uses orderType to build a title,
 * car text and label/value rows for the view, to show or hide view sections, and to start an
 * asynchronous lookup of the dialing area for the place's country. confirm reads the same stored
 * fields to send one of three order-create requests, and all of them report back through one
 * shared callback.
 */
package com.travel.koubei.activity.transfer.blank;

import android.content.res.Resources;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.transfer.charter.CharterPlayBean;
import com.travel.koubei.activity.transfer.charter.CharterPresenter;
import com.travel.koubei.bean.AirportBean;
import com.travel.koubei.bean.CodeAreaBean;
import com.travel.koubei.bean.CountryCodeEntity;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.bean.TransferOrderEntity;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.CountryCodeDao;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TwoColumnTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * All order state lives in mutable fields: a setter and loadData run before confirm, and the last
 * setter called decides both the summary and the request.
 */
public class TransferBlankPresenter extends AndroidPresenter {

    /**
     * Fixed start location of the ride. It is the destination row for pickups, the departure row
     * for drop-offs and single rides, and the boarding row for charters, and its country id drives
     * the area-code lookup.
     */
    private CarPlaceBean place = null;
    /**
     * Set only by setSingleData; read by getSingleTable and the last branch of confirm.
     */
    private CarPlaceBean toPlace;
    private String cityName;
    private SearchCarBean.QuotesBean quotesBean;
    private SearchCarBean.CarsBean car;
    private String time;
    private String passPlaces;
    private FlightInfoBean.FlightInfoEntity flight;
    private AirportBean airportBean;
    /**
     * Sent in a drop-off order only when the caller passes isAssist true; otherwise 0.00 is sent.
     */
    public final double ASSIST_PRICE = 18.00;
    /**
     * Both filled by setPickupData; pickupPrice is shown as the placard fee and is sent with a
     * pickup order when isPlacard is true.
     */
    private boolean isSupportPickup;
    private double pickupPrice;
    /**
     * Dialing area filled by the country-code lookup or by setHotelArea; confirm sends it only for
     * pickup and drop-off orders, and it is null until one of those has run.
     */
    private String hotelArea;
    /**
     * Parsed with Integer.valueOf in confirm for custom charters, so it must hold a decimal
     * integer there or a NumberFormatException is thrown.
     */
    private String toPlaceId;
    private CountryCodeDao countryCodeDao;
    private ITransferBlankView mView;
    private Resources resources;
    /**
     * Charter length in days, or CharterPresenter.HALF_DAY for a half-day charter; it selects both
     * the title wording and the trip-detail text.
     */
    private int duration;
    private List<CharterPlayBean> playList;
    /**
     * Starts at 0 and each setter assigns its own code from 1 to 4; with 0, loadData builds no
     * table and runs only the country-code lookup.
     */
    private int orderType;

    /**
     * Stores the data that all four order types share; Resources come from the application
     * instance, not from the view.
     */
    public TransferBlankPresenter(ITransferBlankView view, CarPlaceBean place, SearchCarBean.CarsBean carsBean,
                                  String time, SearchCarBean.QuotesBean quotesBean) {
        mView = view;
        this.place = place;
        this.quotesBean = quotesBean;
        car = carsBean;
        this.time = time;
        resources = MtaTravelApplication.getInstance().getResources();
        countryCodeDao = new CountryCodeDao();
    }

    /**
     * Marks the order as a pickup: isPickup tells whether a placard pickup is offered and fee is
     * its price, both read later by loadData and confirm.
     */
    public void setPickupData(FlightInfoBean.FlightInfoEntity flightInfo, boolean isPickup, double fee) {
        orderType = 1;
        flight = flightInfo;
        isSupportPickup = isPickup;
        pickupPrice = fee;
    }

    /**
     * Marks the order as a drop-off; the airport supplies the title, the airport row and the
     * destination fields of the request.
     */
    public void setDropoffData(AirportBean airport) {
        orderType = 2;
        airportBean = airport;
    }

    /**
     * Marks the order as a custom charter; playBeanList holds one entry per day and is read only
     * when dur is not HALF_DAY.
     */
    public void setOrderedData(List<CharterPlayBean> playBeanList, int dur, String passPlace, String name, String
            toPlace) {
        orderType = 3;
        playList = playBeanList;
        duration = dur;
        passPlaces = passPlace;
        cityName = name;
        toPlaceId = toPlace;
    }

    /**
     * Marks the order as a single ride from place to placeBean within the named city.
     */
    public void setSingleData(CarPlaceBean placeBean, String name) {
        orderType = 4;
        this.toPlace = placeBean;
        cityName = name;
    }

    /**
     * Must run after one of the setters, because each table builder dereferences that setter's
     * fields (flight, airportBean or toPlace) and would throw a NullPointerException otherwise.
     */
    public void loadData() {
        switch (orderType) {
            case 1:
                getPickupTable();
                // When the placard is offered but its price is 0.0, neither view call runs and the
                // placard layout keeps its current state; a price of 25.5 is shown as "25.50".
                if (!isSupportPickup) {
                    // 不可接机
                    mView.hidePlacardLayout();
                } else {
                    // 可接机
                    if (pickupPrice != 0.0) {
                        // 酬金不为0
                        mView.setPlacardLayout(new DecimalFormat("0.00").format(pickupPrice));
                    }
                }
                break;
            case 2:
                getDropoffTable();
                mView.showDropoffLayout();
                break;
            // Charters and single rides have no airport, so the pickup area is hidden for both.
            case 3:
                getOrderedTable();
                mView.hidePickupArea();
                break;
            case 4:
                getSingleTable();
                mView.hidePickupArea();
                break;
            case 5:
                break;
        }
        // Runs for every orderType, including 0, and finishes asynchronously after loadData has
        // returned.
        getCountryCodeList();
    }

    private void getPickupTable() {
        // The title joins arrival city, arrival airport and the pickup suffix with no separator;
        // for example, city "A" and airport "B" give "AB" followed by that string.
        String title = flight.getArrCity() + flight.getArrAirport() + resources.getString(R.string.transfer_get_car);
        String carDesc = car.getCarDes();
        String carInclude = car.getModels();
        List<TwoColumnTable.Item> contents = new ArrayList<>();
        addItem(contents, resources.getString(R.string.use_time),
                time + resources.getString(R.string.rental_tips3) + "(" +
                        resources.getString(R.string.local_time) + ")");
        // Seats and luggage share one row, split by a newline.
        addItem(contents, resources.getString(R.string.product_blank_number),
                resources.getString(R.string.passenger_number_format, car.getSeats()) +
                        "\n" + resources.getString(R.string.luggage_number_format, car.getLuggages()));
        addItem(contents, resources.getString(R.string.airport_info),
                flight.getArrAirport() + "·" + flight.getArrCity());
        // The address is added after a newline whenever it is not null, so an empty address still
        // leaves a trailing newline.
        addItem(contents, resources.getString(R.string.dest_info), StringUtils.getLanguageString(place.getName_cn(),
                place.getName()) + (place.getAddress() == null ? "" : ("\n" + place.getAddress())));
        addItem(contents, resources.getString(R.string.flight_info), flight.getFlightNo() + " " + flight
                .getArrTime() + " " + resources.getString(R.string.plane_arrive));
        addItem(contents, resources.getString(R.string.refund_policy), resources.getString(R.string
                .transfer_refund_text));
        mView.onFillData(title, carDesc, carInclude, contents);
    }

    /**
     * Same row layout as the pickup table, but place is the departure, the airport comes from
     * airportBean, and there is no flight row.
     */
    private void getDropoffTable() {
        String title = airportBean.getCity() + airportBean.getName_cn() + resources.getString(R.string
                .transfer_back_car);
        String carDesc = car.getCarDes();
        String carInclude = car.getModels();
        List<TwoColumnTable.Item> contents = new ArrayList<>();
        addItem(contents, resources.getString(R.string.use_time),
                time + resources.getString(R.string.rental_tips3) + "(" +
                        resources.getString(R.string.local_time) + ")");
        addItem(contents, resources.getString(R.string.product_blank_number),
                resources.getString(R.string.passenger_number_format, car.getSeats()) +
                        "\n" + resources.getString(R.string.luggage_number_format, car.getLuggages()));
        addItem(contents, resources.getString(R.string.airport_info),
                airportBean.getName_cn() + "·" + airportBean.getCity());
        addItem(contents, resources.getString(R.string.departure_info), StringUtils.getLanguageString(place
                .getName_cn(), place.getName()) + (place.getAddress() == null ? "" : ("\n" + place.getAddress())));
        addItem(contents, resources.getString(R.string.refund_policy), resources.getString(R.string
                .transfer_refund_text));
        mView.onFillData(title, carDesc, carInclude, contents);
    }

    private void getOrderedTable() {
        String dayStr;
        // Title example: city "X" with duration 3 gives "X3日" plus the charter string, and with
        // HALF_DAY gives "X半日" plus it.
        if (duration == CharterPresenter.HALF_DAY) {
            dayStr = "半日";
        } else {
            dayStr = duration + "日";
        }
        String title = cityName + dayStr + resources.getString(R.string.charter);
        String carDesc = car.getCarDes();
        String carInclude = car.getModels();
        List<TwoColumnTable.Item> contents = new ArrayList<>();
        addItem(contents, resources.getString(R.string.use_time),
                time + resources.getString(R.string.rental_tips3) + "(" +
                        resources.getString(R.string.local_time) + ")");
        addItem(contents, resources.getString(R.string.getup_place), StringUtils.getLanguageString(place.getName_cn
                (), place.getName()) + (place.getAddress() == null ? "" : ("\n" + place.getAddress())));
        addItem(contents, resources.getString(R.string.trip_detail), getPlayString());
        addItem(contents, resources.getString(R.string.product_blank_number),
                resources.getString(R.string.passenger_number_format, car.getSeats()) +
                        "\n" + resources.getString(R.string.luggage_number_format, car.getLuggages()));
        addItem(contents, resources.getString(R.string.refund_policy), resources.getString(R.string
                .transfer_refund_text));
        mView.onFillData(title, carDesc, carInclude, contents);
    }

    /**
     * For full-day charters, each playList entry becomes one line numbered from 1, and the lines
     * are joined with newlines. For example, type 1 in city C then type 3 in city D give "第1天
     * 在C市内结束行程，市内游玩；" and "第2天 住在D;".
     */
    private String getPlayString() {
        String temp;
        if (duration == CharterPresenter.HALF_DAY) {
            temp = "在" + cityName + "市内游玩";
        } else {
            List<String> tempList = new ArrayList<>();
            // Counts from 1 so the day label is 1-based, reading the list at i - 1.
            for (int i = 1; i <= playList.size(); i++) {
                CharterPlayBean bean = playList.get(i - 1);
                StringBuffer tempBuffer = new StringBuffer();
                tempBuffer.append("第").append(i).append("天").append(" ");
                String city = StringUtils.getLanguageString(bean.city.getName_cn(), bean.city
                        .getName());
                // A type other than 1, 2 or 3 leaves only the day prefix on that line.
                switch (bean.type) {
                    case 1:
                        tempBuffer.append("在").append(city).append("市内结束行程，市内游玩；");
                        break;
                    case 2:
                        tempBuffer.append("在").append(city).append("市内结束行程，周边游玩；");
                        break;
                    case 3:
                        tempBuffer.append("住在").append(city).append(";");
                        break;
                }
                tempList.add(tempBuffer.toString());
            }
            temp = StringUtils.joinString(tempList, "\n");
        }
        return temp;
    }

    /**
     * Single rides show both ends: place as the departure and toPlace as the destination.
     */
    private void getSingleTable() {
        String title = cityName + resources.getString(R.string.charter) + "(" +
                resources.getString(R.string.single_pickdrop) + ")";
        String carDesc = car.getCarDes();
        String carInclude = car.getModels();
        List<TwoColumnTable.Item> contents = new ArrayList<>();
        addItem(contents, resources.getString(R.string.use_time),
                time + resources.getString(R.string.rental_tips3) + "(" +
                        resources.getString(R.string.local_time) + ")");
        addItem(contents, resources.getString(R.string.departure_info), StringUtils.getLanguageString(place
                .getName_cn(), place.getName()) + (place.getAddress() == null ? "" : ("\n" + place.getAddress())));
        addItem(contents, resources.getString(R.string.dest_info), StringUtils.getLanguageString(toPlace
                .getName_cn(), toPlace.getName()) + (toPlace.getAddress() == null ? "" : ("\n" + toPlace
                .getAddress())));
        addItem(contents, resources.getString(R.string.product_blank_number),
                resources.getString(R.string.passenger_number_format, car.getSeats()) +
                        "\n" + resources.getString(R.string.luggage_number_format, car.getLuggages()));
        addItem(contents, resources.getString(R.string.refund_policy), resources.getString(R.string
                .transfer_refund_text));
        mView.onFillData(title, carDesc, carInclude, contents);
    }

    /**
     * Drops the row without any error when the list is null or the label or value is empty;
     * otherwise rows keep insertion order.
     */
    private void addItem(List<TwoColumnTable.Item> contents, String title, String value) {
        if (contents == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(value)) {
            return;
        }
        contents.add(new TwoColumnTable.Item(title, value));
    }

    /**
     * Value last given to setPickupData, or 0.0 before that.
     */
    public double getPickupPrice() {
        return pickupPrice;
    }

    public double getAssistPrice() {
        return ASSIST_PRICE;
    }

    /**
     * Sends the order that matches orderType, reading the session id from stored preferences at
     * call time. Every branch appends ":00" to the time, so "10:30" is sent as "10:30:00".
     */
    public void confirm(final double price, final String id, final String firstName, final String lastName,
                        final String firstNameSpell, final String lastNameSpell, final String mobile,
                        final String email, final int number, final boolean isPlacard,
                        final String pickupSign, final boolean isAssist, final boolean pickNoFlight,
                        final String passengerName, final String passengerPhone, String hotelPhone,
                        String tip) {
        // The refund text shown in the summary is also sent as the cancellation terms, so the two
        // stay the same.
        String cancellation = resources.getString(R.string.transfer_refund_text);
        // Pickup end comes from the flight's arrival city and airport, with lat/lng turned into
        // strings by appending "". Placard fee and sign are sent only when isPlacard is true, and
        // 0 and "" otherwise.
        if (orderType == 1) {
            // 接机单
            TravelApi.transferOrderCreate(new CommonPreferenceDAO().getSessionId(), price,
                    id, firstName, lastName, firstNameSpell, lastNameSpell, "86", mobile, email,
                    orderType, flight.getArrCity() + flight.getArrAirport() + resources.getString(R
                            .string.transfer_get_car),
                    flight.getArrCityId(), flight.getArrAirport(), "", flight.getArrAirportLat() +
                            "", flight.getArrAirportLng() + "", flight.getArrCityId(),
                    StringUtils.getLanguageString(place.getName_cn(), place.getName()), place
                    .getAddress(), place.getLat(), place.getLng(), quotesBean.getPriceMark(), time
                            + ":00", quotesBean.getCarTypeId(), flight.getDepTime() + ":00",
                    flight.getFlightNo(), flight.getDepCode(), flight.getArrCode(), number, 0,
                    car.getLuggages(), isPlacard ? pickupPrice : 0, isPlacard ? pickupSign : "", 0,
                    hotelArea, hotelPhone, tip, passengerName, passengerPhone, quotesBean
                            .getSiteName(), cancellation, request);
        } else if (orderType == 2) {
            // 送机单
            TravelApi.transferOrderCreate(new CommonPreferenceDAO().getSessionId(), price,
                    id, firstName, lastName, firstNameSpell, lastNameSpell, "86", mobile,
                    email, orderType, airportBean.getCity() + airportBean.getName_cn() +
                            resources.getString(R.string.transfer_back_car),
                    place.getPlaceId(),
                    StringUtils.getLanguageString(place.getName_cn(), place.getName()),
                    place.getAddress(), place.getLat(), place.getLng(),
                    Integer.valueOf(airportBean.getPlaceId()),
                    StringUtils.getLanguageString(airportBean.getName_cn(), airportBean
                            .getName()), "", airportBean.getLat(), airportBean.getLng(),
                    quotesBean.getPriceMark(), time + ":00", quotesBean.getCarTypeId(), "", "",
                    airportBean.getCode(), "", number, 0, car.getLuggages(), 0, "",
                    isAssist ? ASSIST_PRICE : 0.00, hotelArea, hotelPhone, tip, passengerName,
                    passengerPhone, quotesBean.getSiteName(), cancellation, request);
        } else if (orderType == 3) {
            // 定制包车
            String dayStr;
            // Rebuilds the same title as getOrderedTable so the order name matches the summary.
            if (duration == CharterPresenter.HALF_DAY) {
                dayStr = "半日";
            } else {
                dayStr = duration + "日";
            }
            String title = cityName + dayStr + resources.getString(R.string.charter);
            // duration and passPlaces go with the order, while the trip lines built by
            // getPlayString are only displayed.
            TravelApi.charterCustomOrderCreate(new CommonPreferenceDAO().getSessionId(), price,
                    id, firstName, lastName, firstNameSpell, lastNameSpell, "86", mobile,
                    email, orderType, title, place.getPlaceId(),
                    StringUtils.getLanguageString(place.getName_cn(), place.getName()),
                    place.getAddress(), place.getLat(), place.getLng(), Integer.valueOf
                            (toPlaceId), quotesBean.getPriceMark(), time + ":00", quotesBean
                            .getCarTypeId(), number, 0, car.getLuggages(), tip, duration,
                    passPlaces, quotesBean.getSiteName(), cancellation, request);
        } else {
            // 单次接送
            String title = cityName + resources.getString(R.string.charter) + "(" +
                    resources.getString(R.string.single_pickdrop) + ")";
            // Single-ride request; it reads toPlace, which only setSingleData sets.
            TravelApi.charterSingleOrderCreate(new CommonPreferenceDAO().getSessionId(), price,
                    id, firstName, lastName, firstNameSpell, lastNameSpell, "86", mobile,
                    email, orderType, title,
                    place.getPlaceId(),
                    StringUtils.getLanguageString(place.getName_cn(), place.getName()),
                    place.getAddress(), place.getLat(), place.getLng(),
                    toPlace.getPlaceId(), StringUtils.getLanguageString(
                            toPlace.getName_cn(), toPlace.getName()),
                    toPlace.getAddress(), toPlace.getLat(), toPlace.getLng(),
                    quotesBean.getPriceMark(), time + ":00", quotesBean
                    .getCarTypeId(), number, 0, car.getLuggages(), tip,
                    quotesBean.getSiteName(), cancellation, request);
        }
    }

    /**
     * One callback instance is shared by every order request: onStart shows loading, onSuccess
     * hides it and hands the returned order to the view, and onException only hides loading.
     */
    private RequestCallBack<TransferOrderEntity> request = new RequestCallBack<TransferOrderEntity>() {
        @Override
        public void onStart() {
            mView.postLoading();
        }

        @Override
        public void onSuccess(TransferOrderEntity transferOrderEntity) {
            mView.successfulLoading();
            mView.gotoConfirm(transferOrderEntity.getOrder());
        }

        @Override
        public void onException(Throwable e) {
            mView.successfulLoading();
        }
    };

    /**
     * Upper bound for passengers, taken from the chosen car's seat count.
     */
    public int getMaxPassengerCount() {
        return car.getSeats();
    }

    private void getCountryCodeList() {
        // Looks up the country row whose id equals place's country id; the query runs on the
        // presenter's scheduler and results are delivered on the main thread.
        countryCodeDao.queryOneObservable(null, "id=?", new String[]{place.getCountryId() + ""}).subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CodeAreaBean>() {
                    @Override
                    public void call(CodeAreaBean codeAreaBean) {
                        // The assignment inside the argument stores the area in hotelArea and
                        // passes the same string to the view; appending "" turns the area into
                        // text.
                        mView.onCountryCodeRetrieved(hotelArea = codeAreaBean.getArea() + "");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // not cached locally: fetch the country list from the server and store it
                        if (throwable instanceof NullPointerException) {
                            TravelApi.countryCode(new RequestCallBack<CountryCodeEntity>() {
                                @Override
                                public void onSuccess(CountryCodeEntity data) {
                                    // The insert runs in the background with no result handling,
                                    // and the search below does not wait for it.
                                    countryCodeDao.insertObservable(data.getCountrys()).subscribeOn(scheduler)
                                            .observeOn(AndroidSchedulers.mainThread()).subscribe();
                                    // Linear search comparing ids as strings, since the country id
                                    // is turned into text with + ""; the first match wins and ends
                                    // the callback.
                                    for (CodeAreaBean code : data.getCountrys()) {
                                        if (code.getId().equals(place.getCountryId() + "")) {
                                            mView.onCountryCodeRetrieved(hotelArea = code.getArea() + "");
                                            return;
                                        }
                                    }
                                    // No country matched, so this reuses the failure path to tell
                                    // the view that retrieval failed.
                                    onException(new NullPointerException());
                                }

                                @Override
                                public void onException(Throwable e) {
                                    mView.onCountryCodeRetrieveFailed();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Overrides any area found by the lookup; a lookup result that arrives later overwrites this
     * value in turn.
     */
    public void setHotelArea(String hotelArea) {
        this.hotelArea = hotelArea;
    }
}
