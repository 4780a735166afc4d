/*
 * Runs the search box query against the local country code table on the presenter's scheduler and
 * reports to the search view on the main thread. The view gets startSearch first, then either the
 * matching rows or an empty state.
 */
package com.travel.koubei.activity.transfer.code;

import com.travel.koubei.bean.CodeAreaBean;
import com.travel.koubei.service.dao.CountryCodeDao;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.widget.searchview.ISearch;
import com.travel.koubei.widget.searchview.ISearchView;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CountryCodeSearchPresenter extends AndroidPresenter implements ISearch {
    private ISearchView<CodeAreaBean> mView;
    private CountryCodeDao dao = new CountryCodeDao();

    public CountryCodeSearchPresenter(ISearchView<CodeAreaBean> mView) {
        this.mView = mView;
    }

    @Override
    public void search(String kw) {
        // name_cn may contain kw anywhere, but name must start with it, so kw "ab" matches a name
        // "Abc" but not "Cab".
        dao.queryObservable(null," name_cn LIKE ? OR name LIKE ?",new String[]{"%"+kw+"%",kw+"%"},null)
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CodeAreaBean>>() {
                    @Override
                    public void onStart() {
                        mView.startSearch();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Query errors are shown the same way as an empty result.
                        mView.searchEmpty();
                    }

                    @Override
                    public void onNext(List<CodeAreaBean> codeAreaBeen) {
                        if (codeAreaBeen.size()>0) {
                            mView.searchSuccess(codeAreaBeen);
                        }else {
                            mView.searchEmpty();
                        }
                    }
                });
    }

    @Override
    public void cancelRequest() {

    }
}
