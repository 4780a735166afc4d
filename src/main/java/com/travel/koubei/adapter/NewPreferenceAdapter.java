/*
 * Shows preference cards in a list where each row hosts a GridView of selectable labels. One
 * NewPreferenceLabelAdapter per card is built up front and reused on every bind, so selections
 * live in those adapters rather than in the views. getValues and setValues read and restore one
 * selected value per card, in list order.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.widget.GridView;

import com.travel.koubei.R;
import com.travel.koubei.activity.newtrip.preference.model.PreferItemBean;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新偏好设置adapter
 * 每个ListView条目包含一个GridView，
 * 对应Gridview的Adapter也充当数据源的角色
 */
public class NewPreferenceAdapter extends CommonBaseAdapter<PreferItemBean.PreferCardBean> {


    private NewPreferenceLabelAdapter[] adapters;
    private int horizontalSpace;

    public NewPreferenceAdapter(Context context, ArrayList<PreferItemBean.PreferCardBean> list) {
        super(context, list);
        adapters = new NewPreferenceLabelAdapter[list.size()];
        // This is the space left for two gaps between three 96dp cells after a 14dp margin on each
        // side. On a 1080px screen where dip2px gives 42 and 288, that is (1080 - 84 - 864) / 2 =
        // 66px.
        horizontalSpace = (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 14) * 2 - DensityUtil.dip2px(context, 96) * 3) / 2;
        for(int i = 0; i < list.size(); i++){
            adapters[i] = new NewPreferenceLabelAdapter(context, (ArrayList<PreferItemBean.CardItem>) list.get(i).cardItems);
        }
    }

    @Override
    protected void drawView(final int position, ViewSetter setter, PreferItemBean.PreferCardBean item) {
        setter.setText(R.id.preference_title, item.subTitle);
        GridView gridView = (GridView) setter.getView(R.id.gv_preferece);
        gridView.setHorizontalSpacing(horizontalSpace);
        // Reattaching the prebuilt adapter for this position keeps its selection when the row is
        // recycled.
        gridView.setAdapter(adapters[position]);
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.item_preference_view;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        List<Integer> list = new ArrayList<>();
        list.add(R.id.preference_title);
        list.add(R.id.gv_preferece);
        return list;
    }

    public String[] getValues(){
        String[] result = new String[adapters.length];
        for(int i = 0; i < adapters.length; i++){
            result[i] = adapters[i].getSelectedValue();
        }
        return result;
    }

    /**
     * values needs at least one non-null entry per card; an entry that matches no label leaves
     * that card's selection unchanged.
     */
    public void setValues(String[] values){
        for(int i = 0; i < adapters.length; i++){
            adapters[i].setInitValue(values[i]);
        }
    }
}
