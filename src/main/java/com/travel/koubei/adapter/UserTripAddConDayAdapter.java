/*
 * Lists trip day labels, one row per string, using the app's day item layout and writing each
 * label into its dayTextView. The three-argument constructor forwards to the two-argument one and
 * drops the handler. The fields are final, so the list can't be swapped: callers edit its contents
 * and then call notifyDataSetChanged.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;

import java.util.List;

/**
 * The days of a trip ("第1天"...) to add a place to, one row each.
 */
public class UserTripAddConDayAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> days;

    public UserTripAddConDayAdapter(Context context, List<String> days) {
        this.context = context;
        this.days = days;
    }

    public UserTripAddConDayAdapter(Context context, Handler handler, List<String> days) {
        this(context, days);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing. getItem is
        // only reached for positions below this count.
        return days == null ? 0 : days.size();
    }

    @Override
    public String getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against parent without being attached, so it takes the list's
            // layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.user_trip_add_content_day_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.dayTextView)).setText(getItem(position));
        return convertView;
    }
}
