/*
 * Wraps the place-search API as an asynchronous list repository. getData reads the current
 * keyword, sends an uncached page-1 search and reports through the given CallBack. When
 * isOnlyCountry is true it asks the server for module "country" only. When it is false it asks for
 * all modules and keeps only city and country items itself. A RetZeroException is reported as an
 * empty successful list, and any other error as a failure. cancelRequest stops the request held by
 * the shared callback.
 */
package com.travel.koubei.activity.newtrip.countries.continentsearch.network;

import com.travel.koubei.bean.SearchContinentBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;

import java.util.ArrayList;
import java.util.List;

public class SearchPlacesNetImpl implements IListAsyncRepository {
    /**
     * Must be set through setKeyWord before getData; it is read when the request is sent.
     */
    private String keyWord;

    private boolean isOnlyCountry;

    private RequestCallBack<SearchContinentBean> requestCallBack;


    public SearchPlacesNetImpl(boolean isOnlyCountry) {
        this.isOnlyCountry=isOnlyCountry;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public void getData(final CallBack callBack) {
        // The callback is built only once, so it keeps the CallBack passed to the first getData
        // call; later calls with a different CallBack still report to the first one.
        if (requestCallBack == null) {
            requestCallBack = new RequestCallBack<SearchContinentBean>() {
                @Override
                public void onStart() {
                    callBack.onListRetrievingStarted();
                }

                @Override
                public void onSuccess(SearchContinentBean searchContinentBean) {
                    List<SearchedPlaceBean> list=searchContinentBean.getList();
                    if(!isOnlyCountry){
                        List<SearchedPlaceBean> targetList=new ArrayList<SearchedPlaceBean>();
                        for(SearchedPlaceBean bean:list){
                            // Example: items with modules city, country and hotel yield a list
                            // holding only the first two.
                            if("city".equals(bean.getModule())||"country".equals(bean.getModule())){
                                targetList.add(bean);
                            }
                        }
                        callBack.onListRetrievedSuccess(targetList);
                    }else{
                        callBack.onListRetrievedSuccess(list);
                    }
                }

                @Override
                public void onException(Throwable e) {
                    // This exception is treated as "no matches", so the caller sees an empty list
                    // rather than an error.
                    if(e instanceof RetZeroException){
                        callBack.onListRetrievedSuccess(new ArrayList<SearchedPlaceBean>());
                    }else{
                        callBack.onListRetrievedFailed("net error");
                    }
                }

                @Override
                public boolean isToast() {
                    return false;
                }
            };
        }

        if(isOnlyCountry){
            TravelApi.searchAllPlace(keyWord, "country", 1, "",requestCallBack.setCacheTime(RequestCallBack.NO_CACHE));
        }else{
            TravelApi.searchAllPlace(keyWord,"",1,"",requestCallBack.setCacheTime(RequestCallBack.NO_CACHE));
        }

    }

    public void cancelRequest(){
        if(requestCallBack!=null){
            requestCallBack.cancelRequest();
        }
    }
}
