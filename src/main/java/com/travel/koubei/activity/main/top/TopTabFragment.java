/*
 * Builds the category tabs for a place's Top lists, keeping only categories with more than 10
 * items and opening on the category the caller asked for. newInstance stores place id, module and
 * counts as arguments. onCreate turns counts into moduleList and titleStrs and picks the start
 * tab, and getTabTitle and getFragment then read both by the same index. Each tab's page is a
 * TopFragment for that tab's module and the shared place id.
 */
package com.travel.koubei.activity.main.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.base.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 口碑Top50--tab
 */

public class TopTabFragment extends BaseTabFragment {

    /**
     * Replaced in onCreate by the filtered titles, so it lines up index for index with moduleList.
     */
    private String[] titleStrs;
    private String placeId;
    private int[] counts;
    private List<Module> moduleList;

    public static TopTabFragment newInstance(String placeId, String module, int[] counts) {
        TopTabFragment fragment = new TopTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("placeId", placeId);
        bundle.putString("module", module);
        bundle.putIntArray("counts", counts);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This full five-title list is overwritten below once tabs are filtered.
        titleStrs = new String[]{
                getString(R.string.tips_attraction),
                getString(R.string.tips_restaurant),
                getString(R.string.tips_hotel),
                getString(R.string.tips_shopping),
                getString(R.string.tips_activity)
        };
        Bundle bundle = getArguments();
        placeId = bundle.getString("placeId");
        String module = bundle.getString("module", "");
        // Start page indices first follow the fixed order attraction, restaurant, hotel, shopping,
        // activity, and are remapped below to the filtered tabs. Unknown or missing modules fall back to 0.
        switch (module) {
            case "attraction":
                setStartPage(0);
                break;
            case "restaurant":
                setStartPage(1);
                break;
            case "hotel":
                setStartPage(2);
                break;
            case "shopping":
                setStartPage(3);
                break;
            case "activity":
                setStartPage(4);
                break;
            default:
                setStartPage(0);
                break;
        }


        // counts is read by fixed index (0 attraction, 1 restaurant, 2 hotel, 3 shopping, 4
        // activity), so it needs at least five entries. A category is kept only when its count
        // exceeds 10, so a count of exactly 10 drops the tab.
        counts = bundle.getIntArray("counts");
        moduleList = new ArrayList<>();
        if (counts[0] > 10) {
            Module entity = new Module();
            entity.module = "attraction";
            entity.moduleStr = getString(R.string.tips_attraction);
            moduleList.add(entity);
        }

        if (counts[1] > 10) {
            Module entity = new Module();
            entity.module = "restaurant";
            entity.moduleStr = getString(R.string.tips_restaurant);
            moduleList.add(entity);
        }

        if (counts[2] > 10) {
            Module entity = new Module();
            entity.module = "hotel";
            entity.moduleStr = getString(R.string.tips_hotel);
            moduleList.add(entity);
        }

        if (counts[3] > 10) {
            Module entity = new Module();
            entity.module = "shopping";
            entity.moduleStr = getString(R.string.tips_shopping);
            moduleList.add(entity);
        }

        if (counts[4] > 10) {
            Module entity = new Module();
            entity.module = "activity";
            entity.moduleStr = getString(R.string.tips_activity);
            moduleList.add(entity);
        }

        titleStrs = new String[moduleList.size()];
        for (int i = 0; i < moduleList.size(); i++) {
            titleStrs[i] = moduleList.get(i).moduleStr;
        }
        // Example: counts {5, 30, 12, 0, 40} with module "hotel" keeps restaurant, hotel and
        // activity, so startPage becomes 1. A module not among the kept tabs falls back to 0.
        int startPage = 0;
        for (int i = 0; i < moduleList.size(); i++) {
            if (moduleList.get(i).module.equals(module)) {
                startPage = i;
            }
        }
        setStartPage(startPage);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_white_tabstrip, container, false);
    }

    @Override
    protected String[] getTabTitle() {
        return titleStrs;
    }

    @Override
    protected TopFragment getFragment(int position) {
        // position indexes moduleList, which matches the titles returned by getTabTitle.
        return TopFragment.newInstance(moduleList.get(position).module, placeId);
    }

    /**
     * Pairs the module key sent to the search request with its displayed tab title.
     */
    class Module {
        String module;
        String moduleStr;
    }

}
