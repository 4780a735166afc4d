/*
 * Binds a list of rental-car entities to ListView rows: it inflates rental_list_item and fills the
 * name, price, class, transmission, seats and distance from each RentalEntity. Cover and
 * company-logo images load asynchronously through two SyncImageLoader instances. Each request and
 * each row view share the key position + 1, which the load listeners pass to findViewWithTag to
 * reach the row still showing that item. The first row can also show a header tab with the text
 * set through setKind. Prices are converted with the stored exchange rate unless the preferred
 * currency is CNY, and distances are measured from the coordinates set by setDefaultLatLng or
 * setLatLng.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class RentalListAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private ArrayList<RentalEntity> rentalList;
	private CommonPreferenceDAO commonPreferenceDAO;
	private Typeface texTypefaceXiBlack;
	private Typeface texTypefaceNormal;
	private Typeface typeFace1;
	private SyncImageLoader syncImageLoader;
	private SyncImageLoader syncLogoImageLoader;
	/**
	 * Read once from preferences in the constructor, so a later change to that preference only
	 * applies to adapters built afterwards.
	 */
	private boolean isForeign = false;
	private int recordType;
	private boolean isSetCity = false;
	private boolean isSetNear = false;
	private ListView mListView;
	private static float scale;
	private int windowWidth;
	/**
	 * Compared with recordType in getView; together with isForeign it decides whether distances
	 * are shown.
	 */
	final int NEARTYPE = 0;
	private int height = 0;
	/**
	 * The header text, the prefix whose length positions the image span, and the span itself, all
	 * applied only to row 0 in getView.
	 */
	private String kind = "";
	private ImageSpan imageSpan;
	private String order = "";
	/**
	 * Overwritten in the constructor by setDefaultLatLng and later by setLatLng; these are the
	 * origin for every row's distance.
	 */
	private double currentLat = 0;
	private double currentLng = 0;

	/**
	 * order is only used for its length: the span is placed right after order.length() + 1
	 * characters of kind, so kind must be at least order.length() + 2 characters long.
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

	public void setCity(boolean isSetCity) {
		this.isSetCity = isSetCity;
	}

	public void setNear(boolean isSetNear) {
		this.isSetNear = isSetNear;
	}

	@Override
	public int getCount() {
		// Counts the shared list passed to the constructor, so it must not be null.
		return rentalList.size();
	}

	public void setDefaultLatLng() {
		// Called from the constructor, so getNetlatlng is used with the application context before
		// any setLatLng call.
		Location location = GpsUtil.getNetlatlng(context.getApplicationContext());
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();
	}

	/**
	 * Empties and refills the same list object the caller gave the constructor, so the caller's
	 * reference changes too. Only the cover loader is restarted. The list view redraws only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setDataSource(ArrayList<RentalEntity> dataList) {
		rentalList.clear();
		rentalList.addAll(dataList);
		syncImageLoader.restore();
		syncImageLoader.load();
	}

	public ArrayList<RentalEntity> getDataSource() {
		return rentalList;
	}

	private RentalListAdapter() {
	};

	public RentalListAdapter(Context context, Handler handler, ArrayList<RentalEntity> rentalList, ListView listView, int recordType) {
		this.context = context;
		this.handler = handler;
		this.rentalList = rentalList;
		this.recordType = recordType;
		scale = context.getResources().getDisplayMetrics().density;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		syncImageLoader = new SyncImageLoader(context, listView);
		syncLogoImageLoader = new SyncImageLoader(context, listView);
		mListView = listView;
		commonPreferenceDAO = new CommonPreferenceDAO(context);
		isForeign = commonPreferenceDAO.getIsForeign();
		setDefaultLatLng();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the RentalEntity; callers needing the entity
		// must index getDataSource().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Field slots for one row's views; getView creates a new holder and looks every view up again
	 * on each bind.
	 */
	private class ViewHolder {
		private RelativeLayout classRelativeLayout;
		public TextView classTextView;
		public TextView commonkindTextView;
		public TextView distanceTextView;
		public ImageButton downImageButton;
		public ImageLoadView labelImageLoadView;
		private RelativeLayout luggageRelativeLayout;
		public TextView luggageTextView;
		public ImageLoadView rentalImageLoadView;
		public TextView rentalNameTextView;
		public TextView rentalPriceBeTextView;
		public TextView rentalPriceTextView;
		private RelativeLayout seatsRelativeLayout;
		public TextView seatsTextView;
		public RelativeLayout tabRelativeLayout;
		private RelativeLayout transmissionRelativeLayout;
		public TextView transmissionTextView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rental_list_item, null);
		}

		// This tag must equal the key given to both image loaders below. For position 4 the row is
		// tagged 5, and a bitmap for key 5 only reaches a row whose tag is still 5.
		convertView.setTag(Integer.valueOf(position + 1));

		final RentalEntity entity = rentalList.get(position);

		holder.rentalImageLoadView = (ImageLoadView) convertView.findViewById(R.id.rentalImageLoadView);
		holder.downImageButton = (ImageButton) convertView.findViewById(R.id.downImageButton);
		holder.labelImageLoadView = (ImageLoadView) convertView.findViewById(R.id.labelImageLoadView);
		holder.tabRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.tabRelativeLayout);

		holder.classRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.classRelativeLayout);
		holder.transmissionRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.transmissionRelativeLayout);
		holder.seatsRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.seatsRelativeLayout);
		holder.luggageRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.luggageRelativeLayout);
		holder.rentalNameTextView = (TextView) convertView.findViewById(R.id.rentalNameTextView);
		holder.rentalPriceTextView = (TextView) convertView.findViewById(R.id.rentalPriceTextView);
		holder.rentalPriceBeTextView = (TextView) convertView.findViewById(R.id.rentalPriceBeTextView);
		holder.classTextView = (TextView) convertView.findViewById(R.id.classTextView);
		holder.transmissionTextView = (TextView) convertView.findViewById(R.id.transmissionTextView);
		holder.seatsTextView = (TextView) convertView.findViewById(R.id.seatsTextView);
		holder.luggageTextView = (TextView) convertView.findViewById(R.id.luggageTextView);

		holder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
		holder.commonkindTextView = (TextView) convertView.findViewById(R.id.commonkindTextView);

		// The header tab is shown only on the first row and only when kind is non-empty. On every
		// other row it is hidden, so a recycled first row loses it.
		if (position == 0 && !TextUtils.isEmpty(kind)) {
			holder.tabRelativeLayout.setVisibility(View.VISIBLE);
			holder.commonkindTextView.setText(kind);
			// When calculeTextLengh returns true for the kind text at the window width, the row
			// starts collapsed to one line with the arrow shown; otherwise the full text shows
			// without an arrow.
			if (StringUtils.calculeTextLengh(holder.commonkindTextView, context, kind, windowWidth)) {
				holder.downImageButton.setVisibility(View.VISIBLE);
				holder.commonkindTextView.setSingleLine(true);
			} else {
				holder.downImageButton.setVisibility(View.GONE);
				holder.commonkindTextView.setSingleLine(false);
			}

			if (!TextUtils.isEmpty(order)) {
				SpannableString rentalSpanStr = new SpannableString(kind);
				// Replaces one character with the image. For order "Price" (length 5) the span
				// covers index 6 to 7 of kind.
				rentalSpanStr.setSpan(imageSpan, order.length() + 1, order.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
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
		// A new listener is attached on every bind, capturing this row's text view and button.
		// Tapping toggles between one line with a down arrow and unlimited lines with an up arrow.
		holder.downImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setSingleLine(true) sets the max lines to 1, so a value of at most 1 means
				// collapsed.
				if (textView.getMaxLines() <= 1) {
					textView.setSingleLine(false);
					imageButton.setImageResource(R.drawable.green_up_arrow);
				} else {
					textView.setSingleLine(true);
					imageButton.setImageResource(R.drawable.green_down_arrow);
				}
			}
		});

		// 取图,没有取到默认 R.drawable.default_car
		int width = holder.rentalImageLoadView.getWidth();
		// On a freshly inflated row that has not been laid out yet, both sizes are 0 when passed
		// to converImageUrl.
		int height = holder.rentalImageLoadView.getHeight();
		try {

			// A placeholder is set first so a recycled row does not keep the previous item's
			// picture until the new bitmap arrives; an OutOfMemoryError here is swallowed so
			// binding continues.
			holder.rentalImageLoadView.setImageResource(R.drawable.hotel_bac);

		} catch (OutOfMemoryError e) {
		}
		if (!TextUtils.isEmpty(entity.getCover())) {
			String imageUrl = ImageUtils.converImageUrl(width, height, "f", entity.getCover());
			// Overwritten on every cover request, so the listener measures time from the most
			// recent request, not from this row's.
			startTime = System.currentTimeMillis();
			syncImageLoader.loadImage(position + 1, imageUrl, imageLoadListener);
		} else {
			holder.rentalImageLoadView.setImageResource(R.drawable.default_car);
		}

		int labelWidth = holder.labelImageLoadView.getWidth();
		int labelHeight = holder.labelImageLoadView.getHeight();
		try {

			holder.labelImageLoadView.setImageResource(R.drawable.hotel_bac);

		} catch (OutOfMemoryError e) {
		}
		// Without a logo URL, the hotel_bac placeholder set above stays in place.
		if (!TextUtils.isEmpty(entity.getCompanyLogo())) {
			String imageUrl = ImageUtils.converImageUrl(labelWidth, labelHeight, "f", entity.getCompanyLogo());
			syncLogoImageLoader.loadImage(position + 1, imageUrl, imageLogoLoadListener);
		}

		String titleString = entity.getNameCn();
		// The Chinese name is preferred; the plain name is the fallback when it is empty or null.
		if (TextUtils.isEmpty(titleString))
			titleString = entity.getName();
		holder.rentalNameTextView.setText(titleString);

		String priceString = entity.getPrice();
		// An empty price or the exact string "0" hides both price views while keeping their space
		// (INVISIBLE, not GONE).
		if (!TextUtils.isEmpty(priceString) && !priceString.equals("0")) {
			holder.rentalPriceTextView.setVisibility(View.VISIBLE);
			holder.rentalPriceBeTextView.setVisibility(View.VISIBLE);
			if (!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())) {

				holder.rentalPriceBeTextView.setText(commonPreferenceDAO.getDefaultCurrenryEn());
				// Here the price must parse as a float. Example: price "100", rate 0.14 gives
				// 14.0, rounded to two decimals via Math.round(1400) / 100.0 and shown as "14.0".
				float fromNum = Float.parseFloat(entity.getPrice());
				float toNum = fromNum * commonPreferenceDAO.getExchangeRate();
				holder.rentalPriceTextView.setText(Math.round(toNum * 100) / 100.0 + "");

			} else {
				holder.rentalPriceTextView.setText(entity.getPrice());
			}
		} else {
			holder.rentalPriceTextView.setVisibility(View.INVISIBLE);
			holder.rentalPriceBeTextView.setVisibility(View.INVISIBLE);
		}

		String classString = entity.getRentalClass();
		holder.classTextView.setText(classString);

		String transmission = entity.getTransmission();
		if (!android.text.TextUtils.isEmpty(transmission)) {
			holder.transmissionRelativeLayout.setVisibility(View.VISIBLE);
			// Only the exact value "auto" maps to the automatic label; any other non-empty value
			// is shown as manual.
			if (transmission.equals("auto")) {
				transmission = context.getResources().getString(R.string.rental_auto);
			} else {
				transmission = context.getResources().getString(R.string.rental_manual);
			}
			holder.transmissionTextView.setText(transmission);
		} else {
			holder.transmissionRelativeLayout.setVisibility(View.GONE);
		}

		String seatsString = entity.getSeats();
		if (!TextUtils.isEmpty(seatsString)) {
			holder.seatsRelativeLayout.setVisibility(View.VISIBLE);
			holder.seatsTextView.setText(seatsString + context.getResources().getString(R.string.rental_seat));
		} else {
			holder.seatsRelativeLayout.setVisibility(View.GONE);
		}

		// 计算距离
		if ((isForeign && recordType == NEARTYPE) || isSetNear) {
			Double distance = 0.0;
			try {
				// If the entity's coordinates are missing or not numeric, the exception is
				// swallowed and distance stays 0.0.
				distance = GpsUtil.calcDistance(currentLat, currentLng, Double.valueOf(entity.getLat()), Double.valueOf(entity.getLng()));

			} catch (Exception e) {

			}
			String disString = GpsUtil.calDisplayDistance(distance);
			// An empty display string hides the distance but keeps its space.
			if (TextUtils.isEmpty(disString)) {
				holder.distanceTextView.setVisibility(View.INVISIBLE);
			} else {
				holder.distanceTextView.setVisibility(View.VISIBLE);
				holder.distanceTextView.setText(disString);
			}
		} else {
			holder.distanceTextView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private int getDefaultColor() {
		return Color.parseColor("#f2f2f2");
	}

	/**
	 * Tags that have already finished loading a cover; each tag adds its load time to totalTime
	 * only once.
	 */
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	private long startTime = 0; // 开始时间
	private long endTime = 0; // 结束时间
	private long totalTime = 0;

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			endTime = System.currentTimeMillis();
			// Milliseconds between the latest cover request and this callback.
			long cha = endTime - startTime;

			if (!posArrayList.contains(t)) {
				posArrayList.add(t);
				totalTime += cha;
			}

			// Returns null when no visible row carries this tag any more, for example after it
			// scrolled away and was rebound to another position; the bitmap is then dropped.
			View view = mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.rentalImageLoadView);
				// A null or recycled bitmap falls back to the default car image.
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
				} else {
					try {
						iv.setImageResource(R.drawable.default_car);
					} catch (OutOfMemoryError e) {
					}
				}
			}
		}

		public void onError(Integer t) {

		}
	};

	SyncImageLoader.OnImageLoadListener imageLogoLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {

			// Uses the same position + 1 tag as the cover listener but fills labelImageLoadView.
			// Here only a null bitmap falls back to the default car image.
			View view = mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.labelImageLoadView);
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				} else {
					try {
						iv.setImageResource(R.drawable.default_car);
					} catch (OutOfMemoryError e) {
					}
				}
			}
		}

		public void onError(Integer t) {

		}
	};
}
