/*
 * Lists the traveller slots of a product booking, each with a numbered label and the traveller's
 * name. The label wording depends on whether the first slot is the leader and on the single-option
 * flag given at construction. Names prefer the Chinese surname and given name and fall back to the
 * other name fields. update replaces one slot and redraws the list.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.CusAdapter;
import com.travel.koubei.bean.product.TravellersBean;

import java.util.List;

public class ProductTravelAdapter extends CusAdapter<TravellersBean.TravellerEntity> {

    private boolean showExtra;

    public void update(TravellersBean.TravellerEntity traveller, int position) {
        // The position must be inside the current list; the traveller at that slot is replaced,
        // not inserted.
        mData.set(position, traveller);
        notifyDataSetChanged();
    }

    public ProductTravelAdapter(Context context, List<TravellersBean.TravellerEntity> data, boolean singleOption) {
        super(context, data);
        // Extra label text, the traveller entity's name, is shown only when the adapter is not in
        // single-option mode.
        showExtra = !singleOption;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TravellersBean.TravellerEntity item = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_blank_traveller_items, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (position == 0 && item.isLeader()) {
            // Labels number slots from 1, e.g. position 0 shows "1"; the leader wording applies
            // only when the first slot is the leader.
            viewHolder.travel.setText(mContext.getString(R.string.product_travel_tips, (position + 1) + ""));
        } else if (showExtra) {
            viewHolder.travel.setText(mContext.getString(R.string.product_travel_tips2, (position + 1) + "", item.getName()));
        } else {
            viewHolder.travel.setText(mContext.getString(R.string.product_travel_tips3, (position + 1) + ""));
        }
        // Chinese surname followed by given name; if that is empty, the other surname and given
        // name fields are used.
        String fullName = item.getSurname_cn() + item.getFirstname_cn();
        if (TextUtils.isEmpty(fullName)) {
            fullName = item.getSurname() + item.getFirstname();
        }

        if (TextUtils.isEmpty(fullName)) {
            // The label turns grey while the slot has no name and darker once one is filled in.
            viewHolder.travel.setTextColor(Color.parseColor("#a3a3a3"));
        } else {
            viewHolder.travel.setTextColor(Color.parseColor("#666666"));
        }

        viewHolder.name.setText(fullName);
        return convertView;
    }

    class ViewHolder {
        TextView travel;
        TextView name;

        ViewHolder(View v) {
            travel = (TextView) v.findViewById(R.id.travel);
            name = (TextView) v.findViewById(R.id.traveller_name);
        }
    }
}
