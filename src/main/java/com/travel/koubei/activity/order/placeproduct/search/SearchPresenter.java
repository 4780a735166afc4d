/*
 * Runs place-product searches for a search view: search sends a request for the current place, and
 * one shared callback reports started, empty, results or failed back to the view. A busy flag
 * makes search ignore new queries while one is in flight. The callback raises it on start and
 * clears it on success or failure, and cancel clears it too.
 */
package com.travel.koubei.activity.order.placeproduct.search;

import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.widget.searchview.ISearch;
import com.travel.koubei.widget.searchview.ISearchView;

import java.util.List;

public class SearchPresenter implements ISearch {

    private String placeId;

    private ISearchView<PlaceProductBean.ProductsBean> mView;

    private RequestCallBack<PlaceProductBean> requestCallBack;

    private boolean isSearch;

    public SearchPresenter(ISearchView<PlaceProductBean.ProductsBean> view,String placeId) {

        this.placeId = placeId;

        this.mView = view;

        requestCallBack = new RequestCallBack<PlaceProductBean>() {

            @Override
            public void onStart() {
                isSearch = true;
                mView.startSearch();
            }

            @Override
            public void onSuccess(PlaceProductBean placeProductBean) {
                isSearch = false;

                List<PlaceProductBean.ProductsBean> list = placeProductBean.getProducts();
                // An empty product list is reported as searchEmpty rather than as a success with
                // nothing in it.
                if (list.size() == 0) {
                    mView.searchEmpty();
                } else {
                    mView.searchSuccess(list);
                }
            }

            @Override
            public void onException(Throwable e) {
                isSearch = false;
                mView.searchFailed();
            }

        };
    }

    /**
     * Only later calls to search use the new place; a request already sent keeps the value it was
     * given.
     */
    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public void search(String searchString) {
        if (!isSearch) {
            TravelApi.placeProducts(placeId, "", searchString, 1, requestCallBack);
        }
    }

    @Override
    public void cancelRequest(){
        // The flag is cleared here as well as in the callback so a new search can be sent right
        // after cancelling.
        isSearch = false;
        requestCallBack.cancelRequest();
    }

}
