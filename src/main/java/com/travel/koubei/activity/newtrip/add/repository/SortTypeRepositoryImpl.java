/*
 * Builds the sort options for the trip-add list as key-label pairs, taking the labels from the
 * hotel sort string array and dropping the price option for some modules.
 */
package com.travel.koubei.activity.newtrip.add.repository;

import android.content.Context;
import android.util.Pair;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class SortTypeRepositoryImpl implements IListSyncRepository {
    private final String SCORE;
    private final String PRICE;
    private final String REVIEW;
    private final String DISTANCE;
    /**
     * Module name given at construction; it decides whether the price entry is kept.
     */
    private String module;

    public SortTypeRepositoryImpl(String module){
        SCORE = "score";
        PRICE = "price";
        REVIEW = "review";
        DISTANCE = "distance";
        this.module = module;
    }

    @Override
    public List getList() {
        Context context = MtaTravelApplication.getInstance();
        String[] moduleStrings;
        List<Pair<String, String>> sortType = new ArrayList<>();
        moduleStrings = context.getResources()
                .getStringArray(R.array.trip_add_sort_hotel);
        // The first option has an empty key; labels are read by position, so the array needs at
        // least five entries.
        sortType.add(new Pair<>("",moduleStrings[0]));
        sortType.add(new Pair<>(SCORE,moduleStrings[1]));
        sortType.add(new Pair<>(REVIEW,moduleStrings[2]));
        sortType.add(new Pair<>(PRICE,moduleStrings[3]));
        sortType.add(new Pair<>(DISTANCE,moduleStrings[4]));
        // these modules have no price sort entry
        if(module.equals("attraction")
                || module.equals("activity")
                || module.equals("shopping")){
            // Index 3 is the price pair, so for "attraction" the list becomes the empty-key entry,
            // score, review and distance.
            sortType.remove(3);
        }

        return sortType;
    }
}
