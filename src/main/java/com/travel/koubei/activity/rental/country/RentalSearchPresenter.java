/*
 * Links the search overlay to the place search. search lazily builds the repository and an
 * interactor and reuses them. The interactor's callbacks set and clear isSearching and tell the
 * view to start, show results, show empty or fail.
 */
package com.travel.koubei.activity.rental.country;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.http.common.domain.interactor.IListInteractor;
import com.travel.koubei.http.common.domain.interactor.impl.ListAsyncInteractorImpl;
import com.travel.koubei.structure.presentation.presenter.AndroidPresenter;
import com.travel.koubei.widget.searchview.ISearch;
import com.travel.koubei.widget.searchview.ISearchView;

import java.util.List;

public class RentalSearchPresenter
        extends AndroidPresenter
        implements IListInteractor.CallBack,ISearch {

    private ISearchView<PlaceEntity> mView;

    public RentalSearchPresenter(ISearchView<PlaceEntity> mView) {
        this.mView = mView;
    }

    private ListAsyncInteractorImpl listAsyncInteractor;

    private RentalSearchPlacesNetImpl searchPlacesNet;

    @Override
    public void search(String keyWord) {
        if(searchPlacesNet==null){
            searchPlacesNet=new RentalSearchPlacesNetImpl();
        }

        if(listAsyncInteractor==null){
            // mExecutor and mMainThread come from AndroidPresenter; the interactor runs the
            // repository through them and reports back to this presenter.
            listAsyncInteractor=new ListAsyncInteractorImpl<PlaceEntity>(mExecutor,mMainThread,this,searchPlacesNet);
        }

        // While a search is in flight, a new keyword is dropped rather than queued; the flag is
        // cleared only by the success or failure callback.
        if(!isSearching){
            searchPlacesNet.setKeyWord(keyWord);
            listAsyncInteractor.execute();
        }

    }


    @Override
    public void cancelRequest() {
        if(searchPlacesNet!=null){
            searchPlacesNet.cancelRequest();
        }
    }


    private boolean isSearching;
    @Override
    public void onListRetrievingStarted() {
        isSearching=true;
        mView.startSearch();
    }

    @Override
    public void onListRetrievedSuccess(List list) {
        isSearching=false;
        // Null and empty lists both lead to the empty view, and so does a RetZeroException from
        // the repository.
        if(list==null||list.size()==0){
            mView.searchEmpty();
        }else{
            mView.searchSuccess(list);
        }
    }

    @Override
    public void onListRetrievedFailed(String message) {
        isSearching=false;
        mView.searchFailed();
    }
}
