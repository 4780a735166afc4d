/*
 * Builds the car-rental filter grid locally instead of fetching tags from the server. requestData
 * feeds an empty ItemTagsBean straight into httpCallback, so no request goes out. buildFilterItems
 * then assembles eight groups: seven come from string-array resources, and group 3 comes from the
 * supplier names held in filterBean. groupTags is scratch state shared by the two fill helpers and
 * buildGridItems, so every fill must run before the loop that reads the slots.
 */
package com.travel.koubei.activity.main.serviceList.filter;

import android.os.Bundle;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.serviceList.FilterBean;
import com.travel.koubei.bean.ItemTagsBean;
import com.travel.koubei.bean.ItemtagsEntity;

import java.util.ArrayList;
import java.util.List;

public class RentalFilterActivity extends BaseFilterActivity {

    public static final int FILTER_GROUP_COUNT = 8;

    /**
     * One tag list per group index from 0 to 7. The fill helpers overwrite a slot and
     * buildGridItems reads it, so a slot keeps its old list when a helper returns early.
     */
    private List<ItemtagsEntity>[] groupTags = new ArrayList[FILTER_GROUP_COUNT];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "租车筛选";
        hideLlView();
    }

    @Override
    protected List<FilterBean.GridItem> buildFilterItems(List<ItemtagsEntity> tags) {
        // The tags passed in are ignored. The groups come from resources and the supplier names in
        // filterBean.
        return buildGridItems(filterBean.getSupplierNames());
    }

    @Override
    protected void requestData() {
        // Runs the base callback's success path with an empty bean and no network call. The grid
        // is then built from local data by buildFilterItems.
        httpCallback.loadSuccess(new ItemTagsBean());
    }

    @Override
    public void initData() {
        List<FilterBean.GridItem> items = filterBean.getGridItems();
        // A full grid has 8 groups. Only a partial grid with supplier names present is rebuilt through
        // requestData. In every other case the base class handles the existing items.
        if (items == null || items.size() >= 8
                || filterBean.getSupplierNames().size() == 0) {
            super.initData();
        } else {
            requestData();
        }
    }

    /**
     * Group titles come from rental_filter_titles by index, so that array needs at least eight
     * entries or the loop below throws. Supplier keywords always land in group 3.
     */
    private List<FilterBean.GridItem> buildGridItems(List<String> keywords) {
        List<FilterBean.GridItem> gridItems = new ArrayList<FilterBean.GridItem>();

        String[] groupNames = getResources().getStringArray(R.array.rental_filter_titles);
        fillGroupFromResource(0, R.array.rental_tag_vehicle);
        fillGroupFromResource(1, R.array.rental_tag_transmission);
        fillGroupFromResource(2, R.array.rental_tag_seat);
        fillGroupFromList(3, keywords);
        fillGroupFromResource(4, R.array.rental_tag_price);
        fillGroupFromResource(5, R.array.rental_tag_service);
        fillGroupFromResource(6, R.array.rental_tag_pay);
        fillGroupFromResource(7, R.array.rental_tag_distance);

        for (int i = 0; i < FILTER_GROUP_COUNT; i++) {
            FilterBean.GridItem item = new FilterBean.GridItem();
            item.setName(groupNames[i]);
            item.setTags(groupTags[i]);
            // Every rental group starts selected, while the restaurant and shopping grids start
            // unselected.
            item.setSelected(true);
            gridItems.add(item);
        }

        return gridItems;
    }

    /**
     * A null list returns before touching groupTags, so the slot keeps whatever the previous build
     * left there, or null on the first build.
     */
    private void fillGroupFromList(int group, List<String> tags) {
        if (group < 0 || group >= FILTER_GROUP_COUNT) {
            return;
        }
        if (tags == null) {
            return;
        }
        List<ItemtagsEntity> list = new ArrayList<ItemtagsEntity>();
        groupTags[group] = list;
        for (String it : tags) {
            ItemtagsEntity entity = new ItemtagsEntity();
            // Each entry must be "name_id", for example "X_3" gives name X and id 3. An entry
            // without "_" throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
            // NumberFormatException.
            String[] tmp = it.split("_");
            entity.setId(Integer.parseInt(tmp[1]));
            entity.setName(tmp[0]);
            list.add(entity);
        }
    }

    /**
     * Uses the same "name_id" parsing as fillGroupFromList, but always replaces the slot with a
     * fresh list, even when the resource array is empty.
     */
    private void fillGroupFromResource(int group, int tagsId) {
        if (group < 0 || group >= FILTER_GROUP_COUNT) {
            return;
        }
        List<ItemtagsEntity> list = new ArrayList<ItemtagsEntity>();
        groupTags[group] = list;
        for (String it : getResources().getStringArray(tagsId)) {
            ItemtagsEntity entity = new ItemtagsEntity();
            String[] tmp = it.split("_");
            entity.setId(Integer.parseInt(tmp[1]));
            entity.setName(tmp[0]);
            list.add(entity);
        }
    }
}
