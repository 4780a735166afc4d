/*
 * Loads the car-rental city lists into the view, reading the local database first and, when it
 * returns nothing, fetching them from the network instead. A cached load is followed by a network
 * refresh that rewrites the stored cities but leaves the shown lists alone. Once a list is shown,
 * getLocalCity reads the history cities and shows them, then builds the sidebar index characters
 * and starts the location lookup. domesticList, foreignList, isForeignSelected and the two sidebar
 * arrays are shared state that switchCities and generateSideBar read later. isForeignOnly always
 * picks the foreign list and filters history and location results.
 */
package com.travel.koubei.activity.transfer.city;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.transfer.city.db.CarCityInsertDbImpl;
import com.travel.koubei.activity.transfer.city.db.CarCityQueryDbImpl;
import com.travel.koubei.activity.transfer.city.db.HistoryCityListSpImpl;
import com.travel.koubei.activity.transfer.city.db.HistoryCitySaveSpImpl;
import com.travel.koubei.activity.transfer.city.db.LocateCityDbImpl;
import com.travel.koubei.activity.transfer.city.db.SideCharLogicImpl;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.CarCityEntity;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CarCityDao;
import com.travel.koubei.structure.domain.executor.impl.RxExecutor;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CarCityPresenter extends AndroidPresenter{
    private ICarCityView mView;
    private CarCityQueryDbImpl carCityQueryDb;
    private List<CarCityBean> domesticList;
    private List<CarCityBean> foreignList;
    /**
     * Which tab the user picked, changed by switchCities or setForeignSelected; with isForeignOnly
     * it decides which list and which sidebar array are shown.
     */
    private boolean isForeignSelected;
    private boolean isForeignOnly;
    private CarCityDao carCityDao;

    /**
     * In foreign-only mode the top section is hidden as soon as the presenter is built, because
     * there is no domestic tab to show.
     */
    public CarCityPresenter(ICarCityView view, boolean isForeignOnly) {
        mView = view;
        this.isForeignOnly = isForeignOnly;
        carCityDao = new CarCityDao();
        if (isForeignOnly) {
            mView.hideTop();
        }
    }

    private CarCityInsertDbImpl carCityInsertDb;
    /**
     * The query object is created once and reused, so calling this again repeats only the read and
     * its network fallback.
     */
    public void loadData() {
        if (carCityQueryDb == null) {
            carCityQueryDb = new CarCityQueryDbImpl(carCityDao);
            carCityQueryDb.setAll(true);
        }
        Observable.create(new Observable.OnSubscribe<List<List<CarCityBean>>>() {
            @Override
            public void call(Subscriber<? super List<List<CarCityBean>>> subscriber) {
                subscriber.onStart();
                // The list is expected to hold the domestic list at index 0 and the foreign list
                // at index 1, as onNext reads them.
                List<List<CarCityBean>> list = carCityQueryDb.getList();
                if (list != null && list.size() != 0) {
                    subscriber.onNext(list);
                } else {
                    // A null or empty result is sent as an error only so that onError falls
                    // through to the network request; the exception carries no detail.
                    subscriber.onError(new NullPointerException());
                }
            }
        })
            .subscribeOn(Schedulers.from(RxExecutor.getInstance()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<List<CarCityBean>>>() {
                @Override
                public void onStart() {
                    mView.startLoading();
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // There is no usable cache, so the lists come from the network and are stored
                    // afterwards.
                    TravelApi.carCitys(new RequestCallBack<CarCityEntity>() {

                        @Override
                        public void onSuccess(CarCityEntity carCityEntity) {
                            mView.successfulLoading();
                            domesticList = carCityEntity.getDomestic();
                            foreignList = carCityEntity.getForeign();
                            // For non-Chinese builds each city gets the upper-cased first letter
                            // of its name as its index prefix ("paris" gives "P"), and both lists
                            // are sorted by name. The sort uses String.compareTo, which is
                            // case-sensitive, so "Berlin" sorts before "amsterdam".
                            if (!Constants.IS_ZH) {
                                for (CarCityBean carCityBean : domesticList) {
                                    carCityBean.setPre(("" + carCityBean.getName().charAt(0)).toUpperCase());
                                }
                                for (CarCityBean carCityBean : foreignList) {
                                    carCityBean.setPre(("" + carCityBean.getName().charAt(0)).toUpperCase());
                                }
                                Comparator<CarCityBean> carCityBeanComparator = new Comparator<CarCityBean>() {
                                    @Override
                                    public int compare(CarCityBean lhs, CarCityBean rhs) {
                                        return lhs.getName().compareTo(rhs.getName());
                                    }
                                };
                                Collections.sort(domesticList, carCityBeanComparator);
                                Collections.sort(foreignList, carCityBeanComparator);
                            }
                            // The foreign list is shown in foreign-only mode or when the foreign
                            // tab is selected; otherwise the domestic list is shown.
                            if (isForeignOnly || isForeignSelected) {
                                mView.showList(foreignList);
                            } else {
                                mView.showList(domesticList);
                            }
                            // This must run after both fields are set, because generateSideBar,
                            // further down the chain, reads domesticList and foreignList.
                            getLocalCity();
                            // The foreign flag is set on every bean before saving, so stored rows
                            // keep it; the history filter and the location check read it later.
                            for (CarCityBean bean : domesticList) {
                                bean.setForeign(false);
                            }

                            for (CarCityBean bean : foreignList) {
                                bean.setForeign(true);
                            }

                            List<CarCityBean> allList = new ArrayList<>();
                            allList.addAll(domesticList);
                            allList.addAll(foreignList);

                            // false marks a first fill of an empty store, as opposed to the
                            // refresh in updateCarCityFromNet.
                            saveCarCityIntoDb(false, allList);
                        }

                        @Override
                        public void onException(Throwable e) {
                            // Both the cache and the network failed, so no list can be shown.
                            mView.showNoWifi();
                        }
                    });
                }

                @Override
                public void onNext(List<List<CarCityBean>> lists) {
                    // The cached lists are shown right away, and the network copy only updates the
                    // store.
                    domesticList = lists.get(0);
                    foreignList = lists.get(1);
                    mView.successfulLoading();
                    if (isForeignOnly || isForeignSelected) {
                        mView.showList(foreignList);
                    } else {
                        mView.showList(domesticList);
                    }
                    getLocalCity();
                    // The cache is refreshed in the background while the cached data stays on
                    // screen.
                    updateCarCityFromNet();
                }
            });
    }

    /**
     * Applies the same prefixing, sorting and flagging as the fallback path, then saves with
     * isUpdate true. A network failure is ignored, so the stored lists stay as they were.
     */
    private void updateCarCityFromNet() {
        TravelApi.carCitys(new RequestCallBack<CarCityEntity>() {
            @Override
            public void onSuccess(CarCityEntity carCityEntity) {
                // These locals shadow the fields, so the lists on screen keep the cached data
                // until the next loadData.
                List<CarCityBean> domesticList = carCityEntity.getDomestic();
                List<CarCityBean> foreignList = carCityEntity.getForeign();
                if (!Constants.IS_ZH) {
                    for (CarCityBean carCityBean : domesticList) {
                        carCityBean.setPre(("" + carCityBean.getName().charAt(0)).toUpperCase());
                    }
                    for (CarCityBean carCityBean : foreignList) {
                        carCityBean.setPre(("" + carCityBean.getName().charAt(0)).toUpperCase());
                    }
                    Comparator<CarCityBean> carCityBeanComparator = new Comparator<CarCityBean>() {
                        @Override
                        public int compare(CarCityBean lhs, CarCityBean rhs) {
                            return lhs.getName().compareTo(rhs.getName());
                        }
                    };
                    Collections.sort(domesticList, carCityBeanComparator);
                    Collections.sort(foreignList, carCityBeanComparator);
                }
                for (CarCityBean bean : domesticList) {
                    bean.setForeign(false);
                }

                for (CarCityBean bean : foreignList) {
                    bean.setForeign(true);
                }

                List<CarCityBean> allList = new ArrayList<>();
                allList.addAll(domesticList);
                allList.addAll(foreignList);

                saveCarCityIntoDb(true, allList);
            }

            @Override
            public void onException(Throwable e) {

            }
        });
    }

    /**
     * The location callback is created once and reused by every lookup.
     */
    private RequestCallBack<PlaceInfoBean> request;

    private void getLocateCity() {
        // A latitude and longitude of exactly 0 and 0 are taken to mean no position fix, so
        // failure is reported without a request.
        if (MtaTravelApplication.lat == 0 && MtaTravelApplication.lng == 0) {
            mView.locateFailed();
        } else {
            if (request == null) {
                request = new RequestCallBack<PlaceInfoBean>() {
                    @Override
                    public void onSuccess(PlaceInfoBean placeInfoBean) {
                        LocateCityDbImpl locateCityDb = new LocateCityDbImpl(carCityDao);
                        // The place id from the coordinate lookup is matched against the stored
                        // cities; null means the place is not a stored car city.
                        locateCityDb.setId("" + placeInfoBean.getPlace().getId());
                        CarCityBean carCityBean = (CarCityBean) locateCityDb.getData();
                        if (carCityBean != null) {
                            // The second argument is false only in foreign-only mode when the
                            // located city is domestic.
                            mView.locateSuccess(carCityBean, !isForeignOnly || carCityBean.isForeign());
                        } else {
                            mView.locateFailed();
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                        mView.locateFailed();
                    }
                };
            }
            TravelApi.worldCity("" + MtaTravelApplication.lat, "" + MtaTravelApplication.lng, request);
        }
    }

    /**
     * Index characters for each list, filled by generateSideBar on a background thread; they stay
     * null until that first runs.
     */
    private String[] dSideChar;
    private String[] fSideChar;

    /**
     * Does nothing when the requested tab is already selected. The sidebar is updated only if its
     * array has already been generated; otherwise generateSideBar sets it later.
     */
    public void switchCities(boolean isForeign) {
        if (isForeign != isForeignSelected) {
            isForeignSelected = isForeign;
            if (isForeign) {
                mView.showList(foreignList);
                if (fSideChar != null) {
                    mView.sideBarChanged(fSideChar);
                }
            } else {
                mView.showList(domesticList);
                if (dSideChar != null) {
                    mView.sideBarChanged(dSideChar);
                }
            }
        }
    }

    public void saveCityToLocal(final CarCityBean carCityBean) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // The save is triggered through getData on the RxExecutor thread; nothing is
                // emitted back, so the empty subscribe has nothing to handle.
                new HistoryCitySaveSpImpl("" + carCityBean.getId()).getData();
            }
        }).subscribeOn(Schedulers.from(RxExecutor.getInstance()))
            .subscribe();
    }

    private HistoryCityListSpImpl historyCityListSp;

    /**
     * There is no subscribeOn here, so the history read and every step of the chain run on the
     * calling thread, which is the main thread when called from loadData's callbacks.
     */
    private void getLocalCity() {
        if (historyCityListSp == null) {
            historyCityListSp = new HistoryCityListSpImpl(carCityDao);
        }
        Observable.create(new Observable.OnSubscribe<List<CarCityBean>>() {
            @Override
            public void call(Subscriber<? super List<CarCityBean>> subscriber) {
                List<CarCityBean> list = historyCityListSp.getList();
                // An empty history is turned into null, so later steps treat an empty history and
                // a missing one the same way.
                if (list == null || list.size() <= 0) {
                    subscriber.onNext(null);
                } else {
                    subscriber.onNext(list);
                }
            }
        })
            .map(new Func1<List<CarCityBean>, List<HotSearchBean.PlacesBean>>() {
                @Override
                public List<HotSearchBean.PlacesBean> call(List<CarCityBean> list) {
                    List<HotSearchBean.PlacesBean> newList;
                    if (list == null) {
                        newList = null;
                    } else {
                        newList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            CarCityBean carCityBean = list.get(i);
                            // In foreign-only mode only foreign history cities are kept. For
                            // example, a history of Beijing (domestic) and Paris (foreign) yields
                            // just Paris. If all entries are dropped, the result is an empty list,
                            // not null.
                            if (!isForeignOnly || carCityBean.isForeign()) {
                                HotSearchBean.PlacesBean searchedPlaceBean = new HotSearchBean.PlacesBean();
                                searchedPlaceBean.setId(carCityBean.getId());
                                searchedPlaceBean.setName(carCityBean.getName());
                                searchedPlaceBean.setName_cn(carCityBean.getName_cn());
                                newList.add(searchedPlaceBean);
                            }
                        }
                    }
                    return newList;
                }
            })
            .doOnNext(new Action1<List<HotSearchBean.PlacesBean>>() {
                @Override
                public void call(List<HotSearchBean.PlacesBean> placesBeen) {
                    if (placesBeen != null) {
                        mView.showHistoryList(placesBeen);
                    }
                }
            })
            .map(new Func1<List<HotSearchBean.PlacesBean>, Boolean>() {

                @Override
                public Boolean call(List<HotSearchBean.PlacesBean> placesBeen) {
                    // True whenever history existed before filtering, even if the foreign-only
                    // filter left the list empty.
                    return placesBeen != null;
                }
            })
            .doOnNext(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // The sidebar needs to know whether history exists, and the location lookup
                    // starts only after that, so both wait for the history step.
                    generateSideBar(aBoolean);
                    getLocateCity();
                }
            })
            .subscribe();

    }

    /**
     * A single insert object is reused, and its mode and list are set before the write is
     * scheduled on the RxExecutor thread.
     */
    private void saveCarCityIntoDb(boolean isUpdate, List<CarCityBean> list) {

        if (carCityInsertDb == null) {
            carCityInsertDb = new CarCityInsertDbImpl(carCityDao);
        }
        carCityInsertDb.setUpdate(isUpdate);
        carCityInsertDb.setCarCityBeanList(list);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                carCityInsertDb.getData();
            }
        })
            .subscribeOn(Schedulers.from(RxExecutor.getInstance()))
            .subscribe();
    }

    /**
     * The sidebar characters are built on an io thread and both arrays are stored for
     * switchCities; only the array for the current tab is passed to the view, on the main thread.
     */
    private void generateSideBar(final boolean isContainHistory) {
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(final Subscriber<? super String[]> subscriber) {
                SideCharLogicImpl sideCharLogic = new SideCharLogicImpl(isContainHistory, domesticList, foreignList);
                List<String[]> list = sideCharLogic.getList();
                // Index 0 holds the domestic characters and index 1 the foreign ones, matching the
                // order of the lists passed in.
                dSideChar = list.get(0);
                fSideChar = list.get(1);
                if (isForeignOnly || isForeignSelected) {
                    subscriber.onNext(fSideChar);
                } else {
                    subscriber.onNext(dSideChar);
                }
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new Action1<String[]>() {
                @Override
                public void call(String[] strings) {
                    mView.sideBarChanged(strings);
                }
            }).subscribe();
    }

    /**
     * Only the flag is changed, with no view update, unlike switchCities; it takes effect at the
     * next loadData or sidebar build.
     */
    public void setForeignSelected(boolean foreignSelected) {
        isForeignSelected = foreignSelected;
    }
}
