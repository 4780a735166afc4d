/*
 * Hotel filter dialog: adds a star-rating radio group and a single tag grid to the shared filter.
 * onCreate sets module before super.onCreate so the hotel preferences load, restores the saved
 * star, then initStyleData maps saved tag titles to grid positions. Taps toggle a position in
 * checkList and the matching entries in tagList and tagNameList. On ok, initPrice stores score,
 * distance, prices and star, and the setters store the joined tag strings.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.travel.koubei.R;
import com.travel.koubei.adapter.FilterLabelGridAdapter;
import com.travel.koubei.bean.ItemtagsEntity;

import java.util.ArrayList;

/**
 * 酒店筛选：星级、评分、距离、价格与酒店标签
 */
public class HotelFilterActivity extends FilterActivity {
    /** 星级选项，与 starRadioGroup 的单选按钮顺序一致；"" 为不限 */
    private static final String[] STARS = {"", "3", "4", "5"};

    private FilterLabelGridAdapter tagGridAdapter;
    /**
     * Grid positions of checked tags, index-aligned with tagList and tagNameList; entry i of each
     * describes the same selection, which lets one index remove all three.
     */
    private ArrayList<Integer> checkList;
    private RadioGroup starRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, which reads module while loading the saved
        // filters.
        module = "hotel";
        activityName = "HotelFilterActivity";
        super.onCreate(savedInstanceState);
        checkList = new ArrayList<Integer>();
        tagGridAdapter = new FilterLabelGridAdapter(getApplicationContext(), itemtagsList);
        comLabGridView0.setAdapter(tagGridAdapter);
        starRadioGroup = (RadioGroup) findViewById(R.id.starRadioGroup);
        String star = hotelFilterPreferenceDAO.getStarCount();
        for (int i = 0; i < STARS.length; i++) {
            // A null stored star counts as "" (no limit); an unknown value checks no button, and
            // initPrice then saves "".
            if (STARS[i].equals(star == null ? "" : star)) {
                starRadioGroup.check(starRadioGroup.getChildAt(i).getId());
            }
        }
        // Runs after super.onCreate, so itemtagsList is filled and tagList holds the saved titles.
        initStyleData();
        comLabGridView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemtagsEntity entity = tagGridAdapter.getDataSource().get(position);
                // A second tap on the same position removes it at its index from all three lists.
                // Otherwise the tag is appended with its Chinese name, or its plain name when that
                // is empty.
                int index = checkList.indexOf(position);
                if (index >= 0) {
                    checkList.remove(index);
                    tagList.remove(index);
                    tagNameList.remove(index);
                } else {
                    checkList.add(position);
                    tagList.add(entity.getTitle());
                    tagNameList.add(TextUtils.isEmpty(entity.getNameCn()) ? entity.getName() : entity.getNameCn());
                }
                tagGridAdapter.setCheck(checkList);
                tagGridAdapter.notifyDataSetChanged();
                checkFilterTitle();
            }
        });
    }

    @Override
    protected void initStyleData() {
        // With no tag file read, the section stays hidden and tagList keeps the saved titles
        // untouched, so ok saves them again unchanged.
        if (itemtagsList.size() > 0) {
            comLabRel0.setVisibility(View.VISIBLE);
            comLabTextView0.setText(R.string.hotel_filter_label_title0);
            // tagList keeps the saved order; the matched names and grid positions follow it
            ArrayList<String> saved = new ArrayList<String>(tagList);
            tagList.clear();
            // Titles missing from the current tag file are dropped and not saved again on ok.
            // Example: saved [b, x] with tags [a, b] gives checkList [1] and tagList [b].
            for (String title : saved) {
                for (int i = 0; i < itemtagsList.size(); i++) {
                    ItemtagsEntity entity = itemtagsList.get(i);
                    if (title.equals(entity.getTitle())) {
                        checkList.add(i);
                        tagList.add(title);
                        tagNameList.add(TextUtils.isEmpty(entity.getNameCn()) ? entity.getName() : entity.getNameCn());
                        break;
                    }
                }
            }
            tagGridAdapter.setCheck(checkList);
            tagGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void resetLabel() {
        checkList.clear();
        tagGridAdapter.setCheck(checkList);
        tagGridAdapter.notifyDataSetChanged();
        // The star group returns to its first option, no limit.
        starRadioGroup.check(starRadioGroup.getChildAt(0).getId());
    }

    @Override
    protected void initPrice() {
        hotelFilterPreferenceDAO.setScore(score);
        hotelFilterPreferenceDAO.setDistance(distance);
        hotelFilterPreferenceDAO.setLowPrice(lowPrice);
        hotelFilterPreferenceDAO.setHighPrice(highPrice);
        int star = starRadioGroup.indexOfChild(findViewById(starRadioGroup.getCheckedRadioButtonId()));
        // Nothing checked gives index -1, clamped to 0, which saves "".
        hotelFilterPreferenceDAO.setStarCount(STARS[Math.max(0, star)]);
    }

    @Override
    protected void resetFilterDao() {
        hotelFilterPreferenceDAO.setTag("");
        hotelFilterPreferenceDAO.setTagName("");
        hotelFilterPreferenceDAO.setStarCount("");
        hotelFilterPreferenceDAO.setLowPrice("");
        hotelFilterPreferenceDAO.setHighPrice("");
        hotelFilterPreferenceDAO.setDistance(2000);
    }

    @Override
    protected void setCategory() {
        hotelFilterPreferenceDAO.setCategory(catrgory);
        hotelFilterPreferenceDAO.setCategoryName(catrgoryName);
    }

    @Override
    protected void setTag() {
        hotelFilterPreferenceDAO.setTag(tag);
        hotelFilterPreferenceDAO.setTagName(tagName);
    }

    @Override
    protected void setFacility() {
        hotelFilterPreferenceDAO.setFacility(facility);
        hotelFilterPreferenceDAO.setFacilityName(facilityName);
    }
}
