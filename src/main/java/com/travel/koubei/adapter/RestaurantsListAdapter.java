/*
 * Binds a list of RestaurantEntity records to hotel_list_item rows. Each row shows the Chinese and
 * English names, a score with a star rating, review totals, a price converted to the user's
 * currency, an optional distance and a thumbnail that loads asynchronously. getView tags each row
 * with position+1 and asks SyncImageLoader for the cover under that same key. The listener later
 * finds the row through findViewWithTag, so an image whose row has scrolled away or been reused
 * for another position is dropped. The reference coordinates come from the network location at
 * construction and can be replaced with setLatLng. The setCity and setNear flags, together with
 * the stored foreign preference, decide whether the distance shows.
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
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.StarListLinearView;

import java.util.ArrayList;

public class RestaurantsListAdapter extends BaseAdapter {

	// 是否是境外
	private boolean isForeign = false;
	// 是否指定城市
	private boolean isSetCity = false;
	// 是否是“附近”
	private boolean isSetNear = false;
	// 当前列表的排序种类排序条件，如人气排序等
	private String kind = "";
	private String order = "";
	// 列表项高度
	private int height = 0;
	/**
	 * Static, so every adapter instance shares it, and each construction overwrites it with the
	 * current display density.
	 */
	private static float scale;
	private Handler handler;
	private ArrayList<RestaurantEntity> restaurantList;

	private SyncImageLoader syncImageLoader;
	private double currentLat = 0;
	private double currentLng = 0;
	private ListView mListView;

	private ImageSpan imageSpan;
	private Context context;
	private CommonPreferenceDAO commonPreferenceDAO;

	// 屏幕的宽度
	private int windowWidth;

	private int recordType;

	private Typeface texTypefaceNormal;

	private Typeface typeFace1;

	private Typeface texTypefaceXiBlack;

	/**
	 * Compared with recordType: a foreign list with recordType 0 counts as a nearby list for
	 * showing distance.
	 */
	final int NEARTYPE = 0;

	/**
	 * Overwritten by every row that requests a cover, so the listener measures from the latest
	 * request, not from the request that produced the image.
	 */
	private long startTime = 0;

	private long endTime = 0;

	private long totalTime = 0;

	/**
	 * Image keys whose first load time has already been added to totalTime, so reloading the same
	 * row is not counted twice.
	 */
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	/**
	 * Private, so the public constructor with its context and ListView is the only way to build
	 * the adapter.
	 */
	private RestaurantsListAdapter() {
	}

	private class ViewHolder {
		// Thumbnail图像
		public ImageLoadView imageLoadView;

		public RatingBar reviewRatingBar;

		public StarListLinearView reviewStarView;

		public TextView hotelPriSTextView;

		// 分数及评论数的外层LinearLayout
		public LinearLayout scoreLinearLayout;

		// 标题TextView
		public TextView titleTextView;

		public TextView titleEngTextView;

		// 得分、评价数TextView
		public TextView scoreTextView;

		public TextView moneyTextView;

		public TextView moneyTextViewS;

		// 距离中心点的距离
		public TextView distanceTextView;

		// 价格的外层RelativeLayout
		public RelativeLayout moneyRelativeLayout;

		public TextView commonkindTextView;
		
		public ImageButton downImageButton;
		
		public RelativeLayout tabRelativeLayout;
	}

	/**
	 * isForeign is read from preferences only here, so a later change to that preference is not
	 * seen by an existing adapter; setDefaultLatLng needs context, which is assigned first.
	 */
	public RestaurantsListAdapter(Context context, Handler handler,
			ArrayList<RestaurantEntity> restaurantList, ListView listView,
			int recordType) {

		this.context = context;

		this.handler = handler;

		this.restaurantList = restaurantList;

		this.recordType = recordType;

		scale = context.getResources().getDisplayMetrics().density;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Width in pixels; it sizes the requested cover image and is used to measure the header
		// label text.
		windowWidth = wm.getDefaultDisplay().getWidth();

		syncImageLoader = new SyncImageLoader(context, listView);

		this.mListView = listView;

		commonPreferenceDAO = new CommonPreferenceDAO(context);

		isForeign = commonPreferenceDAO.getIsForeign();
		setDefaultLatLng();

	}
	// 初始化
	public void setKind(String kind,String order, ImageSpan imageSpan) {
		this.kind = kind;
		this.order = order;
		this.imageSpan = imageSpan;
	}

	/**
	 * getView declares its own local height from the image view, so it does not read this field.
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	public void setLatLng(double lat, double lng) {

		currentLat = lat;

		currentLng = lng;

	}

	// 设置是否指定城市
	public void setCity(boolean isSetCity) {
		this.isSetCity = isSetCity;

	}

	// 设置是否“附近”
	public void setNear(boolean isSetNear) {

		this.isSetNear = isSetNear;

	}

	@Override
	public int getCount() {
		return restaurantList.size();
	}

	public void setDefaultLatLng() {
		Location location = GpsUtil
				.getNetlatlng(context.getApplicationContext());
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();
	}

	// 初始化列表数据
	public void setDataSource(ArrayList<RestaurantEntity> list) {

		// Only swaps the list and resets the image loader; callers must still call
		// notifyDataSetChanged to redraw the rows.
		this.restaurantList = list;
		syncImageLoader.restore();
		syncImageLoader.load();

	}

	public ArrayList<RestaurantEntity> getDataSource() {

		return restaurantList;

	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the entity; use
		// getDataSource().get(position) to reach the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder on every call, never stored, because the view's tag holds the image key;
		// every lookup therefore runs findViewById again.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(context);

			convertView = inflater.inflate(R.layout.hotel_list_item, null);

		}
		
		
		// This key must match the one passed to loadImage below, because the image listener finds
		// the row by it.
		convertView.setTag(position+1);

		// 取得指定行的RestaurantEntity
		RestaurantEntity entity = restaurantList.get(position);

		// Thumbnail
		holder.imageLoadView = (ImageLoadView) convertView
				.findViewById(R.id.homeListItemImageLoadView);
		holder.downImageButton = (ImageButton) convertView
				.findViewById(R.id.downImageButton);
		
		holder.moneyRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.moneyRelativeLayout);
		holder.tabRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.tabRelativeLayout);

		holder.reviewRatingBar = (RatingBar) convertView
				.findViewById(R.id.reviewRatingBar);
		holder.reviewStarView = (StarListLinearView) convertView
				.findViewById(R.id.reviewStarView);

		// 名称
		holder.titleTextView = (TextView) convertView
				.findViewById(R.id.homeListItemTitleTextView);

		holder.titleEngTextView = (TextView) convertView
				.findViewById(R.id.titleEngTextView);

		holder.titleTextView.setTypeface(texTypefaceNormal);

		holder.commonkindTextView = (TextView) convertView
				.findViewById(R.id.commonkindTextView);

		// 分数，评论数
		holder.scoreTextView = (TextView) convertView
				.findViewById(R.id.scoreTextView);

		holder.scoreTextView.setTypeface(texTypefaceNormal);
		
    	holder.hotelPriSTextView =  (TextView) convertView
    			.findViewById(R.id.hotelPriSTextView);
		
		// 价格及脚标

		holder.moneyTextView = (TextView) convertView
				.findViewById(R.id.moneyTextView);
		holder.moneyTextViewS = (TextView) convertView
				.findViewById(R.id.moneyTextViewS);

		
		// 分数及评论数的外层LinearLayout
		holder.scoreLinearLayout = (LinearLayout) convertView
				.findViewById(R.id.scoreLinearLayout);

		// 距离中心点的距离
		holder.distanceTextView = (TextView) convertView
				.findViewById(R.id.distanceTextView);

		holder.distanceTextView.setTypeface(texTypefaceXiBlack);
		
		// 首项显示排序种类标签
		if(position == 0 && !TextUtils.isEmpty(kind)){ 
			holder.tabRelativeLayout.setVisibility(View.VISIBLE);
			holder.commonkindTextView.setText(kind);
			// When StringUtils returns true for this text and screen width, the label starts
			// collapsed to one line with the expand button showing; otherwise it wraps fully and
			// the button is hidden.
			if(StringUtils.calculeTextLengh(holder.commonkindTextView, context, kind, windowWidth)){
				holder.downImageButton.setVisibility(View.VISIBLE);
				holder.commonkindTextView.setSingleLine(true);
			}else{
				holder.downImageButton.setVisibility(View.GONE);
				holder.commonkindTextView.setSingleLine(false);
			}
			if(!TextUtils.isEmpty(order)){
				// Example: order "人气" has length 2, so the span covers index 3 to 4 of kind, which
				// is the third character after the order text.
				SpannableString rentalSpanStr = new SpannableString(kind);
					rentalSpanStr.setSpan(imageSpan, order.length()+1, order.length()+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.commonkindTextView.setText (rentalSpanStr);
			}else{
				holder.commonkindTextView.setText(kind);
			}
			
			holder.tabRelativeLayout.setVisibility(View.VISIBLE);
			
			
		}else{
			holder.tabRelativeLayout.setVisibility(View.GONE);
		}
		
		
		final TextView textView = holder.commonkindTextView; 
		final ImageButton imageButton = holder.downImageButton;
		// setSingleLine(true) sets max lines to 1, so a value of 1 or less means the label is
		// collapsed; each click toggles the line mode and swaps the arrow icon.
		holder.downImageButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(textView.getMaxLines() <= 1){
					textView.setSingleLine(false);
					imageButton.setImageResource(R.drawable.green_up_arrow);
				}else{
					textView.setSingleLine(true);
					imageButton.setImageResource(R.drawable.green_down_arrow);
				}
				
			}
		});

		// 从餐厅信息中取得经纬度
		double lat = 0;
		double lng = 0;

		boolean hasLatLng = false;

		// A missing or malformed coordinate leaves hasLatLng false, and the row hides the distance.
		try{
				// lat is parsed first, so if only lng fails, lat keeps its parsed value but
				// hasLatLng stays false.
				lat =   Double.valueOf(entity.getLat());
	
				lng =  Double.valueOf(entity.getLng());
				hasLatLng = true;
		}catch(Exception e){
			
		}

		// 指定城市里的餐厅不显示距离；境外周边或者“附近”列表里才显示距离
		if (!isSetCity) {
			// Example: with isSetCity false, isForeign true, recordType 1 and isSetNear false, the
			// condition fails and the distance is hidden.
			if (((isForeign && recordType == NEARTYPE) || isSetNear) && hasLatLng) {

				// 计算距离

				Double distance = GpsUtil.calcDistance(currentLat, currentLng,
						lat, lng);
				
				String disString = GpsUtil.calDisplayDistance(distance);

				if (TextUtils.isEmpty(disString)) {
					// INVISIBLE rather than GONE, so the row keeps its layout space whether or not
					// a distance shows.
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

		// Thumbnail
		// 获取普通图片
		
		int width = windowWidth - DensityUtil.dip2px(context, 20);

		// A freshly inflated view that has not been laid out yet reports 0, so the first rows
		// request the cover with height 0.
		int height = holder.imageLoadView.getHeight();

		try{
			// Resets a reused row to the placeholder before the new cover arrives; if the drawable
			// runs out of memory, the error is swallowed and the row keeps whatever it showed
			// before.
			holder.imageLoadView.setImageResource(R.drawable.hotel_bac);
		}catch(OutOfMemoryError e){
			
		}
		if (!TextUtils.isEmpty(entity.getCover())) {

			String imageUrl = ImageUtils.converImageUrl(width, height,
					"f", entity.getCover());
			
			startTime = System.currentTimeMillis();
			
			// Same position+1 key as the row tag.
			syncImageLoader.loadImage(position + 1, imageUrl,
					imageLoadListener);

		}else{
			holder.imageLoadView.setImageResource(R.drawable.default_food);
		}
		

		// 餐厅名称

		String titleString = entity.getNameCn();

		if (TextUtils.isEmpty(titleString)) {
			holder.titleTextView.setVisibility(View.GONE);
		} else {
			holder.titleTextView.setVisibility(View.VISIBLE);
			holder.titleTextView.setText(titleString);
		}
		
		
		
		// 餐厅英文名称

		String titleEngString = entity.getName();

		if (TextUtils.isEmpty(titleEngString)) {
			holder.titleEngTextView.setVisibility(View.GONE);
		} else {
			holder.titleEngTextView.setVisibility(View.VISIBLE);
			holder.titleEngTextView.setText(titleEngString);
		}

		// 得分、评论数
		String scoreAndReview = "";

		// 餐厅得分
		String scoreString = entity.getScore();


		// 得分
		holder.reviewRatingBar.setRating(0);
		// The rating is reset to 0 first, so an unparsable score still adds its text but leaves no
		// stars.
		if (!TextUtils.isEmpty(scoreString)) {

			scoreString = StringUtils.initScore(scoreString);
			scoreAndReview += scoreString + "分";
			try{
				double score = Double.valueOf(scoreString);
						// 星级评价
				
						int befScore = (int) (score/2);
				
						// Halves the score and scales only the fractional part by 0.72. Example:
						// an initScore result of "8.6" gives 4.3, befScore 4, aftScore
						// 0.3×0.72=0.216 and a rating of 4.216.
						double aftScore = (score/2 - befScore)*0.72;
				
						double lastScore = befScore+aftScore;
				
						holder.reviewRatingBar.setRating((float)lastScore);
			}catch(Exception e){
			}
	

		}
		int greatecount=entity.getPositionReviewCount();
		int goodcount=entity.getNeutralReviewCount();
		int badcount=entity.getNegativeReviewCount();
		// Sums the three sentiment counts. Example: score "8.6" with counts 10, 5 and 2 shows
		// "8.6分 / 17点评"; with no score it shows "17点评"; with neither, the score text is hidden.
		int totalcount=greatecount+goodcount+badcount;
		int reviewCount=entity.getReviewCount();
		// 评论数量
		if (totalcount>0) {

			// 如果前面有得分，则加“/“
			if (!TextUtils.isEmpty(scoreAndReview)) {

				scoreAndReview += " / " +totalcount + "点评";

			} else {

				scoreAndReview = totalcount + "点评";

			}

		}

		if (TextUtils.isEmpty(scoreAndReview)) {
			holder.scoreTextView.setVisibility(View.GONE);
		} else {
			holder.scoreTextView.setVisibility(View.VISIBLE);
			holder.scoreTextView.setText(scoreAndReview);

		}
		
	    // The price block is hidden when the price is empty or exactly "0".
	    if(TextUtils.isEmpty(entity.getPrice()) || entity.getPrice().equals("0")){
	    	holder.moneyRelativeLayout.setVisibility(View.GONE);
		 	
	    }else{
	    	holder.moneyRelativeLayout.setVisibility(View.VISIBLE);
	 
	    	// Calling equals on the literal tolerates a null currency preference, which then takes
	    	// the conversion branch.
	    	if(!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())){
	    		holder.moneyTextViewS.setText(commonPreferenceDAO.getDefaultCurrenryEn());
	    		float fromNum = Float.parseFloat(entity.getPrice());
	    		float toNum = fromNum*commonPreferenceDAO.getExchangeRate();
	    		// Rounds to two decimals. Example: price "100" at rate 0.14 gives about 14.0,
	    		// Math.round(1400.0)/100.0 = 14.0, shown as "14.0".
	    		holder.moneyTextView.setText(Math.round(toNum*100)/100.0+"");
	    	}else{
	    		holder.moneyTextView.setText(entity.getPrice());
	    	}
	    }



		return convertView;
	}

	private int getDefaultColor() {

		return Color.parseColor("#f2f2f2");

	}

	// 图像加载监听
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		// Called with the position+1 key; the first completion per key adds its elapsed time to
		// totalTime.
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			
			
			 endTime = System.currentTimeMillis();
			 long cha = endTime - startTime;
			if(!posArrayList.contains(t)){
				posArrayList.add(t);
				totalTime += cha;
			}
			
			

			// The tag is compared with equals against the boxed key; null means the row is off
			// screen or now shows another position, so the bitmap is not applied.
			View view = mListView.findViewWithTag(t);

			if (view != null) {

				ImageView iv = (ImageView) view
						.findViewById(R.id.homeListItemImageLoadView);

				

				// A null or recycled bitmap falls back to the default food icon.
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
				} else {

					try {
						// 图片加载结束显示图标
						iv.setImageResource(R.drawable.default_food);
					} catch (OutOfMemoryError e) {

					}
				}
			}
		}

		// Left empty, so a failed load keeps the placeholder set in getView.
		@Override
		public void onError(Integer t) {

		}
	};
}
