/*
 * Binds a list of trips to rows that show the trip name and a divider that is hidden on the last
 * row. The list passed to the constructor is kept and changed in place by addNextData and
 * clearAll, and setDataSource replaces it; none of them notify the adapter.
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
import com.travel.koubei.bean.entity.UserTripEntity;

import java.util.ArrayList;

public class TripListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserTripEntity> userTripLists;

	/**
	 * Appends to the kept list and returns that same list; the adapter is not notified here.
	 */
	public ArrayList<UserTripEntity> addNextData(
			ArrayList<UserTripEntity> placeList) {
		userTripLists.addAll(placeList);
		return userTripLists;
	}

	public void clearAll() {
		if (userTripLists.size() > 0) {
			userTripLists.clear();
		}
	}

	public ArrayList<UserTripEntity> getDataSource() {
		return userTripLists;
	}

	public void setDataSource(ArrayList<UserTripEntity> dataSource) {
		userTripLists = dataSource;
	}

	public TripListAdapter(Context context,
			ArrayList<UserTripEntity> userTripLists) {
		super();
		this.mContext = context;
		this.userTripLists = userTripLists;
	}

	@Override
	public int getCount() {
		return userTripLists.size();

	}

	@Override
	public Object getItem(int position) {
		return userTripLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder is made on each call but is replaced by the one in the tag when a row is
		// recycled.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.trip_item_view, null);
			holder.dividerImageView = (ImageView) convertView
					.findViewById(R.id.dividerImageView);
			holder.tripTitleTextView = (TextView) convertView
					.findViewById(R.id.tripTitleTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserTripEntity entity = userTripLists.get(position);
		String placeNameString = entity.getName();
		holder.tripTitleTextView.setText(placeNameString);
		// With 3 trips, only row 2 hides its divider; every other row shows it again in case it
		// was recycled from a last row.
		if (position == (userTripLists.size() - 1)) {
			holder.dividerImageView.setVisibility(View.GONE);
		} else {
			holder.dividerImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView tripTitleTextView;
		public ImageView dividerImageView;
	}
}
