/*
 * Binds a list of shopping entries to ListView rows, building each row in getView from the entry's
 * names, score, review counts, price, cover image and an optional distance from the current
 * location. The setters for the kind header, city/near flags and location only change fields that
 * getView reads, so they take effect when rows are next bound. Cover images are requested from
 * SyncImageLoader under the key position + 1, which is also stored as the row's tag. The shared
 * imageLoadListener uses that tag to find the row when the bitmap arrives. The foreign flag is
 * read from CommonPreferenceDAO once at construction, while the currency and exchange rate are
 * read again on every bind.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.StarListLinearView;

import java.util.ArrayList;

/**
 * 类描述：购物列表数据
 */
public class ShoppingListAdapter extends BaseAdapter {

	private ArrayList<ShoppingEntity> shoppingList;
	private ListView mListView;
	private Context context;// 控制Adapter行为的参数类
	private SyncImageLoader syncImageLoader; // 后台线程加载数据
	/**
	 * Static, so every instance shares it, and each new adapter overwrites it with its context's
	 * density.
	 */
	private static float scale; // 屏幕密度
	private int windowWidth; // 屏幕宽度
	/**
	 * Compared with NEARTYPE in getView to decide, in foreign mode, whether distances are shown.
	 */
	private int recordType;// 数据类型
	private CommonPreferenceDAO commonPreferenceDAO; // 公共配置的参数类
	/**
	 * Read once in the constructor, so a later change to the preference is not seen by this
	 * adapter.
	 */
	private boolean isForeign = false; // 是否国外
	private boolean isSetCity = false; // 是否设置城市
	private boolean isSetNear = false; // 是否设置附近
	private Handler handler;
	private int height = 0;
	private String kind = "";
	private String order = "";
	private ImageSpan imageSpan;
	private Typeface texTypefaceNormal, texTypefaceXiBlack;
	/**
	 * Origin for distance calculations; starts from the network location and can be replaced by
	 * setLatLng.
	 */
	private double currentLat = 0, currentLng = 0;
	/**
	 * recordType value of the near list; in foreign mode this type alone enables distances even
	 * when isSetNear is false.
	 */
	final int NEARTYPE = 0;

	/**
	 * startTime is overwritten by every bind that requests a cover, so the listener's elapsed time
	 * runs from the most recent request, not from the request for that image.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private long totalTime = 0;
	/**
	 * Tags whose load time has already been added to totalTime, so each position counts once.
	 */
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();

	private ShoppingListAdapter() {
	}

	/**
	 * 初始化显示数据
	 * 
	 * @param context
	 *            控制Adapter行为的参数类
	 * @param shoppingList
	 *            显示数据
	 */
	public ShoppingListAdapter(Context context, Handler handler,
			ArrayList<ShoppingEntity> shoppingList, ListView listView,
			int recordType) {
		this.context = context;
		this.handler = handler;
		this.shoppingList = shoppingList;
		this.recordType = recordType;
		// Density and window width are captured here and used later to size cover image URLs.
		scale = context.getResources().getDisplayMetrics().density;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		syncImageLoader = new SyncImageLoader(context, listView);
		mListView = listView;
		commonPreferenceDAO = new CommonPreferenceDAO(context);
		isForeign = commonPreferenceDAO.getIsForeign();
		// Runs last because it needs context to be set.
		setDefaultLatLng();
	}

	/**
	 * When order is non-empty, kind must be at least order.length() + 2 characters long, because
	 * getView places imageSpan over the character at index order.length() + 1.
	 */
	public void setKind(String kind, String order, ImageSpan imageSpan) {
		this.kind = kind;
		this.order = order;
		this.imageSpan = imageSpan;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLatLng(double lat, double lng) {
		this.currentLat = lat;
		this.currentLng = lng;
	}

	public void setCity(boolean isSet) {
		this.isSetCity = isSet;
	}

	public void setNear(boolean isSet) {
		this.isSetNear = isSet;
	}

	@Override
	public int getCount() {
		return shoppingList.size();
	}

	public void setDefaultLatLng() {
		Location location = GpsUtil.getNetlatlng(context
				.getApplicationContext());
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();
	}

	/**
	 * Replaces the list and restarts the image loader, but does not notify the ListView; rows
	 * change only when they are next bound.
	 */
	public void setDataSource(ArrayList<ShoppingEntity> dataList) {
		shoppingList = dataList;
		syncImageLoader.restore();
		syncImageLoader.load();
	}

	public ArrayList<ShoppingEntity> getDataSource() {
		return shoppingList;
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
	 * The suppression silences lint's API-level check for calls such as TextView.getMaxLines.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (itemView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			itemView = inflater.inflate(R.layout.hotel_list_item, null);
		}
		// The tag must equal the key passed to loadImage below so the listener can find this row;
		// a recycled view gets the new position's tag, so a late image for the old position finds
		// no view.
		itemView.setTag(position + 1);
		final ShoppingEntity entity = shoppingList.get(position);
		holder.imageLoadView = (ImageLoadView) itemView
				.findViewById(R.id.homeListItemImageLoadView);

		holder.downImageButton = (ImageButton) itemView
				.findViewById(R.id.downImageButton);
		holder.moneyRelativeLayout = (RelativeLayout) itemView
				.findViewById(R.id.moneyRelativeLayout);
		holder.reviewRatingBar = (RatingBar) itemView
				.findViewById(R.id.reviewRatingBar);

		holder.tabRelativeLayout = (RelativeLayout) itemView
				.findViewById(R.id.tabRelativeLayout);

		holder.reviewStarView = (StarListLinearView) itemView
				.findViewById(R.id.reviewStarView);
		holder.titleTextView = (TextView) itemView
				.findViewById(R.id.homeListItemTitleTextView);
		holder.titleEngTextView = (TextView) itemView
				.findViewById(R.id.titleEngTextView);
		holder.commonkindTextView = (TextView) itemView
				.findViewById(R.id.commonkindTextView);
		holder.scoreTextView = (TextView) itemView
				.findViewById(R.id.scoreTextView);
		holder.moneyTextView = (TextView) itemView
				.findViewById(R.id.moneyTextView);
		holder.hotelPriSTextView = (TextView) itemView
				.findViewById(R.id.hotelPriSTextView);
		holder.moneyTextViewS = (TextView) itemView
				.findViewById(R.id.moneyTextViewS);
		holder.scoreLinearLayout = (LinearLayout) itemView
				.findViewById(R.id.scoreLinearLayout);
		holder.distanceTextView = (TextView) itemView
				.findViewById(R.id.distanceTextView);
		holder.distanceTextView.setTypeface(texTypefaceXiBlack);

		// Only the first row carries the kind header. When calculeTextLengh reports that the text
		// needs collapsing, it starts as one line and the arrow button is shown.
		if (position == 0 && !TextUtils.isEmpty(kind)) {
			holder.tabRelativeLayout.setVisibility(View.VISIBLE);
			holder.commonkindTextView.setText(kind);
			if (StringUtils.calculeTextLengh(holder.commonkindTextView,
					context, kind, windowWidth)) {
				holder.downImageButton.setVisibility(View.VISIBLE);
				holder.commonkindTextView.setSingleLine(true);
			} else {
				holder.downImageButton.setVisibility(View.GONE);
				holder.commonkindTextView.setSingleLine(false);
			}
			if (!TextUtils.isEmpty(order)) {
				// Example: with order "ab", the span covers index 3 of kind, the character after
				// the order text and one separator.
				SpannableString rentalSpanStr = new SpannableString(kind);
				rentalSpanStr.setSpan(imageSpan, order.length() + 1,
						order.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.commonkindTextView.setText(rentalSpanStr);
			} else {
				holder.commonkindTextView.setText(kind);
			}
			holder.tabRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			holder.tabRelativeLayout.setVisibility(View.GONE);
		}

		final TextView textView = holder.commonkindTextView;
		final ImageButton imageButton = holder.downImageButton;

		holder.downImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One click expands a single-line label and the next collapses it, swapping the
				// arrow icon to match.
				if (textView.getMaxLines() <= 1) {
					textView.setSingleLine(false);
					imageButton.setImageResource(R.drawable.green_up_arrow);
				} else {
					textView.setSingleLine(true);
					imageButton.setImageResource(R.drawable.green_down_arrow);
				}
			}
		});

		double entityLat = 0;
		double entityLng = 0;
		boolean hasLatLng = false;
		// If either coordinate cannot be parsed, hasLatLng stays false and the distance is hidden.
		try {
			entityLat = Double.valueOf(entity.getLat());
			entityLng = Double.valueOf(entity.getLng());
			hasLatLng = true;
		} catch (Exception e) {
		}
		if (!isSetCity) {
			// A distance is shown only when no city is set, the coordinates parse and either the
			// list is the near type in foreign mode or the near option is on. In every other case
			// the view is kept INVISIBLE so it still takes up its layout space.
			if (((isForeign && recordType == NEARTYPE) || isSetNear) && hasLatLng) {
				Double calcDistance = GpsUtil.calcDistance(currentLat,
						currentLng, entityLat,
						entityLng);
				String disString = GpsUtil.calDisplayDistance(calcDistance);
				if (TextUtils.isEmpty(disString)) {
					holder.distanceTextView.setVisibility(View.INVISIBLE);
				} else {
					holder.distanceTextView.setVisibility(View.VISIBLE);
					holder.distanceTextView.setText(disString);
				}
			} else {
				holder.distanceTextView.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.distanceTextView.setVisibility(View.INVISIBLE);
		}

		// The requested width is the screen width less 20dp of margin. The height is the view's
		// current height, which is 0 before the view has been laid out.
		int wd = windowWidth - DensityUtil.dip2px(context, 20);
		int ht = holder.imageLoadView.getHeight();
		try {
			// The placeholder is set first so a reused row does not keep the previous entry's
			// image while the new one loads; an OutOfMemoryError here just leaves the old image.
			holder.imageLoadView.setImageResource(R.drawable.hotel_bac);
		} catch (OutOfMemoryError e) {
		}
		if (!TextUtils.isEmpty(entity.getCover())) {
			String coverUrl = ImageUtils.converImageUrl(wd, ht, "f",
					entity.getCover());
			startTime = System.currentTimeMillis();
			syncImageLoader.loadImage(position + 1, coverUrl,
					imageLoadListener);
		} else {
			holder.imageLoadView.setImageResource(R.drawable.default_shop);
		}
		String titleString = entity.getNameCn();
		if (TextUtils.isEmpty(titleString)) {
			holder.titleTextView.setVisibility(View.GONE);
		} else {
			holder.titleTextView.setVisibility(View.VISIBLE);
			holder.titleTextView.setText(titleString);
		}

		String titleEngString = entity.getName();
		if (TextUtils.isEmpty(titleEngString)) {
			holder.titleEngTextView.setVisibility(View.GONE);
		} else {
			holder.titleEngTextView.setVisibility(View.VISIBLE);
			holder.titleEngTextView.setText(titleEngString);
		}

		// Collects the score and review count into one label, e.g. "8.6分 / 12点评"; if both are
		// absent the label is hidden.
		String finalString = "";
		// 显示评分
		String scoreString = entity.getScore();
		holder.reviewRatingBar.setRating(0);
		if (!TextUtils.isEmpty(scoreString)) {
			scoreString = StringUtils.initScore(scoreString);
			finalString = finalString + scoreString + "分";
			// If the score text cannot be parsed, the rating bar stays at 0.
			try {
				double score = Double.valueOf(scoreString);
				// Maps a 0–10 score onto a 5-star bar, adding whole stars plus 0.72 of the
				// half-point remainder. Example: 8.6 gives 4 + 0.72 × 0.3 = 4.216 stars.
				int befScore = (int) (score / 2);
				double aftScore = 0.72 * (score / 2.0 - befScore);
				double lastScore = befScore + aftScore;
				holder.reviewRatingBar.setRating((float) lastScore);
			} catch (Exception e) {
			}
		}
		// 显示点评
		int greatecount = entity.getPositionReviewCount();
		int goodcount = entity.getNeutralReviewCount();
		int badcount = entity.getNegativeReviewCount();
		// Only the positive, neutral and negative counts are summed for the label.
		int totalcount = greatecount + goodcount + badcount;
		int reviewCount = entity.getReviewCount();
		if (totalcount > 0) {
			if (!TextUtils.isEmpty(finalString)) {
				finalString = finalString + " / " + totalcount + "点评";
			} else {
				finalString = totalcount + "点评";
			}
		}
		if (TextUtils.isEmpty(finalString)) {
			holder.scoreTextView.setVisibility(View.GONE);

		} else {
			holder.scoreTextView.setVisibility(View.VISIBLE);
			holder.scoreTextView.setText(finalString);
		}
		/**
		 * 显示币种和转换
		 */
		if (TextUtils.isEmpty(entity.getPrice())
				|| entity.getPrice().equals("0")) {
			holder.moneyRelativeLayout.setVisibility(View.GONE);
		} else {
			holder.moneyRelativeLayout.setVisibility(View.VISIBLE);
			// For any currency other than CNY, the price is multiplied by the stored exchange rate
			// and rounded to two decimals. Example: 12.5 × 0.15 = 1.875, times 100 is 187.5, which
			// rounds to 188 and gives 1.88.
			if (!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())) {
				holder.moneyTextViewS.setText(commonPreferenceDAO
						.getDefaultCurrenryEn());
				float fromNum = Float.parseFloat(entity.getPrice());
				float toNum = fromNum * commonPreferenceDAO.getExchangeRate();
				float toNum2 = toNum * 100;
				double finalPrice = Math.round(toNum2) / 100.0;
				holder.moneyTextView.setText(finalPrice + "");
			} else {
				holder.moneyTextView.setText(entity.getPrice());
			}
		}
		return itemView;
	}

	private int getDefaultColor() {
		return Color.parseColor("#f2f2f2");
	}

	/**
	 * Called by SyncImageLoader with the position + 1 key given in getView. If no visible row
	 * still has that tag, the bitmap is not shown.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			endTime = System.currentTimeMillis();
			long cha = endTime - startTime;

			// Adds this key's elapsed time to totalTime only on its first load; later reloads of
			// the same key are not counted again.
			if (!posArrayList.contains(t)) {
				posArrayList.add(t);
				totalTime += cha;
			}

			View view = mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view
						.findViewById(R.id.homeListItemImageLoadView);
				// A null or recycled bitmap falls back to the default shop image.
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
				} else {
					try {
						iv.setImageResource(R.drawable.default_shop);
					} catch (OutOfMemoryError e) {

					}
				}
			}
		}

		@Override
		public void onError(Integer t) {
		}
	};

	/**
	 * A new holder is filled by findViewById on every getView call; it is never stored as the
	 * view's tag, because the tag holds the image key.
	 */
	private class ViewHolder {
		public ImageLoadView imageLoadView;
		public TextView titleTextView;
		public TextView titleEngTextView;
		public TextView commonkindTextView;
		public TextView scoreTextView;
		public ImageButton downImageButton;
		public TextView moneyTextView;
		public TextView moneyTextViewS;
		public TextView hotelPriSTextView;
		public LinearLayout scoreLinearLayout;
		public RatingBar reviewRatingBar;
		public StarListLinearView reviewStarView;
		public RelativeLayout tabRelativeLayout;
		public RelativeLayout moneyRelativeLayout;
		public TextView distanceTextView;
	}
}
