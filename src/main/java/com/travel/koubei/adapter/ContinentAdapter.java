/*
 * Lists continents by name and highlights one selected row with green, larger text; setCheck moves
 * the highlight and redraws, and getCheck reads it back.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

public class ContinentAdapter extends CommonBaseAdapter<ContinentEntity> {
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted before any
     * setCheck, and a value outside the list highlights none.
     */
    private int checkId = 0;

    public ContinentAdapter(Context context, List<ContinentEntity> dataList) {
        super(context, dataList);
    }

    public void setCheck(int position) {
        checkId = position;
        notifyDataSetChanged();
    }

    public int getCheck() {
        return checkId;
    }

    @Override
    protected void drawView(int position, ViewSetter setter, ContinentEntity item) {
        TextView tv = (TextView) setter.getConvertView();
        tv.setText(StringUtils.getLanguageString(item.getName_cn(), item.getName()));

        if (position == checkId) {
            tv.setTextColor(Color.parseColor("#3ad2a2"));
            // TextView.setTextSize(float) takes sp, so the selected row is 17sp against 15sp for
            // the rest; both branches set color and size because rows are recycled.
            tv.setTextSize(17);
        } else {
            tv.setTextColor(Color.parseColor("#222222"));
            tv.setTextSize(15);
        }
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.activity_country_continent_item;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        return null;
    }
}
