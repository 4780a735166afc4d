/*
 * Lists the user's trips as a single-choice list: the row at checkId shows a check image and a
 * green name, and the others hide the image and use another color. setCheckItem and
 * setUserTripLists replace their state and redraw. Rows are recycled through a ViewHolder kept in
 * the view tag.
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
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.utils.ColorUtils;

import java.util.List;

public class DetailAddTripAdapter extends BaseAdapter {

    private List<UserTripEntity> userTripLists;
    private Context context;
    /**
     * Starts at 0, so the first trip is marked before any setCheckItem; a position outside the
     * list marks none.
     */
    private int checkId = 0;
    private int page = 0;

    public DetailAddTripAdapter(Context context, List<UserTripEntity> userTripLists) {
        this.userTripLists = userTripLists;
        this.context = context;
    }

    /** The older detail screens' form; the handler is not needed. */
    public DetailAddTripAdapter(Context context, android.os.Handler handler, List<UserTripEntity> userTripLists) {
        this(context, userTripLists);
    }

    public void setCheckItem(int checkId) {
        this.checkId = checkId;
        notifyDataSetChanged();
    }

    public void setUserTripLists(List<UserTripEntity> userTripLists) {
        // The list is held by reference, not copied.
        this.userTripLists = userTripLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userTripLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the trip at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.detail_add_trip_item, parent, false);
            viewHolder.tripCheckImageView = (ImageView) convertView.findViewById(R.id.tripCheckImageView);
            viewHolder.tripNameTextView = (TextView) convertView.findViewById(R.id.tripNameTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        UserTripEntity userTripEntity = userTripLists.get(position);
        viewHolder.tripNameTextView.setText(userTripEntity.getName());

        // Both branches set visibility and color because a recycled view keeps the last row's
        // state; GONE takes the image out of the layout for unchecked rows.
        if (position == checkId) {
            viewHolder.tripCheckImageView.setVisibility(View.VISIBLE);
            viewHolder.tripNameTextView.setTextColor(ColorUtils.getCommonGreen());
        } else {
            viewHolder.tripCheckImageView.setVisibility(View.GONE);
            viewHolder.tripNameTextView.setTextColor(ColorUtils.getAddTripTitle());
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView tripNameTextView;
        public ImageView tripCheckImageView;
    }
}
