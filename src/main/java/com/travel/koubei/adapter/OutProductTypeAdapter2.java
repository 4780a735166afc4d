/*
 * Binds each module's title into a grid cell and marks the cell's image selected when its position
 * equals selected; setSelected moves the mark and redraws.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.ModuleBean;

import java.util.List;

/**
 * Grid of the product modules of a place (the grid form of OutProductTypeAdapter1); the selected
 * module is drawn selected.
 */
public class OutProductTypeAdapter2 extends CusAdapter<ModuleBean.ModulesBean> {

    /**
     * Defaults to 0, so the first module shows as selected until setSelected is called; a value
     * outside the list marks no cell.
     */
    private int selected;

    public OutProductTypeAdapter2(Context context, List<ModuleBean.ModulesBean> list) {
        super(context, list);
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_out_product_type_choose_item1, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(getItem(position).getTitle());
        // Set on every bind, true or false, so a recycled cell drops the mark of its earlier
        // position.
        convertView.findViewById(R.id.image).setSelected(position == selected);
        return convertView;
    }
}
