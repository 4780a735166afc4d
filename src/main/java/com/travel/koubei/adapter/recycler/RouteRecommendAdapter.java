/*
 * Shows a trip plan as a flat list of day headers, each followed by its places, using a
 * ComplexRecylerViewAdapter with one element per row type. placeCountOfDays is built from the
 * places' 1-based day field. It lets each element's getParentPosition map its own index to an
 * adapter position, and daySelection gives the first place row of each day for getSelection. Place
 * rows expose a select toggle, a body tap, a delete button and a type icon; the last three report
 * to OnViewClickListener. Opened swipe layouts are tracked so that opening one closes the rest.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.base.recycleradapter.complex.ComplexRecyclerAdapterElement;
import com.travel.koubei.base.recycleradapter.complex.ComplexRecylerViewAdapter;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class RouteRecommendAdapter extends ComplexRecylerViewAdapter {

	private List<PlaceBean> places;
	/**
	 * Number of places per day, indexed by day - 1; filled only when there are at least two days.
	 */
	private List<Integer> placeCountOfDays;
	/**
	 * Adapter position of each day's first place row, indexed by day - 1.
	 */
	private List<Integer> daySelection;

	private OnViewClickListener onViewClickListener;
	private ComplexRecyclerAdapterElement<DayBean> dayElement;
	private ComplexRecyclerAdapterElement<PlaceBean> placeElement;

	public List<PlaceBean> getPlaces() {
		return places;
	}

	/**
	 * Tells the shared listener whether the tap came from the selection icon (Check) or from the
	 * row body (TextClick).
	 */
	private enum Mode {
		Check, TextClick
	}

	private View.OnClickListener onSelectTagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserTripContentEntity entity = (UserTripContentEntity) v.getTag(R.id.tag_value);
			Mode mode = (Mode) v.getTag(R.id.tag_value_2);
			switch (mode) {
				case Check:
					// Any value other than 1 becomes 1, and 1 becomes 0; rebinding redraws the
					// icon from the new value.
					int preTag = entity.getSelectTag();
					if (preTag == 1) {
						entity.setSelectTag(0);
					} else {
						entity.setSelectTag(1);
					}
					notifyDataSetChanged();
					break;
				case TextClick:
					if (onViewClickListener != null) {
						onViewClickListener.onTextClick(entity.getModuleType(), entity.getRecordId());
					}
					break;
			}
		}
	};

	private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onViewClickListener != null) {
				int day = (int) v.getTag(R.id.tag_value);
				int which = (int) v.getTag(R.id.tag_value_2);
				// tag_view is true on the delete button and false on the type icon; both carry the
				// day and the place's index within that day.
				boolean isDelete = (boolean) v.getTag(R.id.tag_view);
				if (isDelete) {
					onViewClickListener.onDeleteClick(day, which);
				} else {
					onViewClickListener.onImageClick(day, which);
				}
			}
		}
	};


	/**
	 * Swipe layouts currently open; onSwipeItemLayoutOpened closes these first.
	 */
	private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

	public RouteRecommendAdapter(RecyclerView recyclerView, List<DayBean> days, List<PlaceBean> places) {
		super(recyclerView);

		this.places = places;
		placeCountOfDays = new ArrayList<>();
		daySelection = new ArrayList<>();
		setPlaceCountOfDays(days, places);

		dayElement = new ComplexRecyclerAdapterElement<DayBean>(R.layout.item_recommend_trip_day) {
			@Override
			protected int getParentPosition(int childPosition) {
				int sum = 0;
				for (int i = 0; i < childPosition; i++) {
					sum += placeCountOfDays.get(i);
				}
				return childPosition + sum;
			}

			@Override
			protected void fillData(ViewHolderHelper setter, int position, DayBean entity) {
				TextView day = setter.getTextView(R.id.itemTitleTextView);
				day.setText("Day" + entity.getDay());
			}
		};
		dayElement.setDatas(days);
		addElement(dayElement);

		placeElement = new ComplexRecyclerAdapterElement<PlaceBean>(R.layout.user_trip_normal_item_view) {
			@Override
			protected int getParentPosition(int childPosition) {
				// A place's position is its index plus its 1-based day, which counts the headers
				// above it when places are ordered by day. With counts [2,3], index 2 on day 2
				// lands at 4, just after the header at 3. With one day, every place follows the
				// single header whatever its day field holds.
				int day = getItem(childPosition).getDay();
				if (dayElement.getSize() == 1) {
					day = 1;
				}
				return day + childPosition;
			}

			@Override
			protected void fillData(ViewHolderHelper setter, int position, PlaceBean item) {
				UserTripContentEntity entity = item.getEntity();

				ImageView imageView = (ImageView) setter.getView(R.id.itemTypeImageView);
				// Module names outside these five leave the icon untouched.
				switch (entity.getModule()) {
					case "activity":
						imageView.setImageResource(R.drawable.trip_icon_activity);
						break;
					case "attraction":
						imageView.setImageResource(R.drawable.trip_icon_view);
						break;
					case "restaurant":
						imageView.setImageResource(R.drawable.trip_icon_restaurants);
						break;
					case "shopping":
						imageView.setImageResource(R.drawable.trip_icon_shopping);
						break;
					case "hotel":
						imageView.setImageResource(R.drawable.trip_icon_hotel);
						break;
				}


				TextView placeNameTextView = (TextView) setter.getView(R.id.itemTitleTextView);
				placeNameTextView.setText(StringUtils.getLanguageString(entity.getName_cn(), entity.getName()));

				View mainLayout = setter.getView(R.id.mainLayout);
				mainLayout.setTag(R.id.tag_value, item.getEntity());
				mainLayout.setTag(R.id.tag_value_2, Mode.TextClick);
				mainLayout.setOnClickListener(onSelectTagClickListener);

				ImageView selectImage = (ImageView) setter.getView(R.id.iv_recommend_select);

				// Only places with newTag 1 get the recommendation badge and the selectable check
				// icon.
				if (entity.getNewTag() == 1) {
					setter.showView(R.id.iv_recommend_tag);
					selectImage.setVisibility(View.VISIBLE);

					if (entity.getSelectTag() == 1) {
						selectImage.setImageResource(R.drawable.trip_recommend_select);
					} else {
						selectImage.setImageResource(R.drawable.trip_recommend_no_select);
					}
					selectImage.setTag(R.id.tag_value, item.getEntity());
					selectImage.setTag(R.id.tag_value_2, Mode.Check);
					selectImage.setOnClickListener(onSelectTagClickListener);
				} else {
					setter.goneView(R.id.iv_recommend_tag);
					selectImage.setVisibility(View.GONE);

				}

				View delete = setter.getView(R.id.delete);
				int sumDay = 0;
				int day = entity.getDay();
				delete.setTag(R.id.tag_value, day);
				// which is the place's index within its day: position minus the places of earlier
				// days. With counts [2,3], position 3 on day 2 gives 3 - 2 = 1.
				if (placeCountOfDays.size() > 1) {
					for (int i = 1; i < day; i++) {
						sumDay += placeCountOfDays.get(i - 1);

					}
				}
				delete.setTag(R.id.tag_value_2, position - sumDay);
				delete.setTag(R.id.tag_view, true);
				delete.setOnClickListener(onDeleteClickListener);

				imageView.setTag(R.id.tag_value, day);
				imageView.setTag(R.id.tag_value_2, position - sumDay);
				imageView.setTag(R.id.tag_view, false);
				imageView.setOnClickListener(onDeleteClickListener);

				SwipeItemLayout swipeItemLayout = (SwipeItemLayout) setter.getView(R.id.swipe_layout);
				swipeItemLayout.setDelegate(new SwipeItemLayout.OnSwipeItemLayoutDelegate() {

					@Override
					public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
						// Closing the others before recording this one keeps at most this layout
						// open.
						closeOpenedSwipeItemLayoutWithAnim();
						mOpenedSil.add(swipeItemLayout);
					}

					@Override
					public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
						mOpenedSil.remove(swipeItemLayout);
					}

					@Override
					public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {

					}
				});

				String scoreAndReview = "";
				String scoreString = entity.getScore();
				if (!TextUtils.isEmpty(scoreString)) {
					scoreString = StringUtils.initScore(scoreString);
					// The score is parsed after initScore; values above 1.0 take the plural unit.
					if (Double.parseDouble(scoreString) > 1.0) {
						scoreAndReview += scoreString + mContext.getString(R.string.unit_points);
					} else {
						scoreAndReview += scoreString + mContext.getString(R.string.unit_point);
					}

					try {
						double score = Double.valueOf(scoreString);
						// Stars are half the score, with the fractional half-score scaled by 0.72.
						// For 7.5: 3 + 0.72 * 0.75 = 3.54. A parse failure leaves the rating as it
						// was.
						int befScore = (int) (score / 2);

						double aftScore = 0.72 * (score / 2 - (int) (score / 2));

						double lastScore = befScore + aftScore;

						RatingBar ratingBar = (RatingBar) setter.getView(R.id.reviewRatingBar);
						ratingBar.setRating((float) lastScore);
					} catch (Exception e) {
					}
				} else {
					((RatingBar) setter.getView(R.id.reviewRatingBar)).setRating(0);
				}

				int totalcount = 0;
				try {
					// An unparsable review count counts as 0 and takes the singular unit.
					totalcount = Integer.parseInt(entity.getReviewCount());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The count is joined to the score text with "/" when a score is present, giving
				// "<score><unit>/<count><unit>".
				if (totalcount > 1) {
					if (TextUtils.isEmpty(scoreAndReview)) {
						scoreAndReview += totalcount + mContext.getString(R.string.unit_reviews);
					} else {
						scoreAndReview += "/" + totalcount + mContext.getString(R.string.unit_reviews);
					}
				} else {
					if (TextUtils.isEmpty(scoreAndReview)) {
						scoreAndReview += totalcount + mContext.getString(R.string.unit_review);
					} else {
						scoreAndReview += "/" + totalcount + mContext.getString(R.string.unit_review);
					}
				}
				setter.setText(R.id.reviewTextView, scoreAndReview);
			}
		};
		placeElement.setDatas(places);
		addElement(placeElement);
	}

	public void closeOpenedSwipeItemLayoutWithAnim() {
		for (SwipeItemLayout sil : mOpenedSil) {
			sil.closeWithAnim();
		}
		mOpenedSil.clear();
	}

	public RouteRecommendAdapter setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
		return this;
	}

	private void setPlaceCountOfDays(List<DayBean> days, List<PlaceBean> places) {
		// With fewer than two days, both lists are left untouched. A place whose day is outside
		// 1..days.size() throws here.
		if (days.size() >= 2) {
			placeCountOfDays.clear();
			daySelection.clear();
			for (int i = 0; i < days.size(); i++) {
				placeCountOfDays.add(0);
			}

			for (PlaceBean placeBean : places) {
				UserTripContentEntity entity = placeBean.getEntity();
				int day = entity.getDay();
				placeCountOfDays.set(day - 1, placeCountOfDays.get(day - 1) + 1);
			}

			int start = 1;
			// Each day's first place comes one row after its header. Counts [2,3] give [1,4],
			// matching headers at 0 and 3.
			for (int i = 0; i < placeCountOfDays.size(); i++) {
				daySelection.add(start);
				start += placeCountOfDays.get(i) + 1;
			}
		}
	}

	public void refresh(List<DayBean> days, List<PlaceBean> places) {
		// The counts must be rebuilt before the elements are re-set, because getParentPosition
		// reads them.
		this.places = places;
		setPlaceCountOfDays(days, places);
		dayElement.setDatas(days);
		placeElement.setDatas(places);
		notifyDataSetChanged();
	}

	/**
	 * day is 1-based; the result is the adapter position of that day's first place.
	 */
	public int getSelection(int day) {
		return daySelection.get(day - 1);
	}

	public interface OnViewClickListener {
		void onDeleteClick(int day, int which);

		void onImageClick(int day, int which);

		void onTextClick(int type, String moduleId);
	}
}
