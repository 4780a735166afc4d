/*
 * Lists the InnerSectionEntity rows of one insurance section, each with its title and priceinfo,
 * and reports a row to onInnerSectionClickListener when its info view is tapped. The adapter works
 * on its own copy of the list: the constructor and updateSections both wrap their input in a new
 * ArrayList. As a result, add never changes the caller's list, and a null input gives an empty
 * one.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.FullDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The terms of one insurance section, one row each (term and sum insured); the info icon of a row
 * reports its term.
 */
public class InnerSectionAdapter extends CusAdapter<FullDetailBean.SectionEntity.InnerSectionEntity> {

    public interface OnInnerSectionClickListener {
        void onInnerSectionClick(FullDetailBean.SectionEntity.InnerSectionEntity innerSection);
    }

    private OnInnerSectionClickListener onInnerSectionClickListener;

    public InnerSectionAdapter(Context context, List<FullDetailBean.SectionEntity.InnerSectionEntity> list) {
        super(context, new ArrayList<>(list == null ? new ArrayList<FullDetailBean.SectionEntity.InnerSectionEntity>() : list));
    }

    public void setOnInnerSectionClickListener(OnInnerSectionClickListener onInnerSectionClickListener) {
        this.onInnerSectionClickListener = onInnerSectionClickListener;
    }

    /**
     * Inserts the entry, then calls notifyDataSetChanged so the list redraws with the new row at
     * once.
     */
    public void add(int location, FullDetailBean.SectionEntity.InnerSectionEntity innerSection) {
        addItem(location, innerSection);
        notifyDataSetChanged();
    }

    /**
     * Shows the terms of another section in place of the current ones.
     */
    public void updateSections(List<FullDetailBean.SectionEntity.InnerSectionEntity> sections) {
        setData(new ArrayList<>(sections == null ? new ArrayList<FullDetailBean.SectionEntity.InnerSectionEntity>() : sections));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_insur_product_insurdetail_items, parent, false);
        }
        final FullDetailBean.SectionEntity.InnerSectionEntity item = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.price)).setText(item.getPriceinfo());
        View info = convertView.findViewById(R.id.content);
        // The header row (no content) has nothing more to show.
        info.setVisibility(item.getContent() == null || item.getContent().isEmpty() ? View.GONE : View.VISIBLE);
        // Set on every bind, so a recycled row reports its current entry; while the view is GONE
        // it cannot be tapped, so header rows never reach the listener.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInnerSectionClickListener != null) {
                    onInnerSectionClickListener.onInnerSectionClick(item);
                }
            }
        });
        return convertView;
    }
}
