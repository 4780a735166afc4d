/*
 * Backs a GridView of countries for adding a trip. Each cell shows the country's cover and
 * getNameCn, falling back to getName when that is empty. Cells reuse convertView and are retagged
 * with their position. The cover is requested through GridViewCountrySyncImageLoader under that
 * same position, and imageLoadListener finds the cell by tag when the bitmap arrives.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.GridViewCountrySyncImageLoader;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

/**
 * 添加行程的国家展示adapter
 *
 */
public class TripAddCountryGridAdapter extends BaseAdapter{

	private Context context;
	private Handler handler;
	private ArrayList<CountryEntity> countryList;
	private GridViewCountrySyncImageLoader gridViewSyncImageLoader;
	private GridView gridView;
	
	public TripAddCountryGridAdapter(Context context,Handler handler,ArrayList<CountryEntity> countryList,GridView gridView){
		this.context = context;
		this.handler = handler;
		this.countryList = countryList;
		this.gridView = gridView;
		this.gridViewSyncImageLoader = new GridViewCountrySyncImageLoader(context, gridView);
	}
	
	/**
	 * 设置显示的数据
	 * @param dataList
	 */
	public void setDataSource(ArrayList<CountryEntity> dataList) {
		// The data is copied into the list passed at construction, so the caller's original list
		// changes too. If dataList is that same list object, clear empties it first and nothing is
		// added.
		this.countryList.clear();
		this.countryList.addAll(dataList);
	}
	
	/**
	 * 返回数据
	 * @return
	 */
	public ArrayList<CountryEntity> getDataSource() {
		return this.countryList;
	}
	
	public int getCount() {
		return countryList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Views are looked up on every call. The tag holds the position, not this holder.
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.trip_add_grid_item, null);	
		}
		
		holder.countryImageLoadView = (ImageLoadView) convertView.findViewById(R.id.countryImageLoadView);
		holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
		
		// Retagging a reused cell with its new position means a late callback for its old position
		// no longer finds it. This keeps an old cover out of the cell.
		convertView.setTag(position);
		
		CountryEntity entity = countryList.get(position);
		// The image is requested at a fixed 100 by 100 regardless of the cell's real size.
		int width = 100;
		int height = 100;
		
		// The placeholder is reset first so a reused cell does not briefly show the previous
		// country's cover.
		try {
			holder.countryImageLoadView.setImageResource(R.drawable.hotel_bac);
		} catch (OutOfMemoryError e) {}
		
		// With no cover, no request is made and the placeholder stays.
		if(!TextUtils.isEmpty(entity.getCover())) {
			String imageUrl = ImageUtils.converImageUrl(width, height, "f", entity.getCover());
			gridViewSyncImageLoader.loadImage(position,imageUrl,imageLoadListener);
		}
		
		String nameString = entity.getNameCn();
		if(TextUtils.isEmpty(nameString)) {
			nameString = entity.getName();
		}
		holder.nameTextView.setText(nameString);
		
		return convertView;
	}
	
	/**
	 * 下载图片的回调事件
	 */
	GridViewCountrySyncImageLoader.OnImageLoadListener imageLoadListener = new GridViewCountrySyncImageLoader.OnImageLoadListener() {
		
		public void onImageLoad(Integer t, Bitmap bitmap) {
			//根据tag找到对应的item
			View view = gridView.findViewWithTag(t);
			if(view != null){
				//设置图标更新图标
				ImageView iv = (ImageView) view.findViewById(R.id.countryImageLoadView);
				
				// A null bitmap leaves the placeholder set in getView.
				if(bitmap != null){
					iv.setImageBitmap(bitmap);
				}
			}
		}

		public void onError(Integer t) {

		}
	};
	
	
	private class ViewHolder {

		//封面下载图片
		public ImageLoadView countryImageLoadView;
		
		//国家名字
		public TextView nameTextView;
		
	}
	
}
