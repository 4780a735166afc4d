/*
 * Restaurant filter screen that asks the server for tags and sorts them into two grid groups.
 * requestData calls TravelApi.fetchItemTags with type "restaurant" and the base class's place,
 * coordinates and country. buildFilterItems then splits the result by tag type, and initData runs
 * the base setup before setupSwitch.
 */
package com.travel.koubei.activity.main.serviceList.filter;

import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.serviceList.FilterBean;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.http.api.TravelApi;

import java.util.ArrayList;
import java.util.List;

public class RestaurantFilterActivity extends BaseFilterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "餐馆筛选";
    }

    @Override
    protected List<FilterBean.GridItem> buildFilterItems(List<ItemtagsEntity> tags) {
        List<ItemtagsEntity> categoryTags = new ArrayList<ItemtagsEntity>();
        List<ItemtagsEntity> tagsEntities = new ArrayList<ItemtagsEntity>();
        for (ItemtagsEntity it : tags) {
            // The type is compared as a string, so a tag with a null type throws here. Each group
            // keeps the server's order.
            if (it.getType().equals("restaurantCategory")) {
                categoryTags.add(it);
            } else {
                tagsEntities.add(it);
            }
        }

        List<FilterBean.GridItem> items = new ArrayList<FilterBean.GridItem>();

        // 餐馆种类
        FilterBean.GridItem categoryItem = new FilterBean.GridItem();
        // Both groups start unselected.
        categoryItem.setSelected(false);
        categoryItem.setName(getResources().getString(R.string.hotel_policy_tip));
        categoryItem.setTags(categoryTags);
        items.add(categoryItem);

        FilterBean.GridItem tagItem = new FilterBean.GridItem();
        tagItem.setSelected(false);
        tagItem.setName(getResources().getString(R.string.hotel_filter_label_title0));
        tagItem.setTags(tagsEntities);
        items.add(tagItem);

        return items;
    }

    @Override
    protected void requestData() {
        // lat and lng are turned into strings by concatenation, which uses Java's default number
        // formatting.
        TravelApi.fetchItemTags(placeId, "restaurant", "" + lat, "" + lng, countryId, httpCallback);
    }

    @Override
    public void initData() {
        super.initData();
        setupSwitch();
    }
}
