/*
 * Binds list rows for places such as hotels, activities, food, attractions and shopping. Each row
 * can show a Top rank tag, a distance from a location given through setLocal, a cover image chosen
 * by module, two name lines, a star rating with score and review text, a price and one review
 * snippet. isSetNear is true whenever a non-zero coordinate has been set and controls the distance
 * line. Tapping the distance text is forwarded to OnClearSupposeListener, and prices are converted
 * with the currency and rate stored in CommonPreferenceDAO.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.StringUtils;

/**
 * 基础类型(酒店、活动、美食、景点、购物)列表
 */
public class CommonListAdapter extends RecyclerViewAdapter<SearchBean.SearchEntity> {

	/**
	 * A latitude and longitude of exactly 0 and 0 are read as no location set.
	 */
	private double currentLat = 0;
	private double currentLng = 0;
	public boolean isSetNear = false;
	private boolean isSign;
	private boolean isClear;
	private String module;
	private String currentLocationName;
	private SingleImageLoader imageLoader = SingleImageLoader.getInstance();
	private final CommonPreferenceDAO commonPreferenceDAO;

	public CommonListAdapter(RecyclerView recyclerView,String module) {
		super(recyclerView, R.layout.item_common_list_new);
		this.module=module;
		commonPreferenceDAO = new CommonPreferenceDAO(mContext);
		// Both coordinates are still 0 here, so this leaves isSetNear false.
		setClear(false);
	}
	/**
	 * module stays null until setModule is called. fillData switches on getModule, and a switch on
	 * a null String throws NullPointerException, so the module must be set before any bind.
	 */
	public CommonListAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.item_common_list_new);
		commonPreferenceDAO = new CommonPreferenceDAO(mContext);
	}
	public void setLocal(double lat, double lng,String currentLocationName){
		currentLat = lat;
		currentLng = lng;
		this.currentLocationName=currentLocationName;
		// A location counts as set if either coordinate is non-zero; for example (0, 0) gives
		// false and (31.2, 0) gives true.
		isSetNear=currentLat!=0||currentLng!=0;
	}
	public void setClear(boolean clear) {
		isClear=clear;
		isSetNear=currentLat!=0||currentLng!=0;
	}
	public String getModule() {
		return module;
	}
	public boolean isSign() {
		return isSign;
	}

	public CommonListAdapter setIsSign(boolean isSign) {
		this.isSign = isSign;
		return this;
	}
	public CommonListAdapter setModule(String module) {
		this.module = module;
		return this;
	}

	public void setOnClearSupposeListener(OnClearSupposeListener onClearSupposeListener) {
		this.onClearSupposeListener = onClearSupposeListener;
	}

	private OnClearSupposeListener onClearSupposeListener;

	private View.OnClickListener onClearSupposeClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(onClearSupposeListener!=null)
				onClearSupposeListener.onClearSuppose();
		}
	};

	@Override
	protected void fillData(ViewHolderHelper setter,final int position, SearchBean.SearchEntity entity) {
		if(position>=0){
			setter.setVisibility(R.id.rankText,View.GONE);
			int rank=entity.getRank();
			// Ranks from 1 to 50 show a Top tag; a rank of 0 means unranked.
			if(rank>0&&rank<=50){
				setter.setText(R.id.tagMustSee,"Top "+rank);
				setter.showView(R.id.tagMustSee);
			}else{
				setter.goneView(R.id.tagMustSee);
			}

			if(isSetNear){
				// The entity's lat and lng strings are parsed with Double.valueOf, so a
				// non-numeric value throws NumberFormatException during binding.
				Double distance=GpsUtil.calcDistance(currentLat,currentLng,Double.valueOf(entity.getLat()),Double.valueOf(entity.getLng()));
				String disString= GpsUtil.calDisplayDistance(distance);
				// INVISIBLE rather than GONE keeps the row layout stable when there is no distance
				// to show.
				if(TextUtils.isEmpty(disString)){
					setter.setVisibility(R.id.distanceTextView,View.INVISIBLE);
				}else{
					setter.setVisibility(R.id.distanceTextView, View.VISIBLE);
					setter.setText(R.id.distanceTextView, mContext.getString(R.string.distance_string,disString,currentLocationName));
				}
			}else{
				setter.setVisibility(R.id.distanceTextView, View.INVISIBLE);
			}
			setter.getView(R.id.distanceTextView).setOnClickListener(onClearSupposeClickListener);
			//图片
			ImageView img= (ImageView) setter.getView(R.id.coverImage);
			switch (getModule()){
				case "activity":
					imageLoader.setActivityImage(img,entity.getCover());
					break;
				case "attraction":
					imageLoader.setAttractionImage(img,entity.getCover());
					break;
				case "hotel":
					imageLoader.setHotelImage(img,entity.getCover());
					break;
				case "restaurant":
					imageLoader.setFoodImage(img,entity.getCover());
					break;
				case "shopping":
					imageLoader.setShopImage(img,entity.getCover());
					break;
				default:
					break;
			}

			//首标题
			String nameCn=StringUtils.getLanguageString(entity.getName_cn(),entity.getName());
			if(TextUtils.isEmpty(nameCn)) {
				setter.setVisibility(R.id.nameTextCn,View.INVISIBLE);
			}else{
				setter.setVisibility(R.id.nameTextCn, View.VISIBLE);
				setter.setText(R.id.nameTextCn, nameCn);
			}
			//尾标题
			String nameEn= StringUtils.getLanguageString(entity.getName(), "");
			// The second name line is dropped when it would repeat the first.
			if(nameEn.equals(nameCn))
				nameEn=null;
			if(TextUtils.isEmpty(nameEn)) {
				setter.setVisibility(R.id.nameTextEn,View.INVISIBLE);
			} else {
				setter.setVisibility(R.id.nameTextEn, View.VISIBLE);
				setter.setText(R.id.nameTextEn, nameEn);
			}
			//评分
			String scoreAndReview = "";
			String scoreString = entity.getScore();
			if(!TextUtils.isEmpty(scoreString)){
				scoreString = StringUtils.initScore(scoreString);
				// A score above 1 takes the plural unit_points string; 1 or below takes the
				// singular.
				if(Double.parseDouble(scoreString)>1){
					scoreAndReview = scoreAndReview + scoreString +mContext.getString(R.string.unit_points);
				}else{
					scoreAndReview = scoreAndReview + scoreString +mContext.getString(R.string.unit_point);
				}
				try {
					double score = Double.valueOf(scoreString);
					// Halves the ten-point score, keeps the whole stars and scales the leftover
					// fraction by 0.72. For example, 7.5 gives 3 + 0.75*0.72 = 3.54 stars. Any
					// exception leaves the bar's previous rating in place.
					int befScore = (int) (score/2);
					double aftScore = ((score/2-befScore)*0.72);
					double lastScore = befScore+aftScore;
					RatingBar rb = (RatingBar)setter.getView(R.id.reviewRatingBar);
					rb.setRating((float) lastScore);
				} catch (Exception e) {}
			}else{
				((RatingBar)setter.getView(R.id.reviewRatingBar)).setRating(0);
			}
			// The review count is added after a slash when a score is shown, or stands alone
			// otherwise. Exactly 1 takes unit_review and more than 1 takes unit_reviews; 0 adds
			// nothing.
			int totalcount = entity.getReviewCount();
			if (totalcount > 0) {
				if (totalcount > 1) {
					if (TextUtils.isEmpty(scoreAndReview)) {
						scoreAndReview = totalcount +mContext.getString(R.string.unit_reviews);
					}else{
						scoreAndReview = scoreAndReview +"/"+ totalcount +mContext.getString(R.string.unit_reviews);
					}
				} else {
					if (TextUtils.isEmpty(scoreAndReview)) {
						scoreAndReview = totalcount +mContext.getString(R.string.unit_review);
					}else{
						scoreAndReview = scoreAndReview +"/"+ totalcount +mContext.getString(R.string.unit_review);
					}
				}
			}
			if (TextUtils.isEmpty(scoreAndReview)) {
				setter.setVisibility(R.id.scoreTextView,View.GONE);
			} else {
				setter.setVisibility(R.id.scoreTextView,View.VISIBLE);
				setter.setText(R.id.scoreTextView, scoreAndReview);
			}
			//价钱
			if(TextUtils.isEmpty(entity.getPrice())||entity.getPrice().equals("0")){
				setter.setVisibility(R.id.moneyRelativeLayout, View.INVISIBLE);
			} else {
				setter.setVisibility(R.id.moneyRelativeLayout, View.VISIBLE);
				String moneyValue;
				// For a default currency other than CNY, the price is multiplied by the stored
				// exchange rate, rounded to two decimals and prefixed with the currency code. For
				// example, 100 at a rate of 0.14 gives 1400/100.0 = 14.0.
				if (!"CNY".equals(commonPreferenceDAO.getDefaultCurrenryEn())) {
					float moneyRmb = Float.parseFloat(entity.getPrice());
					float to = moneyRmb * commonPreferenceDAO.getExchangeRate();
					moneyValue = commonPreferenceDAO.getDefaultCurrenryEn() + String.valueOf(Math.round(to * 100) / 100.0);
				} else {// 人民币
					moneyValue = mContext.getString(R.string.RMB_char) + entity.getPrice();
				}
				setter.setText(R.id.moneyTextView,mContext.getString(R.string.from_money,moneyValue));
			}
			//评论
			ReviewEntity reviewEntity=entity.getReview();
			// Rows without a review collapse the snippet line.
			if(reviewEntity==null) {
				setter.goneView(R.id.reviewTextView);
			} else {
				setter.showView(R.id.reviewTextView);
				String author=reviewEntity.getAuthor();
				String comment=reviewEntity.getComment();
				setter.setText(R.id.reviewTextView,author+": "+comment);
			}
		}
	}


	public interface OnClearSupposeListener{
		void onClearSuppose();
	}

	public boolean isClear() {
		return isClear;
	}
}
