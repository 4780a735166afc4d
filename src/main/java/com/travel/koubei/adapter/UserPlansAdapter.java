/*
 * ListView adapter for plan messages. Each row shows the user's avatar, name and content, plus a
 * message icon only for entries whose property is "reply". Rows are reused through convertView
 * with a ViewHolder stored as the view's tag. The backing list can be swapped with setDataSource
 * and read back with getDataSource.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.widget.CircleImageView;

import java.util.ArrayList;

public class UserPlansAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PlanEntity> planList;

    public UserPlansAdapter(Context context, ArrayList<PlanEntity> planList) {
        this.context = context;
        this.planList = planList;
    }

    @Override
    public int getCount() {
        // planList must not be null here, since its size is read directly.
        return planList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position index rather than the PlanEntity; the entity itself is read through
        // getDataSource.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public void setDataSource(ArrayList<PlanEntity> dataList) {
        // Only swaps the reference; rows already on screen change only when getView runs for them
        // again.
        this.planList = dataList;
    }

    public ArrayList<PlanEntity> getDataSource() {
        return planList;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its child views looked up only when no recycled view is given.
        // Later calls take the holder from the tag and skip findViewById.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.user_plans_item, null);

            viewHolder.faceImageLoadView = (CircleImageView)convertView.findViewById(R.id.faceImageLoadView);
            viewHolder.messageImageView = (ImageView)convertView.findViewById(R.id.messageImageView);
            viewHolder.userNameTextView = (TextView)convertView.findViewById(R.id.userNameTextView);
            viewHolder.userContentTextView = (TextView)convertView.findViewById(R.id.userContentTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        PlanEntity plan = planList.get(position);
        SingleImageLoader.getInstance().setHeadImage(viewHolder.faceImageLoadView, plan.getUserFace());
        viewHolder.userNameTextView.setText(plan.getUserName());
        viewHolder.userContentTextView.setText(plan.getContent());
        // The icon is hidden explicitly for other properties because a recycled row may still show
        // it from a "reply" entry.
        if (plan.getProperty().equals("reply")) {
            viewHolder.messageImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.messageImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        public CircleImageView faceImageLoadView;
        public ImageView messageImageView;
        public TextView userNameTextView;
        public TextView userContentTextView;
    }
}
