/*
 * Binds trip content search results to rows that show a name, an optional parent label, a kind
 * icon chosen by moduleType, an add marker and a divider, and opens a detail screen when a row is
 * tapped. The isShow flag, fixed in the constructor, hides the kind icon and puts the score after
 * the name instead. The marker looks pressed when the row's position is in the setCheck list or
 * its record id is in the setHasedPlaceList list. Both lists are read on every bind, so callers
 * refresh the list after changing them.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.ActivityDetailActivity;
import com.travel.koubei.activity.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.RestaurantDetailActivity;
import com.travel.koubei.activity.ShoppingDetailActivity;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.ArrayList;

public class TripContentSearchListAdapter extends BaseAdapter {

	/**
	 * Positions drawn with the pressed marker; setCheck replaces this reference, it does not copy
	 * the list.
	 */
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	private boolean isShow = false;
	private Context mContext;
	private ArrayList<UserTripContentEntity> userTripContentLists;
	/**
	 * Record ids drawn with the pressed marker, compared with each entity's recordId parsed as an
	 * Integer.
	 */
	private ArrayList<Integer> hasedPlaceList = new ArrayList<Integer>();

	public TripContentSearchListAdapter(Context context,
			ArrayList<UserTripContentEntity> placeList, boolean isShow) {
		super();
		this.mContext = context;
		this.userTripContentLists = placeList;
		this.isShow = isShow;
	}

	/**
	 * Appends to the list given to the constructor and returns that same list; the adapter is not
	 * notified here.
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
	 * Swaps the backing list without notifying the adapter.
	 */
	public void setDataSource(ArrayList<UserTripContentEntity> dataSource) {
		userTripContentLists = dataSource;
	}

	public void setCheck(ArrayList<Integer> posArrayList) {
		this.posArrayList = posArrayList;
	}

	public void setHasedPlaceList(ArrayList<Integer> hasedPlacedList) {
		this.hasedPlaceList = hasedPlacedList;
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.trip_content_search_item_view, null);
			holder.dividerImageView = (ImageView) convertView
					.findViewById(R.id.dividerImageView);
			holder.kindPlaceImageView = (ImageView) convertView
					.findViewById(R.id.kindPlaceImageView);
			holder.addPlaceImageView = (ImageView) convertView
					.findViewById(R.id.addPlaceImageView);
			holder.placeNameText = (TextView) convertView
					.findViewById(R.id.placeNameText);
			holder.parentTextView = (TextView) convertView
					.findViewById(R.id.parentTextView);
			holder.addPlaceRelativelayout = (RelativeLayout) convertView
					.findViewById(R.id.addPlaceRelativelayout);
			holder.placeRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.placeRelativeLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserTripContentEntity entity = userTripContentLists.get(position);
		String placeNameString = entity.getName();
		String parentString = entity.getParent();
		// The parent text is shown when present and cleared otherwise.
		if (!TextUtils.isEmpty(parentString)) {
			holder.parentTextView.setText("(" + parentString + ")");
		} else {
			holder.parentTextView.setText("");
		}
		// Only the last row hides its divider, and every other row shows it again in case it was
		// recycled from a last row. With 3 items, only row 2 hides it.
		if (position == (userTripContentLists.size() - 1)) {
			holder.dividerImageView.setVisibility(View.GONE);
		} else {
			holder.dividerImageView.setVisibility(View.VISIBLE);
		}
		// In isShow mode the score is appended to the title only when a nonzero score exists.
		// With a score, the name reads like "Park(4.5)".
		if (isShow) {
			// The kind icon is hidden here but the switch below still sets its image.
			holder.kindPlaceImageView.setVisibility(View.GONE);
			String scoreString = entity.getScore();
			if (!TextUtils.isEmpty(scoreString) && !scoreString.equals("0")) {
				holder.placeNameText.setText(placeNameString + "(" + scoreString
						+ ")");
			} else {
				holder.placeNameText.setText(placeNameString);
			}
		} else {
			holder.kindPlaceImageView.setVisibility(View.VISIBLE);
			holder.placeNameText.setText(placeNameString);
		}
		int moduleType = entity.getModuleType();
		// moduleType values 0 to 4 each pick an icon; any other value leaves the icon that the
		// recycled row had before.
		switch (moduleType) {
		case 0:// 酒店
			holder.kindPlaceImageView.setImageResource(R.drawable.search_hotel);
			break;
		case 1:// 美食
			holder.kindPlaceImageView
					.setImageResource(R.drawable.search_restaurant);
			break;
		case 2:// 景点
			holder.kindPlaceImageView.setImageResource(R.drawable.search_view);
			break;
		case 3:
			holder.kindPlaceImageView.setImageResource(R.drawable.search_shop);
			break;
		case 4:
			holder.kindPlaceImageView
					.setImageResource(R.drawable.search_activity);
			break;
		default:
			break;
		}
		// Both matches give the same pressed drawable. recordId is parsed only when the position
		// is not checked, and it must be a decimal integer or Integer.valueOf throws
		// NumberFormatException.
		if (posArrayList.contains(position)) {
			holder.addPlaceImageView
					.setImageResource(R.drawable.tianjia_jiahao_press);
		} else if (hasedPlaceList.contains(Integer.valueOf(entity.getRecordId()))) {
			holder.addPlaceImageView
					.setImageResource(R.drawable.tianjia_jiahao_press);
		} else {
			holder.addPlaceImageView
					.setImageResource(R.drawable.tianjia_jiahao_zhengchang);
		}
		// A new listener is set on every bind so a recycled row opens the entity it now shows; any
		// module other than the five handled starts nothing.
		holder.placeRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String module = entity.getModule();
				if (module.equals("hotel")) {
					gotoActivity(entity, HotelDetailActivity.class, position);
				} else if (module.equals("restaurant")) {
					gotoActivity(entity, RestaurantDetailActivity.class,
							position);
				} else if (module.equals("activity")) {
					gotoActivity(entity, ActivityDetailActivity.class, position);
				} else if (module.equals("attraction")) {
					gotoActivity(entity, AttractionDetailActivity.class,
							position);
				} else if (module.equals("shopping")) {
					gotoActivity(entity, ShoppingDetailActivity.class, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Starts cla with the record id as an int, isAddTrip set to true and the row position.
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an Activity. A
	 * recordId that is not a decimal integer makes Integer.parseInt throw NumberFormatException.
	 */
	private void gotoActivity(UserTripContentEntity entity,
			Class<?> cla, int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, cla);
		intent.putExtra("recordId", Integer.parseInt(entity.getRecordId()));
		intent.putExtra("isAddTrip", true);
		intent.putExtra("position", position);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private class ViewHolder {
		public TextView placeNameText;
		public ImageView kindPlaceImageView;
		public ImageView addPlaceImageView;
		public TextView parentTextView;
		public ImageView dividerImageView;
		public RelativeLayout addPlaceRelativelayout;
		public RelativeLayout placeRelativeLayout;
	}
}
