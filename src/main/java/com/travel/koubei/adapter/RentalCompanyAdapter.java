/*
 * Supplies an expandable list in which each group is a titled section from groupData, and each
 * child is a company row from the inner list of childData at the same index, so the two lists must
 * line up. Group rows show only the title. Child rows show the company logo, loaded through
 * SingleImageLoader, plus a number and a progress bar whose scale depends on the group index.
 * Group 0 shows whole-number values scaled against its first child's value, while groups 1 to 3
 * show fractions as percentages on a 0 to 1000 bar. Rows are recycled through holders kept in each
 * view's tag.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.CompanyBean;
import com.travel.koubei.http.image.SingleImageLoader;

import java.util.List;

public class RentalCompanyAdapter extends BaseExpandableListAdapter {


    private Context mContext;
    private List<String> groupData;
    private List<List<CompanyBean.CompanyEntity>> childData;
    /**
     * The bar maximum for group 0, taken from that group's first child. It persists between calls,
     * so later rows reuse whatever value was stored when child 0 was last drawn.
     */
    private int maxValue = 0;
    /**
     * The bar scale for groups 1 to 3, one step per tenth of a percent.
     */
    private int MAXPERCENT = 1000;


    /**
     * The lists are kept by reference; childData.get(i) must exist for every group index i, or
     * getChildrenCount and getChildView throw.
     */
    public RentalCompanyAdapter(Context mContext, List<String> groupData, List<List<CompanyBean.CompanyEntity>> childData) {
        this.mContext = mContext;
        this.groupData = groupData;
        this.childData = childData;
    }


    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public CompanyBean.CompanyEntity getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row gets its views looked up once and stored in the tag; a recycled row takes back
        // that holder.
        ExpandableGroupHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_rentalcompany_parent_list_item,
                    parent, false);
            holder = new ExpandableGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExpandableGroupHolder) convertView.getTag();
        }
        holder.title.setText(groupData.get(groupPosition));
        notifyDataSetChanged();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableListHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rental_company_item, parent, false);
            holder = new ExpandableListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExpandableListHolder) convertView.getTag();
        }
        CompanyBean.CompanyEntity entity = childData.get(groupPosition).get(childPosition);
        SingleImageLoader.getInstance().setCarImage(holder.labelImageLoadView, entity.getLogo());
        // What value means depends on the group, so each case scales it differently.
        double value = entity.getValue();
        // Groups past index 3 match no case, so their text and bar stay as the inflated or
        // recycled row had them.
        switch (groupPosition) {
            case 0:
                // Only child 0 sets the maximum, so every child in the group is scaled against the
                // first entry; e.g. if the first value is 250 and a later one is 100, that later
                // bar shows 100 of 250.
                if (childPosition == 0) {
                    maxValue = (int) value;
                }
                holder.valueProgressBar.setMax(maxValue);
                holder.valuleTextView.setVisibility(View.VISIBLE);
                holder.valueProgressBar.setVisibility(View.VISIBLE);
                // The value is truncated to an int for both the label and the bar, so 12.9 shows
                // as 12.
                holder.valuleTextView.setText((int) value + mContext.getResources().getString(R.string.rental_company_hot_item));
                holder.valueProgressBar.setProgress((int) value);
                break;

            case 1:
                // A fraction such as 0.856 gives the label 85 (times 100, truncated) and the
                // progress 856 of MAXPERCENT (times 1000, truncated).
                int statusValue = (int) (value * 100);
                int statusProgressValule = (int) (value * 1000);
                holder.valueProgressBar.setMax(MAXPERCENT);
                holder.valuleTextView.setVisibility(View.VISIBLE);
                holder.valueProgressBar.setVisibility(View.VISIBLE);
                holder.valuleTextView.setText(statusValue + mContext.getResources().getString(R.string.rental_company_status_item));
                // Groups 1 to 3 set the status drawable on the bar; group 0 sets no drawable.
                holder.valueProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.rental_company_status_progress));
                holder.valueProgressBar.setProgress(statusProgressValule);
                break;

            case 2:
                int serviceValue = (int) (value * 100);
                int serviceProgressValule = (int) (value * 1000);
                holder.valueProgressBar.setMax(MAXPERCENT);
                holder.valuleTextView.setVisibility(View.VISIBLE);
                holder.valueProgressBar.setVisibility(View.VISIBLE);
                holder.valuleTextView.setText(serviceValue + mContext.getResources().getString(R.string.rental_company_status_item));
                holder.valueProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.rental_company_status_progress));
                holder.valueProgressBar.setProgress(serviceProgressValule);
                break;

            case 3:

                // Uses the same scaling and the same status label string as groups 1 and 2.
                int priceValue = (int) (value * 100);
                int priceProgressValule = (int) (value * 1000);
                holder.valueProgressBar.setMax(MAXPERCENT);
                holder.valuleTextView.setVisibility(View.VISIBLE);
                holder.valueProgressBar.setVisibility(View.VISIBLE);
                holder.valuleTextView.setText(priceValue + mContext.getResources().getString(R.string.rental_company_status_item));
                holder.valueProgressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.rental_company_status_progress));
                holder.valueProgressBar.setProgress(priceProgressValule);
                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the three views of a child row so findViewById runs once per inflated row.
     */
    class ExpandableListHolder {

        ImageView labelImageLoadView;
        TextView valuleTextView;
        ProgressBar valueProgressBar;

        public ExpandableListHolder(View v) {
            labelImageLoadView = (ImageView) v.findViewById(R.id.labelImageLoadView);
            valuleTextView = (TextView) v.findViewById(R.id.valuleTextView);
            valueProgressBar = (ProgressBar) v.findViewById(R.id.valueProgressBar);

        }
    }

    /**
     * Caches the title view of a group row.
     */
    class ExpandableGroupHolder {

        TextView title;

        public ExpandableGroupHolder(View v) {
            title = (TextView) v.findViewById(R.id.title);
        }
    }
}
