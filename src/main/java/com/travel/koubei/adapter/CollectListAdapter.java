/*
 * Supplies ListView rows for a list of CollectEntity items, each with a cover image, a name, a
 * title spread out with spaces, and a description. getView tags the image view with position+1,
 * shows a placeholder, and starts a SyncImageLoader request under that same id with
 * imageLoadListener. When the bitmap returns, the listener looks up the view carrying that tag and
 * sets it, so a row since recycled to another position is left alone. startTime is shared by every
 * row and reset on each request, so each recorded interval runs from the most recent request, not
 * from that row's own.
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
import com.travel.koubei.service.entity.CollectEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class CollectListAdapter extends BaseAdapter{


	private Context context;
	private ArrayList<CollectEntity> collectList;
	private int windowWidth;
	private Handler handler;

	private CommonPreferenceDAO preferenceDAO;
	public SyncImageLoader syncImageLoader;
	private ListView mListView;

	private long startTime = 0, endTime = 0, totalTime = 0;
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();

	public CollectListAdapter(Context context, Handler handler, ArrayList<CollectEntity> list, ListView mListView) {
		super();
		this.context = context;
		this.handler = handler;
		this.collectList = list;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		this.windowWidth = wm.getDefaultDisplay().getWidth();
		preferenceDAO = new CommonPreferenceDAO(context);
		syncImageLoader = new SyncImageLoader(context, mListView);
		this.mListView = mListView;
	}

	@Override
	public int getCount() {
		// Row count follows whichever list setDataSource last installed.
		return collectList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the CollectEntity; callers read the entity through
		// getDataSource().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps the list reference without copying it and without notifying the list, so the caller
	 * must call notifyDataSetChanged afterwards.
	 */
	public void setDataSource(ArrayList<CollectEntity> list) {
		this.collectList = list;

		syncImageLoader.restore();
		// 加载当前显示的图片
		syncImageLoader.load();
	}

	public ArrayList<CollectEntity> getDataSource() {
		return this.collectList;
	}

	private int getDefaultColor() {
		int color = Color.parseColor("#F4F4F4");
		return color;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The new holder is discarded when a recycled row already has one in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// A null parent drops the layout root's params, so the image width is set by hand
			// below.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collect_item, null);
			holder.imageLoadView = (ImageLoadView) convertView.findViewById(R.id.collectImageLoadView);
			holder.collectTitleTextView = (TextView)convertView.findViewById(R.id.collectTitleTextView) ;
			holder.collectDesTextView = (TextView)convertView.findViewById(R.id.collectDesTextView) ;
			holder.collectInfoTextView = (TextView)convertView.findViewById(R.id.collectInfoTextView) ;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// tags are offset by one so they match the loader's request ids
		holder.imageLoadView.setTag(position+1);
		int imageWidth = windowWidth;
		// 180 dp in pixels, e.g. 540 px at density 3.0; it only sizes the requested URL.
		int imageHeight = DensityUtil.dip2px(context, 180);
		
		CollectEntity entity = collectList.get(position) ;
		entity.getName() ;

		// Only the width is forced to the screen width; the height stays as the layout defines it.
		ViewGroup.LayoutParams lParams = holder.imageLoadView.getLayoutParams();
    	lParams.width = imageWidth;
        holder.imageLoadView.setLayoutParams(lParams);
		// The placeholder replaces any image left over from the recycled row's previous position;
		// an OutOfMemoryError is swallowed.
		try {
			holder.imageLoadView.setImageResource(R.drawable.places_bac);
		} catch (OutOfMemoryError e) {
			
		}
		// A null or empty cover skips the request and shows the fallback drawable straight away.
		if (!TextUtils.isEmpty(entity.getCover())) {
			String imageUrl = ImageUtils.converImageUrl(imageWidth,
					imageHeight, "f", entity.getCover());

			startTime = System.currentTimeMillis();
			// Row 0 requests id 1, matching the tag 1 set above, so the listener's findViewWithTag
			// lands on this image view.
			syncImageLoader.loadImage(position+1, imageUrl, imageLoadListener);

		} else {
			holder.imageLoadView.setImageResource(R.drawable.hot_city);
		}
		
		// setText is used for every field on every call, so recycled rows never keep text from
		// their old position.
		holder.collectTitleTextView.setText(entity.getName()) ;
		holder.collectDesTextView.setText(addSpacetoString(entity.getTitle())) ;
		holder.collectInfoTextView.setText(entity.getDesc()) ;

		return convertView;
	}
	

	private class ViewHolder {

		
	   public  ImageLoadView  imageLoadView ;
	   public TextView collectTitleTextView ;
	   public TextView collectDesTextView ;
	   public TextView collectInfoTextView ;
	}

	/**
	 * posArrayList.contains scans the whole list, so totalTime adds at most one interval per
	 * request id. A view is updated only if it still carries that id as its tag, and a null or
	 * recycled bitmap falls back to the default drawable.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {

			endTime = System.currentTimeMillis();
			long cha = endTime - startTime;
			if (!posArrayList.contains(t)) {
				posArrayList.add(t);
				totalTime += cha;
			}

			View view = mListView.findViewWithTag(t);
			if (view != null) {

				ImageView iv = (ImageView) view
						.findViewById(R.id.collectImageLoadView);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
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
	
	/**
	 * Appends two spaces after every character, including the last; e.g. "abc" becomes "a  b  c  "
	 * of length 9. A null or empty input gives "".
	 */
	private  String addSpacetoString(String str){
		StringBuilder sb = new StringBuilder() ;
		if(!TextUtils.isEmpty(str)){
			for (int i = 0; i < str.length(); i++) {
				sb.append(str.charAt(i));
				sb.append("  ") ;
			}
		}
		return sb.toString() ;
	}

}
