/*
 * Pages through cities near a placeId in a given order, 12 per request, through one reusable
 * callback. start cancels any pending request, returns to page one and sets isFirst, so the view
 * shows its full-screen waiting state. loadMore advances the page. The callback routes each result
 * to the waiting, page-one or load-more methods of INearCityView according to isFirst and
 * currentPage.
 */
package com.travel.koubei.activity.fragment.main.nearCity;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlacesBean;
import com.travel.koubei.http.DataStatus;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.List;

public class NearCityPresenter {

    private INearCityView nearCityView;
    private String placeId;
    private String order;

    private RequestCallBack< PlacesBean > requestCallBack;
    private int currentPage = 1;
    private boolean isFirst = true;
    private static final int PAGE_COUNT = 12;

    public NearCityPresenter( INearCityView nearCityView, String placeId ) {
        this.nearCityView = nearCityView;
        this.placeId = placeId;
    }

    public void start( String order ) {
        this.order = order;
        // isFirst is set again on every start, so each change of order goes through the
        // full-screen waiting and error states.
        isFirst = true;
        if( requestCallBack != null ) {
            requestCallBack.cancelRequest();
        }
        currentPage = 1;

        startAsync( 1 );
    }

    private void startAsync( int page ) {
        if( requestCallBack == null ) {
            requestCallBack = new RequestCallBack< PlacesBean >() {
                @Override
                public void onStart() {
                    if( isFirst ) {
                        nearCityView.waitingStart();
                    }
                }

                @Override
                public void onSuccess( PlacesBean placesBean ) {
                    List< PlaceEntity > list = placesBean.getPlaces();
                    DataStatus dataStatus;
                    // Example: 0 places or a null list gives NO_DATA; exactly 12 gives FULL_DATA,
                    // since more pages may follow; 5 gives NO_MORE_DATA.
                    if( list == null || list.size() == 0 ) {
                        dataStatus = DataStatus.NO_DATA;
                    } else if( list.size() == PAGE_COUNT ) {
                        dataStatus = DataStatus.FULL_DATA;
                    } else {
                        dataStatus = DataStatus.NO_MORE_DATA;
                    }
                    if( isFirst ) {
                        isFirst = false;
                        nearCityView.waitingSuccess( dataStatus );
                        nearCityView.requestSuccess( dataStatus, list );
                    } else if( currentPage == 1 ) {
                        nearCityView.requestSuccess( dataStatus, list );
                    } else {
                        nearCityView.loadMoreSuccess( dataStatus, list );
                    }
                }

                @Override
                public void onException( Throwable e ) {
                    if( isFirst ) {
                        nearCityView.waitingError();
                    } else if( currentPage == 1 ) {
                        nearCityView.refreshError();
                    } else {
                        // Example: if page 3 fails, currentPage drops back to 2, so the next
                        // loadMore requests page 3 again instead of skipping it.
                        currentPage -= 1;
                        nearCityView.loadMoreError();
                    }
                }

            };
        }

        // Cache time is set only for page-one requests: the default cache on a first load, no
        // cache otherwise. Later pages keep whatever cache time the shared callback last had.
        if( page == 1 ) {
            if( isFirst ) {
                requestCallBack.setCacheTime( RequestCallBack.DEFAULT_CACHE_TIME );
            } else {
                requestCallBack.setCacheTime( RequestCallBack.NO_CACHE );
            }
        }
        TravelApi.placeNear( placeId, order, page, PAGE_COUNT, requestCallBack );
    }

    public void loadMore() {
        // The counter is incremented before the call, so the new page number is requested and kept
        // for the failure rollback.
        startAsync( ++currentPage );
    }
}
