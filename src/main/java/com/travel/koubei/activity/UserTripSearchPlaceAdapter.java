/*
 * Binds a list of places to rows that show a name and an add icon, reusing row views through a
 * ViewHolder. The icon looks pressed for positions passed to setCheck, and it is hidden when the
 * adapter was built with isAddCity set.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.entity.ContientEntity;

import java.util.ArrayList;

public class UserTripSearchPlaceAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private ArrayList<ContientEntity> placeList;
	private boolean isAddCity = false;
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();

	public UserTripSearchPlaceAdapter(Context context, Handler handler,
			ArrayList<ContientEntity> placeList, boolean isAddCity) {
		this.context = context;
		this.handler = handler;
		this.placeList = placeList;
		this.isAddCity = isAddCity;

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public int getCount() {
		return placeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the place entity; the entity can be reached through
		// getDataSource.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataSource(ArrayList<ContientEntity> placeList) {
		// Replaces the list without calling notifyDataSetChanged, so visible rows keep the old
		// data until the caller notifies the adapter.
		this.placeList = placeList;
	}

	public ArrayList<ContientEntity> getDataSource() {
		return this.placeList;
	}

	public void setCheck(ArrayList<Integer> posArrayList) {
		// Takes the caller's list as it is, so later changes to that list show on the next bind.
		this.posArrayList = posArrayList;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.user_trip_add_places_item, null);

			holder.addImageView = (ImageView) view
					.findViewById(R.id.addImageView);

			holder.hotPlaceName = (TextView) view
					.findViewById(R.id.hotPlaceName);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			ContientEntity placeEntity = placeList.get(position);
			String placeName;
			// TextUtils.isEmpty treats null and "" alike, so a place without a nameCn falls back
			// to its name.
			if (TextUtils.isEmpty(placeEntity.getNameCn())) {
				placeName = placeEntity.getName();
			} else {
				placeName = placeEntity.getNameCn();
			}
			holder.hotPlaceName.setText(placeName);

			// Both branches set the icon because a recycled row still carries the previous row's
			// image.
			if (posArrayList.contains(position)) {
				holder.addImageView
						.setImageResource(R.drawable.tianjia_jiahao_press);
			} else {
				holder.addImageView
						.setImageResource(R.drawable.tianjia_jiahao_zhengchang);
			}

			if (isAddCity) {
				holder.addImageView.setVisibility(View.GONE);
			} else {
				holder.addImageView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

		// If binding throws, the row is returned anyway, so a recycled view may still show another
		// place's name.
		return view;
	}

	private class ViewHolder {
		public ImageView addImageView;
		public TextView hotPlaceName;
	}
}
