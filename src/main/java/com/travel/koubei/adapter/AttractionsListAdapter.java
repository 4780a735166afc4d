/*
 * Binds a list of attraction entities to rows of the `hotel_list_item` layout and fills each row
 * in `getView`. Each row is tagged with its position plus one, and the same number keys the
 * asynchronous cover-image request. When the image arrives, `imageLoadListener` finds the row by
 * that tag and shows the bitmap, or skips it if the row now shows another position. The setters
 * change shared state that the next bind reads. That state is the header text and icon span, the
 * current coordinates, and the city and near flags.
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
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.StarListLinearView;

import java.util.ArrayList;

public class AttractionsListAdapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	private ArrayList<AttractionEntity> attractionList;
	
	/**
	 * Static, so every instance shares it, and each constructor call overwrites it with the
	 * display density.
	 */
	private static float scale;
	private int recordType;
	private int windowWidth;
    private boolean isForeign = false;
    private boolean isSetCity = false;
    private boolean isSetNear = false;
    private int height =0;
    private String kind ="";
    private String order = "";
    private double currentLat = 0;
    private double currentLng = 0;
    /**
     * The record type for which a foreign-mode list shows distances.
     */
    final int NEARTYPE = 0;
    
    private SyncImageLoader syncImageLoader;
	private ListView mListView;
	private CommonPreferenceDAO commonPreferenceDAO;
	private Typeface texTypefaceXiBlack;
	private Typeface texTypefaceNormal;
	private Typeface typeFace1;
	private ImageSpan imageSpan;
	
	private long startTime=0;
	private long endTime=0;
	private long totalTime=0;
	/**
	 * Positions whose first image load has already been added to `totalTime`, so a reloaded row is
	 * counted once.
	 */
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	
	private AttractionsListAdapter(){}
	/**
	 * Reads the screen width and the foreign flag once, so later changes to those preferences are
	 * not seen by this instance. It also seeds the current coordinates from the network location.
	 */
	public AttractionsListAdapter(Context context, Handler handler,
			ArrayList<AttractionEntity> attractionList, ListView listView, int recordType) {
		super();

		this.context = context;
		this.handler = handler;
		this.attractionList = attractionList;
		this.recordType = recordType;
		scale = context.getResources().getDisplayMetrics().density;
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    windowWidth = wm.getDefaultDisplay().getWidth();
	    
	    syncImageLoader = new SyncImageLoader(context, listView);
        mListView = listView;
        
        commonPreferenceDAO = new CommonPreferenceDAO(context);
        isForeign = commonPreferenceDAO.getIsForeign();
        setDefaultLatLng();
	}

	/**
	 * Only the row at position 0 reads these values, when it draws the header tab. `order` sets
	 * where `imageSpan` is placed inside `kind`.
	 */
	public void setKind(String kind , String order,ImageSpan imageSpan){
		this.kind = kind;
		this.order = order;
		this.imageSpan = imageSpan;
	}
    public void setHeight(int height) {
  		this.height = height;
  	}
    
    /**
     * Overrides the network coordinates from `setDefaultLatLng`; rows bound after this call
     * measure distance from the new point.
     */
    public void setLatLng(double lat,double lng) {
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
		return attractionList.size();
	}
   /**
    * Replaces the current coordinates with the application's network location.
    */
   public void setDefaultLatLng(){
    	Location location = GpsUtil.getNetlatlng(context.getApplicationContext());    	
        currentLat = location.getLatitude();
    	currentLng = location.getLongitude();
	}
	
	/**
	 * Swaps the list and resets the image loader, but does not call `notifyDataSetChanged`, so the
	 * caller must do that for the list to redraw.
	 */
	public void setDataSource(ArrayList<AttractionEntity> dataList) {
		this.attractionList = dataList;
		syncImageLoader.restore();
        syncImageLoader.load();
	}
	
	
	public ArrayList<AttractionEntity> getDataSource() {
		return attractionList;
	}

	/**
	 * Returns the position itself, not the entity; callers must index `getDataSource()` to reach
	 * the item.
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
		ImageLoadView imageLoadView = null;
		ImageButton downImageButton  = null;
		RelativeLayout tabRelativeLayout = null;
		RatingBar reviewRatingBar =null;
		StarListLinearView reviewStarView =null;
		TextView titleTextView = null;
		TextView titleEngTextView = null;
		TextView moneyTextViewS = null;
		TextView commonkindTextView = null;
		TextView scoreTextView = null;
		TextView moneyTextView = null;
		TextView hotelPriSTextView = null;
		RelativeLayout moneyRelativeLayout = null;
		LinearLayout scoreLinearLayout = null;
		TextView distanceTextView = null;
		
		// A new holder is filled on every call and is never stored on the view, so each bind runs
		// every `findViewById` lookup.
		ViewHolder holder = new ViewHolder();
		View hotelListItem = null;
		if (convertView == null) {
			hotelListItem = LayoutInflater.from(context).inflate( R.layout.hotel_list_item, null);
		} else {
			hotelListItem = convertView;
		}
		// The tag is position plus one, the same key passed to `loadImage` below. A recycled row
		// gets the new tag, so a late image for its old position no longer finds it.
		hotelListItem.setTag(position+1);
		AttractionEntity entity = attractionList.get(position);
		imageLoadView = holder.imageLoadView = (ImageLoadView) hotelListItem.findViewById(R.id.homeListItemImageLoadView);
		downImageButton = holder.downImageButton = (ImageButton) hotelListItem.findViewById(R.id.downImageButton);
		moneyRelativeLayout = holder.moneyRelativeLayout = (RelativeLayout) hotelListItem.findViewById(R.id.moneyRelativeLayout);
		tabRelativeLayout = holder.tabRelativeLayout = (RelativeLayout) hotelListItem.findViewById(R.id.tabRelativeLayout);
		reviewRatingBar = holder.reviewRatingBar = (RatingBar) hotelListItem.findViewById(R.id.reviewRatingBar);
		reviewStarView = holder.reviewStarView = (StarListLinearView) hotelListItem.findViewById(R.id.reviewStarView);
		titleTextView = holder.titleTextView = (TextView) hotelListItem.findViewById(R.id.homeListItemTitleTextView);
		titleEngTextView = holder.titleEngTextView = (TextView) hotelListItem.findViewById(R.id.titleEngTextView);
		moneyTextViewS = holder.moneyTextViewS = (TextView) hotelListItem.findViewById(R.id.moneyTextViewS);
		commonkindTextView = holder.commonkindTextView = (TextView) hotelListItem.findViewById(R.id.commonkindTextView);
		scoreTextView = holder.scoreTextView = (TextView) hotelListItem.findViewById(R.id.scoreTextView);
		moneyTextView = holder.moneyTextView = (TextView) hotelListItem.findViewById(R.id.moneyTextView);
		hotelPriSTextView = holder.hotelPriSTextView = (TextView) hotelListItem.findViewById(R.id.hotelPriSTextView);
		scoreLinearLayout = holder.scoreLinearLayout = (LinearLayout) hotelListItem.findViewById(R.id.scoreLinearLayout);
		distanceTextView = holder.distanceTextView = (TextView) hotelListItem.findViewById(R.id.distanceTextView);
		distanceTextView.setTypeface(texTypefaceXiBlack);
		
		//tab
		if(position==0 && !TextUtils.isEmpty(kind)){
			tabRelativeLayout.setVisibility(View.VISIBLE);
			commonkindTextView.setText(kind);
			
            // When the text is too long for the width, the row shows the expand arrow and
            // collapses the text to one line.
            if(StringUtils.calculeTextLengh(commonkindTextView, context, kind, windowWidth)){
        		downImageButton.setVisibility(View.VISIBLE);
        		commonkindTextView.setSingleLine(true);
        	}else{
        		downImageButton.setVisibility(View.GONE);
        		commonkindTextView.setSingleLine(false);
        	}
			
			if(!TextUtils.isEmpty(order) ) {
				SpannableString rentalSpanStr=new SpannableString(kind);
				// The icon replaces the single character at index order.length()+1. For an `order`
				// of "ab", the span covers index 3. `kind` must therefore be at least
				// order.length()+2 characters long.
				rentalSpanStr.setSpan(imageSpan, order.length()+1, order.length()+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                commonkindTextView.setText(rentalSpanStr);
			}else{
				commonkindTextView.setText(kind);
			}
		    tabRelativeLayout.setVisibility(View.VISIBLE);
		}else{
			tabRelativeLayout.setVisibility(View.GONE);
		}
		final TextView textView = commonkindTextView;
		final ImageButton imageButton = downImageButton ;
		// A fresh listener is attached on each bind. A max of one line or fewer counts as
		// collapsed, so a tap expands the text and shows the up arrow; otherwise it collapses it
		// and shows the down arrow.
		downImageButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(textView .getMaxLines()<=1){					
					textView.setSingleLine(false);
					imageButton.setImageResource(R.drawable.green_up_arrow);
				}else{
					textView.setSingleLine(true);
					imageButton.setImageResource(R.drawable.green_down_arrow);
				}
			}
    		
    	});
		
        double distance  = 0;
        double lat = 0;
        double lng = 0;
        boolean hasLatLng = false;
        // An entity without parseable coordinates leaves `hasLatLng` false, and its row shows no
        // distance.
        try{ 
                lat = Double.valueOf(entity.getLat());
                lng = Double.valueOf(entity.getLng());
                hasLatLng = true;
         }catch (Exception e) {
        }
		
		// Distance appears only when no city is set and the entity has coordinates, and only for a
		// foreign near-type list or when near mode is on. INVISIBLE rather than GONE keeps the row
		// layout stable.
		if(!isSetCity){
			if(((isForeign && recordType ==  NEARTYPE) || isSetNear) && hasLatLng ){
				 distance = GpsUtil.calcDistance(currentLat, currentLng, lat, lng);
		         String disString = GpsUtil.calDisplayDistance(distance);
		         if(TextUtils.isEmpty(disString)){
		        	distanceTextView.setVisibility(View.INVISIBLE);
		         }else{
		        	distanceTextView.setVisibility(View.VISIBLE);
				    distanceTextView.setText(disString);
		         } 
			}else{
			    distanceTextView.setVisibility(View.INVISIBLE);
			}
		}else{
			distanceTextView.setVisibility(View.INVISIBLE);
		}

		// The requested image width is the screen width minus 20dp of margin.
		int width = windowWidth - DensityUtil.dip2px(context, 20);
		// On a freshly inflated row that is not yet laid out, this height is 0.
		int height = imageLoadView.getHeight();
		try { 
			// The placeholder is set first so a recycled row does not show the previous item's
			// cover while the new one loads.
			imageLoadView.setImageResource(R.drawable.hotel_bac);
		} catch (OutOfMemoryError e) {
		
		}
		if(!TextUtils.isEmpty(entity.getCover())){
			String imageUrl = ImageUtils.converImageUrl(width, height, "f", entity.getCover());
			// `startTime` is overwritten on every bind, so a load's measured time runs from the
			// latest request, not from its own.
			startTime = System.currentTimeMillis();
			syncImageLoader.loadImage(position + 1, imageUrl, imageLoadListener);
		}else{
			imageLoadView.setImageResource(R.drawable.default_view);
		}

		String titleString = entity.getNameCn();
		if(TextUtils.isEmpty(titleString)){
			titleTextView.setVisibility(View.GONE);
		}else{
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(titleString);
		}
		
		String titleEngString = entity.getName();
		if(TextUtils.isEmpty(titleEngString)){
			titleEngTextView.setVisibility(View.GONE);
		}else{
			titleEngTextView.setVisibility(View.VISIBLE);
			titleEngTextView.setText(titleEngString);
		}

		String scoreAndReview = "";
		String scoreString = entity.getScore();
		reviewRatingBar.setRating(0);
		if(!TextUtils.isEmpty(scoreString)){
			//评分
			scoreString=StringUtils.initScore(scoreString);
			scoreAndReview += scoreString + "分";
			try{
			double score = Double.valueOf(scoreString);
			// map the 10-point score onto the rating bar's star scale
			int befScore = (int) (score/2);
			double aftScore = (score/2 - befScore)*0.72;
			double lastScore = befScore + aftScore;
			reviewRatingBar.setRating((float) lastScore);
			}catch(Exception e){}
		}
		
		//评论
		int greatecount = entity.getPositionReviewCount();
		int goodcount = entity.getNeutralReviewCount();
		int badcount = entity.getNegativeReviewCount();
		// The review total is the sum of the positive, neutral and negative counts. It is appended
		// as "点评", giving text such as "8.5分 / 12点评", or "12点评" alone when there is no score.
		int totalcount = greatecount+goodcount+badcount;
		
		int totalReviews = entity.getReviewCount();
		if(totalcount > 0){
			if(!TextUtils.isEmpty(scoreAndReview)){
				scoreAndReview += " / " + totalcount + "点评";
			}else{
				scoreAndReview += totalcount + "点评";
			}
		}
		
		if(TextUtils.isEmpty(scoreAndReview)){
			scoreTextView.setVisibility(View.GONE);
		}else{
			scoreTextView.setVisibility(View.VISIBLE);
			scoreTextView.setText(scoreAndReview);			
		}
		
		// The price block shows only for a non-empty price other than "0". The price is expected
		// to be numeric, since it is parsed as a float for conversion.
		if(!"0".equals(entity.getPrice()) && !TextUtils.isEmpty(entity.getPrice())){
			moneyRelativeLayout.setVisibility(View.VISIBLE);
			if(!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())){
				moneyTextViewS.setText(commonPreferenceDAO.getDefaultCurrenryEn());
				float  fromNum=Float.parseFloat(entity.getPrice());		
				float toNum=fromNum*commonPreferenceDAO.getExchangeRate();
				// Rounds to two decimals. A price of 100 at a rate of 0.14 gives round(1400)/100.0
				// = 14.0.
				moneyTextView.setText(Math.round(100*toNum)/100.0+"");
			}else{
				moneyTextView.setText(entity.getPrice());
			}
			
        }else{
        	moneyRelativeLayout.setVisibility(View.GONE);
        }
		
		return hotelListItem;

	}

	/**
	 * @Description: 设置默认颜色
	 */
	private int getDefaultColor() {
		return Color.parseColor("#f2f2f2");
	}

	private class ViewHolder {
		public ImageLoadView imageLoadView;
		public ImageButton downImageButton;
		public RelativeLayout tabRelativeLayout;
		public RatingBar reviewRatingBar;
		public StarListLinearView reviewStarView;
		public TextView titleTextView;
		public TextView titleEngTextView;
		public TextView moneyTextViewS;
		public TextView commonkindTextView;
		public TextView scoreTextView;
		public TextView moneyTextView;
		public TextView hotelPriSTextView;
		public RelativeLayout moneyRelativeLayout;
		public LinearLayout scoreLinearLayout;
		public TextView distanceTextView;
	}

	
	 /**
	  * One listener serves every row. It finds the target by the tag set in `getView`, so images
	  * for rows that have scrolled away are dropped.
	  */
	 SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

	        @Override
	        public void onImageLoad(Integer t, Bitmap image) {
	        	endTime = System.currentTimeMillis();
	        	long cha = endTime -startTime;
	        	
	        	// Adds the elapsed time only for the first load of each position, giving a running
	        	// total over distinct rows.
	        	if(!posArrayList.contains(t)){
	        		posArrayList.add(t);
	             	totalTime =totalTime +cha;	        		
	        	}
	        	
	            View hotelListItem =mListView.findViewWithTag(t);
	            if ( hotelListItem != null) {
	                ImageView iv =  (ImageView) hotelListItem.findViewById(R.id.homeListItemImageLoadView);
	                // A missing or recycled bitmap falls back to the default image instead of
	                // being drawn.
	                if (image != null && !image.isRecycled()) {
	                	iv.setImageBitmap(image);
	                } else {
	                	try {
	                		iv.setImageResource(R.drawable.default_view);
	    				} catch (OutOfMemoryError e) {
	    					
	    				}
	                }
	            }
	        }

	        @Override
	        public void onError(Integer t) {

	        }
	    };

}
