/*
 * Runs keyword searches over exchange names for a search view and reports start, results,
 * emptiness or failure back to it. The db object and the list interactor are built lazily on the
 * first search and kept for later ones. The interactor gets the inherited executor and main-thread
 * handles plus a callback that drives the view. Each call writes the keyword into the shared db
 * object and then executes the interactor.
 */
package com.travel.koubei.activity.tools.ratechoose.presenter;

import com.travel.koubei.activity.tools.ratechoose.db.ExchangeNameSearchDbImpl;
import com.travel.koubei.bean.entity.ExchangeNameEntity;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListSyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.widget.searchview.ISearch;
import com.travel.koubei.widget.searchview.ISearchView;

import java.util.List;

public class SearchPresenter extends AndroidPresenter implements ISearch {

    private ExchangeNameSearchDbImpl exchangeNameSearchDb;
    private ListSyncInteractorImpl listSyncInteractor;
    private ISearchView<ExchangeNameEntity> mView;
    private boolean isSearch;

    public SearchPresenter(ISearchView<ExchangeNameEntity> mView) {
        this.mView = mView;
    }

    @Override
    public void search(String kw) {
        // isSearch is raised by the start callback and cleared by success or failure, so a keyword
        // that arrives while a retrieval is running is dropped rather than queued.
        if (isSearch)
            return;
        if (exchangeNameSearchDb == null)
            exchangeNameSearchDb = new ExchangeNameSearchDbImpl();
        if (listSyncInteractor == null)
            listSyncInteractor = new ListSyncInteractorImpl<>(mExecutor, mMainThread, new IListInteractor.CallBack() {
                @Override
                public void onListRetrievingStarted() {
                    isSearch = true;
                    mView.startSearch();
                }

                @Override
                public void onListRetrievedSuccess(List list) {
                    isSearch = false;
                    if (list.size() == 0)
                        mView.searchEmpty();
                    else
                        mView.searchSuccess(list);
                }

                @Override
                public void onListRetrievedFailed(String msg) {
                    isSearch = false;
                    mView.searchFailed();
                }
            }, exchangeNameSearchDb);
        // kw is written on the same object that was handed to the interactor, and it is written
        // before execute is called.
        exchangeNameSearchDb.kw = kw;
        listSyncInteractor.execute();
    }

    @Override
    public void cancelRequest() {

    }
}
