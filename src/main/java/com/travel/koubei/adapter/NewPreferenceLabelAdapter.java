/*
 * Draws one card's labels as TextViews of which one at a time is highlighted, starting with the
 * first. Each view carries its position and value in tags. A tap copies them into selectPos and
 * selectedValue and redraws the grid, so colors and backgrounds follow the new choice.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.preference.model.PreferItemBean;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;

import java.util.ArrayList;
import java.util.List;

public class NewPreferenceLabelAdapter extends CommonBaseAdapter<PreferItemBean.CardItem> {

    private int selectPos = 0;
    private final int GREEN_COLOR = Color.parseColor("#3AD2A2");
    private final int WHITE_COLOR = Color.WHITE;

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both tags are written in drawView, so every clickable label has them.
            selectPos = (Integer) v.getTag(R.id.tag_value);
            selectedValue = (String) v.getTag(R.id.tag_value_2);
            notifyDataSetChanged();
        }
    };

    private String selectedValue;

    public NewPreferenceLabelAdapter(Context context, ArrayList<PreferItemBean.CardItem> list) {
        super(context, list);
        // The list must hold at least one item, because the first value is taken as the default
        // selection.
        selectedValue = list.get(0).value;
    }

    @Override
    protected void drawView(int position, ViewSetter setter, PreferItemBean.CardItem item) {
        // The convert view itself is the TextView, matching the item_preference_text layout.
        TextView textView = (TextView) setter.getConvertView();
        textView.setText(item.name);
        if (selectPos == position) {
            textView.setTextColor(WHITE_COLOR);
            textView.setBackgroundResource(R.drawable.preference_press);
        } else {
            textView.setTextColor(GREEN_COLOR);
            textView.setBackgroundResource(R.drawable.preference_normal);
        }
        textView.setTag(R.id.tag_value, position);
        textView.setTag(R.id.tag_value_2, item.value);
        textView.setOnClickListener(onViewClickListener);
    }

    public String getSelectedValue(){
        return selectedValue;
    }


    @Override
    protected int getParentLayoutId() {
        return R.layout.item_preference_text;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        // No template ids are needed, since drawView uses the convert view directly.
        return null;
    }

    /**
     * The first item whose value equals the given one becomes selected; with no match nothing
     * changes, and value must not be null.
     */
    public void setInitValue(String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(list.get(i).value)) {
                selectPos = i;
                selectedValue = value;
                notifyDataSetChanged();
                break;
            }
        }
    }
}
