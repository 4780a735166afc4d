/*
 * Shows RecommendEntity cards in a ListView, each with an image area as tall as the screen is
 * wide, a title and a description. Four cover names map to bundled drawables. Any other non-empty
 * cover becomes a sized URL that SyncImageLoader fetches with key position+1. Each row view is
 * tagged with that same number. When the loader reports a bitmap, imageLoadListener uses
 * findViewWithTag to find the row still showing that position, so a row recycled for another
 * position is left alone.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter{
	private Context context;
	private Handler handler;
	private int windowWidth;
	/**
	 * setDataSource clears and refills this list in place. Because the constructor keeps the
	 * caller's list, the caller's list changes along with it.
	 */
	private ArrayList<RecommendEntity> recommendList;
	final int NEARTYPE = 0;
	private SyncImageLoader syncImageLoader;
	private ListView mListView;
	private RecommendAdapter() {  
    }
	private class ViewHolder{
		public RelativeLayout recommendRelativeLayout;
		public ImageLoadView recommendImageLoadView;
		public TextView recomTitleTextView;
		public TextView recomDesTextView;
		public TextView collectTextView;
	}
	public RecommendAdapter(Context context,Handler handler,ArrayList<RecommendEntity> recommendList,ListView listView) {
		super();
		this.context = context;
		this.handler = handler;
		this.recommendList = recommendList;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The display width in pixels is used for both the card height and the requested image
		// size.
		windowWidth = wm.getDefaultDisplay().getWidth();
		syncImageLoader = new SyncImageLoader(context, listView);
		mListView=listView;
	}

	@Override
	public int getCount() {
		return recommendList.size();
	}

	public void setDataSource(ArrayList<RecommendEntity> dataList){
		this.recommendList.clear();
		this.recommendList.addAll(dataList);
		syncImageLoader.restore();
		syncImageLoader.load();
	}
	
	public ArrayList<RecommendEntity> getDataSource(){
		return recommendList;
	}
	
	
	@Override
	public Object getItem(int position) {
		// Returns the Integer position, not the entity. The entity is reached through
		// getDataSource().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// The holder is rebuilt on every call and never stored, because the view tag is taken by
		// the position key used for image callbacks.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_list_item, null);
		}
		// A row at position 0 is tagged 1. When the loader later reports key 1, findViewWithTag(1)
		// finds this row if it still shows position 0.
		convertView.setTag(position + 1);
		if(recommendList.size() > 0){
			RecommendEntity entity = recommendList.get(position);	
			holder.recommendImageLoadView = (ImageLoadView)convertView.findViewById(R.id.recommendImageLoadView);
			holder.recomTitleTextView = (TextView)convertView.findViewById(R.id.recomTitleTextView);
			holder.recomDesTextView = (TextView)convertView.findViewById(R.id.recomDesTextView);
			holder.collectTextView = (TextView)convertView.findViewById(R.id.collectTextView);
			holder.recommendRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.recommendRelativeLayout);

			
			int width = windowWidth;
			int height = windowWidth;
			// The card height is set to the screen width: on a 1080-pixel-wide screen, the layout
			// is 1080 pixels tall.
			ViewGroup.LayoutParams pp = holder.recommendRelativeLayout.getLayoutParams();
			pp.height = height;
			holder.recommendRelativeLayout.setLayoutParams(pp);
			// The placeholder goes in first, so a recycled row shows it instead of its previous
			// picture until a drawable or loaded bitmap replaces it. It also stays when cover is
			// empty. An OutOfMemoryError here is caught and ignored, leaving the row's current
			// image.
			try {
				 holder.recommendImageLoadView.setImageResource(R.drawable.hotel_bac);	
			} catch (OutOfMemoryError e) { 
				
			}
			String cover = entity.getCover();
			if(!TextUtils.isEmpty(cover)){
				if(cover.equals("bangkok")){
					holder.recommendImageLoadView.setImageResource(R.drawable.bangkok);	
				}else if(cover.equals("paris")){
					holder.recommendImageLoadView.setImageResource(R.drawable.paris);	
				}else if(cover.equals("sydney")){
					holder.recommendImageLoadView.setImageResource(R.drawable.sydney);	
				}else if(cover.equals("newyork")){
					holder.recommendImageLoadView.setImageResource(R.drawable.newyork);	
				}else{
					// The same windowWidth is passed as both width and height, matching the card's
					// height. The key position+1 matches this row's tag.
					String imageUrl = ImageUtils.converImageUrl(width, height, "f",entity.getCover());
					syncImageLoader.loadImageRecommend(position +1, imageUrl, imageLoadListener);
				}
			}
			
			// An empty nameCn falls back to name for the title.
			String titleString = entity.getNameCn();
			if(TextUtils.isEmpty(titleString)){
				titleString = entity.getName();
			}
			holder.recomTitleTextView.setText(titleString);
			String desc = entity.getDesc();
			holder.recomDesTextView.setText(desc);
			
			holder.collectTextView.setVisibility(View.GONE);
			// The row at position 2 shows the collect text, uses a 28sp title and hides the
			// description while keeping its space. The else branch resets all three for other
			// rows, since a recycled view may still carry the position-2 styling.
			if(position == 2){//添加收藏按钮
				holder.collectTextView.setVisibility(View.VISIBLE);
				holder.recomTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);
				holder.recomDesTextView.setVisibility(View.INVISIBLE);
			}else{
				holder.collectTextView.setVisibility(View.GONE);
				holder.recomTitleTextView.setVisibility(View.VISIBLE);
				holder.recomTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
				holder.recomDesTextView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener(){
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			// findViewWithTag searches only the rows currently in the list, so the result is null
			// once that position has scrolled away or its view holds a different tag.
			View view = mListView.findViewWithTag(t);
            if (view != null) {
            	ImageView iv = (ImageView)view.findViewById(R.id.recommendImageLoadView);
            	// A null bitmap leaves the placeholder in place.
            	if(bitmap != null){
            		iv.setImageBitmap(bitmap);
            	}
                
            }
		}
	
		// A failed load does nothing, so the row keeps the placeholder or bundled image.
		@Override
		public void onError(Integer t) {
		}
	};
}
