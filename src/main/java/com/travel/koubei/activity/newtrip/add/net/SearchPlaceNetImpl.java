/*
 * Runs one page of a text search for places of one module through TravelApi.searchTripPlace and
 * forwards start, the result list or a "net error" failure to the list callback. Query, module and
 * page are fixed per instance.
 */
package com.travel.koubei.activity.newtrip.add.net;

import com.travel.koubei.bean.SearchContinentBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

public class SearchPlaceNetImpl implements IListAsyncRepository
{
    private int page;
    private String content;
    private String module;

    public SearchPlaceNetImpl(String content, String module, int page)
    {
        this.content = content;
        this.module = module;
        this.page = page;
    }
    @Override
    public void getData(final CallBack callBack)
    {
        TravelApi.searchTripPlace(content, module, page, new RequestCallBack<SearchContinentBean>()
        {
            @Override
            public void onStart()
            {
                callBack.onListRetrievingStarted();
            }

            @Override
            public void onSuccess(SearchContinentBean searchContinentBean)
            {
                callBack.onListRetrievedSuccess(searchContinentBean.getList());
            }

            @Override
            public void onException(Throwable e)
            {
                callBack.onListRetrievedFailed("net error");
            }

            // Returning false changes RequestCallBack's isToast behaviour for this search only;
            // the other requests in this package keep the default.
            @Override
            public boolean isToast()
            {
                return false;
            }
        });
    }
}
