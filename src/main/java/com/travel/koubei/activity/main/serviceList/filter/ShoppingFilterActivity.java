/*
 * Shopping filter screen that fetches tags of type "shopping" for the base class's place,
 * coordinates and country. It puts every returned tag, unsorted, into one unselected grid group.
 * initData runs the base setup first and then setupSwitch.
 */
package com.travel.koubei.activity.main.serviceList.filter;

import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.serviceList.FilterBean;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.http.api.TravelApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：购物筛选
 */
public class ShoppingFilterActivity extends BaseFilterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "购物筛选";
    }

    @Override
    protected List<FilterBean.GridItem> buildFilterItems(List<ItemtagsEntity> tags) {
        List<FilterBean.GridItem> items = new ArrayList<FilterBean.GridItem>();
        FilterBean.GridItem categoryItem = new FilterBean.GridItem();
        categoryItem.setSelected(false);
        categoryItem.setName(getResources().getString(R.string.hotel_filter_label_title0));
        // The server's list goes in as it is, with no split by type as the restaurant screen does.
        categoryItem.setTags(tags);
        items.add(categoryItem);

        return items;
    }

    @Override
    protected void requestData() {
        TravelApi.fetchItemTags(placeId, "shopping", lat + "", lng + "", countryId, httpCallback);
    }

    @Override
    public void initData() {
        super.initData();
        setupSwitch();
    }
}
