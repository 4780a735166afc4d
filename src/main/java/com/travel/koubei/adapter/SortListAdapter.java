/*
 * Backs a list of sort options, each row showing a title and a description taken from two parallel
 * string lists. The row at checkId is highlighted, and rows alternate backgrounds by position
 * parity. The page value fixed at construction decides whether the last title is left out of the
 * count. isFirst decides whether the last row shows a link that calls SortActivity.gotoDNATest.
 */
package com.travel.koubei.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.SortActivity;

import java.util.ArrayList;

public class SortListAdapter extends BaseAdapter {

    private ArrayList<String> listTitle;
    private ArrayList<String> listDes;
    private SortActivity activity;
    private Handler handler;

    private Typeface texTypefaceXiBlack, texTypefaceNormal;
    /**
     * Index of the highlighted row, 0 by default; setCheckItem changes it but does not redraw, so
     * a notifyDataSetChanged must follow.
     */
    private int checkId = 0;
    private boolean isFirst = false;
    private class ViewHolder {

        public RelativeLayout sortAdapterRelativeLayout;
        public TextView sortTitleTextView;
        public TextView sortDesTextView;
        public ImageView sortCheckImageView;
        public TextView repeteTextView;
    }

    /**
     * Pages 0, 1 and 2 show every title. Any other value, such as 3, shows size() - 1 rows, so the
     * last title is never bound. listDes must hold at least as many entries as the count.
     */
    private int page = 0;

    public SortListAdapter(SortActivity activity, Handler handler, ArrayList<String> listTitle,
            ArrayList<String> listDes, int page, boolean isFirst) {

        this.listTitle = listTitle;
        this.listDes = listDes;
        this.activity = activity;
        this.handler = handler;
        this.page = page;
        this.isFirst = isFirst;
    }

    public void setCheckItem(int pos) {

        checkId = pos;
    }
    
    public void setIsFirst (boolean isFirst) {
        this.isFirst = isFirst;
    }

    @Override
    public int getCount() {

        if (page != 1 && page != 0 && page != 2) {
            return listTitle.size() - 1;
        } else {
            return listTitle.size();
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // As in the review list, a recycled row's tag replaces the fresh holder, and each view is
        // looked up again either way.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.sort_list_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sortAdapterRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.sortAdapterRelativeLayout);
        holder.sortTitleTextView = (TextView) convertView.findViewById(R.id.sortTitleTextView);
        holder.sortDesTextView = (TextView) convertView.findViewById(R.id.sortDesTextView);
        holder.repeteTextView = (TextView) convertView.findViewById(R.id.repeteTextView);
        holder.sortCheckImageView = (ImageView) convertView.findViewById(R.id.sortCheckImageView);

        holder.sortTitleTextView.setText(listTitle.get(position));
        holder.sortTitleTextView.setTypeface(texTypefaceNormal);
        holder.sortDesTextView.setText(listDes.get(position));
        holder.sortDesTextView.setTypeface(texTypefaceXiBlack);

        holder.sortCheckImageView.setVisibility(View.GONE);

        // Color is set on both branches, so a recycled row never keeps another row's highlight.
        if (position == checkId) {
            holder.sortTitleTextView.setTextColor(Color.parseColor("#4ACCA6"));
            holder.sortDesTextView.setTextColor(Color.parseColor("#4ACCA6"));
        } else {
            holder.sortTitleTextView.setTextColor(Color.parseColor("#828282"));
            holder.sortDesTextView.setTextColor(Color.parseColor("#828282"));
        }

        // Odd and even positions get different backgrounds, so rows alternate.
        if (position % 2 != 0) {
            holder.sortAdapterRelativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.sortAdapterRelativeLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }
        holder.repeteTextView.setVisibility(View.INVISIBLE);
        // Shown only on the last title's row and only while isFirst is false. When page is outside
        // 0 to 2, that row is never requested, so the link cannot appear.
        if (position == listTitle.size() - 1 && !isFirst) {
            holder.repeteTextView.setVisibility(View.VISIBLE);
        }
        else {
            holder.repeteTextView.setVisibility(View.INVISIBLE);
        }
        holder.repeteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.gotoDNATest();
            }
        });
        return convertView;
    }

}
