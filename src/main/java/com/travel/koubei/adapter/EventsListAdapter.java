/*
 * Feeds a ListView with one row per event: a full-width cover image loaded in the background, and
 * a divider under every row except the last. getView tags each row with position+1 and passes the
 * same number to the SyncImageLoader. When a bitmap arrives, imageLoadListener looks the row up by
 * that tag in the ListView and sets the bitmap as the image view's background. A row that has
 * since been reused for another position carries a new tag, so it is not matched. setDataSource
 * refills the shared list in place and then calls restore followed by load on the loader.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.entity.EventEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class EventsListAdapter extends BaseAdapter{
	
	private Context context;
	private Handler handler;
	private ArrayList<EventEntity> eventList;
	private int windowWidth;
	private SyncImageLoader syncImageLoader;
	private ListView mListView;
	
	public EventsListAdapter(Context context,Handler handler,ArrayList<EventEntity> eventList,ListView listView){
		this.context = context;
		this.handler = handler;
		this.eventList = eventList;
		
        WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
        // The width is read once here, so every cover for the adapter's whole life is sized to the
        // display width at construction time.
        windowWidth = wm.getDefaultDisplay().getWidth();	
        
        syncImageLoader = new SyncImageLoader(context,listView);
        mListView = listView;
		
	}
	
	@Override
	public int getCount() {
		return eventList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the EventEntity; the entity itself is reached
		// through getDataSource().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public void setDataSource(ArrayList<EventEntity> dataList){
		// The list is refilled in place rather than replaced, so the reference returned by
		// getDataSource stays current. If dataList is that same list, clear empties it and addAll
		// adds nothing back.
		eventList.clear();
		eventList.addAll(dataList);
		
		
		syncImageLoader.restore();
		
		syncImageLoader.load();
	}
	
	public ArrayList<EventEntity> getDataSource(){
		return eventList;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call and both views are looked up again, because the
        // holder is never stored on the row; the row's tag carries the image key instead.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
            		inflate(R.layout.events_view_item, null);
          
        } 
        // This tag is the key that onImageLoad searches for, so it must equal the first argument
        // of loadImage below; for position 3 both are 4.
        convertView.setTag(position+1);
        holder.imageLoadView = (ImageLoadView) convertView.findViewById(R.id.eventsItemImageLoadView);
        holder.dividerImageView = (ImageView) convertView.findViewById(R.id.dividerImageView);
        
        int imageWidth = windowWidth;
		int imageHeight = DensityUtil.dip2px(context, 180);
		
		EventEntity entity = eventList.get(position);
		
		// For 5 events, only position 4 hides its divider.
		if(position == eventList.size()-1){
			holder.dividerImageView.setVisibility(View.GONE);
		}else{
			holder.dividerImageView.setVisibility(View.VISIBLE);
		}
		
		ViewGroup.LayoutParams lParams = holder.imageLoadView.getLayoutParams();
		lParams.width = imageWidth;
		holder.imageLoadView.setLayoutParams(lParams);
        

		// The placeholder is decoded from resources on every call. If decoding runs out of memory,
		// the row simply keeps whatever background it already had.
		try {
			Bitmap bm = BitmapFactoryInstrumentation.decodeResource(context.getResources(),
					R.drawable.places_bac);
			BitmapDrawable bd = new BitmapDrawable(context.getResources(), bm);
			
			holder.imageLoadView
					.setBackgroundDrawable(bd);
		} catch (OutOfMemoryError e) {
			// the placeholder background is optional
		}
        
		if(!TextUtils.isEmpty(entity.getCover())){
			
			String imageUrl = ImageUtils.converImageUrl(imageWidth , imageHeight, "f", entity
					.getCover());
			
			// Clearing the foreground drops any hot_city image left on a reused row, so the
			// placeholder and later the loaded bitmap, both set as background, stay visible.
			holder.imageLoadView.setImageDrawable(null);
			syncImageLoader.loadImage(position+1, imageUrl, imageLoadListener);
		}else{
			holder.imageLoadView.setImageResource(R.drawable.hot_city);
		}
		
        return convertView;
	}
	
	SyncImageLoader.OnImageLoadListener imageLoadListener = new  SyncImageLoader.OnImageLoadListener() {
		
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			// findViewWithTag compares with equals, so the boxed key matches the Integer tag set
			// in getView. A null result means no row currently shows that position, and the bitmap
			// is dropped; recycled bitmaps are skipped too.
			View view = mListView.findViewWithTag(t);
			if (view != null) {
				ImageView iv = (ImageView) view.findViewById(R.id.eventsItemImageLoadView);
				if (null != bitmap  && !bitmap.isRecycled()){
					BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
					iv.setBackgroundDrawable(bd);
				}
			}

		}
		
		@Override
		public void onError(Integer t) {
			
		}
	};
	
	
	private class ViewHolder{
		public ImageLoadView imageLoadView;
		public ImageView dividerImageView;
		
	}
	
}
