/*
 * Reads and writes the local place-history store for the search screen. loadData queries saved
 * places for the given placeId and passes a non-empty list to the view on the main thread. addData
 * inserts a chosen place in the background and reports nothing back. Both methods use the same
 * CarPlaceHistoryDao instance.
 */
package com.travel.koubei.activity.transfer.searchplace;

import com.travel.koubei.activity.transfer.searchplace.db.AddPlaceDbImpl;
import com.travel.koubei.activity.transfer.searchplace.db.QueryPlaceDbImpl;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.service.dao.CarPlaceHistoryDao;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchPlacePresenter extends AndroidPresenter {
    private ISearchPlaceView mView;
    private CarPlaceHistoryDao dao;
    private QueryPlaceDbImpl queryPlaceDb;

    public SearchPlacePresenter(ISearchPlaceView iSearchPlaceView, String placeId) {
        mView = iSearchPlaceView;
        dao = new CarPlaceHistoryDao();
        queryPlaceDb = new QueryPlaceDbImpl(placeId, dao);
    }

    public void loadData(){
        // Observable.just runs the query immediately on the calling thread. subscribeOn therefore
        // moves only the filter onto scheduler, and delivery happens on the main thread.
        Observable.just((List<CarPlaceBean>) queryPlaceDb.getList())
                .filter(new Func1<List<CarPlaceBean>, Boolean>() {
                    @Override
                    public Boolean call(List<CarPlaceBean> list) {
                        // An empty history emits nothing, so showHistoryList is never called for
                        // it.
                        return list.size() > 0;
                    }
                })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CarPlaceBean>>() {
                    @Override
                    public void call(List<CarPlaceBean> list) {
                        mView.showHistoryList(list);
                    }
                });
    }

    public void addData(final CarPlaceBean bean){
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Nothing is emitted. The subscription exists only to run the insert on scheduler.
                new AddPlaceDbImpl(dao, bean).getData(); //添加数据
            }
        })
                .subscribeOn(scheduler)
                .subscribe();
    }
}
