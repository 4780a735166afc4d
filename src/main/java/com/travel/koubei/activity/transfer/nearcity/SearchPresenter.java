/*
 * Filters an in-memory list of city beans by keyword off the main thread and reports the outcome
 * to a search view. search builds an Observable that scans the list on the RxExecutor scheduler
 * and delivers the matches on the Android main thread. There the subscriber maps the result to
 * startSearch, searchEmpty, searchSuccess or searchFailed. The isSearch flag is written only in
 * those subscriber callbacks, and it keeps a second search from starting while one is pending.
 */
package com.travel.koubei.activity.transfer.nearcity;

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

public class SearchPresenter extends AndroidPresenter implements ISearch {
    private ISearchView<CarCityBean> mView;
    /**
     * The list to search; when it is null every search reports an empty result.
     */
    private List<CarCityBean> searchedList;

    private boolean isSearch;

    public SearchPresenter(ISearchView<CarCityBean> view, List<CarCityBean> searchedList) {
        mView = view;
        this.searchedList = searchedList;
    }

    @Override
    public void search(final String keyword) {
        // A keyword passed while a search is still pending is dropped, not queued.
        if (!isSearch) {
            Observable.create(new Observable.OnSubscribe<List<CarCityBean>>() {
                @Override
                public void call(Subscriber<? super List<CarCityBean>> subscriber) {

                    subscriber.onStart();
                    List<CarCityBean> list = new ArrayList<CarCityBean>();
                    if (searchedList != null) {
                        for (CarCityBean carCityBean : searchedList) {
                            // Case-sensitive substring match; an empty keyword matches every bean.
                            if (carCityBean.getName().contains(keyword)) {
                                list.add(carCityBean);
                            }
                        }
                    }

                    // The list is emitted even when empty, so onNext decides between searchEmpty
                    // and searchSuccess.
                    subscriber.onNext(list);
                }
            })
                    .subscribeOn(Schedulers.from(RxExecutor.getInstance()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<CarCityBean>>() {
                        @Override
                        public void onStart() {
                            // Set here so that calls to search made before the result arrives are
                            // ignored.
                            isSearch = true;
                            mView.startSearch();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Cleared on failure too, otherwise search would never run again.
                            isSearch = false;
                            mView.searchFailed();
                        }

                        @Override
                        public void onNext(List<CarCityBean> list) {
                            // Cleared before the view is told, so the view may start another
                            // search from its callback.
                            isSearch = false;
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
