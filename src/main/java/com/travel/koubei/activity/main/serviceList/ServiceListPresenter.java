/*
 * Builds and sends the requests of the service list and routes each answer to ServiceListView.
 * Every load goes through request(), which sends a place search for any module but "rental" and a
 * car search for "rental". The first flag chooses between the loading-view path of a first load
 * and the list callbacks of refresh and load more. State is shared across calls: one FilterBean
 * per module, the current page, the rental dates, cities and landmarks set from outside, and the
 * locations and fuel tips kept from the last car answer. Rental values must be set before loadData
 * runs, since the request reads them at send time.
 */
package com.travel.koubei.activity.main.serviceList;

import android.text.TextUtils;

import com.travel.koubei.activity.main.serviceList.view.ServiceListView;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.bean.RentalSearchEntity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.rental.FuelPolicyBean;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.RentalBean;
import com.travel.koubei.bean.rental.RentalItemBean;
import com.travel.koubei.bean.rental.SupplierBean;
import com.travel.koubei.bean.rental.VehicleBean;
import com.travel.koubei.bean.rental.VehicleTypeDescBean;
import com.travel.koubei.bean.rental.appendix.AppendixDataBean;
import com.travel.koubei.bean.rental.vehicle.LocationBean;
import com.travel.koubei.bean.rental.vehicle.QuoteBean;
import com.travel.koubei.bean.rental.vehicle.SupplierQuoteBean;
import com.travel.koubei.bean.rental.vehicle.VehicleInfoBean;
import com.travel.koubei.http.DataStatus;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the service list of a place: the places of a module (PAGE_COUNT a page, with the filter
 * and sort of the FilterBean), or for "rental" the cars for the pick-up and drop-off set here.
 * A first load drives the loading view; refresh and loadMore report through the list callbacks.
 */
public class ServiceListPresenter {

    /**
     * Page size of a place search and the limit for a full page: an answer shorter than this means
     * there is no further page.
     */
    private static final int PAGE_COUNT = 10;

    private final ServiceListView view;
    private String module;
    private final String placeId;
    private final String countryId;
    private double latitude;
    private double longitude;
    private FilterBean filterBean;
    /**
     * Filters by module name, so switching away and back finds the filter left there.
     */
    private final Map<String, FilterBean> filters = new HashMap<>();
    /**
     * One-based; loadMore raises it before sending, and a failed load more lowers it again.
     */
    private int page = 1;
    /**
     * Read only by the car search: while false, the chosen tags are ignored and every rental
     * filter id goes out as -1.
     */
    private boolean filterApplied;

    /**
     * Rental search values, sent exactly as set; they stay null until their setters run.
     */
    private String pickUpDate, pickUpTime, dropOffDate, dropOffTime;
    private String pickUpCityId, dropOffCityId;
    private LandMarkBean pickUpLandmark, dropOffLandmark;
    /**
     * Replaced from every car answer that carries data; locations are keyed "supplierId_storeId".
     */
    private Map<String, LocationBean> locations;
    private Map<String, FuelPolicyBean> fuelPolicy;

    /**
     * The request last sent of each kind, kept so the next one of that kind can cancel it first.
     */
    private RequestCallBack<SearchBean> searchRequest;
    private RequestCallBack<RentalBean> rentalRequest;
    private RequestCallBack<AppendixDataBean> appendixRequest;

    public ServiceListPresenter(ServiceListView view, String module, String placeId, String countryId,
                                double latitude, double longitude) {
        this.view = view;
        this.placeId = placeId;
        this.countryId = countryId;
        this.latitude = latitude;
        this.longitude = longitude;
        // Pick-up and drop-off both start in the place of the list until the screen changes them.
        this.pickUpCityId = placeId;
        this.dropOffCityId = placeId;
        changeModuleOnly(module);
    }

    /**
     * Switches the current filter to the module's own, creating one with an empty supplier list on
     * first use. It sends nothing, so the constructor can call it without starting a load.
     */
    private void changeModuleOnly(String module) {
        this.module = module;
        filterBean = filters.get(module);
        if (filterBean == null) {
            filterBean = new FilterBean();
            filterBean.setModule(module);
            filterBean.setSupplierNames(new ArrayList<String>());
            filters.put(module, filterBean);
        }
    }

    /** Each module keeps its own filter; switching loads the new module from its first page. */
    public void changeModule(String module) {
        // A car search still running is cancelled so its answer cannot reach the list of the new
        // module.
        if (rentalRequest != null) {
            rentalRequest.cancelRequest();
        }
        changeModuleOnly(module);
        loadData();
    }

    public String getModule() {
        return module;
    }

    public FilterBean getFilterBean() {
        return filterBean;
    }

    /**
     * The new filter also replaces the module's stored one, then the list reloads from page 1 with
     * the loading view.
     */
    public void applyFilter(FilterBean filterBean) {
        this.filterBean = filterBean;
        filters.put(module, filterBean);
        loadData();
    }

    public void setFilterApplied(boolean filterApplied) {
        this.filterApplied = filterApplied;
    }

    /**
     * Stored for the next request only; nothing is reloaded here.
     */
    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** First load: the loading view shows until the answer. */
    public void loadData() {
        page = 1;
        request(true);
    }

    /**
     * Goes back to page 1 but without the loading view; the answer goes to handleSearchStatus or
     * handleRentalStatus.
     */
    public void refresh() {
        page = 1;
        request(false);
    }

    /**
     * For example, page 2 becomes 3 and the request asks for 3; if it fails, failed() sets it back
     * to 2 so a retry asks for the same page.
     */
    public void loadMore() {
        page++;
        request(false);
    }

    private void request(boolean first) {
        // Any module name other than "rental", null included, is a place search.
        if ("rental".equals(module)) {
            requestRental(first);
        } else {
            requestSearch(first);
        }
    }

    private void requestSearch(final boolean first) {
        // Drops the answer of a search still running, so an older page cannot arrive after a newer
        // one.
        if (searchRequest != null) {
            searchRequest.cancelRequest();
        }
        // The page at send time: the answer is routed by the page it asked for, not by whatever
        // page holds when it arrives.
        final int requested = page;
        // A first load may be served from the cache; refresh and load more always skip it.
        searchRequest = new RequestCallBack<SearchBean>() {
            @Override
            public void onStart() {
                if (first) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(SearchBean bean) {
                List<SearchBean.SearchEntity> list = bean.getList();
                if (first) {
                    view.showLoadSuccess();
                    view.showSearchResults(list);
                } else if (requested == 1) {
                    view.handleSearchStatus(status(list), list);
                } else {
                    // A later page is appended; noMore is true for a short or null page, for
                    // example 7 places, which is fewer than 10.
                    view.appendSearchResults(list == null || list.size() < PAGE_COUNT, list);
                }
            }

            @Override
            public void onException(Throwable e) {
                failed(first, requested, e);
            }
        }.setCacheTime(first ? RequestCallBack.DEFAULT_CACHE_TIME : RequestCallBack.NO_CACHE);
        // The score and price filters: score is the lowest score (0 = any), lowPrice and
        // highPrice the price range (2000 = no upper limit).
        String score = TextUtils.isEmpty(filterBean.getScore()) || "0".equals(filterBean.getScore())
                ? "" : filterBean.getScore();
        String low = TextUtils.isEmpty(filterBean.getLowPrice()) ? "" : filterBean.getLowPrice();
        String high = TextUtils.isEmpty(filterBean.getHighPrice()) || "2000".equals(filterBean.getHighPrice())
                ? "" : filterBean.getHighPrice();
        // A maximum distance of 0 or 20000 goes out as an empty value, any other as its number.
        String distance = filterBean.getMaxDistance() == 0 || filterBean.getMaxDistance() == 20000
                ? "" : String.valueOf(filterBean.getMaxDistance());
        // The empty strings fill parameters this list never sets; page size, page, module, sort
        // order and the filters go in their positions.
        TravelApi.searchPlace(PAGE_COUNT, page, placeId, module, filterBean.getOrder(), score, low, high,
                "", "", "", distance, latitude, longitude, "", tags(), "", countryId, "",
                filterBean.getReservable(), searchRequest);
    }

    /** The titles of every chosen tag, comma separated. */
    private String tags() {
        // A tag without a title contributes its name. Null groups are skipped and no groups at all
        // give an empty string; for example, tags A and B give "A,B".
        StringBuilder tags = new StringBuilder();
        if (filterBean.getTagGroups() != null) {
            for (List<ItemtagsEntity> group : filterBean.getTagGroups()) {
                if (group == null) {
                    continue;
                }
                for (ItemtagsEntity tag : group) {
                    // A comma goes before every tag but the first, so there is no trailing comma.
                    if (tags.length() > 0) {
                        tags.append(',');
                    }
                    tags.append(TextUtils.isEmpty(tag.getTitle()) ? tag.getName() : tag.getTitle());
                }
            }
        }
        return tags.toString();
    }

    /**
     * Null or empty gives NO_DATA, 1 to 9 items give NO_MORE_DATA, and 10 or more give FULL_DATA.
     */
    private static DataStatus status(List<?> list) {
        if (list == null || list.isEmpty()) {
            return DataStatus.NO_DATA;
        }
        return list.size() < PAGE_COUNT ? DataStatus.NO_MORE_DATA : DataStatus.FULL_DATA;
    }

    /**
     * Routes a failure the same way answers are routed: first load, a page-1 refresh, or a later
     * page.
     */
    private void failed(boolean first, int requested, Throwable e) {
        if (first) {
            // A RetZeroException on a first load is shown as a loaded, empty result instead of the
            // no-network screen.
            if (e instanceof RetZeroException) {
                view.showLoadSuccess();
                view.showSearchResults(null);
            } else {
                view.showNoWifi();
            }
        } else if (requested == 1) {
            view.showRefreshError();
        } else {
            // Undoes the increment of loadMore, so the failed page is the one asked for next time.
            page--;
            view.showLoadMoreError();
        }
    }

    /**
     * The car search has no pages: each answer is the whole list, and failures are passed as page
     * 1 so they never count as a load-more error.
     */
    private void requestRental(final boolean first) {
        if (rentalRequest != null) {
            rentalRequest.cancelRequest();
        }
        rentalRequest = new RequestCallBack<RentalBean>() {
            @Override
            public void onStart() {
                if (first) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccess(RentalBean bean) {
                List<RentalItemBean> list = rentals(bean.getData());
                if (first) {
                    view.showLoadSuccess();
                    view.showRentalResults(list);
                } else {
                    // A whole list is always the last one, so a non-empty answer reports
                    // NO_MORE_DATA.
                    view.handleRentalStatus(list.isEmpty() ? DataStatus.NO_DATA : DataStatus.NO_MORE_DATA, list);
                }
            }

            @Override
            public void onException(Throwable e) {
                failed(first, 1, e);
            }
        }.setCacheTime(first ? RequestCallBack.DEFAULT_CACHE_TIME : RequestCallBack.NO_CACHE);
        // The eight rental filter groups send the id of their first chosen tag, -1 for none.
        int[] ids = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
        // Only the first chosen tag of each group counts, and groups past the eighth are ignored.
        // For example, group 2 holding tags with ids 5 and 9 sends 5 as its id, ids[2].
        if (filterApplied && filterBean.getTagGroups() != null) {
            for (int i = 0; i < ids.length && i < filterBean.getTagGroups().length; i++) {
                List<ItemtagsEntity> group = filterBean.getTagGroups()[i];
                if (group != null && !group.isEmpty()) {
                    ids[i] = group.get(0).getId();
                }
            }
        }
        // A landmark that was not chosen goes out as an empty id.
        String pickUpMark = pickUpLandmark == null ? "" : pickUpLandmark.getLandmarkId();
        String dropOffMark = dropOffLandmark == null ? "" : dropOffLandmark.getLandmarkId();
        // 3 is sent when either landmark id is empty; 5 is sent only when both are set.
        int noMark = TextUtils.isEmpty(pickUpMark) || TextUtils.isEmpty(dropOffMark) ? 3 : 5;
        TravelApi.rentalBeanSearch(pickUpCityId, dropOffCityId, pickUpMark, dropOffMark, pickUpDate, dropOffDate,
                pickUpTime, dropOffTime, noMark, ids[0], ids[1], ids[2], ids[3], ids[4], ids[5], ids[6], ids[7],
                rentalRequest);
    }

    /** The cars of a rental answer, each with the suppliers that quote it; the supplier names go to the filter. */
    private List<RentalItemBean> rentals(RentalSearchEntity data) {
        // A null data block gives an empty list and leaves the earlier locations, fuel tips and
        // supplier names as they were.
        List<RentalItemBean> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        // Kept for getLocations and getFuelPolicy, and used below to find each store's address.
        locations = data.getLocations();
        fuelPolicy = data.getFuelPolicyTips();
        Map<Integer, SupplierBean> suppliers = data.getSuppliers() == null ? new HashMap<Integer, SupplierBean>() : data.getSuppliers();
        List<String> keywords = new ArrayList<>();
        for (Map.Entry<Integer, SupplierBean> e : suppliers.entrySet()) {
            // Each supplier becomes "name_id" in the filter; for example, supplier 12 named X
            // gives "X_12". The list replaces the filter's earlier supplier names.
            keywords.add(e.getValue().getSupplierName() + "_" + e.getKey());
        }
        filterBean.setSupplierNames(keywords);
        Map<Integer, VehicleTypeDescBean> types = data.getVehicleTypeDescs() == null ? new HashMap<Integer, VehicleTypeDescBean>() : data.getVehicleTypeDescs();
        if (data.getVehicles() == null) {
            return list;
        }
        for (VehicleBean vehicle : data.getVehicles()) {
            VehicleInfoBean info = vehicle.getVehicleInfo();
            RentalItemBean item = new RentalItemBean();
            // A car whose type is unknown keeps no type text but is still listed if it has quotes.
            VehicleTypeDescBean type = types.get(info.getVehicleTypeId());
            if (type != null) {
                item.setTypeStr(type.getCartypeCn());
                item.setVehicleCharacter(type.getIntroduce());
                item.setSimilarType(type.getReference());
                item.setSuggestLoadVolume(type.getDescription());
            }
            item.setTransmission(info.getTransmission());
            item.setSeatNum(info.getSeat());
            item.setDoor(info.getDoor());
            item.setVehicleName(info.getVehicleName());
            item.setImgUrl(info.getImagePath());
            // The pick-up and drop-off names come from the answer as a whole and are the same for
            // every car.
            if (data.getRentInfo() != null) {
                item.setPickUpNameCn(data.getRentInfo().getPickupNameCn());
                item.setDropOffNameCn(data.getRentInfo().getDropoffNameCn());
                item.setPickupNameEn(data.getRentInfo().getPickupNameEn());
                item.setDropoffNameEn(data.getRentInfo().getDropoffNameEn());
            }
            // One price per supplier, holding every quote of that supplier.
            Map<Integer, RentalItemBean.SupplierPrice> prices = new LinkedHashMap<>();
            if (vehicle.getSupplierQuotes() != null) {
                for (SupplierQuoteBean quote : vehicle.getSupplierQuotes()) {
                    List<QuoteBean> quotes = quote.getAllQuotes();
                    if (quotes == null || quotes.isEmpty()) {
                        continue;
                    }
                    // A later quote group of a supplier already seen only adds its quotes; price
                    // per day and stores stay those of the first group.
                    RentalItemBean.SupplierPrice price = prices.get(quote.getSupplierId());
                    if (price != null) {
                        price.addQuotes(quotes);
                        continue;
                    }
                    price = new RentalItemBean.SupplierPrice();
                    price.setSupplierId(quote.getSupplierId());
                    SupplierBean supplier = suppliers.get(quote.getSupplierId());
                    if (supplier != null) {
                        price.setLogoUrl(supplier.getSupplierImage());
                        price.setSupplierName(supplier.getSupplierName());
                    }
                    price.addQuotes(quotes);
                    // The price per day is that of the first quote of the supplier's first
                    // non-empty group.
                    price.setPricePerDay(quotes.get(0).getPriceInfo().getUnitPriceRMB());
                    price.setPickUpStoreId(quote.getPickupStoreId());
                    price.setDropOffStoreId(quote.getDropoffStoreId());
                    // Stores are looked up as "supplierId_storeId"; for example, supplier 12 and
                    // store 7 give "12_7". A missing entry leaves the address and coordinates
                    // unset.
                    LocationBean pickUp = locations == null ? null : locations.get(quote.getSupplierId() + "_" + quote.getPickupStoreId());
                    if (pickUp != null) {
                        price.setPickUpAddress(pickUp.getAddress());
                        price.setPickUpLat(pickUp.getLatitude());
                        price.setPickUpLng(pickUp.getLongitude());
                    }
                    LocationBean dropOff = locations == null ? null : locations.get(quote.getSupplierId() + "_" + quote.getDropoffStoreId());
                    if (dropOff != null) {
                        price.setDropOffAddress(dropOff.getAddress());
                        price.setDropOffLat(dropOff.getLatitude());
                        price.setDropOffLng(dropOff.getLongitude());
                    }
                    // The LinkedHashMap keeps suppliers in the order their quotes first appear.
                    prices.put(quote.getSupplierId(), price);
                }
            }
            // A car with no quote at all is left out, so every listed car has at least one
            // supplier price and each price at least one quote.
            if (!prices.isEmpty()) {
                item.setSupplierPriceList(new ArrayList<>(prices.values()));
                list.add(item);
            }
        }
        return list;
    }

    /** Loads the notes of the supplier's first quote, then opens the car's detail. */
    public void requestRentalDetail(final RentalItemBean.SupplierPrice supplierPrice, final RentalItemBean item) {
        // Only one detail request runs at a time: an earlier one is cancelled, so just the latest
        // car opens.
        if (appendixRequest != null) {
            appendixRequest.cancelRequest();
        }
        appendixRequest = new RequestCallBack<AppendixDataBean>() {
            @Override
            public void onStart() {
                view.showPostLoading();
            }

            @Override
            public void onSuccess(AppendixDataBean result) {
                view.showLoadSuccess();
                view.openRentalDetail(supplierPrice, item, result.getData());
            }

            @Override
            public void onException(Throwable e) {
                // On failure the loading is closed and no detail opens.
                view.showLoadSuccess();
            }
        };
        // get(0) relies on every supplier price holding a quote, which rentals() ensures for the
        // cars it builds.
        TravelApi.rentalAppendix(supplierPrice.getQuoteList().get(0).getId(), appendixRequest);
    }

    /**
     * Null until a car answer with data arrives.
     */
    public Map<String, LocationBean> getLocations() {
        return locations;
    }

    public Map<String, FuelPolicyBean> getFuelPolicy() {
        return fuelPolicy;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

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

    public String getPickUpCityId() {
        return pickUpCityId;
    }

    public void setPickUpCityId(String pickUpCityId) {
        this.pickUpCityId = pickUpCityId;
    }

    public String getDropOffCityId() {
        return dropOffCityId;
    }

    public void setDropOffCityId(String dropOffCityId) {
        this.dropOffCityId = dropOffCityId;
    }

    public LandMarkBean getPickUpLandmark() {
        return pickUpLandmark;
    }

    public void setPickUpLandmark(LandMarkBean pickUpLandmark) {
        this.pickUpLandmark = pickUpLandmark;
    }

    public LandMarkBean getDropOffLandmark() {
        return dropOffLandmark;
    }

    public void setDropOffLandmark(LandMarkBean dropOffLandmark) {
        this.dropOffLandmark = dropOffLandmark;
    }
}
