/*
 * Searches the stored car cities by keyword on the RxExecutor thread and reports the result to the
 * search view on the main thread. After setForeignOnly(true), only foreign cities are kept. While
 * a search runs, isSearch blocks new ones, so a call made meanwhile is dropped, not queued, and
 * its keyword is never searched.
 */
package com.travel.koubei.activity.transfer.city;

import com.travel.koubei.activity.transfer.city.db.CarCityQueryDbImpl;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.structure.domain.executor.impl.RxExecutor;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.widget.searchview.ISearch;
import com.travel.koubei.widget.searchview.ISearchView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchPresenter extends AndroidPresenter implements ISearch{

    private ISearchView<CarCityBean> mView;
    private CarCityQueryDbImpl carCityQueryDb;
    private boolean isForeignOnly;

    public SearchPresenter(ISearchView<CarCityBean> view) {
        mView = view;
        carCityQueryDb = new CarCityQueryDbImpl();
    }

    public void setForeignOnly(boolean foreignOnly) {
        isForeignOnly = foreignOnly;
    }

    /**
     * Set in onStart when subscribing, and cleared in onNext or onError.
     */
    private boolean isSearch;

    @Override
    public void search(String kw) {
        if (!isSearch) {
            carCityQueryDb.setKw(kw);
            Observable.create(new Observable.OnSubscribe<List<CarCityBean>>() {
                @Override
                public void call(Subscriber<? super List<CarCityBean>> subscriber) {
                    subscriber.onStart();
                    List<CarCityBean> list = carCityQueryDb.getList();
                    // Keeps only foreign cities; for example, matches [Beijing (domestic), Paris
                    // (foreign)] become [Paris]. The filtered result goes into a new list.
                    if (isForeignOnly) {
                        List<CarCityBean> tempList = list;
                        list = new ArrayList<>();
                        for (CarCityBean carCityBean : tempList) {
                            if (carCityBean.isForeign()) {
                                list.add(carCityBean);
                            }
                        }
                    }
                    subscriber.onNext(list);

                }
            })
                .subscribeOn(Schedulers.from(RxExecutor.getInstance()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CarCityBean>>() {
                    @Override
                    public void onStart() {
                        isSearch = true;
                        mView.startSearch();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isSearch = false;
                        mView.searchFailed();
                    }

                    @Override
                    public void onNext(List<CarCityBean> list) {
                        isSearch = false;
                        // An empty result, including one emptied by the foreign filter, is
                        // reported as empty rather than as a failure.
                        if (list.size() == 0) {
                            mView.searchEmpty();
                        } else {
                            mView.searchSuccess(list);
                        }
                    }
                });
        }
    }


    @Override
    public void cancelRequest() {

    }
}
