/*
 * Binds place entries to full-width ListView rows showing a cover image, a name and an info line.
 * Rows use the ViewHolder pattern with the holder stored in the row's tag. The image view is
 * tagged separately with position+1, and the same value is the SyncImageLoader key, so the
 * listener can find the image view when its bitmap arrives. The listener also adds up load times
 * into totalTime, once per key. setDataSource swaps the list reference and then calls restore and
 * load on the loader, in that order.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class PlaceListAdapter extends BaseAdapter{
	private ArrayList<PlaceEntity> placeList;
	private Context context;
	private Handler handler;
	public SyncImageLoader syncImageLoader;
	private int windowWidth;
	private CommonPreferenceDAO preferenceDAO;
	
	/**
	 * startTime is overwritten on each load request and endTime on each callback, so each
	 * difference is measured from the most recent request, not from the request that produced that
	 * bitmap.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private long totalTime = 0;
	/**
	 * Keys already counted into totalTime, so repeated callbacks for one position add time only
	 * once.
	 */
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	private ListView mListView;
	
	public PlaceListAdapter(Context context, Handler handler,ArrayList<PlaceEntity> placeList, ListView listView){
		this.context = context;
		this.handler = handler;
		this.placeList = placeList;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();//get screen width
		preferenceDAO = new CommonPreferenceDAO(context);
		syncImageLoader = new SyncImageLoader(context, listView); 
		mListView = listView;
	}
	
	@Override
	public int getCount() {
		return placeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	public void setDataSource(ArrayList<PlaceEntity>  dataList){
		// Replaces the reference rather than copying, so later changes the caller makes to
		// dataList show in this adapter.
		placeList = dataList;
		syncImageLoader.restore();
		syncImageLoader.load();
	}
	
	public ArrayList<PlaceEntity> getDataSource(){
		return placeList;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_grid_item, null);			

			holder.imageLoadView = (ImageLoadView)convertView.findViewById(R.id.homeGridItemImageLoadView);
			holder.hotPlaceName = (TextView)convertView.findViewById(R.id.hotPlaceName);
			holder.hotPlaceInfo = (TextView)convertView.findViewById(R.id.hotPlaceInfo);
	
			// The row's tag holds the holder, so the image view carries its own tag for the load
			// lookup.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, including reused rows, so an older load for a different key finds no
		// view and is dropped.
		holder.imageLoadView.setTag(position + 1);
		
		int imageWidth = windowWidth;
		// Requested cover size is the full screen width by 180dp; only the width is applied to the
		// view below.
		int imageHeight = DensityUtil.dip2px(context, 180f);
		
		PlaceEntity entity = placeList.get(position);
		String hotPlaceName = "";
		// Shows the Chinese name with the original name in brackets when both exist, for example
		// nameCn "A" and name "B" give "A(B)"; otherwise only getName() is shown.
		if(TextUtils.isEmpty(entity.getNameCn())){
			hotPlaceName = entity.getName();
		}else{
			hotPlaceName = new StringBuilder(String.valueOf(entity.getNameCn())).append("(").append(entity.getName()).append(")").toString();
		}
		entity.getHotelCount();
		
		// Reuses the inflated layout params so the height from the XML layout is kept and only the
		// width changes.
		ViewGroup.LayoutParams lParams = holder.imageLoadView.getLayoutParams();
		lParams.width = imageWidth;
		holder.imageLoadView.setLayoutParams(lParams);
		try{
			// Placeholder first so a recycled row does not show the previous cover while loading;
			// an out-of-memory error here is ignored.
			holder.imageLoadView.setImageResource(R.drawable.places_bac);
		}catch(OutOfMemoryError e){			
		}
		
		if(!TextUtils.isEmpty(entity.getCover())){
			String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight, "f", entity.getCover());
			startTime = System.currentTimeMillis();
			syncImageLoader.loadImage(position + 1, imageUrl, imageLoadListener);
		}else{
			// Without a cover URL, the fallback city image is shown directly and no load starts.
			holder.imageLoadView.setImageResource(R.drawable.hot_city);	
		}
		// Black text shadow with radius 5, offset 3px right and 3px down, keeps the name readable
		// over the photo.
		holder.hotPlaceName.setShadowLayer(5, 3, 3, Color.BLACK);
		holder.hotPlaceName.setText(hotPlaceName);
		
		holder.hotPlaceInfo.setText(entity.getInfo());
		return convertView;
	}
	private int getDefaultColor(){
		return Color.parseColor("#F4F4F4");
	}
	
	private class ViewHolder{
		public ImageLoadView imageLoadView;
		
		public TextView hotPlaceName;
		public TextView hotPlaceInfo;
	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			endTime = System.currentTimeMillis();
			long cha = endTime - startTime;
			
			// accumulate load time once per position
			if (!posArrayList.contains(t)) {
				posArrayList.add(t);
				totalTime = totalTime + cha;
			}
			
			// Finds the image view itself, since it holds the tag; findViewById on a view whose
			// own id matches returns that same view.
			View view =  mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView)view.findViewById(R.id.homeGridItemImageLoadView);
				// Recycled or null bitmaps fall back to the city image rather than the
				// placeholder.
				if(bitmap != null && !bitmap.isRecycled()){					
					iv.setImageBitmap(bitmap);
				}else{
					try{
						iv.setImageResource(R.drawable.hot_city);
					}catch(OutOfMemoryError e){			
					}
				}
			}
		}

		@Override
		public void onError(Integer t) {
			
		}
	};
}
