/*
 * Shows one title per row and adds a count to it from a second list kept at the same indexes; the
 * count list must be at least as long as the titles.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;

import java.util.List;

public class CollectTitleAdapter extends CommonBaseAdapter<String> {
    private List<Integer> countryCountList;

    public CollectTitleAdapter(Context context, List<String> elementList,List<Integer> countList) {
        super(context, elementList);
        countryCountList = countList;
    }

    @Override
    protected void drawView(int position, ViewSetter setter, String item) {
        TextView textView = (TextView) setter.getConvertView();
        // A count of 0 shows the bare name; otherwise the collect_title string is formatted with
        // the name and the count as text, so "Japan" and 3 both go into that pattern.
        if (countryCountList.get(position) == 0) {
            textView.setText(item);
        } else {
            textView.setText(mContext.getString(R.string.collect_title, item, countryCountList.get(position)+""));
        }
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.mine_detail_country_collect_item;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        return null;
    }
}
