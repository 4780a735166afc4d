/*
 * Feeds NearCityActivity from the city lists it was given and from saved history. loadData shows
 * the full list, converts the hot cities into grid items and loads the history cities. It then
 * builds the side bar, whose entries depend on whether history and hot cities exist. showHotList
 * and getLocalCity run synchronously on the calling thread. The side bar entries are computed on
 * an io thread and delivered on the main thread, and saving a picked city runs on RxExecutor's
 * thread.
 */
package com.travel.koubei.activity.transfer.nearcity;

import com.travel.koubei.activity.transfer.nearcity.sp.HistoryNearCitiesImpl;
import com.travel.koubei.activity.transfer.nearcity.sp.SaveHistoryNearCityImpl;
import com.travel.koubei.activity.transfer.nearcity.sp.SideCharLogicImpl;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.structure.domain.executor.impl.RxExecutor;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NearCityPresenter extends AndroidPresenter {

    private INearCityView mView;

    private List<CarCityBean> allList;

    private List<CarCityBean> hotList;

    public NearCityPresenter(INearCityView mView, List<CarCityBean> allList, List<CarCityBean> hotList) {
        this.mView = mView;

        this.allList = allList;

        this.hotList = hotList;
    }

    public void loadData() {
        // With no cities nothing else is loaded, so the hot grid, the history grid and the side
        // bar stay empty.
        if (allList == null || allList.size() == 0) {
            mView.showNoData();
        } else {
            mView.showList(allList);

            showHotList();

            getLocalCity();
        }
    }

    private void showHotList() {
        // hotList holds CarCityBean, but the grids take PlacesBean, so each city is copied by id,
        // name and name_cn. A null list shows no hot grid, while an empty list still reaches
        // showHotList.
        Observable.just(hotList).map(new Func1<List<CarCityBean>, List<HotSearchBean.PlacesBean>>() {
            @Override
            public List<HotSearchBean.PlacesBean> call(List<CarCityBean> list) {
                List<HotSearchBean.PlacesBean> newList;
                if (list == null) {
                    newList = null;
                } else {
                    newList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        CarCityBean carCityBean = list.get(i);
                        HotSearchBean.PlacesBean searchedPlaceBean = new HotSearchBean.PlacesBean();
                        searchedPlaceBean.setId(carCityBean.getId());
                        searchedPlaceBean.setName(carCityBean.getName());
                        searchedPlaceBean.setName_cn(carCityBean.getName_cn());

                        newList.add(searchedPlaceBean);
                    }
                }
                return newList;
            }
        }).doOnNext(new Action1<List<HotSearchBean.PlacesBean>>() {
            @Override
            public void call(List<HotSearchBean.PlacesBean> placesBeen) {
                if (placesBeen != null) {
                    mView.showHotList(placesBeen);
                }
            }
        }).subscribe();
    }

    private void getLocalCity() {
        Observable.create(new Observable.OnSubscribe<List<CarCityBean>>() {
            @Override
            public void call(Subscriber<? super List<CarCityBean>> subscriber) {
                // History is looked up against allList. An empty result is sent on as null, so the
                // later steps see a single "no history" value.
                List<CarCityBean> list = new HistoryNearCitiesImpl(allList).getList();
                if (list == null || list.size() <= 0) {
                    subscriber.onNext(null);
                } else {
                    subscriber.onNext(list);
                }

            }
        }).map(new Func1<List<CarCityBean>, List<HotSearchBean.PlacesBean>>() {
            @Override
            public List<HotSearchBean.PlacesBean> call(List<CarCityBean> list) {
                List<HotSearchBean.PlacesBean> newList;
                if (list == null) {
                    newList = null;
                } else {
                    newList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        CarCityBean carCityBean = list.get(i);
                        HotSearchBean.PlacesBean searchedPlaceBean = new HotSearchBean.PlacesBean();
                        searchedPlaceBean.setId(carCityBean.getId());
                        searchedPlaceBean.setName(carCityBean.getName());
                        searchedPlaceBean.setName_cn(carCityBean.getName_cn());

                        newList.add(searchedPlaceBean);
                    }
                }
                return newList;
            }
        }).doOnNext(new Action1<List<HotSearchBean.PlacesBean>>() {
            @Override
            public void call(List<HotSearchBean.PlacesBean> placesBeen) {
                if (placesBeen != null) {
                    mView.showHistoryList(placesBeen);
                }
            }
        }).map(new Func1<List<HotSearchBean.PlacesBean>, Boolean>() {
            // Reduces the list to whether history was shown; that flag decides which entries the
            // side bar gets.
            @Override
            public Boolean call(List<HotSearchBean.PlacesBean> placesBeen) {
                return placesBeen != null;
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                generateSideBar(result);
            }
        }).subscribe();
    }

    /**
     * The history write runs on RxExecutor's thread and emits nothing, so the Activity can finish
     * right after calling this.
     */
    public void saveCityToLocal(final CarCityBean carCityBean) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                new SaveHistoryNearCityImpl(carCityBean).getData();
            }
        }).subscribeOn(Schedulers.from(RxExecutor.getInstance())).subscribe();
    }

    private void generateSideBar(final Boolean result) {
        Observable.create(new Observable.OnSubscribe<String[]>() {
            @Override
            public void call(Subscriber<? super String[]> subscriber) {
                // Hot cities count only when the list is non-null and non-empty. For example, an
                // empty hotList gives hasHot false, even though showHotList still showed an empty
                // grid.
                boolean hasHot = hotList != null && hotList.size() > 0;
                String[] strings = new SideCharLogicImpl(result, hasHot, allList).getData();
                subscriber.onNext(strings);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<String[]>() {
            // The entries are computed on Schedulers.io() and delivered through observeOn to the
            // main thread, because showSideBar updates a view.
            @Override
            public void call(String[] strings) {
                mView.showSideBar(strings);
            }
        }).subscribe();
    }
}
