/*
 * Declares the callbacks a city-list screen implements for loading, refresh and paging states,
 * list data and place selection, plus an empty presenter interface.
 */
package com.travel.koubei.activity.rental.city;

import com.travel.koubei.bean.PlaceEntity;

import java.util.List;

public class CityContract {
    public interface View{
        void startLoading();
        void waitingClosed();
        void noWifi();

        void refreshFailed();
        void loadMoreFailed();
        void listEmpty();
        void listNoMore();
        void listData(List data);
        void listMoreData(List data);
        void stopRefresh();

        void goMainActivity(PlaceEntity placeEntity);
    }

    interface Presenter{}
}
