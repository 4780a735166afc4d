/*
 * Shows the user's trips by name, each with a delete button and a download button that are visible
 * only in delete mode. A position found in posArrayList shows a finished icon, and its download
 * button is made non-clickable. Clicks go back to the activity: delete passes the position and
 * name, and download passes the position along with that row's icon, progress text and progress
 * bar, so the activity can update them while downloading. Rows are recycled through a ViewHolder
 * stored as the view tag.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.UserTripSlideActivity;
import com.travel.koubei.bean.entity.UserTripEntity;

import java.util.ArrayList;

/**
 * 用户行程列表适配器
 */
public class UserTripSlideAdapter extends BaseAdapter {
	
	/**
	 * Receives the delete and download callbacks; it also supplies the inflater context.
	 */
	private UserTripSlideActivity activity;
	
	private Handler handler;
	
	/** 需要显示的数据集合 **/
	private ArrayList<UserTripEntity> tripList;
	
	private boolean isShowDel = false;
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	
	/**
	 * These lists grow by one on every getView call, recycled views included.
	 */
	private ArrayList<TextView> tv_list = new ArrayList<TextView>();
	private ArrayList<ImageView> iv_list = new ArrayList<ImageView>();
	private ArrayList<ProgressBar> pb_list = new ArrayList<ProgressBar>();
	
	private class ViewHolder {
		public ImageView delImageView;
		public ImageView downloadView;
		public TextView tripName;
		public TextView tv_progress;
		public ProgressBar download_progressbar;
	}
	
	private Context context;
	/**
	 * 构造函数
	 * @param activity
	 */
	public UserTripSlideAdapter(UserTripSlideActivity activity,Handler handler,ArrayList<UserTripEntity> tripList) {
		this.handler = handler;
		this.tripList = tripList;
		this.activity = activity;
	}
	
	/**
	 * This setter and setCheck both replace the same field; neither refreshes the list.
	 */
	public void setPosArrayList(ArrayList<Integer> list) {
		posArrayList = list;
	}
	
	@Override
	public int getCount() {
		return tripList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 添加数据源
	 * @param dataList
	 */
	public void setDataSource(ArrayList<UserTripEntity> dataList) {
		tripList = dataList;
	}
	
	/**
	 * 获取数据源
	 * @return tripList
	 */
	public ArrayList<UserTripEntity> getDataSource() {
		return tripList;
	}
	
	/**
	 * Takes effect on the next bind. Hidden buttons use INVISIBLE, so they keep their layout space
	 * and the trip name does not shift.
	 */
	public void setshowDel(boolean isShowDel) {
		this.isShowDel = isShowDel;
	}

	public void setCheck(ArrayList<Integer> posList) {
		posArrayList = posList;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// position and hotPlaceName are captured at bind time, so a recycled view's listeners are
		// replaced on every bind.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.user_trip_slide_item, null);
			holder.delImageView = (ImageView) convertView.findViewById(R.id.delImageView);
			holder.downloadView = (ImageView) convertView.findViewById(R.id.downloadImageView);
			holder.tripName = (TextView) convertView.findViewById(R.id.tripName);
			holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
			holder.download_progressbar = (ProgressBar) convertView.findViewById(R.id.download_progressbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		tv_list.add(holder.tv_progress);
		iv_list.add(holder.downloadView);
		pb_list.add(holder.download_progressbar);
		
		// tripList must have an entry at every position up to getCount(), or get throws.
		final UserTripEntity entity = tripList.get(position);
		final String hotPlaceName = entity.getName();
		holder.tripName.setText(hotPlaceName);
		if(isShowDel) {
			holder.delImageView.setVisibility(View.VISIBLE);
			holder.downloadView.setVisibility(View.VISIBLE);
		} else {
			holder.delImageView.setVisibility(View.INVISIBLE);
			holder.downloadView.setVisibility(View.INVISIBLE);
		}
		
		holder.delImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes the name captured at bind time, so the activity receives the name shown
				// in that row when it was last bound.
				activity.deleteTrip(position, hotPlaceName);
			}
		});
		
		// holder is assigned on two paths and cannot be captured by the anonymous class, so this
		// final copy is captured instead.
		final ViewHolder rowHolder = holder;
		holder.downloadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The views belong to the row this listener was bound with.
				TextView tv = rowHolder.tv_progress;
				ImageView iv = rowHolder.downloadView;
				ProgressBar pb = rowHolder.download_progressbar;
				activity.downloadTrip(position,iv,tv,pb);
			}
		});
		
		// This runs after setOnClickListener, which makes the view clickable again; setting
		// clickable to false earlier would be undone for finished trips.
		if(posArrayList.contains(position)) {
			holder.downloadView.setImageResource(R.drawable.trip_download_ok);
			holder.downloadView.setClickable(false);
		} else {
			holder.downloadView.setImageResource(R.drawable.m_list_android_icon_download);
			holder.downloadView.setClickable(true);
		}
		
		return convertView;
	}
}
