/*
 * Connects a search view to SearchPlacesNetImpl through a ListAsyncInteractorImpl. search builds
 * both on its first call, stores the keyword and runs the interactor. The interactor's callbacks
 * clear the busy flag and pass start, empty, result or failure on to the view. Results are
 * filtered again so that countries always pass and cities pass only when city support is on.
 */
package com.travel.koubei.activity.newtrip.countries.continentsearch.prensentation.presenter;

import com.travel.koubei.activity.newtrip.countries.continentsearch.network.SearchPlacesNetImpl;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.widget.searchview.ISearch;
import com.travel.koubei.widget.searchview.ISearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Provide the search service for the Search View
 */
public class SearchPresenter extends AndroidPresenter implements ISearch, IListInteractor.CallBack{
    /**
     *  Search View
     */
    private ISearchView<SearchedPlaceBean> mView;

    /**
     * The flag currently is searching
     */
    private boolean isSearching;

    /**
     * Built once with the inverse of isSupportCity, so setSupportCity changes the requested
     * modules only if it is called before the first search; the result filter reads the flag on
     * every result.
     */
    private SearchPlacesNetImpl searchPlacesNet;

    private boolean isSupportCity;

    private ListAsyncInteractorImpl listAsyncInteractor;


    public SearchPresenter(ISearchView<SearchedPlaceBean> view) {
        mView = view;
    }

    @Override
    public void search(String keyword) {

        if(searchPlacesNet==null){
            searchPlacesNet=new SearchPlacesNetImpl(!isSupportCity);
        }

        if(listAsyncInteractor==null){
            listAsyncInteractor=new ListAsyncInteractorImpl(mExecutor,mMainThread,this,searchPlacesNet);
        }


        // isSearching becomes true in onListRetrievingStarted, so a keyword sent while a request
        // is running is dropped, not queued.
        if(!isSearching){
            searchPlacesNet.setKeyWord(keyword);
            listAsyncInteractor.execute();
        }

    }

    @Override
    public void cancelRequest() {
        if(searchPlacesNet!=null){
            searchPlacesNet.cancelRequest();
        }
    }


    /**
     * Callback for Interactor
     */
    @Override
    public void onListRetrievingStarted() {
        isSearching=true;
        mView.startSearch();
    }

    @Override
    public void onListRetrievedSuccess(List list) {
        isSearching=false;
        // A null or empty list, including the one reported for RetZeroException, shows the empty
        // state instead of a result list.
        if(list==null||list.size()==0){
            mView.searchEmpty();
            return;
        }

        List<SearchedPlaceBean> result=new ArrayList<SearchedPlaceBean>();
        for(int i=0;i<list.size();i++){
            SearchedPlaceBean bean=(SearchedPlaceBean)list.get(i);
            // Example: with city support off, a "city" item is skipped; if every item is skipped,
            // the view gets an empty list through searchSuccess, not searchEmpty.
            if("country".equals(bean.getModule())||(isSupportCity&&"city".equals(bean.getModule()))){
                result.add(bean);
            }
        }
        mView.searchSuccess(result);
    }

    @Override
    public void onListRetrievedFailed(String message) {
        isSearching=false;
        mView.searchFailed();
    }

    public void setSupportCity(boolean supportCity) {
        isSupportCity = supportCity;
    }
}
