/*
 * Shows a list of HotelFacility as grid cells, each with an optional icon and a label. The list is
 * held as passed, so changes made to it appear only after notifyDataSetChanged.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.detail.domain.model.HotelFacility;

import java.util.List;

/**
 * Grid of a hotel's facilities: icon (when one matched the facility) and label.
 */
public class DetailLabelGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<HotelFacility> facilities;

    public DetailLabelGridAdapter(Context context, List<HotelFacility> facilities) {
        this.context = context;
        this.facilities = facilities;
    }

    @Override
    public int getCount() {
        return facilities.size();
    }

    @Override
    public HotelFacility getItem(int position) {
        return facilities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_label_grid_item, parent, false);
        }
        HotelFacility facility = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.labelImageView);
        // 0 is never a valid Android resource id, so it marks a facility with no icon. Both
        // branches set the visibility, because a recycled cell may still hold the previous
        // facility's icon.
        if (facility.getImageIdentifier() != 0) {
            icon.setImageResource(facility.getImageIdentifier());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.labelTextView)).setText(facility.getLabel());
        return convertView;
    }
}
