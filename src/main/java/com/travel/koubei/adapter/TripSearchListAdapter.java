/*
 * Binds trip content search results to plain text rows that show the place name, its parent in
 * parentheses when present, and a divider on every row but the last. The list given to the
 * constructor is kept and changed in place by addNextData and clearAll, and setDataSource replaces
 * it. None of these notify the adapter, so the caller refreshes the list afterward.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.ArrayList;

public class TripSearchListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserTripContentEntity> userTripContentLists;

	/**
	 * Returns the same list it appended to, so anyone holding that list also sees the new items.
	 */
	public ArrayList<UserTripContentEntity> addNextData(
			ArrayList<UserTripContentEntity> placeList) {
		userTripContentLists.addAll(placeList);
		return userTripContentLists;
	}

	public void clearAll() {
		if (userTripContentLists.size() > 0) {
			userTripContentLists.clear();
		}
	}

	public ArrayList<UserTripContentEntity> getDataSource() {
		return userTripContentLists;
	}

	/**
	 * getCount and getView use the new list from the next refresh on.
	 */
	public void setDataSource(ArrayList<UserTripContentEntity> dataSource) {
		userTripContentLists = dataSource;
	}

	public TripSearchListAdapter(Context context,
			ArrayList<UserTripContentEntity> placeList) {
		super();
		this.mContext = context;
		this.userTripContentLists = placeList;
	}

	@Override
	public int getCount() {
		return userTripContentLists.size();
	}

	@Override
	public Object getItem(int position) {
		return userTripContentLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each row view keeps its holder in its tag, so findViewById runs only when a row is first
		// inflated.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.trip_search_item_view, null);
			holder.dividerImageView = (ImageView) convertView
					.findViewById(R.id.dividerImageView);
			holder.placeNameText = (TextView) convertView
					.findViewById(R.id.placeNameText);
			holder.parentTextView = (TextView) convertView
					.findViewById(R.id.parentTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserTripContentEntity entity = userTripContentLists.get(position);
		String placeNameString = entity.getName();
		String parentString = entity.getParent();
		holder.placeNameText.setText(placeNameString);
		// The parent label is written only when non-empty and is cleared otherwise.
		if (!TextUtils.isEmpty(parentString)) {
			// Example: parent "Kyoto" gives "(Kyoto)".
			holder.parentTextView.setText("(" + parentString + ")");
		} else {
			holder.parentTextView.setText("");
		}
		// With 3 items, only row 2 hides its divider; every other row shows it again in case it
		// was recycled from a last row.
		if (position == (userTripContentLists.size() - 1)) {
			holder.dividerImageView.setVisibility(View.GONE);
		} else {
			holder.dividerImageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {

		public TextView placeNameText;

		public TextView parentTextView;

		public ImageView dividerImageView;
	}
}
