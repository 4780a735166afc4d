/*
 * Binds HotelEntity items to recycled hotel_list_item rows through a ViewHolder stored as the view
 * tag. Row 0 can also show a tab strip with the kind text, an optional ImageSpan and an
 * expand/collapse button. Each row shows names, score with review count, a price converted by the
 * stored exchange rate when the default currency is not CNY, and a distance from
 * currentLat/currentLng when the flags allow it. Cover images are requested from SyncImageLoader
 * under the key position+1, and the image view is tagged with the same key so the load callback
 * can find the row with findViewWithTag. The setters only change fields, so they take effect on
 * the next getView.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.StarListLinearView;

import java.util.ArrayList;

public class HotelListAdapter extends BaseAdapter {

	/**
	 * Read once in the constructor; together with recordType == NEARTYPE it enables the distance
	 * label.
	 */
	private boolean isForeign = false;//判断是否在海外
	
	private boolean isSetCity = false;//是否设置了城市，默认为false
	
	/**
	 * When true, distances are shown whatever isForeign and recordType are, unless isSetCity is
	 * also true.
	 */
	private boolean isSetNear = false;
	
	private boolean isVisible = false;//判断这个fragment是否显示给用户看见的
	
	/**
	 * Filled from the network location in the constructor; setLatLng replaces both values for
	 * later bindings.
	 */
	private double currentLat = 0;//用户当前所在位置的纬度
	private double currentLng = 0;//用户当前所在位置的经度
	
	private int height = 0;

	private Context context;

	private ArrayList<HotelEntity> hotelLists;

	private SyncImageLoader syncImageLoader;

	/**
	 * Screen width in pixels, read once; it sizes the requested cover image and is passed to the
	 * check that decides whether the kind text needs the expand button.
	 */
	private int windowWidth = 0;

	private int recordType = 0;

	private Handler handler;
	
	private ImageSpan imageSpan;
	
	private String kind = "";
	
	private String order = "";
	
	private ListView mListView;
	
	private CommonPreferenceDAO commonPreferenceDAO;
	
	/**
	 * recordType equal to this value marks the nearby listing, the only type where isForeign turns
	 * on distances.
	 */
	final int NEARTYPE = 0;
	
	/**
	 * startTime is overwritten by every image request, so each recorded delta runs from the most
	 * recent request in any row. totalTime adds a delta only the first time a key completes,
	 * tracked in posArrayList.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private long totalTime = 0;
	
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	
	/**
	 * Blocks construction without a context, list view and data.
	 */
	private HotelListAdapter(){
		
	}

	public HotelListAdapter(Context context, Handler handler,
			ArrayList<HotelEntity> hotelList, ListView listView, int recordType) {
		this.context = context;
		this.handler = handler;
		this.hotelLists = hotelList;
		this.recordType = recordType;
		
		// getWidth is in pixels, matching the pixel values from DensityUtil subtracted later.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();

		syncImageLoader = new SyncImageLoader(context, listView);
		mListView = listView;
		commonPreferenceDAO = new CommonPreferenceDAO(context);
		isForeign = commonPreferenceDAO.getIsForeign();//是否在海外
		
		setDefaultLatLng();
	}

	@Override
	public int getCount() {
		return hotelLists.size();
	}

	/**
	 * GpsUtil.getNetlatlng must return a Location, since its coordinates are read without a null
	 * check.
	 */
	public void setDefaultLatLng() {
		
		Location location = GpsUtil.getNetlatlng(context.getApplicationContext());
		currentLat = location.getLatitude();
		currentLng = location.getLongitude();
		
	}
	
	public void setLatLng(double currentLat, double currentLng) {
		this.currentLat = currentLat;
		this.currentLng = currentLng;
	}
	
	public void setIsVisible(boolean isVisible){
		this.isVisible = isVisible;
	}
	
	public void setHeight(int height){
		this.height = height;
	}
	
	/**
	 * order.length() positions the span. For example, order "abc" puts imageSpan on kind's
	 * character at index 4, so kind must be at least order.length()+2 characters long.
	 */
	public void setKind(String kind, String order, ImageSpan imageSpan){
		this.kind = kind;
		this.order = order;
		this.imageSpan = imageSpan;
	}
	
	public void setCity(boolean isSetCity){
		this.isSetCity = isSetCity;
	}
	
	public void setNear(boolean isSetNear){
		this.isSetNear = isSetNear;
	}
	
	/** 设置DataSource */
	public void setDataSource(ArrayList<HotelEntity> dataList) {
		hotelLists = dataList;
		syncImageLoader.restore();
		syncImageLoader.load();
	}

	/** 得到DataSource */
	public ArrayList<HotelEntity> getDataSource() {
		return hotelLists;
	}
	
	/**
	 * This returns the position as an Integer, not the entity; callers get entities through
	 * getDataSource.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This new holder is used only when a view is inflated; recycled views replace it with the
		// holder from their tag.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.hotel_list_item, null);
			
			holder.downImageButton = (ImageButton) convertView.findViewById(R.id.downImageButton);
			holder.imageLoadView = (ImageLoadView) convertView.findViewById(R.id.homeListItemImageLoadView);
			holder.moneyRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.moneyRelativeLayout);
			holder.tabRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.tabRelativeLayout);
			holder.reviewRatingBar = (RatingBar) convertView.findViewById(R.id.reviewRatingBar);
			holder.reviewStarView = (StarListLinearView) convertView.findViewById(R.id.reviewStarView);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.homeListItemTitleTextView);
			holder.titleEngTextView = (TextView) convertView.findViewById(R.id.titleEngTextView);
			holder.commonkindTextView = (TextView) convertView.findViewById(R.id.commonkindTextView);
			holder.scoreTextView = (TextView) convertView.findViewById(R.id.scoreTextView);
			holder.moneyTextView = (TextView) convertView.findViewById(R.id.moneyTextView);
			holder.hotelPriSTextView = (TextView) convertView.findViewById(R.id.hotelPriSTextView);
			holder.scoreLinearLayout = (LinearLayout) convertView.findViewById(R.id.scoreLinearLayout);
			holder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
			holder.moneyTextViewS = (TextView) convertView.findViewById(R.id.moneyTextViewS);
			convertView.setTag(holder);//保存数据
		}else{
			holder = (ViewHolder) convertView.getTag();//获取数据
		}
		
		// The tag key matches the loader key. When a row is recycled for another position its tag
		// changes, so a late image for the old position no longer finds this view.
		holder.imageLoadView.setTag(position +1);
		
		// With an empty list the view is returned unbound.
		if (hotelLists.size() > 0) {
			if (position == 0 && !(TextUtils.isEmpty(kind))) {//设置商圈、行政区、附近等、、、
				holder.tabRelativeLayout.setVisibility(View.VISIBLE);
				holder.commonkindTextView.setText(kind);
				// A true result means the text fits the width calculation for a collapsed line, so
				// it starts on one line with the expand button shown.
				if(StringUtils.calculeTextLengh(holder.commonkindTextView, context, kind, windowWidth)){//可以换一行
					 //按钮
		            holder.downImageButton.setVisibility(View.VISIBLE);
		            holder.commonkindTextView.setSingleLine(true);
				}else{//不可以，不显示按钮
					holder.downImageButton.setVisibility(View.GONE);
					holder.commonkindTextView.setSingleLine(false);
				}
				if (!(TextUtils.isEmpty(order))) {
					SpannableString rentalSpanStr = new SpannableString(kind);
					rentalSpanStr.setSpan(imageSpan, order.length() + 1, order.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.commonkindTextView.setText(rentalSpanStr);
				}else{
					
					holder.commonkindTextView.setText(kind);
				}
				
				holder.tabRelativeLayout.setVisibility(View.VISIBLE);
				
			}else {
				holder.tabRelativeLayout.setVisibility(View.GONE);//隐藏掉
			}
			
			final TextView textView = holder.commonkindTextView;
			final ImageButton imageButton = holder.downImageButton;
            //展开、收起
            holder.downImageButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A max-lines value of 1 or less means collapsed. Each tap switches between
                    // one line and unlimited lines and swaps the arrow icon to match.
                    if (textView.getMaxLines() <= 1)
                    {
                    	textView.setSingleLine(false);
                        imageButton.setImageResource(R.drawable.green_up_arrow);
                    }
                    else
                    {
                    	textView.setSingleLine(true);
                        imageButton.setImageResource(R.drawable.green_down_arrow);
                    }
                }});
			
			HotelEntity entity = hotelLists.get(position);

			// 解析纬度经度
			Double lat = null, lng = null;
			try {
				// An unparsable coordinate leaves lat or lng null, and the distance is hidden.
				lat = Double.valueOf(entity.getLat());
				lng = Double.valueOf(entity.getLng());
			} catch (Exception e) {
			}	
			//设置了城市，不显示距离
			if(!isSetCity){
				//在海外且是附近类型，或者设置了靠近，显示距离
				if(((isForeign && recordType == NEARTYPE) || isSetNear) && lat != null && lng != null){
					// An empty display string hides the label. INVISIBLE rather than GONE keeps
					// the row layout the same whether or not a distance is shown.
					Double distance = GpsUtil
							.calcDistance(currentLat, currentLng,
									   lat, lng);
					String disString = GpsUtil.calDisplayDistance(distance);
					
					if(TextUtils.isEmpty(disString)){//距离为空，不显示
						holder.distanceTextView.setVisibility(View.INVISIBLE);
					}else{
						holder.distanceTextView.setVisibility(View.VISIBLE);//显示距离
						holder.distanceTextView.setText(disString);
					}
				}else{
					holder.distanceTextView.setVisibility(View.INVISIBLE);//不显示距离
				}
			}else{//设置了城市，不显示距离
				holder.distanceTextView.setVisibility(View.INVISIBLE);//隐藏距离
			}
			
			
			// The height is the view's current measured height, so on a first binding before
			// layout it is 0 when it goes into the image URL.
			int width = windowWidth - DensityUtil.dip2px(context, 30);// 图片宽
			int height = holder.imageLoadView.getHeight();// 图片高
			
			try{
				// The placeholder is set first so a recycled row does not keep the previous
				// hotel's image while the new one loads; an OutOfMemoryError here is swallowed and
				// the request still goes ahead.
				holder.imageLoadView.setImageResource(R.drawable.hotel_bac);
			}catch(OutOfMemoryError oom){
				
			}
			
			if(!TextUtils.isEmpty(entity.getCover())){
				
				String imageUrl = ImageUtils.converImageUrl(width, height, "f", entity.getCover());
				
				startTime = System.currentTimeMillis();
				// The same key was set as the image view's tag above, which is how
				// imageLoadListener finds this row.
				syncImageLoader.loadImage(position + 1, imageUrl, imageLoadListener);
			}else{
				holder.imageLoadView.setImageResource(R.drawable.default_hotel);
			}
			//店名
			String titleString = entity.getNameCn();
			if (TextUtils.isEmpty(titleString)) {
				holder.titleTextView.setVisibility(View.GONE);
			}else {
				holder.titleTextView.setVisibility(View.VISIBLE);
				holder.titleTextView.setText(titleString);
			}
			//英文名
			String titleEngString = entity.getName();
			if (TextUtils.isEmpty(titleEngString)) {
				holder.titleEngTextView.setVisibility(View.GONE);
			}else {
				holder.titleEngTextView.setVisibility(View.VISIBLE);
				holder.titleEngTextView.setText(titleEngString);
			}
			String scoreString = entity.getScore();//分数
			String scoreAndReview = "";
			// The rating is reset first so a recycled row does not keep the previous hotel's stars
			// when the score is empty or fails to parse.
			holder.reviewRatingBar.setRating(0);
			if(!TextUtils.isEmpty(scoreString)){
				scoreString=StringUtils.initScore(scoreString);
				scoreAndReview+=scoreString+"分";
				try{
					float score = StringUtils.getStarScore(scoreString);
					holder.reviewRatingBar.setRating(score);
				}catch(Exception e){}
			}
			//点评
			int greatecount = entity.getPositionReviewCount();//好评人数
			int goodcount = entity.getNeutralReviewCount();//中评人数
			int badcount=entity.getNegativeReviewCount();//差评人数
			// For example, counts of 10, 3 and 1 give 14, so a score string S becomes "S分 / 14点评",
			// and with no score only "14点评" is shown.
			int totalcount = greatecount+goodcount+badcount;//总人数
			entity.getReviewCount();
			if(totalcount>0){
				if(!TextUtils.isEmpty(scoreAndReview)){
					scoreAndReview += " / "+totalcount + "点评";
				}else{
					scoreAndReview = totalcount + "点评";
				}
			}
			if(TextUtils.isEmpty(scoreAndReview)){
				holder.scoreTextView.setVisibility(View.GONE);
			}else{
				holder.scoreTextView.setVisibility(View.VISIBLE);
				holder.scoreTextView.setText(scoreAndReview);
			}
			//价格的处理
			String priceString=entity.getPrice();
			// A price of "0" is treated like a missing price and hides the whole price block.
			if(TextUtils.isEmpty(priceString)||priceString.equals("0")){
				holder.moneyRelativeLayout.setVisibility(View.GONE);
			}else{
				holder.moneyRelativeLayout.setVisibility(View.VISIBLE);
				// The price must parse as a float. For example, price "100" at rate 0.14 gives
				// 14.0, and Math.round(toNum*100)/100.0 keeps at most two decimals before the
				// result is shown.
				if(!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())){//进行了货币的换算
					holder.moneyTextViewS.setText(commonPreferenceDAO.getDefaultCurrenryEn());
					float fromNum=Float.parseFloat(entity.getPrice());
					float toNum=fromNum*commonPreferenceDAO.getExchangeRate();
					holder.moneyTextView.setText(Math.round(toNum*100)/100.0+"");
				}else{//人民币，不换算
					holder.moneyTextView.setText(priceString);
				}
				
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageLoadView imageLoadView;
		public LinearLayout scoreLinearLayout;
		public RatingBar reviewRatingBar;//网络评分 
		public TextView titleTextView;
		public TextView titleEngTextView;
		public TextView moneyTextView; 
		public TextView moneyTextViewS;
		public TextView scoreTextView; //点评 
		public TextView distanceTextView;
		public ImageButton downImageButton; 
		public TextView commonkindTextView;
		public StarListLinearView reviewStarView;//星级评分
		public TextView hotelPriSTextView;
		public RelativeLayout moneyRelativeLayout;
		public RelativeLayout tabRelativeLayout;
	}
	
	/**
	 * The found view is the tagged ImageLoadView itself, and findViewById on a view returns that
	 * view for its own id. A null or recycled bitmap falls back to the default hotel image.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			endTime = System.currentTimeMillis();
			long cha = endTime - startTime;
			if(!posArrayList.contains(t)){
				posArrayList.add(t);
				totalTime = totalTime + cha;
			}
			View view = mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.homeListItemImageLoadView);
				if(bitmap != null && !bitmap.isRecycled()){
					iv.setImageBitmap(bitmap);
				}else{
					try{
						iv.setImageResource(R.drawable.default_hotel);
					}catch(OutOfMemoryError oom){
						
					}
				}
			}
		}
		// On failure nothing changes, so the row keeps the hotel_bac placeholder set in getView.
		@Override
		public void onError(Integer t) {
		}
	};
	
}
