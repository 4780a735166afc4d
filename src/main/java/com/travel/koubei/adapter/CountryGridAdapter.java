/*
 * Fills a grid of country cells, each showing a placeholder image, a cover image loaded
 * asynchronously and a name. Every cell is tagged with its position. The load listener looks up
 * the cell by that tag before setting the bitmap, so a result arriving after the cell has scrolled
 * away or been reused for another position finds nothing and is dropped.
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

public class CountryGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CountryEntity> countryList;
	private GridViewCountrySyncImageLoader gridViewSyncImageLoader;
	private GridView gridView;
	private Handler handler;

	
	public CountryGridAdapter(Context context, Handler handler, ArrayList<CountryEntity> countryList, GridView gridView){
		this.context = context;
		this.handler = handler;
		this.countryList = countryList;
		
		this.gridView = gridView;
		gridViewSyncImageLoader = new GridViewCountrySyncImageLoader(context,gridView);
		
	}

	/**
	 * Copies the entries into the list given to the constructor, so the caller's list changes too.
	 * Nothing here notifies the grid.
	 */
	public void setDataSource(ArrayList<CountryEntity> dataList){
		countryList.clear();
		countryList.addAll(dataList);
	}
	
	public ArrayList<CountryEntity> getDataSource(){
		return countryList;
	}
	
	@Override
	public int getCount() {
		return countryList.size();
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The holder is rebuilt with findViewById on every call instead of being cached, because
		// the tag holds the position.
		final ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choice_country_grid_item, null);
		}
		
		holder.countryImageLoadView = (ImageLoadView) convertView.findViewById(R.id.countryImageLoadView);
		holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
		
		convertView.setTag(position);

		final CountryEntity item = countryList.get(position);
	
		int imageWidth = 100;
		int imageHeight = 100;
		
		// The placeholder is shown first. An OutOfMemoryError while setting it is swallowed, so
		// the cell still gets its name and cover request.
		try {
			holder.countryImageLoadView.setImageResource(R.drawable.hotel_bac);
		} catch(OutOfMemoryError o) {	
			
		}
		
		// The cover is requested as a 100 by 100 image with mode "f". Entries without a cover keep
		// the placeholder.
		if(!TextUtils.isEmpty(item.getCover())) {
			String imageUrl = ImageUtils.converImageUrl(imageWidth,imageHeight, "f", item.getCover());
			gridViewSyncImageLoader.loadImage(position, imageUrl, imageLoadListener);
		}		
		// Falls back to the plain name when the Chinese name is null or empty.
		String nameString = item.getNameCn();
		if(TextUtils.isEmpty(nameString)){
			nameString = item.getName();
		}
		holder.nameTextView.setText(nameString);
		
		
		
		
		return convertView;
	}

	GridViewCountrySyncImageLoader.OnImageLoadListener imageLoadListener = new GridViewCountrySyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			View view = gridView.findViewWithTag(t);
			// The lookup is null when no cell currently carries this position's tag; a null bitmap
			// also leaves the placeholder in place.
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.countryImageLoadView);
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		}

		@Override
		public void onError(Integer t) {

		}
	};

	private class ViewHolder {
		public ImageLoadView countryImageLoadView;
		public TextView nameTextView;
	}
}
