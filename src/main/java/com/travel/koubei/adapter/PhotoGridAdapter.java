/*
 * Supplies square photo cells for a GridView and loads each photo in the background. getView tags
 * each cell with its position and passes that position to GridViewSyncImageLoader as the load key.
 * When a bitmap arrives, the listener finds the cell by that tag, so a cell that has since been
 * reused for another position is not found and the result is dropped. setDataSource and addItems
 * change the list passed to the constructor in place, and neither calls notifyDataSetChanged.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.GridViewSyncImageLoader;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter{
	private ArrayList<PhotoEntity> photoList;
	private Context context;
	private Handler handler;
	private GridViewSyncImageLoader gridViewSyncImageLoader;
	private GridView gridView;
	
	/**
	 * Screen width in pixels, read once in the constructor; every cell size and image request size
	 * is derived from it.
	 */
	private int windowWidth;	
	
	
	private PhotoGridAdapter(){
		
	}
	public  PhotoGridAdapter(Context context, ArrayList<PhotoEntity> photoList, Handler handler,GridView gridView){
		this.context = context;
		this.photoList = photoList;
		this.handler = handler;
		this.gridView = gridView;
		gridViewSyncImageLoader = new GridViewSyncImageLoader(context, gridView);
		
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();//get screen width
	}
	
	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the PhotoEntity; callers that need the
		// entity must read it from getDataSource().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Clears and refills the constructor's list object rather than replacing it, so the caller
	 * holding that list sees the change.
	 */
	public void setDataSource(ArrayList<PhotoEntity>  dataList){
		photoList.clear();
		photoList.addAll(dataList);
	}
	public void addItems(ArrayList<PhotoEntity> dataList) {
		photoList.addAll(dataList);
	}
	
	public ArrayList<PhotoEntity> getDataSource(){
		return photoList;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_grid_item, null);

		}
		holder.imageLoadView = (ImageLoadView)convertView.findViewById(R.id.homeGridItemImageLoadView);
		holder.dividerImageView = (ImageView)convertView.findViewById(R.id.dividerImageView);
		holder.dividerImageView2 = (ImageView)convertView.findViewById(R.id.dividerImageView2);
		holder.titleTextView = (TextView)convertView.findViewById(R.id.homeGridItemTitleTextView);
		
		// The position tag is the only link between this view and the async load; the listener's
		// findViewWithTag depends on it, so it must be set again on every bind, including for
		// recycled views.
		convertView.setTag(position);
		
		// Request size sent in the image URL, not the displayed size. If dip2px gave 30 for 10f
		// and 120 for 40f on a 1080-wide screen: width = (1080-30)/2-30 = 495 and height =
		// (1080-120)/2 = 480.
		int imageWidth = ((windowWidth-DensityUtil.dip2px(context, 10f))/2)-DensityUtil.dip2px(context, 10f);
		int imageHeight = (windowWidth-DensityUtil.dip2px(context, 40f))/2;
		
		PhotoEntity entity = photoList.get(position);
		
		// Displayed cell is square, about half the screen less a margin: (1080-45)/2 = 517 px each
		// side, with integer division dropping the half pixel.
		int width = (windowWidth-DensityUtil.dip2px(context, 15f))/2;
		int height = width;
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width,height);
		holder.imageLoadView.setLayoutParams(lParams);
		
		try{
			// Resets to the placeholder first so a recycled cell does not keep showing the
			// previous position's photo; if decoding runs out of memory, the old image stays.
			holder.imageLoadView.setImageResource(R.drawable.hotel_bac);
		}catch(OutOfMemoryError e){			
		}
		// With no URL no load is started, so the placeholder remains.
		if(!TextUtils.isEmpty(entity.getUrl())){
			String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight, "f", entity.getUrl());
			gridViewSyncImageLoader.loadImage(position, imageUrl, imageLoadListener);
		}
		holder.titleTextView.setVisibility(View.GONE);
		
		return convertView;
	}

	private int getDefaultColor(){
		return Color.parseColor("#00000000");
	}

	
	private class ViewHolder{
		public ImageLoadView imageLoadView;
		public ImageView dividerImageView;
		public ImageView dividerImageView2;
		public TextView titleTextView;
	}

	/**
	 * Runs when a load finishes; t is the position passed to loadImage.
	 */
	GridViewSyncImageLoader.OnImageLoadListener imageLoadListener = new GridViewSyncImageLoader.OnImageLoadListener() {

		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			View view =  gridView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView)view.findViewById(R.id.homeGridItemImageLoadView);
				// A null bitmap leaves the placeholder in place.
				if(bitmap != null){					
					iv.setImageBitmap(bitmap);
				}
			}
			
		}

		// Errors leave the placeholder in place.
		@Override
		public void onError(Integer t) {
			
		}
	};
}
