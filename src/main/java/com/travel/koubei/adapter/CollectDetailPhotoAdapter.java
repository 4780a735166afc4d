/*
 * Supplies ListView rows for a list of PhotoEntity items, each showing a picture sized to the
 * screen width and an optional caption. getView reuses recycled rows through a ViewHolder kept as
 * the row's tag. It shows a placeholder, then hands a resized URL and the shared Handler to the
 * row's ImageLoadView. setDataSource swaps the list and asks the SyncImageLoader to restore and
 * load the visible images. It does not call notifyDataSetChanged, so the caller must do that to
 * redraw. imageLoadListener finds a row by its Integer tag and fills in the bitmap when one
 * arrives.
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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class CollectDetailPhotoAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<PhotoEntity> photoList;
	/**
	 * Screen width in pixels, read once in the constructor; it sets both the requested image width
	 * and the row image width, so a later change in display width is not picked up.
	 */
	private int windowWidth;
	private Handler handler;
	
	private CommonPreferenceDAO preferenceDAO;
	public SyncImageLoader syncImageLoader ;
    private  ListView mListView ;

    /**
     * Load-timing counters; totalTime grows by one interval per distinct tag, and posArrayList
     * records which tags were already counted.
     */
    private long startTime = 0, endTime = 0, totalTime = 0 ;
    private ArrayList<Integer> posArrayList = new ArrayList<Integer>() ;
	
	
	public CollectDetailPhotoAdapter(Context context, Handler handler,
			ArrayList<PhotoEntity> photoList, ListView mListView) {
		super();
		this.context = context;
		this.handler = handler;
		this.photoList = photoList;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		this.windowWidth = wm.getDefaultDisplay().getWidth();
		  preferenceDAO = new CommonPreferenceDAO(context);
		  syncImageLoader = new SyncImageLoader(context,mListView) ;
		  this.mListView = mListView ;
	}

	@Override
	public int getCount() {
		return photoList.size() ;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the PhotoEntity; read
		// getDataSource().get(position) to get the entity.
		return position ;
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}
	
	
	/**
	 * Keeps the caller's list reference without copying it, so later changes the caller makes to
	 * that list show up in the adapter.
	 */
	public void setDataSource(ArrayList<PhotoEntity> photoList) {
		this.photoList = photoList;

		syncImageLoader.restore();
		// 加载当前显示的图片
		syncImageLoader.load();
	}

	public ArrayList<PhotoEntity> getDataSource() {
		return this.photoList;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh holder is built on every call but thrown away when a recycled row already
		// carries one in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflating with a null parent drops the layout root's params, which is why the image
			// width is set by hand further down.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collect_detail_photo_item, null);
			holder.imageLoadView = (ImageLoadView) convertView.findViewById(R.id.collectImageLoadView);
			holder.infoTextView = (TextView)convertView.findViewById(R.id.infoTextView) ;
			holder.collectInfoRel = (RelativeLayout)convertView.findViewById(R.id.collectInfoRel) ;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// The position tag lets imageLoadListener find this row with findViewWithTag; a recycled
		// row takes the new position, so a late result for its old position no longer matches it.
		holder.imageLoadView.setTag(position);
		
		PhotoEntity entity = photoList.get(position) ;
		int imageWidth = windowWidth;
		// 180 dp converted to pixels, e.g. 540 px at density 3.0; it sizes only the requested URL,
		// not the view.
		int imageHeight = DensityUtil.dip2px(context, 180);
		
		// The placeholder goes in first so a recycled row does not keep showing the previous photo
		// while the new one loads; an OutOfMemoryError here is swallowed and the row keeps
		// whatever it had.
		try {
			holder.imageLoadView.setImageResource(R.drawable.places_bac);
		} catch (OutOfMemoryError e) {
			
		}
		// A null or empty URL skips the load and shows the fallback drawable instead.
		if (!TextUtils.isEmpty(entity.getUrl())) {
			String imageUrl = ImageUtils.converImageUrl(imageWidth,
					imageHeight, "f", entity.getUrl());

			holder.imageLoadView.setImageUrl(imageUrl, handler);
		} else {
			holder.imageLoadView.setImageResource(R.drawable.hot_city);
		}

		
		// Width is fixed to the screen and height wraps the content, capped at five screen widths,
		// e.g. 1080 px wide allows up to 5400 px tall.
		int screenWidth = windowWidth;
		ViewGroup.LayoutParams lp = holder.imageLoadView.getLayoutParams();
		lp.width = screenWidth;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		holder.imageLoadView.setLayoutParams(lp);
		holder.imageLoadView.setMaxWidth(screenWidth);
		holder.imageLoadView.setMaxHeight(screenWidth * 5);
		
		String infoString = entity.getInfo() ;
		// Visibility is set in both branches because a recycled row may arrive with the caption
		// hidden or shown from its previous position.
		if(TextUtils.isEmpty(infoString)){
			holder.infoTextView.setVisibility(View.GONE) ;
		}else{
			holder.infoTextView.setVisibility(View.VISIBLE) ;
			holder.infoTextView.setText(infoString) ;
		}
		

		
		return convertView;
	}
	
	
	private class ViewHolder {
		
	   public  ImageLoadView  imageLoadView ;
	   public RelativeLayout collectInfoRel ;
	   public TextView infoTextView ;
	}
	
	/**
	 * Records the elapsed time once per tag. It then updates a row only if a view with that tag is
	 * still attached to the list, and shows the fallback drawable when the bitmap is null or
	 * recycled.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			endTime = System.currentTimeMillis();
			long cha = endTime - startTime  ;
			if(!posArrayList.contains(t)){
				posArrayList.add(t) ;
				totalTime += cha ;
			}
			
			
			View view = mListView.findViewWithTag(t);
			if(view != null){
				
				ImageView iv = (ImageView)view.findViewById(R.id.collectImageLoadView) ;
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap) ;
			    } else {
				    try {
			    	   iv.setImageResource(R.drawable.hot_city);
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
