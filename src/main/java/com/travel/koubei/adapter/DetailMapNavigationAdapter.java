/*
 * Shows each string of the navigation list as a single text row.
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

import java.util.ArrayList;

public class DetailMapNavigationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> navigationList;
    private Handler handler;
    private int checkId = 0;
    private int page = 0;

    public DetailMapNavigationAdapter(Context context, Handler handler,
            ArrayList<String> navigationList) {
        this.navigationList = navigationList;
        this.context = context;
        this.handler = handler;
    }

    public void setCheckItem(int checkId) {
        this.checkId = checkId;
    }

    @Override
    public int getCount() {
        return navigationList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String countryName = navigationList.get(position);
        // When a row is recycled, this new holder is discarded in favor of the tagged one.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.detail_map_navigation_item, null);             
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text view is looked up on every call, which also fills the field of the holder
        // stored when the row was inflated.
        holder.navigationTextView = (TextView) convertView
                .findViewById(R.id.navigationTextView);
        holder.navigationTextView.setText(countryName);

        return convertView;
    }

    private class ViewHolder {
        public TextView navigationTextView;
    }
}
