/*
 * Drives a filterable list of places for one module (activity, attraction, hotel, restaurant or
 * shopping) around a place and reports the results to the view. One FilterBean is kept per module,
 * and start or setModule picks the active one. start fetches the module's tag data if that filter
 * has none yet and requests page one, while refresh and loadMore request pages with the same
 * filter. Tag and search responses can arrive in either order, so TagsHandler waits for both
 * before tagsAndPois picks the view method that receives them.
 */
package com.travel.koubei.activity.main.poi;

import android.os.Handler;
import android.os.Message;

import com.travel.koubei.activity.main.poi.filter.FilterBean;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceTagBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.DataStatus;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.utils.SerializableUtils;

import java.util.List;

public class POIListPresenter implements POIListContract.Presenter {
    /**
     * Page size sent to the search. A returned page shorter than this is treated as the end of the
     * data.
     */
    private static final int PAGE_COUNT = 10;
    private POIListContract.View serviceListView;
    /**
     * One-based page of the last search request. loadMore advances it before requesting, and a
     * failed load-more moves it back.
     */
    private int currentPage = 1;
    private FilterBean activityFilter;
    private FilterBean attractionFilter;
    private FilterBean hotelFilter;
    private FilterBean restaurantFilter;
    private FilterBean shoppingFilter;
    /**
     * Filter currently in use, set to the module's filter by start or setModule. The callbacks
     * read it when responses arrive, so tags land on whichever filter is active at that moment.
     */
    private FilterBean filterBean;

    private List<SearchBean.SearchEntity> poiList;
    private RequestCallBack<PlaceTagBean> tagsRequest;
    private RequestCallBack<PlaceCitysBean> cityRequest;
    private RequestCallBack<SearchBean> searchRequest;

    private String placeId;
    private String countryId;
    private String module;
    private double lat;
    private double lng;
    /**
     * True from start until tagsAndPois delivers the first result. While it is set, the waiting
     * view is shown, errors go to full-screen states and page one may come from the cache.
     */
    private boolean isFirst = true;

    public POIListPresenter(POIListContract.View psdView, String mdule, String placeId,String countryId, double lat, double lng) {
        this.placeId = placeId;
        this.countryId = countryId;
        this.lat = lat;
        this.lng = lng;
        this.module = mdule;
        serviceListView = psdView;
        initFilter();
    }

    public void reSet(double lat,double lng){
        this.lat = lat;
        this.lng = lng;
    }

    private void initFilter() {
        activityFilter = new FilterBean();
        activityFilter.setModule("activity");
        attractionFilter = new FilterBean();
        attractionFilter.setModule("attraction");
        hotelFilter = new FilterBean();
        hotelFilter.setModule("hotel");
        restaurantFilter = new FilterBean();
        restaurantFilter.setModule("restaurant");
        shoppingFilter = new FilterBean();
        shoppingFilter.setModule("shopping");
    }

    /**
     * Restricts the hotel filter to reservable places, then calls the view's initOrder. No search
     * is started here.
     */
    public void setHotelReservable() {
        hotelFilter.setReservable(1);
        serviceListView.initOrder();
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * 过滤请求
     *
     * @param filterBean 包含的过滤条件
     */
    public void filterRequest(FilterBean filterBean) {
        // The given filter replaces the stored one for the current module, and its checked item
        // lists are joined into tag, facility or category strings. start runs afterwards in every
        // case, including an empty checkLists or an unknown module.
        List<ItemtagsEntity>[] checkLists = filterBean.getCheckLists();
        switch (module) {
            case "activity":
                this.activityFilter = filterBean;
                if (checkLists == null || checkLists.length <= 0) {
                    break;
                }
                activityFilter.setTag(converTo(checkLists[0]));
                break;
            case "attraction":
                this.attractionFilter = filterBean;
                if (checkLists == null || checkLists.length <= 0) {
                    break;
                }
                attractionFilter.setTag(converTo(checkLists[0]));
                break;
            case "hotel":
                this.hotelFilter = filterBean;
                if (checkLists == null || checkLists.length <= 0) {
                    break;
                }
                // checkLists holds only the sections not listed in removeList, in the order tag,
                // facility, category, so each index counts the sections present before it.
                // Example: removeList {0} gives tag -1, facility 0, category 1; removeList {1}
                // gives tag 0, facility -1, category 1; an empty removeList gives 0, 1, 2.
                List<Integer> removeList = filterBean.getRemoveList();
                int tag = -1;
                int fac = -1;
                int cate = -1;

                if (!removeList.contains(0)) {
                    tag = 0;
                }
                if (!removeList.contains(1)) {
                    fac = tag + 1;
                }
                if (!removeList.contains(2)) {
                    cate = Math.max(tag, fac) + 1;
                }

                if (tag != -1) {
                    hotelFilter.setTag(converTo(checkLists[tag]));
                }
                if (fac != -1) {
                    hotelFilter.setFacility(converTo(checkLists[fac]));
                }
                if (cate != -1) {
                    hotelFilter.setCategory(converTo(checkLists[cate]));
                }
                break;
            case "restaurant":
                this.restaurantFilter = filterBean;
                if (checkLists == null || checkLists.length <= 0) {
                    break;
                }
                // Uses the same packing as for hotels, but in the order category, tag: with
                // removeList {0} the tag list sits at index 0.
                removeList = filterBean.getRemoveList();
                tag = -1;
                cate = -1;
                if (!removeList.contains(0)) {
                    cate = 0;
                }
                if (!removeList.contains(1)) {
                    tag = cate + 1;
                }
                if (cate != -1) {
                    restaurantFilter.setCategory(converTo(checkLists[cate]));
                }
                if (tag != -1) {
                    restaurantFilter.setTag(converTo(checkLists[tag]));
                }

                break;
            case "shopping":
                this.shoppingFilter = filterBean;
                if (checkLists == null || checkLists.length <= 0) {
                    break;
                }
                shoppingFilter.setTag(converTo(checkLists[0]));
                break;
            default:
                break;
        }
        start();

    }


    /**
     * 辅助方法
     *
     * @param entities list
     * @return 返回string
     */
    private String converTo(List<ItemtagsEntity> entities) {
        // Joins the item titles with commas and drops the trailing comma, so titles A and B give
        // "A,B". A null or empty list gives an empty string.
        StringBuilder converString = new StringBuilder();
        if (entities != null && entities.size() > 0) {
            for (ItemtagsEntity entitie : entities) {
                converString.append(entitie.getTitle()).append(",");
            }

            if (converString.length() > 0) {
                converString.deleteCharAt(converString.length() - 1);
            }
        }
        return converString.toString();
    }

    public FilterBean getFilterBean() {
        return filterBean;
    }

    public void start() {
        // Resetting isFirst sends the next result through the first-load path, with the waiting
        // view and the cache.
        isFirst = true;
        switch (module) {
            case "activity":
                filterBean = activityFilter;
                break;
            case "attraction":
                filterBean = attractionFilter;
                break;
            case "hotel":
                filterBean = hotelFilter;
                break;
            case "restaurant":
                filterBean = restaurantFilter;
                break;
            case "shopping":
                filterBean = shoppingFilter;
                break;
            default:
                break;
        }

        // Tag data is stored on the module's FilterBean, so returning to a module whose tags were
        // already fetched reuses them without a new request.
        if (filterBean.getPlaceTagBean() == null) {
            getTags();
        }

        currentPage = 1;
        startSearchAsync(1);

    }


    /**
     * Joins the tag and search responses. Each flag is cleared by its REQUESTING message and set
     * by its REQUESTED message. Once both are set, they are cleared together and the combined
     * result is delivered once. The no-argument Handler constructor binds to the Looper of the
     * thread that builds the presenter.
     */
    class TagsHandler extends Handler {
        public static final int ISTAGSREQUESTED = 22;
        public static final int ISTAGSREQUESTING = 20;
        private boolean isTagsRequested = false;
        private boolean isPOIRequested = false;
        public static final int ISPOIREQUESTED = 11;
        public static final int ISPOIREQUESTING = 10;

        public TagsHandler() {
            super();
        }

        public void setTagsRequested(boolean tagsRequested) {
            isTagsRequested = tagsRequested;
        }

        public void setPOIRequested(boolean POIRequested) {
            isPOIRequested = POIRequested;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ISTAGSREQUESTING:
                    isTagsRequested = false;
                    break;
                case ISTAGSREQUESTED:
                    isTagsRequested = true;
                    break;
                case ISPOIREQUESTING:
                    isPOIRequested = false;
                    break;
                case ISPOIREQUESTED:
                    isPOIRequested = true;
                    break;

                default:
                    break;
            }
            if (isTagsRequested && isPOIRequested) {
                isTagsRequested = false;
                isPOIRequested = false;
                PlaceTagBean bean = filterBean.getPlaceTagBean();
                if(bean == null) {
                    bean = new PlaceTagBean();
                    filterBean.setPlaceTagBean(bean);
                }
                tagsAndPois(poiList, filterBean.getPlaceTagBean());
            }

        }
    }

    //等标签与POI都返回后再回调
    private Handler mHandler = new TagsHandler();


    private void getTags() {
        if (tagsRequest == null) {
            tagsRequest = new RequestCallBack<PlaceTagBean>() {
                @Override
                public void onStart() {
                    mHandler.sendEmptyMessage(TagsHandler.ISTAGSREQUESTING);

                }

                @Override
                public void onSuccess(PlaceTagBean placeTagBean) {
                    filterBean.setPlaceTagBean(placeTagBean);
                    mHandler.sendEmptyMessage(TagsHandler.ISTAGSREQUESTED);

                }

                // A failed tag request is treated as an empty PlaceTagBean. The handler still sees
                // both sides, so the search result is not held back.
                @Override
                public void onException(Throwable exception) {
                    onSuccess(new PlaceTagBean());
                }

                @Override
                public boolean isToast() {
                    return false;
                }
            };
        }
        TravelApi.getPlaceTag(placeId, module, tagsRequest);
    }


    /**
     * Fetches continent and city data, separate from the list search. The callback is reused, and
     * cancelRequest is called on it before each new request.
     */
    public void getCitys() {
        if (cityRequest == null) {
            cityRequest = new RequestCallBack<PlaceCitysBean>() {
                @Override
                public void onSuccess(PlaceCitysBean placeCitysBean) {
                    // Recommended places, when there are any, are wrapped in a pseudo continent
                    // with id -1 and inserted first, so they come before the real continents. The
                    // modified bean is saved through SerializableUtils before the view gets the
                    // list.
                    if(placeCitysBean.getRecommendplaces()!=null && placeCitysBean.getRecommendplaces().size()>0){
                        PlaceCitysBean.ContinentsBean continentEntity = new PlaceCitysBean.ContinentsBean();
                        continentEntity.setId("-1");
                        continentEntity.setName("Hot City");
                        continentEntity.setName_cn("热门城市");
                        continentEntity.setCountrys(placeCitysBean.getRecommendplaces());
                        placeCitysBean.getContinents().add(0,continentEntity);
                    }

                    SerializableUtils.putPlaceCitys(placeCitysBean);
                    serviceListView.onCityRequestSucccess(placeCitysBean.getContinents());
                }

                @Override
                public void onException(Throwable exception) {
                    serviceListView.onCityRequestError();
                }
            };
        }
        cityRequest.cancelRequest();
        TravelApi.placeCitys(cityRequest);
    }


    private void startSearchAsync(int page) {
        if (searchRequest == null) {
            searchRequest = new RequestCallBack<SearchBean>() {
                @Override
                public void onStart() {
                    if (isFirst) {
                        serviceListView.showWaitting();
                    }
                    mHandler.sendEmptyMessage(TagsHandler.ISPOIREQUESTING);

                }

                @Override
                public void onSuccess(SearchBean searchBean) {
                    poiList = searchBean.getList();
                    // If tags are already known, either cached on the filter or returned first,
                    // results go out at once; otherwise the handler waits for the tag response.
                    // Direct delivery sends no ISPOIREQUESTED, so the join cannot fire a second
                    // time for this page.
                    if (filterBean.getPlaceTagBean() != null) {
                        tagsAndPois(poiList, filterBean.getPlaceTagBean());
                    } else {
                        mHandler.sendEmptyMessage(TagsHandler.ISPOIREQUESTED);
                    }

                }

                @Override
                public void onException(Throwable exception) {
                    // On first load, a RetZeroException means no results and other errors show the
                    // error state. Later, a page-one failure is a refresh error, and a failed
                    // later page steps currentPage back so the next loadMore retries it. Example:
                    // page 3 fails, currentPage returns to 2, and the retry asks for 3.
                    if (isFirst) {
                        if (exception instanceof RetZeroException) {
                            serviceListView.showNoData();
                        } else {
                            serviceListView.showErrorWaitting();
                        }
                    } else {
                        if (currentPage == 1) {
                            serviceListView.onRefreshError();

                        } else {
                            currentPage--;
                            serviceListView.onLoadMoreError();
                        }
                    }
                }
            };
        }
        searchRequest.cancelRequest();
        // Only page-one requests change the cache time: the first load may use the cache, and a
        // refresh bypasses it. Later pages keep whatever the last page-one request set, because
        // the callback is shared.
        if (page == 1) {
            if (isFirst) {
                searchRequest.setCacheTime(RequestCallBack.DEFAULT_CACHE_TIME);
            } else {
                searchRequest.setCacheTime(RequestCallBack.NO_CACHE);
            }
        }

        TravelApi.searchPlace(PAGE_COUNT, page, placeId, module,
                filterBean.getOrder(), filterBean.getScore(),
                filterBean.getLowPrice(), filterBean.getHighPrice(),
                filterBean.getStarCount(), "", "",
                String.valueOf(filterBean.getDistance()),
                lat, lng, filterBean.getCategory(),
                filterBean.getTag(), filterBean.getFacility(), countryId, "", filterBean.getReservable(), searchRequest);
    }

    /**
     * On first load, the waiting view is hidden and everything goes to onSearchRequestSuccess.
     * After that, page one is classified: null or empty is NO_DATA, exactly PAGE_COUNT items is
     * FULL_DATA, and any other size, such as 7, is NO_MORE_DATA. Later pages report the end when
     * fewer than PAGE_COUNT items arrive.
     */
    private void tagsAndPois(List<SearchBean.SearchEntity> poiList, PlaceTagBean placeTagBean){
        if (isFirst) {
            isFirst = false;
            serviceListView.hideWaitting();
            serviceListView.onSearchRequestSuccess(poiList, placeTagBean);
        } else {
            if (currentPage == 1) {
                DataStatus status = DataStatus.FULL_DATA;
                if (poiList == null || poiList.size() == 0) {
                    status = DataStatus.NO_DATA;
                } else if (poiList.size() != PAGE_COUNT) {
                    status = DataStatus.NO_MORE_DATA;
                }
                serviceListView.onSearchRefreshComplete(status, poiList, placeTagBean);
            } else {
                serviceListView.onSearchLoadMoreComplete(poiList == null || poiList.size() < PAGE_COUNT, poiList);
            }
        }
    }



    /**
     * Leaves isFirst as it is, so after the first load the result takes the refresh path and skips
     * the cache.
     */
    public void refresh() {
        currentPage = 1;
        startSearchAsync(1);
    }

    /**
     * Increments before the call, so the request asks for the next page. An error moves
     * currentPage back.
     */
    public void loadMore() {
        startSearchAsync(++currentPage);
    }

    public String getModule() {
        return module;
    }

    /**
     * Maps the module to a numeric code: hotel 1, restaurant 2, attraction 3, shopping 4, activity
     * 5. An unknown module also gives 1.
     */
    public int getIntModule() {

        int m = 1;
        switch (module) {
            case "activity":
                m = 5;
                break;
            case "hotel":
                m = 1;
                break;
            case "attraction":
                m = 3;
                break;
            case "restaurant":
                m = 2;
                break;
            case "shopping":
                m = 4;
                break;
            default:
                break;
        }
        return m;
    }

    /**
     * Only the hotel filter is replaced with a fresh one, which clears its reservable flag,
     * conditions and tag data; the other modules' filters keep theirs. start then selects the
     * filter again and reloads.
     */
    public void setPlaceId(String placeId) {
        this.placeId = placeId;
        filterBean = null;
        hotelFilter = new FilterBean();
        hotelFilter.setModule("hotel");
        start();
    }


    /**
     * Switches the module and the active filter without sending any request.
     */
    public void setModule(String module) {
        this.module = module;
        switch (module) {
            case "activity":
                filterBean = activityFilter;
                break;
            case "attraction":
                filterBean = attractionFilter;
                break;
            case "hotel":
                filterBean = hotelFilter;
                break;
            case "restaurant":
                filterBean = restaurantFilter;
                break;
            case "shopping":
                filterBean = shoppingFilter;
                break;
            default:
                break;
        }
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Cancels the tag and search requests. The city request is not cancelled here.
     */
    public void cancelAllRequest() {
        if (tagsRequest != null) {
            tagsRequest.cancelRequest();
        }
        if(searchRequest!=null){
            searchRequest.cancelRequest();
        }
    }
}
