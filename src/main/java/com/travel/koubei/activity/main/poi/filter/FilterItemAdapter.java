/*
 * Supplies filter tags to a flow layout as one inflated text label per tag, and can cap how many
 * tags are reported so a long list shows collapsed. setIsHide switches the cap on or off and asks
 * the base adapter to redraw.
 */
package com.travel.koubei.activity.main.poi.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.tagflow.FlowLayout;
import com.travel.koubei.widget.tagflow.TagAdapter;

import java.util.List;

public class FilterItemAdapter extends TagAdapter<ItemtagsEntity> {

    private Context context;
    /**
     * When true and the list is longer than SHOW_COUNT, getCount reports only SHOW_COUNT, so the
     * tags after the fifteenth are not drawn.
     */
    private boolean isHide;
    public static final int SHOW_COUNT = 15;

    public FilterItemAdapter(Context context, List<ItemtagsEntity> mTagDatas) {
        super(mTagDatas);
        this.context = context;
    }

    public FilterItemAdapter(List<ItemtagsEntity> mTagDatas) {
        super(mTagDatas);
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
        notifyDataChanged();
    }

    public List<ItemtagsEntity> getDataSource() {
        return mTagDatas;
    }

    @Override
    public int getCount() {
        // Example: 20 tags with isHide true gives 15, while 10 tags give 10 whether or not isHide
        // is set.
        if (!isHide || mTagDatas.size() <= SHOW_COUNT) {
            return super.getCount();
        }
        return SHOW_COUNT;
    }

    @Override
    public View getView(FlowLayout parent, int position, ItemtagsEntity itemtagsEntity) {
        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.filter_label_view, parent, false);
        // Both the nameCn value and the name value go to StringUtils.getLanguageString, which
        // picks the text to show.
        tv.setText(StringUtils.getLanguageString(itemtagsEntity.getNameCn(), itemtagsEntity.getName()));
        return tv;
    }
}
