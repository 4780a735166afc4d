/*
 * Draws sort options as single text rows with alternating background colours and a highlighted
 * text colour for the selected row. The selected index and the isOrder flag are plain fields the
 * caller changes; they affect only rows drawn after the change.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.SortBean;

import java.util.List;

public class SortAdapter extends CommonBaseAdapter<SortBean> {

    /**
     * Compared against each row's position in drawView; any index that matches no row highlights
     * nothing.
     */
    private int selectPos;
    private int evenColor;
    private int oddColor;
    private int selectedTextColor;
    private int normalTextColor;
    private boolean isOrder;

    public void setOrder(boolean isOrder) {
        this.isOrder = isOrder;
    }

    public SortAdapter(Context context, List<SortBean> list, int selectPos) {
        super(context, list);
        this.selectPos = selectPos;
        evenColor = Color.parseColor("#f4f4f4");
        oddColor = Color.parseColor("#ffffff");
        selectedTextColor = Color.parseColor("#4ACCA6");
        normalTextColor = Color.parseColor("#828282");
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        return null;
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.new_sort_list_item;
    }

    @Override
    protected void drawView(int position, ViewSetter setter, SortBean bean) {
        // The item's root view is used as the TextView, so the row layout's root must be a
        // TextView.
        TextView tv = (TextView) setter.getConvertView();
        // With isOrder true only the title is shown; otherwise the title is followed by a space
        // and the bean's order value.
        if (isOrder) {
            tv.setText(bean.getTitle());
        } else {
            tv.setText(bean.getTitle() + " " + bean.getOrder());
        }
        // Background alternates from position 0: even rows get the grey colour, odd rows white.
        tv.setBackgroundColor(position % 2 == 0 ? evenColor : oddColor);
        tv.setTextColor(position == selectPos ? selectedTextColor : normalTextColor);
    }

}
