/*
 * Keeps landmark data and choices for two sides of a rental, pick-up ("take") and drop-off
 * ("back"), and loads a city's landmarks through TravelApi.rentalPlaceChoose. Each request is
 * wrapped by sideCallBack, which tags the reply with its side and hands it to the shared request
 * callback; that callback groups landmarks by type, stores them under the tagged side, picks
 * default landmarks and pushes results to the view. isTake names the side on screen, and showData,
 * getLandMarkList and request all act on it. start loads the pick-up side; the drop-off side is
 * fetched by showData when it has no list, unless the first pick-up reply shares its lists.
 */
package com.travel.koubei.activity.rental.place;

import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.bean.rental.LandTypeBean;
import com.travel.koubei.bean.rental.PlaceChooseBean;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class ChoosePresenter implements ChooseContract.Presenter {

    private ChooseContract.View chooseView;

    /**
     * Lists stay null until that side's first reply; showData treats a null drop-off list as the
     * cue to request it.
     */
    private List<LandMarkBean> takeMarkList;
    private List<LandTypeBean> takeTypeList;
    private String takePlaceId;
    private String takeCityName;
    private String takeCountryName;

    private List<LandMarkBean> backMarkList;
    private List<LandTypeBean> backTypeList;
    private String backPlaceId;
    private String backCityName;
    private String backCountryName;

    /**
     * The side the user is editing, set by the activity's radio listener.
     */
    private boolean isTake = true;

    /**
     * Side of the reply being handled by the shared callback.
     */
    private boolean replyForTake = true;

    /**
     * Chosen landmark per side, seeded from the intent and possibly null; when both are null the
     * first pick-up reply chooses for both sides.
     */
    private LandMarkBean takeMarkBean;
    private LandMarkBean backMarkBean;

    /**
     * True until setNotFirst runs for that side; while true a reply keeps the side's existing
     * choice, afterwards each reply replaces it with the first landmark of the new list.
     */
    private boolean isTakeFirst;
    private boolean isBackFirst;

    public ChoosePresenter(ChooseContract.View chooseView, String takePlaceId, String takeCityName, String takeCountryName,
                           String backPlaceId, String backCityName, String backCountryName, LandMarkBean takeMarkBean, LandMarkBean backMarkBean) {
        this.chooseView = chooseView;
        this.takePlaceId = takePlaceId;
        this.takeCityName = takeCityName;
        this.takeCountryName = takeCountryName;
        this.backPlaceId = backPlaceId;
        this.backCityName = backCityName;
        this.backCountryName = backCountryName;
        this.takeMarkBean = takeMarkBean;
        this.backMarkBean = backMarkBean;
        isTake = true;
        isTakeFirst = true;
        isBackFirst = true;
    }

    public List<LandMarkBean> getTakeMarkList() {
        return takeMarkList;
    }

    public void setTakeMarkList(List<LandMarkBean> takeMarkList) {
        this.takeMarkList = takeMarkList;
    }

    public List<LandMarkBean> getBackMarkList() {
        return backMarkList;
    }

    public void setBackMarkList(List<LandMarkBean> backMarkList) {
        this.backMarkList = backMarkList;
    }

    public List<LandTypeBean> getTakeTypeList() {
        return takeTypeList;
    }

    public void setTakeTypeList(List<LandTypeBean> takeTypeList) {
        this.takeTypeList = takeTypeList;
    }

    public List<LandTypeBean> getBackTypeList() {
        return backTypeList;
    }

    public void setBackTypeList(List<LandTypeBean> backTypeList) {
        this.backTypeList = backTypeList;
    }

    public String getTakePlaceId() {
        return takePlaceId;
    }

    public void setTakePlaceId(String takePlaceId) {
        this.takePlaceId = takePlaceId;
    }

    public String getTakeCityName() {
        return takeCityName;
    }

    public void setTakeCityName(String takeCityName) {
        this.takeCityName = takeCityName;
    }

    public String getTakeCountryName() {
        return takeCountryName;
    }

    public void setTakeCountryName(String takeCountryName) {
        this.takeCountryName = takeCountryName;
    }

    public String getBackPlaceId() {
        return backPlaceId;
    }

    public void setBackPlaceId(String backPlaceId) {
        this.backPlaceId = backPlaceId;
    }

    public String getBackCityName() {
        return backCityName;
    }

    public void setBackCityName(String backCityName) {
        this.backCityName = backCityName;
    }

    public String getBackCountryName() {
        return backCountryName;
    }

    public void setBackCountryName(String backCountryName) {
        this.backCountryName = backCountryName;
    }

    public boolean isTake() {
        return isTake;
    }

    public void setTake(boolean take) {
        isTake = take;
    }

    public LandMarkBean getTakeMarkBean() {
        return takeMarkBean;
    }

    public void setTakeMarkBean(LandMarkBean takeMarkBean) {
        this.takeMarkBean = takeMarkBean;
    }

    public LandMarkBean getBackMarkBean() {
        return backMarkBean;
    }

    public void setBackMarkBean(LandMarkBean backMarkBean) {
        this.backMarkBean = backMarkBean;
    }

    /**
     * Affects only the current side, so it has to run before request for the city change to reset
     * that side's choice.
     */
    public void setNotFirst() {
        if (isTake) {
            isTakeFirst = false;
        } else {
            isBackFirst = false;
        }
    }

    /**
     * Loads the pick-up side first, using the city passed to the constructor.
     */
    public void start() {
        takeRequest(takePlaceId, takeCityName, takeCountryName);
    }

    public void request(String placeId, String cityName, String countryName) {
        if (isTake) {
            takeRequest(placeId, cityName, countryName);
        } else {
            backRequest(placeId, cityName, countryName);
        }
    }

    /**
     * Records the requested city as the side's current one before the reply, so showData and the
     * reply's synthetic landmark use the new name while the request is pending.
     */
    private void takeRequest(String placeId, String cityName, String countryName) {
        takePlaceId = placeId;
        takeCityName = cityName;
        takeCountryName = countryName;
        // Both sides share one callback; each reply is filed under the side that sent the request,
        // even if the user switches sides while it is pending.
        TravelApi.rentalPlaceChoose(placeId, sideCallBack(true));
    }

    private void backRequest(String placeId, String cityName, String countryName) {
        backPlaceId = placeId;
        backCityName = cityName;
        backCountryName = countryName;
        TravelApi.rentalPlaceChoose(placeId, sideCallBack(false));
    }

    /**
     * onStart and onException pass straight through; only onSuccess sets replyForTake, right
     * before the shared handler reads it.
     */
    private RequestCallBack<PlaceChooseBean> sideCallBack(final boolean take) {
        return new RequestCallBack<PlaceChooseBean>() {
            @Override
            public void onStart() {
                request.onStart();
            }

            @Override
            public void onSuccess(PlaceChooseBean placeChooseBean) {
                replyForTake = take;
                request.onSuccess(placeChooseBean);
            }

            @Override
            public void onException(Throwable e) {
                request.onException(e);
            }
        };
    }

    /**
     * Redraws the current side from stored data; the drop-off branch requests its city when no
     * list has been stored yet, and the reply then draws it.
     */
    public void showData() {
        if (isTake) {
            chooseView.requestSuccess(takeMarkList, takeTypeList, takeMarkBean, takeCityName, takeCountryName);
        } else {
            if (backMarkList == null) {
                backRequest(backPlaceId, backCityName, backCountryName);
            } else {
                chooseView.requestSuccess(backMarkList, backTypeList, backMarkBean, backCityName, backCountryName);
            }
        }
    }

    /**
     * The ids sent to the map by initMapLandmark index into this list.
     */
    public List<LandMarkBean> getLandMarkList() {
        return isTake ? takeMarkList : backMarkList;
    }

    private RequestCallBack<PlaceChooseBean> request = new RequestCallBack<PlaceChooseBean>() {

        @Override
        public void onStart() {
            chooseView.requestStart();
        }

        @Override
        public void onSuccess(PlaceChooseBean placeChooseBean) {
            List<LandMarkBean> landMarkBeanList = placeChooseBean.getList();
            // A missing list means no data; an empty list instead gets one synthetic
            // urban-district landmark named after the replying side's city, so the side still has
            // one choice.
            if (landMarkBeanList == null) {
                chooseView.requestNoData();
            } else {
                if (landMarkBeanList.size() == 0) {
                    LandMarkBean landMarkBean = new LandMarkBean();
                    // The type label follows the app language, while the name is set in both
                    // languages.
                    if (Constants.IS_ZH) {
                        landMarkBean.setType("市区");
                    } else {
                        landMarkBean.setType("Urban district");
                    }
                    if (replyForTake) {
                        landMarkBean.setLandmarkNameCn(takeCityName + "市区");
                        landMarkBean.setLandmarkNameEn("" + takeCityName);
                    } else {
                        landMarkBean.setLandmarkNameCn(backCityName + "市区");
                        landMarkBean.setLandmarkNameEn("" + backCityName);
                    }
                    landMarkBeanList.add(landMarkBean);
                }
                // Distinct types, in order of first appearance.
                List<String> tempTypeList = new ArrayList<>();
                for (LandMarkBean landMarkBean : landMarkBeanList) {
                    if (!tempTypeList.contains(landMarkBean.getType())) {
                        tempTypeList.add(landMarkBean.getType());
                    }
                }
                // Group landmarks by type; each type records the index of its first landmark
                List<LandMarkBean> tempMarkList = new ArrayList<>();
                List<LandTypeBean> tempTypeBeanList = new ArrayList<>();
                int count = 0;
                // For landmarks typed A, B, A, C the list becomes A, A, B, C with counts A=0, B=2,
                // C=3: count is set before a type's landmarks are added and grows by one per
                // landmark.
                for (String type : tempTypeList) {
                    LandTypeBean landTypeBean = new LandTypeBean();
                    landTypeBean.setType(type);
                    landTypeBean.setCount(count);
                    for (LandMarkBean bean : landMarkBeanList) {
                        if (bean.getType().equals(type)) {
                            tempMarkList.add(bean);
                            count++;
                        }
                    }
                    tempTypeBeanList.add(landTypeBean);
                }
                if (replyForTake) {
                    takeTypeList = tempTypeBeanList;
                    takeMarkList = tempMarkList;
                    // With no landmark chosen on either side, the first pick-up landmark becomes
                    // the choice for both, and the drop-off side reuses the same lists, so
                    // switching to it needs no request.
                    if (takeMarkBean == null && backMarkBean == null) {
                        takeMarkBean = tempMarkList.get(0);
                        backMarkList = takeMarkList;
                        backTypeList = takeTypeList;
                        backMarkBean = takeMarkBean;
                        chooseView.showBackInfo(backMarkBean);
                    } else {
                        // After a city change on this side the choice moves to the first landmark
                        // of the new list; on the first reply the incoming landmark is kept.
                        if (!isTakeFirst) {
                            takeMarkBean = tempMarkList.get(0);
                        }
                    }
                    // Only the side on screen is redrawn; the other side is shown from its lists
                    // when the user switches to it.
                    if (isTake)
                        chooseView.requestSuccess(takeMarkList, takeTypeList, takeMarkBean, takeCityName, takeCountryName);
                    // Both labels are refreshed whichever side is on screen.
                    chooseView.showTakeInfo(takeMarkBean);
                    chooseView.showBackInfo(backMarkBean);
                } else {
                    // The drop-off reply replaces only drop-off state; the pick-up lists and
                    // choice are left as they are.
                    backMarkList = tempMarkList;
                    backTypeList = tempTypeBeanList;
                    if (!isBackFirst) {
                        backMarkBean = tempMarkList.get(0);
                    }
                    if (!isTake)
                        chooseView.requestSuccess(backMarkList, backTypeList, backMarkBean, backCityName, backCountryName);
                    chooseView.showBackInfo(backMarkBean);
                }
            }
        }

        @Override
        public void onException(Throwable e) {
            // A failure on either side shows the no-network state.
            chooseView.requestError();
        }
    };

}
