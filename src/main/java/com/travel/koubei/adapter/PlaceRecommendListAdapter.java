/*
 * Binds recommended places to ListView rows showing a thumbnail, a rank badge for the first nine
 * rows, Chinese and original names, a star rating, and a combined score and review-count line.
 * Each row view is tagged with its position, and the same position is the SyncImageLoader key, so
 * the listener can find the row when the thumbnail arrives. Views are looked up again on every
 * bind, with no holder cached in the tag. setDataSource refills the list passed to the constructor
 * and then calls restore and load on the loader.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.entity.PlaceRecommendEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class PlaceRecommendListAdapter extends BaseAdapter{

	private ArrayList<PlaceRecommendEntity> recommendList;
	private Context context;
	private Handler handler;
	private SyncImageLoader syncImageLoader;
	final int NEARTYPE = 0;
	private ListView mListView;
	
	private PlaceRecommendListAdapter(){
		
	}
	public PlaceRecommendListAdapter(Context context, Handler handler,ArrayList<PlaceRecommendEntity> recommendList,ListView listView){
		this.context = context;
		this.handler = handler;
		this.recommendList = recommendList;
		syncImageLoader = new SyncImageLoader(context, listView);
		mListView = listView;
	}
	
	@Override
	public int getCount() {
		return recommendList.size();
	}
	

	/**
	 * Mutates the constructor's list in place, so the caller's reference sees the new contents.
	 */
	public void setDataSource(ArrayList<PlaceRecommendEntity> dataList){
		recommendList.clear();
		recommendList.addAll(dataList);
		syncImageLoader.restore();
		syncImageLoader.load();
	}
	public ArrayList<PlaceRecommendEntity> getDataSource(){
		return recommendList;
	}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.place_recommend_item_view, null);			
		}
		// The row tag is the position the listener searches for; a reused row gets the new
		// position, so a late bitmap for the old position finds no view.
		convertView.setTag(position);		
		
		// With an empty list the inflated view is returned unbound; getView is normally called
		// only for positions below getCount, so this branch is taken only while entries exist.
		if(recommendList.size() > 0){
			PlaceRecommendEntity entity = recommendList.get(position);
			holder.recommendImageLoadView = (ImageLoadView)convertView.findViewById(R.id.recommendImageLoadView);
			
			holder.starRatingBar = (RatingBar)convertView.findViewById(R.id.starRatingBar);
			holder.labelRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.labelRelativeLayout);
			holder.labelTextView = (TextView)convertView.findViewById(R.id.labelTextView);
			
			holder.nameCnTextView = (TextView)convertView.findViewById(R.id.nameCnTextView);		
			holder.scoreTextView = (TextView)convertView.findViewById(R.id.scoreTextView);
			holder.nameEnTextView = (TextView)convertView.findViewById(R.id.nameEnTextView);
			
			// Thumbnail request size of 100dp by 62dp, passed into the image URL.
			int width = DensityUtil.dip2px(context, 100f);
			int height = DensityUtil.dip2px(context,62f);			
			
			try{
				// Placeholder first so a recycled row does not keep the previous thumbnail; an
				// out-of-memory error leaves whatever was shown.
				holder.recommendImageLoadView.setImageResource(R.drawable.hotel_bac);
			}catch(OutOfMemoryError e){			
			}
			if(!TextUtils.isEmpty(entity.getCover())){
				String imageUrl = ImageUtils.converImageUrl(width, height, "f", entity.getCover());
				syncImageLoader.loadImage(position, imageUrl, imageLoadListener);
			}
			// Rank badge uses a 1-based index: position 0 shows "NO.1", position 8 shows "NO.9",
			// and position 9 and later hide the badge.
			int label = position + 1;
			if(label < 10){
				holder.labelRelativeLayout.setVisibility(View.VISIBLE);
				holder.labelTextView.setText("NO."+label);
			}else{
				holder.labelRelativeLayout.setVisibility(View.GONE);
			}
			String nameCn = entity.getNameCn();
			// Empty name fields are hidden instead of left blank, so the layout collapses them.
			if(!TextUtils.isEmpty(nameCn)){
				holder.nameCnTextView.setVisibility(View.VISIBLE);
				holder.nameCnTextView.setText(nameCn);
			}else{
				holder.nameCnTextView.setVisibility(View.GONE);
			}
			String nameEn = entity.getName();
			if(!TextUtils.isEmpty(nameEn)){
				holder.nameEnTextView.setVisibility(View.VISIBLE);
				holder.nameEnTextView.setText(nameEn);
			}else{
				holder.nameEnTextView.setVisibility(View.GONE);
			}
			
			// Builds the score line: score "4.5" with 12 reviews gives "4.5分 / 12点评", only 12
			// reviews gives "12点评", and no score with zero reviews gives an empty string.
			String scoreAndReview = "";
			String scoreString = entity.getScore();
			int reviewCount = entity.getReviewCount();
			// Reset before parsing because the view may have shown another entry's rating.
			holder.starRatingBar.setRating(0);
			if(!TextUtils.isEmpty(scoreString)){
				scoreAndReview =  new StringBuilder(scoreAndReview).append(scoreString).append("分").toString();
				try{
					// A score that fails to parse leaves the rating bar at zero.
					float score = StringUtils.getStarScore(scoreString);
					holder.starRatingBar.setRating(score);
				}catch(Exception e){
					
				}
			}
			if(reviewCount>0){
				 if(!TextUtils.isEmpty(scoreAndReview)){
					 scoreAndReview = new StringBuilder(scoreAndReview).append(" / ").append(reviewCount).append("点评").toString();
				 }else{
					 scoreAndReview = new StringBuilder(String.valueOf(reviewCount)).append("点评").toString();
				 }				
			}			
			holder.scoreTextView.setText(scoreAndReview);
		}	
		return convertView;
	}
	
	private class ViewHolder{
		public ImageLoadView recommendImageLoadView;
		
		public RatingBar starRatingBar;
		public RelativeLayout labelRelativeLayout;
		public TextView labelTextView;
		public TextView nameCnTextView;
		public TextView scoreTextView;
		public TextView nameEnTextView;
		
	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			// t is the position passed to loadImage and matches the row tag set in getView.
			View view =  mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView)view.findViewById(R.id.recommendImageLoadView);
				// A null bitmap leaves the placeholder; onError does nothing, so failures do the
				// same.
				if(bitmap != null){					
					iv.setImageBitmap(bitmap);
				}
			}
			
		}

		@Override
		public void onError(Integer t) {
			
		}
	};
}
