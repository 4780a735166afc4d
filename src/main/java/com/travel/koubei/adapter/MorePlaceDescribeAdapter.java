/*
 * Shows each string of infoList as one row of more_text_item. The list is held as passed, so
 * strings added to it later appear only after notifyDataSetChanged.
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

/**
 * 目的地简介：每段文字一行
 */
public class MorePlaceDescribeAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> infoList;

    public MorePlaceDescribeAdapter(Context context, Handler handler, ArrayList<String> infoList) {
        this.context = context;
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        // The list must not be null: its size is read directly.
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.more_text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.desTextView)).setText(infoList.get(position));
        return convertView;
    }
}
