/*
 * Searches the local airport table for the search overlay and reports start, results or emptiness
 * to the view. The query runs on the inherited background scheduler, and results are delivered on
 * the main thread.
 */
package com.travel.koubei.activity.transfer.airport;

import com.travel.koubei.bean.AirportBean;
import com.travel.koubei.service.dao.AirportDao;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.widget.searchview.ISearch;
import com.travel.koubei.widget.searchview.ISearchView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class AirportSearchPresenter extends AndroidPresenter implements ISearch {
    private ISearchView<AirportBean> mView;
    private AirportDao dao = new AirportDao();

    public AirportSearchPresenter(ISearchView<AirportBean> mView) {
        this.mView = mView;
    }

    @Override
    public void search(String kw) {
        // Matches name_cn and name by prefix and city anywhere in the text, so for kw "sh" the
        // arguments are sh%, %sh% and sh%.
        Observable<List<AirportBean>> observable = dao.queryObservable(null, " name_cn LIKE ? OR city LIKE ? OR name LIKE ? ",
                new String[]{kw + "%", "%" + kw + "%", kw + "%"}, null);
        observable.subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<AirportBean>>() {
            @Override
            public void onStart() {
                // onStart runs on the subscribing thread before the query starts.
                mView.startSearch();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A query error is shown to the user the same way as no matches.
                mView.searchEmpty();
            }

            @Override
            public void onNext(List<AirportBean> airportBeen) {
                if (airportBeen.size() > 0)
                    mView.searchSuccess(airportBeen);
                else
                    mView.searchEmpty();
            }
        });
    }

    @Override
    public void cancelRequest() {

    }
}
