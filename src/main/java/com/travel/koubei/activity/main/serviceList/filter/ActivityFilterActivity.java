/*
 * Configures the shared filter screen for activity listings. All fetched tags form one
 * single-choice label group, tags are requested with the type "activity", and the reservable
 * switch is shown.
 */
package com.travel.koubei.activity.main.serviceList.filter;

import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.serviceList.FilterBean.GridItem;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.http.api.TravelApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动筛选页面
 */
public class ActivityFilterActivity extends BaseFilterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned after super.onCreate, which has already bound the views and run initData.
        title = "活动筛选";
    }

    @Override
    protected List<GridItem> buildFilterItems(List<ItemtagsEntity> data) {
        List<GridItem> gridItems = new ArrayList<>();

        GridItem item = new GridItem();
        item.setSelected(false);
        item.setName(getResources().getString(R.string.hotel_filter_label_title0));
        // The whole tag list becomes one group; its false selected flag makes the base class
        // attach the single-choice click listener.
        item.setTags(data);
        gridItems.add(item);

        return gridItems;
    }

    @Override
    protected void requestData() {
        TravelApi.fetchItemTags(placeId, "activity", lat+"", lng+"", countryId, httpCallback);
    }

    @Override
    public void initData() {
        super.initData();

        setupSwitch();
    }

}
