/*
 * Binds a list of trip content places to rows that show a cover image, the name, a star rating, a
 * score and review summary, and an add marker, and opens the matching detail screen when a row is
 * tapped. getView fills each row through a ViewHolder kept in the row's tag. Cover images are
 * fetched by SyncImageLoader under the key position + 1, and imageLoadListener writes each one
 * back by finding the row with that same key through the ListView. The marker's pressed look comes
 * from two lists set from outside, setCheck positions and setHasedPlaceId record ids, which
 * getView reads on every bind, so callers refresh the list after changing them.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.ActivityDetailActivity;
import com.travel.koubei.activity.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.RestaurantDetailActivity;
import com.travel.koubei.activity.ShoppingDetailActivity;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class TripContentSearchAdapter extends BaseAdapter {

	/**
	 * Positions drawn with the pressed marker; setCheck replaces this reference, it does not copy
	 * the list.
	 */
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	private Context mContext;
	private ListView mListView;
	private ArrayList<UserTripContentEntity> userTripContentLists;
	private SyncImageLoader syncImageLoader;
	/**
	 * Record ids drawn with the pressed marker, compared with each entity's recordId parsed as an
	 * Integer.
	 */
	private ArrayList<Integer> hasedPlaceList = new ArrayList<Integer>();

	/**
	 * SyncImageLoader calls this when a load finishes. The tag is the position + 1 key given in
	 * getView, so a row recycled for another position no longer carries it and the bitmap is not
	 * shown there.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer tag, Bitmap bitmap) {
			// This is null when no attached view carries the key, for example after the row
			// scrolled away.
			View view = mListView.findViewWithTag(tag);
			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.trip_content_image);
				// A null or recycled bitmap falls back to the placeholder; an OutOfMemoryError
				// while setting it is ignored and the image stays as it was.
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
				} else {
					try {
						iv.setImageResource(R.drawable.hotel_bac);
					} catch (OutOfMemoryError e) {

					}
				}
			}
		}

		// A failed load leaves the placeholder that getView set.
		@Override
		public void onError(Integer tag) {
		}
	};

	public TripContentSearchAdapter(Context context,
			ArrayList<UserTripContentEntity> placeList, ListView listView) {
		super();
		this.mContext = context;
		this.userTripContentLists = placeList;
		this.mListView = listView;
		// The loader is bound to the same ListView that the listener searches by tag.
		syncImageLoader = new SyncImageLoader(mContext, listView);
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
	 * Swaps the backing list without notifying; getCount and getView use the new list from the
	 * next refresh on.
	 */
	public void setDataSource(ArrayList<UserTripContentEntity> dataSource) {
		userTripContentLists = dataSource;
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

	public void setCheck(ArrayList<Integer> posArrayList) {
		this.posArrayList = posArrayList;
	}

	public void setHasedPlaceId(ArrayList<Integer> hasedPlaceId) {
		this.hasedPlaceList = hasedPlaceId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.older_trip_search_content_item, null);
			holder.trip_content_image = (ImageLoadView) convertView
					.findViewById(R.id.trip_content_image);
			holder.trip_content_title = (TextView) convertView
					.findViewById(R.id.trip_content_title);
			holder.trip_comment = (TextView) convertView
					.findViewById(R.id.trip_comment);
			holder.addPlaceImageView = (ImageView) convertView
					.findViewById(R.id.addPlaceImageView);
			holder.placeRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.placeRelativeLayout);
			holder.trip_content_rating_bar = (RatingBar) convertView
					.findViewById(R.id.trip_content_rating_bar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserTripContentEntity entity = userTripContentLists.get(position);
		// The cover is reset and reloaded only when it differs from the one the recycled holder
		// last showed, so rebinding the same row does not start a new load.
		if (holder.imagePath != entity.getCover()) {
			// Stored for every item, an empty cover too, so the row's path always names what it
			// shows.
			holder.imagePath = entity.getCover();
			// Position 0 gets key 1, position 1 gets key 2, and so on; loadImage below uses the
			// same key so the listener can find this view.
			holder.trip_content_image.setTag(position + 1);
			try {
				holder.trip_content_image.setImageResource(R.drawable.hotel_bac);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty cover keeps the placeholder and starts no load.
			if (!TextUtils.isEmpty(entity.getCover())) {
				String imageUrl = ImageUtils.converImageUrl(0, 0,
						"f", entity.getCover());
				syncImageLoader.loadImage(position + 1, imageUrl,
						imageLoadListener);
			} else {
				holder.trip_content_image.setImageResource(R.drawable.hotel_bac);
			}
		}
		// recordId must parse as a decimal integer, or Integer.valueOf throws
		// NumberFormatException. A moduleType of 0 and any other value use different marker
		// drawables, each with a pressed and a normal form.
		if (posArrayList.contains(position)
				|| hasedPlaceList.contains(Integer.valueOf(entity.getRecordId()))) {
			if (entity.getModuleType() != 0) {
				holder.addPlaceImageView
						.setImageResource(R.drawable.tianjia_jiahao_press);
			} else {
				holder.addPlaceImageView
						.setImageResource(R.drawable.tianjia_dian_press);
			}
		} else {
			if (entity.getModuleType() != 0) {
				holder.addPlaceImageView
						.setImageResource(R.drawable.tianjia_jiahao_zhengchang);
			} else {
				holder.addPlaceImageView
						.setImageResource(R.drawable.tianjia_dian_zhengchang);
			}
		}
		String placeNameString = entity.getName();
		String scoreString = entity.getScore();
		String reviewCount = entity.getReviewCount();
		StringBuilder infoSB = new StringBuilder();
		// A score of "0" counts as none. Example: score "4.5" and reviewCount "12" give
		// "4.5分/12点评"; score "0" with "12" gives "12点评"; both empty give an empty line and a zero
		// rating.
		if (!TextUtils.isEmpty(scoreString) && !"0".equals(scoreString)) {
			infoSB.append(scoreString + "分");
			// The rating bar value comes from StringUtils.getStarScore applied to the score
			// string.
			float rating = StringUtils.getStarScore(scoreString);
			holder.trip_content_rating_bar.setRating(rating);
		} else {
			holder.trip_content_rating_bar.setRating(0);
		}
		if (!TextUtils.isEmpty(reviewCount) && !"0".equals(reviewCount)) {
			if (infoSB.length() != 0) {
				infoSB.append("/" + reviewCount + "点评");
			} else {
				infoSB.append(reviewCount + "点评");
			}
		}
		holder.trip_content_title.setText(placeNameString);
		holder.trip_comment.setText(infoSB.toString());
		// A new listener is set on every bind so a recycled row opens the entity it now shows. Any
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
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an Activity.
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

	/**
	 * imagePath holds the cover last bound to this row, used by the reload check in getView.
	 */
	private class ViewHolder {
		public RatingBar trip_content_rating_bar;
		public ImageLoadView trip_content_image;
		public TextView trip_content_title;
		public TextView trip_comment;
		public ImageView addPlaceImageView;
		public RelativeLayout placeRelativeLayout;
		public String imagePath;
	}

}
