/*
 * Renders a list of ActivityEntity rows into hotel_list_item views with a ViewHolder. The first
 * row can carry a header built from kind, with a toggle between one line and many lines. Each row
 * shows distance, cover image, names, a rating and review text, and a price that may be converted.
 * Cover images load asynchronously through SyncImageLoader using the key position + 1; getView
 * sets the same key as the image view's tag so imageLoadListener can find the row once the bitmap
 * arrives. The setters change fields that getView reads on the next bind, and setDataSource swaps
 * the list and restarts the loader.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.StarListLinearView;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseAdapter {
	private ArrayList<ActivityEntity> activityList;
	private Typeface typeFace1;
	private Typeface texTypefaceNormal;
	/**
	 * isSetCity hides distance on every row; isSetNear, or isForeign on the nearby list, enables
	 * it.
	 */
	private boolean isForeign = false, isSetCity = false, isSetNear = false;//是否由选取城市进来
	private int recordType, height = 0;
	private int windowWidth;
	private Context context;
	/**
	 * Static, so every adapter instance shares it and each constructor overwrites it with the
	 * current display density.
	 */
	private static float scale;// 像素密度
	private Typeface texTypefaceXiBlack;// 字体类型
	private CommonPreferenceDAO commonPreferenceDAO;
	private String kind="";
	private String order="";
	private ImageSpan imageSpan;
	/**
	 * Reference point for distances; set from the network location in the constructor and
	 * replaceable through setLatLng.
	 */
	private double currentLat = 0, currentLng = 0;

	private ListView mListView;
	private SyncImageLoader syncImageLoader;
	private Handler handler;
	/**
	 * t is the position + 1 key. The first callback for each key adds the time since the most
	 * recent startTime to totalTime; because every getView overwrites startTime, this measures
	 * from the latest request, not from this row's own request. findViewWithTag returns null once
	 * the row has been recycled to another position, so stale bitmaps are dropped.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			endTime = System.currentTimeMillis();
			long cha = endTime - startTime;
			if(!posArrayList.contains(t)){
				posArrayList.add(t);
				totalTime += cha;
			}
			
			View view = mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.homeListItemImageLoadView);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
				} else {
					try{
						// An OutOfMemoryError here is swallowed and the view keeps whatever image
						// it already shows.
						iv.setImageResource(R.drawable.default_activity);
					}catch (OutOfMemoryError e) {
					}
				}
			}
		}

		@Override
		public void onError(Integer t) {
		}
	};

	/**
	 * recordType value that marks the nearby list.
	 */
	final int NEARTYPE = 0;

	/**
	 * Private, so the adapter can only be built through the constructor that supplies a context,
	 * list view and data.
	 */
	private ActivityListAdapter() {
		super();
	}

	/**
	 * The image span is placed at character index order.length() + 1 of kind; for example, order
	 * "abc" puts it over index 4 to 5, so kind must be at least order.length() + 2 characters
	 * long.
	 */
	public void setKind(String kind,String order,ImageSpan imageSpan) {
		this.kind = kind;
		this.order=order;
		this.imageSpan=imageSpan;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLatLng(double lat, double lng) {
		currentLat = lat;
		currentLng = lng;
	}

	public void setCity(boolean isSetCity) {
		this.isSetCity = isSetCity;
	}

	public void setNear(boolean isSetNear) {
		this.isSetNear = isSetNear;
	}

	public ActivityListAdapter(Context context, Handler handler,
			ArrayList<ActivityEntity> activityList, ListView listView, int recordType) {
		super();
		this.context = context;
		this.handler = handler;
		this.activityList = activityList;
		this.recordType = recordType;

		// windowWidth feeds both the header text-fit check and the requested cover width.
		scale = context.getResources().getDisplayMetrics().density;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();

		syncImageLoader = new SyncImageLoader(context, listView);

		mListView = listView;
		commonPreferenceDAO = new CommonPreferenceDAO(context);
		isForeign = commonPreferenceDAO.getIsForeign();

		setDefaultLatLng();
	}

	@Override
	public int getCount() {
		return activityList.size();
	}

	public void setDefaultLatLng() {
		Location location = GpsUtil
				.getNetlatlng(context.getApplicationContext());
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();
	}

	/**
	 * Keeps the caller's list reference, so later changes to dataList show up in this adapter;
	 * restore and load are then called on the loader for the new data.
	 */
	public void setDataSource(ArrayList<ActivityEntity> dataList){
		this.activityList=dataList;
		syncImageLoader.restore();
		syncImageLoader.load();
	}
	
	public ArrayList<ActivityEntity> getDataSource(){
		return this.activityList;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity; callers have to index getDataSource() themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int getDefaultColor() {
		return Color.parseColor("#f2f2f2");
	}

	private long startTime = 0;
	private long endTime = 0;
	private long totalTime = 0;
	private ArrayList<Integer> posArrayList=new ArrayList<Integer>();

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hotel_list_item, null);
			holder.downImageButton = (ImageButton) convertView.findViewById(R.id.downImageButton);
			holder.imageLoadView = (ImageLoadView) convertView.findViewById(R.id.homeListItemImageLoadView);
			holder.moneyRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.moneyRelativeLayout);
			holder.tabRelativeLayout=(RelativeLayout) convertView.findViewById(R.id.tabRelativeLayout);
			holder.reviewRatingBar = (RatingBar) convertView.findViewById(R.id.reviewRatingBar);
			holder.reviewStarView=(StarListLinearView) convertView.findViewById(R.id.reviewStarView);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.homeListItemTitleTextView);
			holder.titleEngTextView = (TextView) convertView.findViewById(R.id.titleEngTextView);
			holder.commonkindTextView = (TextView) convertView.findViewById(R.id.commonkindTextView);
			holder.scoreTextView = (TextView) convertView.findViewById(R.id.scoreTextView);
			holder.moneyTextView = (TextView) convertView.findViewById(R.id.moneyTextView);
			holder.hotelPriSTextView = (TextView) convertView.findViewById(R.id.hotelPriSTextView);
			holder.scoreLinearLayout = (LinearLayout) convertView.findViewById(R.id.scoreLinearLayout);
			holder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
			holder.moneyTextViewS=(TextView) convertView.findViewById(R.id.moneyTextViewS);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Must match the key passed to loadImage below, which imageLoadListener uses to find this
		// view.
		holder.imageLoadView.setTag(position + 1);

		ActivityEntity entity = activityList.get(position);
		
		// Header only on row 0 and only when kind is non-empty; every other row hides it, because
		// recycled views may still show it.
		if (position == 0&&!TextUtils.isEmpty(kind)) {//添加分割头
			holder.tabRelativeLayout.setVisibility(View.VISIBLE);
			holder.commonkindTextView.setText(kind);
			
			// When the header text doesn't fit, it starts as a single line and the arrow button is
			// shown to expand it.
			if(StringUtils.calculeTextLengh(holder.commonkindTextView, context, kind, windowWidth)){
				holder.downImageButton.setVisibility(View.VISIBLE);
				holder.commonkindTextView.setSingleLine(true);
			}else{
				holder.downImageButton.setVisibility(View.GONE);
				holder.commonkindTextView.setSingleLine(false);
			}
			
			if(!TextUtils.isEmpty(order)){
				SpannableString rentalSpanStr=new SpannableString(kind);
				rentalSpanStr.setSpan(imageSpan, order.length()+1, order.length()+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.commonkindTextView.setText(rentalSpanStr);
			}else{
				holder.commonkindTextView.setText(kind);
			}
			holder.tabRelativeLayout.setVisibility(View.VISIBLE);
		} else {
			holder.tabRelativeLayout.setVisibility(View.GONE);
		}
		
		// Final copies let the click listener toggle this row's views; the listener is reattached
		// on every bind, so a recycled row acts on its current views.
		final TextView textView = holder.commonkindTextView;
		final ImageButton imageButton = holder.downImageButton;
		holder.downImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// maxLines of 1 or less counts as collapsed. getMaxLines needs a newer API level,
				// which is why the method suppresses NewApi.
				if(textView.getMaxLines()<=1){
					textView.setSingleLine(false);// 显示多行
					imageButton.setImageResource(R.drawable.green_up_arrow);
				}else{
					textView.setSingleLine(true);// 最大行数
					imageButton.setImageResource(R.drawable.green_down_arrow);
				}
			}
		});
		
		// 设置距离或者城市
		Double lat1 = null, lng1 = null;
		// Missing or non-numeric coordinates leave lat1 or lng1 null, and the distance is then
		// hidden.
		try {
			lat1 = Double.valueOf(entity.getLat());
			lng1 = Double.valueOf(entity.getLng());

		} catch (Exception e) {
		}
		
		if(!isSetCity){
			// Distance is shown only when no city was picked, and either the user is abroad on the
			// nearby list or near mode is set. Rows whose lat or lng do not parse as numbers hide
			// the distance.
			if(((isForeign && recordType == NEARTYPE)||isSetNear) && lat1 != null && lng1 != null){
				Double distance = GpsUtil.calcDistance(currentLat, currentLng,
						lat1,
						lng1);
				String disString = GpsUtil.calDisplayDistance(distance);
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
		
		// 设置图片
		int width = windowWidth - DensityUtil.dip2px(context, 20);
		// This local shadows the height field; it is the measured height, which is 0 on a freshly
		// inflated row that has not been laid out yet.
		int height = holder.imageLoadView.getHeight();
		
		//设置默认图片
		try{
			// Resetting to the placeholder first keeps a recycled row from showing the previous
			// item's cover while the new one loads.
			holder.imageLoadView.setImageResource(R.drawable.hotel_bac);
		}catch (OutOfMemoryError e) {
		}
		if (!TextUtils.isEmpty(entity.getCover())) {
			String imageUrl=ImageUtils.converImageUrl(width, height, "f", entity.getCover());
			
			startTime = System.currentTimeMillis();
			syncImageLoader.loadImage(position + 1, imageUrl, imageLoadListener);
		}else{
			holder.imageLoadView.setImageResource(R.drawable.default_activity);
		}

		// 设置标题中文名
		String titleString = entity.getNameCn();
		if (TextUtils.isEmpty(titleString)) {
			holder.titleTextView.setVisibility(View.GONE);
		} else {
			holder.titleTextView.setVisibility(View.VISIBLE);
			holder.titleTextView.setText(titleString);
		}
		
		// 设置英文名
		String titleEngString = entity.getName();
		if (TextUtils.isEmpty(titleEngString)) {
			holder.titleEngTextView.setVisibility(View.GONE);
		} else {
			holder.titleEngTextView.setVisibility(View.VISIBLE);
			holder.titleEngTextView.setText(titleEngString);
		}

		// 设置综合评分和点评数
		String scoreAndReview = "";

		// 设置综合评分
		String scoreString = entity.getScore();
		// Reset so a recycled row doesn't keep the previous rating when the score is missing or
		// doesn't parse.
		holder.reviewRatingBar.setRating(0);
		if (!TextUtils.isEmpty(scoreString)) {
			scoreString=StringUtils.initScore(scoreString);
			scoreAndReview = new StringBuilder(scoreAndReview).append(scoreString).append("分").toString();
			
			try{
				double score=Double.valueOf(scoreString);
				// The score is halved, and the fractional part is scaled by 0.72; for example, 7.5
				// gives 3.75, which is split into 3 and 0.75, and 0.75 × 0.72 = 0.54, so the
				// rating is 3.54.
				int befScore=(int)(score/2);
				double aftScore=(score/2-(double)befScore)*0.72;
				double lastScore=befScore+aftScore;
				
				holder.reviewRatingBar.setRating((float)lastScore);
			}catch (Exception e) {
			}
		}

		// 设置点评数
		int greatecount = entity.getPositionReviewCount();
		int goodcount = entity.getNeutralReviewCount();
		int badcount = entity.getNegativeReviewCount();
		int totalcount = greatecount + goodcount + badcount;
		int reviewcount = entity.getReviewCount();

		// The result is the score text followed by " / N点评", or just "N点评" when there is no score;
		// with zero reviews only the score part remains.
		if (totalcount > 0) {
			if (!TextUtils.isEmpty(scoreAndReview)) {
				scoreAndReview = new StringBuilder(scoreAndReview).append(" / ").append(totalcount).append("点评").toString();
			} else {
				scoreAndReview = new StringBuilder(String.valueOf(totalcount)).append("点评").toString();
			}
		}

		if (TextUtils.isEmpty(scoreAndReview)) {
			holder.scoreTextView.setVisibility(View.GONE);
		} else {
			holder.scoreTextView.setVisibility(View.VISIBLE);
			holder.scoreTextView.setText(scoreAndReview);
		}

		// Hidden only for an empty price or the exact string "0"; something like "0.0" is still
		// shown.
		if (TextUtils.isEmpty(entity.getPrice()) || entity.getPrice().equals("0")) {
			holder.moneyRelativeLayout.setVisibility(View.GONE);
		} else {
			holder.moneyRelativeLayout.setVisibility(View.VISIBLE);
			// For a non-CNY currency the price is multiplied by the stored exchange rate and
			// rounded to two decimals, for example 123.456 becomes 12346 / 100.0 = 123.46.
			if(!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())){
				holder.moneyTextViewS.setText(commonPreferenceDAO.getDefaultCurrenryEn());
				float fromNum=Float.parseFloat(entity.getPrice());
				float toNum=fromNum*commonPreferenceDAO.getExchangeRate();
				
				holder.moneyTextView.setText(String.valueOf(Math.round(toNum*100) / 100.0));
			}else{
				holder.moneyTextView.setText(entity.getPrice());
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		public ImageButton downImageButton;
		public ImageLoadView imageLoadView;//图片描述
		public RelativeLayout moneyRelativeLayout;
		public RelativeLayout tabRelativeLayout;
		public RatingBar reviewRatingBar;
		public StarListLinearView reviewStarView;
		public TextView titleTextView;//中文名
		public TextView titleEngTextView;//英文名
		public TextView commonkindTextView;//分割头名称
		public TextView scoreTextView;//评论数
		public TextView moneyTextView;//价格
		public TextView distanceTextView;
		public TextView hotelPriSTextView;
		public LinearLayout scoreLinearLayout;
		public TextView moneyTextViewS;
	}

}
