/*
 * Extends the shared filter screen for hotels with a two-thumb price range, five star buttons plus
 * an any-star button, and the reservable switch, all set up in initData after the base controls.
 * Fetched tags are split by type into three single-choice groups. The price bar uses positions 1
 * to 5 running opposite to price, so its low thumb carries the upper price and its high thumb the
 * lower price; helper methods convert in both directions. applyFilters and resetFilters extend the
 * base versions to save or clear the price range and stars.
 */
package com.travel.koubei.activity.main.serviceList.filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.serviceList.FilterBean.GridItem;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.widget.SeekBarPressure;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店筛选页面
 */
public class HotelFilterActivity extends BaseFilterActivity {

    private SeekBarPressure priceRangeSeekBar;

    /**
     * Positions of the unfiltered range, 1 and 5 (prices 2000 and 0); a move that leaves either
     * thumb elsewhere marks a change.
     */
    private double defaultLowProgress;
    private double defaultHighProgress;

    /**
     * Price strings from the last range update, where minPriceText is the lower price and
     * maxPriceText the upper; applyFilters reads them.
     */
    private String minPriceText;
    private String maxPriceText;

    /**
     * starViews[i] stands for star level i + 1; anyStarView is kept selected whenever any star is.
     */
    private View[] starViews;
    private View anyStarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = "酒店筛选";
    }

    /**
     * Sorts tags by getType: hotelTag goes to the first group, hotelCategory to the third, and
     * every other type to the second. Empty groups are dropped later by buildLabelGroups.
     */
    @Override
    protected List<GridItem> buildFilterItems(List<ItemtagsEntity> data) {
        List<ItemtagsEntity> typeTitle = new ArrayList<ItemtagsEntity>();
        List<ItemtagsEntity> tagTitle = new ArrayList<ItemtagsEntity>();
        List<ItemtagsEntity> themeTitle = new ArrayList<ItemtagsEntity>();
        for (ItemtagsEntity itemtagsEntity : data) {
            if (itemtagsEntity.getType().equals("hotelCategory")) {
                typeTitle.add(itemtagsEntity);
            } else if (itemtagsEntity.getType().equals("hotelTag")) {
                tagTitle.add(itemtagsEntity);
            } else {
                themeTitle.add(itemtagsEntity);
            }
        }

        List<GridItem> gridItems = new ArrayList<>();

        GridItem item = new GridItem();
        item.setSelected(false);
        item.setName(getResources().getString(R.string.hotel_filter_label_title1));
        item.setTags(tagTitle);
        gridItems.add(item);

        GridItem item1 = new GridItem();
        item1.setSelected(false);
        item1.setName(getResources().getString(R.string.hotel_filter_label_title2));
        item1.setTags(themeTitle);
        gridItems.add(item1);

        GridItem item2 = new GridItem();
        item2.setSelected(false);
        item2.setName(getResources().getString(R.string.hotel_filter_label_title0));
        item2.setTags(typeTitle);
        gridItems.add(item2);

        return gridItems;
    }

    @Override
    protected void requestData() {
        TravelApi.fetchItemTags(placeId, "hotel", lat+"", lng+"", countryId, httpCallback);
    }

    /**
     * Shows the price range and loads it from the bean's lowPrice and highPrice, with empty values
     * read as 0 and 2000.
     */
    private void setupPriceRange() {
        priceEnabled = true;
        findViewById(R.id.priceView).setVisibility(View.VISIBLE);

        priceRangeSeekBar = (SeekBarPressure) findViewById(R.id.seek);

        // 价格范围分为0~500，500~1000，1000~1500，1500~2000，2000以上
        String priceLow = filterBean.getLowPrice();
        String priceHigh = filterBean.getHighPrice();

        if (TextUtils.isEmpty(priceLow)) {
            priceLow = "0";
        }
        if (TextUtils.isEmpty(priceHigh)) {
            priceHigh = "2000";
        }

        // priceToLowProgress("2000") is 1 and priceToHighProgress("0") is 5, the positions of an
        // unfiltered range.
        defaultLowProgress = priceToLowProgress("2000");
        defaultHighProgress = priceToHighProgress("0");

        // Any saved bound other than 0 to 2000 marks a change, e.g. a lowPrice of 500.
        if (!priceLow.equals("0") || !priceHigh.equals("2000")) {
            markChanged();
        }

        // The upper price sets the low thumb and the lower price the high thumb; a range of 500 to
        // 1500 gives low 2 and high 4.
        priceRangeSeekBar.setProgressLow(priceToLowProgress(priceHigh));
        priceRangeSeekBar.setProgressHigh(priceToHighProgress(priceLow));

        final TextView priceTop = (TextView) findViewById(R.id.priceTop);
        final TextView priceLowTextView = (TextView) findViewById(R.id.pricelowTextView);
        final TextView priceHighTextView = (TextView) findViewById(R.id.pricehighTextView);

        double lowRange = priceToLowProgress(priceHigh);
        double highRange = priceToHighProgress(priceLow);
        // Fills the texts and min/max strings from the starting positions, so applyFilters has
        // values even if the bar is never touched.
        updatePriceRange(lowRange, highRange,
                priceTop, priceLowTextView, priceHighTextView);

        priceRangeSeekBar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBarPressure seekBarPressure) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBarPressure seekBarPressure) {
                // Stops the enclosing ScrollView from taking the gesture while a thumb is dragged;
                // it is released again when tracking stops.
                scrollView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onProgressChanged(SeekBarPressure seekBarPressure, double valueLow,
                    double valueHigh, int lowX, int highX, double maxRange, double minRange) {
                updatePriceRange(valueLow, valueHigh,
                        priceTop, priceLowTextView, priceHighTextView);

                // Returning both thumbs to their defaults does not clear an earlier change.
                if (valueLow != defaultLowProgress || valueHigh != defaultHighProgress) {
                    markChanged();
                }
            }

        });

    }

    /**
     * Converts both positions back to prices and shows them after the RMB_char string. Low 2 and
     * high 4 give priceLow 1500 and priceHigh 500, so minPriceText is "500" and maxPriceText
     * "1500".
     */
    private void updatePriceRange(double valueLow, double valueHigh,
            TextView priceTop, TextView priceLowTextView, TextView priceHighTextView) {
        double priceLow = progressToLowPrice(valueLow);
        double priceHigh = progressToHighPrice(valueHigh);

        String rmb = getResources().getString(R.string.RMB_char);
        priceLowTextView.setText(rmb + (int) priceLow);
        priceHighTextView.setText(rmb + (int) priceHigh);

        minPriceText = "" + ((int) priceHigh);
        maxPriceText = "" + ((int) priceLow);

        // The full range, 2000 down to 0, leaves the summary text empty.
        if (priceLow == 2000 && priceHigh == 0) {
            priceTop.setText("");
        } else {
            priceTop.setText(rmb + minPriceText + " — " + maxPriceText);
        }
    }

    /**
     * Shows the star row and restores saved starIds; every star tap marks a change.
     */
    private void setupStarViews() {
        starEnabled = true;
        findViewById(R.id.starView).setVisibility(View.VISIBLE);

        starViews = new View[5];
        starViews[0] = findViewById(R.id.starImageButton1);
        starViews[1] = findViewById(R.id.starImageButton2);
        starViews[2] = findViewById(R.id.starImageButton3);
        starViews[3] = findViewById(R.id.starImageButton4);
        starViews[4] = findViewById(R.id.starImageButton5);
        anyStarView = findViewById(R.id.starImageButton6);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggles the tapped star, then selects anyStarView only if at least one star
                // remains selected.
                view.setSelected(!view.isSelected());

                markChanged();

                // 是否有星级被选中
                boolean anySelected = false;

                for (View child : starViews) {
                    if (child.isSelected()) {
                        anySelected = true;
                        break;
                    }
                }

                anyStarView.setSelected(anySelected);
            }
        };

        List<Integer> selectedStars = filterBean.getStarIds();
        if (selectedStars != null) {
            for (int star : selectedStars) {
                // Saved ids are star levels 1 to 5, used as starViews[star - 1].
                starViews[star - 1].setSelected(true);
                anyStarView.setSelected(true);
            }
            if(selectedStars.size() > 0) {
                markChanged();
            }
        }

        for (View starView : starViews) {
            starView.setOnClickListener(clickListener);
        }

        // Tapping the any-star button while it is selected clears it and every star; while
        // unselected the tap does nothing, and neither case marks a change.
        anyStarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    for (View starView : starViews) {
                        starView.setSelected(false);
                    }
                }
            }
        });
    }

    /**
     * Maps the upper price to the low thumb: empty, unparsable or non-positive input gives 0;
     * otherwise (2000 - price) / 500 + 1, so 2000 gives 1 and 1000 gives 3.
     */
    private double priceToLowProgress(String price) {
        Double priceValue = 0d;
        if (!TextUtils.isEmpty(price)) {
            try {
                priceValue = Double.parseDouble(price);
            } catch (Exception ex) {
                // ignore
            }
        }

        if (priceValue <= 0) {
            return 0;
        } else {
            double value = (2000 - priceValue) / 500 + 1;
            return Double.valueOf(value);
        }
    }

    /**
     * Maps the lower price to the high thumb with the same formula; 500 gives 4 and 1500 gives 2.
     */
    private double priceToHighProgress(String price) {
        Double priceValue = 0d;
        if (!TextUtils.isEmpty(price)) {
            try {
                priceValue = Double.parseDouble(price);
            } catch (Exception ex) {
                // ignore
            }
        }

        // Empty or unparsable input counts as 0, which gives progress 5. Prices of 2000 or more
        // are capped at 1.
        if (priceValue >= 2000) {
            return 1;
        } else {
            double value = (2000 - priceValue) / 500 + 1;
            return Double.valueOf(value);
        }
    }

    /**
     * Inverse of the position formula, 2000 - 500 * (value - 1): position 1 gives 2000, 3 gives
     * 1000, and a fractional 2.5 gives 1250.
     */
    private double progressToLowPrice(double value) {
        return (value == 1) ? 2000 : (2000 - 500 * (value - 1));
    }

    /**
     * Same formula as progressToLowPrice; position 5 gives 0 and 4 gives 500.
     */
    private double progressToHighPrice(double value) {
        return (value == 5) ? 0 : (2000 - 500 * (value - 1));
    }

    @Override
    public void applyFilters() {
        // The base save runs first, then lowPrice gets minPriceText and highPrice gets
        // maxPriceText, with an upper price of 2000 stored as an empty string.
        super.applyFilters();

        filterBean.setLowPrice(minPriceText);
        if ("2000".equals(maxPriceText)) {
            maxPriceText = "";
        }
        filterBean.setHighPrice(maxPriceText);
        // The stars are also saved as a comma-separated list, for example "3,5", stored in star.
        // As a side effect, starIds is updated too.
        filterBean.setStar(collectStarIds());
    }

    /**
     * Walks the star buttons in order, so levels come out ascending; the trailing comma is
     * dropped, and no selection gives an empty string and an empty list.
     */
    private String collectStarIds() {

        StringBuilder starBuilder = new StringBuilder();

        List<Integer> starUniqueIdList = new ArrayList<Integer>();
        for (int i = 0; i < starViews.length; i++) {
            if (starViews[i].isSelected()) {
                starBuilder.append(i + 1).append(",");
                starUniqueIdList.add(i+1);
            }
        }
        if (starBuilder.length() > 0) {
            starBuilder.deleteCharAt(starBuilder.length() - 1);
        }

        filterBean.setStarIds(starUniqueIdList);
        return starBuilder.toString();
    }

    @Override
    public void initData() {
        // The switch, price range and stars are added after the base groups and distance bar;
        // applyFilters and resetFilters here use them unguarded, so all three must be set up.
        super.initData();

        setupSwitch();
        setupPriceRange();
        setupStarViews();
    }

    @Override
    protected void resetFilters() {
        // The base reset runs first; the thumbs then return to positions 1 and 5 and the strings
        // to "0" and "2000", which applyFilters would store as lowPrice "0" and an empty
        // highPrice, and every star and the any-star button are cleared.
        super.resetFilters();

        priceRangeSeekBar.setProgressLow(priceToLowProgress("2000"));
        priceRangeSeekBar.setProgressHigh(priceToHighProgress("0"));
        this.minPriceText = "0";
        this.maxPriceText = "2000";

        for (View view : starViews) {
            view.setSelected(false);
        }
        anyStarView.setSelected(false);
    }
}
