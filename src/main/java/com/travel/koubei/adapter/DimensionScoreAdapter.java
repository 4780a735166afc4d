/*
 * Shows each rating dimension's name beside a round progress bar filled from its score string.
 */
package com.travel.koubei.adapter;

import android.content.Context;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DimensionScoreAdapter extends CommonBaseAdapter<ItemInfoBean.ItemEntity.DimensionScoresEntity> {

    public DimensionScoreAdapter(Context context, ArrayList<ItemInfoBean.ItemEntity.DimensionScoresEntity> elementList) {
        super(context, elementList);
    }

    @Override
    protected void drawView(int position, ViewSetter setter, ItemInfoBean.ItemEntity.DimensionScoresEntity item) {
        setter.setText(R.id.nameTextView, item.getName());
        // A null or unparseable score counts as 0.
        double score = 0;
        if (item.getScore() != null) {
            try {
                score = Double.parseDouble(item.getScore());
            } catch (NumberFormatException e) {
                score = 0;
            }
        }
        ((RoundProgressBar) setter.getView(R.id.roundProgressBar)).setProgress((int) (score * 10));
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.detail_scores;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        // The two ids that drawView reaches through the setter.
        List<Integer> list = new ArrayList<>();
        list.add(R.id.nameTextView);
        list.add(R.id.roundProgressBar);
        return list;
    }
}
