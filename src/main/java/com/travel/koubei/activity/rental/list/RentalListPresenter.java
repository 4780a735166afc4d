/*
 * Turns pickup and drop-off cities, landmarks, times and filter choices into a car-rental search,
 * then reshapes the response into list rows for the view. The constructor, setTime, setPlace and
 * filterRental each update state and call start, which cancels pending calls and sends one search.
 * The shared request callback reads isRefresh to pick between the waiting/no-data/error path and
 * the pull-to-refresh path. getRentalList turns the response into one row per vehicle, keeps the
 * fuel policy and store maps for the getters, and can add supplier names to the filter.
 * initAppendix sends a second, separate request for one chosen supplier price.
 */
package com.travel.koubei.activity.rental.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.travel.koubei.activity.main.poi.filter.FilterBean;
import com.travel.koubei.bean.RentalSearchEntity;
import com.travel.koubei.bean.rental.FuelPolicyBean;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.RentInfoBean;
import com.travel.koubei.bean.rental.RentalBean;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.SupplierBean;
import com.travel.koubei.bean.rental.VehicleBean;
import com.travel.koubei.bean.rental.VehicleTypeDescBean;
import com.travel.koubei.bean.rental.appendix.AppendixBean;
import com.travel.koubei.bean.rental.appendix.AppendixDataBean;
import com.travel.koubei.bean.rental.vehicle.LocationBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.bean.rental.vehicle.SupplierQuoteBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;
import com.travel.koubei.http.DataStatus;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 租车列表presenter
 */
@SuppressLint("SimpleDateFormat")
public class RentalListPresenter {
    /**
     * 取车城市名称
     */
    private String pickupPlaceName;
    /**
     * 还车城市名称
     */
    private String dropoffPlaceName;
    /**
     * 取车国家
     */
    private String pickupCountryName;
    /**
     *还车国家
     */
    private String dropoffCountryName;
    /**
     * 取车城市ID
     */
    private String pickupPlaceId;
    /**
     * 还车城市ID
     */
    private String dropoffPlaceId;
    /**
     * 取车日期，如2016-12-04
     */
    private String pickUpDate;
    /**
     * 取车时间
     */
    private String pickUpTime;
    /**
     * 还车日期，如2016-12-12
     */
    private String dropOffDate;
    /**
     *还车时间
     */
    private String dropOffTime;
    //筛选的id列表，没有某项条件时为-1
    private List<Integer> ids;
    //筛选view中的数据都filter中
    private FilterBean rentalFilter;

    /**
     * Formats both calendars as year-month-day strings, e.g. a pickup calendar on day 4 of month
     * 12 gives a string ending in "-12-04"; the time of day is dropped, since times travel
     * separately.
     */
    private SimpleDateFormat formatDate;

    /**
     * Set by each start call and read later by the request callback, so it tells the callback
     * whether the reply in hand came from a pull-to-refresh.
     */
    private boolean isRefresh;
    //标识筛选项是否需要更新
    private boolean isIdRefresh;

    /**
     * Receives every UI update; the presenter never touches widgets directly.
     */
    private IRentalListView rentalListView;

    /**
     * The source for pickUpDate and dropOffDate; those strings change only when showTimeBar runs,
     * not when these fields do.
     */
    private Calendar pickUpCalendar;
    private Calendar dropOffCalendar;
    //取还车点
    private LandMarkBean pickUpMark, dropOffMark;
    //取车地点id
    private String pickUpLandmarkId;
    //还车地点id
    private String dropOffLandmarkId;
    //燃料政策
    private Map<String, FuelPolicyBean> fuelPolicyTips;
    //门店信息，key为 供应商id_门店id
    private Map<String, LocationBean> locations;
    //租车搜索结果中的租车信息
    private RentInfoBean rentInfoBean;

    public RentalListPresenter(Bundle bundle, IRentalListView view) {

        this.rentalListView = view;
        formatDate = new SimpleDateFormat("yyyy-MM-dd");
        pickupPlaceName = bundle.getString("pickUpCityName");
        dropoffPlaceName = bundle.getString("dropOffCityName");
        pickupCountryName = bundle.getString("pickUpCountry");
        dropoffCountryName = bundle.getString("dropOffCountry");
        pickupPlaceId = bundle.getString("pickUpCityId");
        dropoffPlaceId = bundle.getString("dropOffCityId");
        pickUpCalendar = (Calendar) bundle.getSerializable("pickupDate");
        pickUpTime = bundle.getString("pickupTime");
        dropOffCalendar = (Calendar) bundle.getSerializable("dropOffDate");
        dropOffTime = bundle.getString("dropOffTime");
        rentalFilter = new FilterBean();
        rentalFilter.setModule("rental");
        // ids has no initializer, so this test always passes here; the eight -1 values mean no
        // filter is chosen, and start reads indexes 0 to 7.
        if (ids == null) {
            ids = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                ids.add(-1);
            }
        }
        // The time bar must come first: it fills pickUpDate and dropOffDate, which start sends.
        // The request field is already built by its initializer before this constructor body runs.
        showTimeBar();
        showPlaceBar();
        start(false);
    }

    /**
     * 设置界面时间通用方法
     */
    public void setTime(Calendar pickUpCalendar, Calendar dropOffCalendar, String pickUpTime, String dropOffTime) {
        this.pickUpCalendar = pickUpCalendar;
        this.dropOffCalendar = dropOffCalendar;
        this.pickUpTime = pickUpTime;
        this.dropOffTime = dropOffTime;
        // Clears the flag, so a filterRental call after a time change keeps the current ids until
        // setIdRefresh(true) is called again.
        this.isIdRefresh = false;
        showTimeBar();
        //重新查询车型
        start(false);
    }

    /**
     * 设置界面的地点信息
     */
    public void setPlace(String pickUpCityName, String dropOffCityName, String pickUpCountry, String dropOffCountry, String pickUpCityId, String dropOffCityId, LandMarkBean pickUpMark, LandMarkBean dropOffMark) {
        this.pickupPlaceName = pickUpCityName;
        this.dropoffPlaceName = dropOffCityName;
        this.pickupCountryName = pickUpCountry;
        this.dropoffCountryName = dropOffCountry;
        this.pickupPlaceId = pickUpCityId;
        this.dropoffPlaceId = dropOffCityId;
        this.pickUpMark = pickUpMark;
        this.dropOffMark = dropOffMark;
        // A null landmark becomes an empty id, and start then sends 3 instead of 5.
        if (pickUpMark != null) {
            pickUpLandmarkId = pickUpMark.getLandmarkId();
        } else {
            pickUpLandmarkId = "";
        }
        if (dropOffMark != null) {
            dropOffLandmarkId = dropOffMark.getLandmarkId();
        } else {
            dropOffLandmarkId = "";
        }
        // As in setTime, a place change stops the next filterRental from rebuilding ids.
        this.isIdRefresh = false;
        showPlaceBar();
        start(false);
    }

    /**
     * 设置日期界面
     */
    private void showTimeBar() {
        // Derives the request date strings from the calendars; a later setPickUpDate or
        // setDropOffDate value is overwritten here.
        pickUpDate = formatDate.format(pickUpCalendar.getTime());
        dropOffDate = formatDate.format(dropOffCalendar.getTime());
        rentalListView.initTimeBar(pickUpCalendar, dropOffCalendar, pickUpTime, dropOffTime);
    }

    /**
     * 显示地址界面
     */
    private void showPlaceBar() {
        rentalListView.initPlaceBar(pickupPlaceName, dropoffPlaceName, pickUpMark, dropOffMark);
    }

    //filter参数记录界面上打√的信息
    public void filterRental(FilterBean filterBean) {
        // The filter is always replaced, even when ids is not rebuilt, so later supplier names are
        // added to this new bean.
        this.rentalFilter = filterBean;
        if (this.isIdRefresh) {
            ids.clear();
            // Only the first checked entry of each list becomes a search id; an empty or null list
            // gives -1.
            for (int i = 0; i < rentalFilter.getCheckLists().length; i++) {
                if (rentalFilter.getCheckLists()[i] == null || rentalFilter.getCheckLists()[i].size() == 0) {
                    ids.add(-1);
                } else {
                    ids.add(rentalFilter.getCheckLists()[i].get(0).getId());
                }
            }
            //筛选项不足8个时，在第0位和第3位补-1占位
            if (rentalFilter.getCheckLists().length < 8) {
                // Insert at 0 first, then at 3 in the already shifted list. With six lists a..f
                // this gives [-1,a,b,-1,c,d,e,f], the eight values start passes by position.
                ids.add(0, -1);
                ids.add(3, -1);
            }
        }
        start(false);
    }

    /**
     * 请求数据
     */

    private RequestCallBack<RentalBean> request = new RequestCallBack<RentalBean>() {
        @Override
        public void onStart() {
            // A refresh shows its own progress, so the full waiting view appears only for a normal
            // search.
            if (!isRefresh)
                rentalListView.showWaitting();

        }

        @Override
        public void onSuccess(final RentalBean result) {
            RentalSearchEntity rentalData = result.getData();
            // Kept from every successful reply, refresh or not.
            rentInfoBean = rentalData.getRentInfo();
            if (isRefresh) {
                List<RentalItemBean> rentalList = getRentalList(rentalData, false);
                DataStatus refreshStatus;
                if (rentalList == null || rentalList.size() == 0)
                    refreshStatus = DataStatus.NO_DATA;
                else refreshStatus = DataStatus.NO_MORE_DATA;
                rentalListView.onRentalRefreshComplete(refreshStatus, rentalList);
            } else {
                // This pass runs with isInit false only to test for an empty result; the list is
                // built again below with isInit true.
                List<RentalItemBean> rentalList = getRentalList(rentalData, false);
                if (rentalList == null || rentalList.size() == 0) {
                    rentalListView.showNoData();
                    return;
                }
                rentalListView.hideWaitting();
                // This is the only call that passes isInit true, so each normal, non-empty success
                // adds any supplier names not yet listed. Refresh results never add them.
                rentalListView.onRentalRequestSuccess(getRentalList(rentalData, true));

            }

        }

        @Override
        public void onException(Throwable error) {
            // Refresh errors go to the list's refresh handler. A normal search treats
            // RetZeroException as an empty result and any other error as a failure.
            if (isRefresh) {
                rentalListView.onRefreshError();
            } else if (error instanceof RetZeroException) {
                rentalListView.showNoData();
            } else
                rentalListView.showErrorWaitting();

        }
    };

    /**
     * 开始请求数据
     */
    public void start(boolean isFresh) {
        // Stored before anything else so the callbacks of the request sent below read the right
        // mode.
        this.isRefresh = isFresh;
        // Cancels both the previous search and any pending appendix call, so a late reply cannot
        // update the view after the search inputs change.
        request.cancelRequest();
        if (requestCallBack != null)
            requestCallBack.cancelRequest();

        if (isRefresh)
            //下拉刷新取消缓存
            request.setCacheTime(RequestCallBack.NO_CACHE);
        else
            //普通请求使用缓存
            request.setCacheTime(RequestCallBack.DEFAULT_CACHE_TIME);
        //取还车地点都有时传5，否则传3
        if ((!StringUtils.isEmpty(pickUpLandmarkId)) && (!StringUtils.isEmpty(dropOffLandmarkId))) {
            // All eight filter ids go by position, so ids must hold at least eight entries when
            // this runs.
            TravelApi.rentalBeanSearch(pickupPlaceId, dropoffPlaceId, pickUpLandmarkId, dropOffLandmarkId, pickUpDate, dropOffDate, pickUpTime, dropOffTime, 5, ids.get(0), ids.get(1), ids.get(2), ids.get(3), ids.get(4), ids.get(5), ids.get(6), ids.get(7), request);
        } else {
            TravelApi.rentalBeanSearch(pickupPlaceId, dropoffPlaceId, pickUpLandmarkId, dropOffLandmarkId, pickUpDate, dropOffDate, pickUpTime, dropOffTime, 3, ids.get(0), ids.get(1), ids.get(2), ids.get(3), ids.get(4), ids.get(5), ids.get(6), ids.get(7), request);
        }

    }

    /**
     * Built lazily on the first initAppendix call and reused after that; null until then, which is
     * why start checks it.
     */
    private RequestCallBack<AppendixDataBean> requestCallBack;

    /**
     * 获取补充说明
     */
    public void initAppendix(final RentalItemBean.SupplierPrice supplierPrice_, final RentalItemBean rentalEntity_) {
        // Saved in fields rather than captured, because the callback is built once and must show
        // the latest selection on each call.
        this.supplierPrice = supplierPrice_;
        this.rentalEntity = rentalEntity_;
        if (requestCallBack == null) {

            requestCallBack = new RequestCallBack<AppendixDataBean>() {

                @Override
                public void onStart() {
                    rentalListView.showTranWaitting();
                }

                @Override
                public void onSuccess(AppendixDataBean result) {
                    AppendixBean appendix = result.getData();
                    rentalListView.onRentalDetail(supplierPrice, rentalEntity, appendix);
                    rentalListView.hideWaitting();
                }

                @Override
                public void onException(Throwable error) {
                    rentalListView.hideWaitting();

                }
            };
        }
        // The appendix is fetched with the id of the first quote in the chosen supplier's list.
        String quoteId = supplierPrice_.getQuoteList().get(0).getId();
        TravelApi.rentalAppendix(quoteId, requestCallBack);
    }

    /**
     * The selection from the latest initAppendix call; the appendix callback reads these when a
     * reply arrives.
     */
    private RentalItemBean.SupplierPrice supplierPrice;
    private RentalItemBean rentalEntity;

    //按筛选条件，筛选出相应的租车列表
    private List<RentalItemBean> getRentalList(RentalSearchEntity data, boolean isInit) {
        //供应商列表为空时先初始化
        if (rentalFilter.getSupplierNameList() == null)
            rentalFilter.setSupplierNameList(new ArrayList<String>());
        List<RentalItemBean> rentalList = new ArrayList<>();
        // Saved before the empty check, so the fuel policy map follows every reply, while
        // locations below is updated only when vehicles exist.
        fuelPolicyTips = data.getFuelPolicyTips();
        List<VehicleBean> vehicleBeans = data.getVehicles();
        // No vehicles gives an empty list, never null, and the supplier names are left unchanged.
        if (vehicleBeans == null || vehicleBeans.size() == 0) return rentalList;
        Map<Integer, VehicleTypeDescBean> vehicleTypeDescBeanMap = data.getVehicleTypeDescs();
        if (vehicleTypeDescBeanMap == null) vehicleTypeDescBeanMap = new HashMap<>();
        Map<Integer, SupplierBean> supplierBeanMap = data.getSuppliers();
        if (supplierBeanMap == null) supplierBeanMap = new HashMap<>();
        locations = data.getLocations();
        // Names are stored as name_id, and the contains check keeps a supplier from being listed
        // twice across searches; suppliers with an empty name are skipped.
        if (isInit) {
            //记录供应商名称，格式为 名称_id
            Set<Integer> setIds = supplierBeanMap.keySet();
            for (Integer id : setIds) {
                String typeStr = supplierBeanMap.get(id).getSupplierName();
                if (!TextUtils.isEmpty(typeStr) && !rentalFilter.getSupplierNameList().contains(typeStr + "_" + id))
                    rentalFilter.getSupplierNameList().add(typeStr + "_" + id);
            }
        }
        for (VehicleBean vehicleBean : vehicleBeans) {
            RentalItemBean rentalItemBean = new RentalItemBean();
            VehicleInfoBean infoBean = vehicleBean.getVehicleInfo();
//先加入车辆类型的信息
            int vehicleTypeId = infoBean.getVehicleTypeId();
            // The type description is optional; without a match the row keeps its default type
            // text.
            VehicleTypeDescBean vehicleTypeDescBean = vehicleTypeDescBeanMap.get(vehicleTypeId);
            if (vehicleTypeDescBean != null) {
                rentalItemBean.setTypeStr(vehicleTypeDescBean.getCartypeCn());
                rentalItemBean.setVehicleCharacter(vehicleTypeDescBean.getIntroduce());
                //相似车型
                rentalItemBean.setSimilarType(vehicleTypeDescBean.getReference());
                //建议行李量
                rentalItemBean.setSuggestLoadVolume(vehicleTypeDescBean.getDescription());
            }
            rentalItemBean.setTransmission(infoBean.getTransmission());
            rentalItemBean.setSeatNum(infoBean.getSeat());
            rentalItemBean.setVehicleName(infoBean.getVehicleName());
            rentalItemBean.setImgUrl(infoBean.getImagePath());
            // Pickup and drop-off names are the same for every row, copied from the search-wide
            // rent info.
            if (data.getRentInfo() != null) {
                rentalItemBean.setPickUpNameCn(data.getRentInfo().getPickupNameCn());
                rentalItemBean.setDropOffNameCn(data.getRentInfo().getDropoffNameCn());
                rentalItemBean.setDropoffNameEn(data.getRentInfo().getDropoffNameEn());
                rentalItemBean.setPickupNameEn(data.getRentInfo().getPickupNameEn());

            }
            //门 数量
            rentalItemBean.setDoor(infoBean.getDoor());

            // A vehicle without supplier quotes gets an empty list, and so produces no row.
            List<SupplierQuoteBean> supplierQuoteList = vehicleBean.getSupplierQuotes();
            if (supplierQuoteList == null)
                supplierQuoteList = new ArrayList<>();
            List<RentalItemBean.SupplierPrice> tempSupplierPrices = new ArrayList<>();
            for (SupplierQuoteBean supplierQuoteBean : supplierQuoteList) {
                RentalItemBean.SupplierPrice supplierPrice = new RentalItemBean.SupplierPrice();
                supplierPrice.setSupplierId(supplierQuoteBean.getSupplierId());
                SupplierBean supplierBean = supplierBeanMap.get(supplierQuoteBean.getSupplierId());
                if (supplierBean != null) {
                    supplierPrice.setLogoUrl(supplierBean.getSupplierImage());
                    supplierPrice.setSupplierName(supplierBean.getSupplierName());
                }
                //报价
                List<QuoteBean> quotes = supplierQuoteBean.getAllQuotes();
                // The quote list is passed on before the size check; only a supplier quote with at
                // least one quote reaches tempSupplierPrices.
                supplierPrice.addQuotes(quotes);
                if (quotes != null && quotes.size() > 0) {
                    // The per-day price shown is the RMB unit price of the first quote.
                    supplierPrice.setPricePerDay(quotes.get(0).getPriceInfo().getUnitPriceRMB());
                    supplierPrice.setPickUpStoreId(supplierQuoteBean.getPickupStoreId());
                    supplierPrice.setDropOffStoreId(supplierQuoteBean.getDropoffStoreId());
                    // locations is keyed supplierId_storeId, so a quote from supplier 7 with
                    // pickup store 12 matches the key "7_12"; the pickup and drop-off stores can
                    // match the same entry.
                    for (String key : locations.keySet()) {
                        LocationBean bean = locations.get(key);
                        if (key.equals(supplierQuoteBean.getSupplierId() + "_" + supplierQuoteBean.getPickupStoreId())) {
                            supplierPrice.setPickUpAddress(bean.getAddress());
                            supplierPrice.setPickUpLat(bean.getLatitude());
                            supplierPrice.setPickUpLng(bean.getLongitude());
                        }
                        if (key.equals(supplierQuoteBean.getSupplierId() + "_" + supplierQuoteBean.getDropoffStoreId())) {
                            supplierPrice.setDropOffAddress(bean.getAddress());
                            supplierPrice.setDropOffLat(bean.getLatitude());
                            supplierPrice.setDropOffLng(bean.getLongitude());
                        }
                    }
                    tempSupplierPrices.add(supplierPrice);
                }
            }
            // A vehicle left with no priced supplier is dropped from the result.
            if (tempSupplierPrices.size() != 0) {
                Map<Integer, RentalItemBean.SupplierPrice> retainingPrices = new HashMap<>();
                for (RentalItemBean.SupplierPrice price : tempSupplierPrices) {
                    // Merges entries by supplier id: the first SupplierPrice for a supplier is
                    // kept, and later ones only add their quotes. Two quotes from supplier 7 and
                    // one from 9 give two entries, with 7's holding the quotes of both. The order
                    // comes from HashMap values.
                    if (!retainingPrices.containsKey(price.getSupplierId())) {
                        retainingPrices.put(price.getSupplierId(), price);
                    } else {
                        retainingPrices.get(price.getSupplierId()).addQuotes(price.getQuoteList());
                    }
                }
                List<RentalItemBean.SupplierPrice> supplierPrices = new ArrayList<>();
                supplierPrices.addAll(retainingPrices.values());
                rentalItemBean.setSupplierPriceList(supplierPrices);
                rentalList.add(rentalItemBean);
            }

        }
        return rentalList;
    }

    /**
     * The map from the latest reply that reached getRentalList; null before any reply.
     */
    public Map<String, FuelPolicyBean> getFuelPolicyMap() {
        return fuelPolicyTips;
    }

    /**
     * Store data from the latest reply that had vehicles, keyed supplierId_storeId.
     */
    public Map<String, LocationBean> getLocationBeanMap() {
        return locations;
    }

    /**
     * Null when no landmark was chosen or before any setPlace call.
     */
    public LandMarkBean getPickUpMark() {
        return pickUpMark;
    }

    public LandMarkBean getDropOffMark() {
        return dropOffMark;
    }

    public Calendar getPickUpCalendar() {
        return pickUpCalendar;
    }

    public Calendar getDropOffCalendar() {
        return dropOffCalendar;
    }

    public String getPickupPlaceName() {
        return pickupPlaceName;
    }

    public void setPickupPlaceName(String pickupPlaceName) {
        this.pickupPlaceName = pickupPlaceName;
    }

    public String getDropoffPlaceName() {
        return dropoffPlaceName;
    }

    public void setDropoffPlaceName(String dropoffPlaceName) {
        this.dropoffPlaceName = dropoffPlaceName;
    }

    public String getPickupCountryName() {
        return pickupCountryName;
    }

    public void setPickupCountryName(String pickupCountryName) {
        this.pickupCountryName = pickupCountryName;
    }

    public String getDropoffCountryName() {
        return dropoffCountryName;
    }

    public void setDropoffCountryName(String dropoffCountryName) {
        this.dropoffCountryName = dropoffCountryName;
    }

    public String getPickupPlaceId() {
        return pickupPlaceId;
    }

    public void setPickupPlaceId(String pickupPlaceId) {
        this.pickupPlaceId = pickupPlaceId;
    }

    public String getDropoffPlaceId() {
        return dropoffPlaceId;
    }

    public void setDropoffPlaceId(String dropoffPlaceId) {
        this.dropoffPlaceId = dropoffPlaceId;
    }

    /**
     * The year-month-day string made by showTimeBar from the pickup calendar.
     */
    public String getPickUpDate() {
        return pickUpDate;
    }

    /**
     * Takes effect only until the next showTimeBar, which rebuilds this string from
     * pickUpCalendar.
     */
    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getDropOffDate() {
        return dropOffDate;
    }

    public void setDropOffDate(String dropOffDate) {
        this.dropOffDate = dropOffDate;
    }

    public String getDropOffTime() {
        return dropOffTime;
    }

    public void setDropOffTime(String dropOffTime) {
        this.dropOffTime = dropOffTime;
    }

    /**
     * Must be set true before filterRental for new filter choices to reach the search ids; setTime
     * and setPlace clear it.
     */
    public void setIdRefresh(boolean idRefresh) {
        isIdRefresh = idRefresh;
    }

    public FilterBean getRentalFilter() {
        return rentalFilter;
    }

    /**
     * Replaces the filter without sending a search; the next getRentalList adds supplier names to
     * this bean.
     */
    public void setRentalFilter(FilterBean rentalFilter) {
        this.rentalFilter = rentalFilter;
    }
}
