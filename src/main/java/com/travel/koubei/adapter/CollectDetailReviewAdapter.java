/*
 * Supplies ListView rows for a list of ReviewEntity items, each a single TextView holding the
 * author and a colon in a highlight colour, followed by the comment. Rows are recycled through a
 * ViewHolder stored as the row's tag. setDataSource swaps the list and asks the SyncImageLoader to
 * restore and load. getView starts no image requests itself, and no redraw is triggered, so the
 * caller must call notifyDataSetChanged.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.travel.koubei.bean.ReviewEntity;

import java.util.ArrayList;

public class CollectDetailReviewAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<ReviewEntity> reviewList;
	private int windowWidth;
	private Handler handler;

	private CommonPreferenceDAO preferenceDAO;
	public SyncImageLoader syncImageLoader;
	private ListView mListView;

	private long startTime = 0, endTime = 0, totalTime = 0;
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();

	public CollectDetailReviewAdapter(Context context, Handler handler, ArrayList<ReviewEntity> reviewList, ListView mListView) {
		super();
		this.context = context;
		this.handler = handler;
		this.reviewList = reviewList;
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
		return reviewList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ReviewEntity; callers read the entity through
		// getDataSource().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list reference without copying it, so edits to that list show up on the
	 * next redraw.
	 */
	public void setDataSource(ArrayList<ReviewEntity> reviewList) {
		this.reviewList = reviewList;

		syncImageLoader.restore();
		// 加载当前显示的图片
		syncImageLoader.load();
	}

	public ArrayList<ReviewEntity> getDataSource() {
		return this.reviewList;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The new holder is discarded when a recycled row already has one in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collect_detail_review_item, null);
			holder.commentTextView = (TextView)convertView.findViewById(R.id.commentTextView) ;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ReviewEntity entity = reviewList.get(position) ;
		
		// String concatenation turns a null author or comment into the text "null" rather than
		// failing.
		String author = entity.getAuthor()+":" ;
		String comment = entity.getComment() ;
		String allString = author + comment ;
		
		SpannableStringBuilder builderForeColor = new SpannableStringBuilder(allString);  
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#3ad2a2"));  
        // The span covers indices 0 to author.length(), which is the name plus the colon; e.g.
        // author "ab" gives "ab:" over 0 to 3 in colour and the comment in the default colour.
        // EXCLUSIVE_INCLUSIVE means text later inserted at the span's end would also take the
        // colour.
        builderForeColor.setSpan(fcsRed, 0, author.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.commentTextView.setText(builderForeColor);
		
		return convertView;
	}

	private class ViewHolder {

		
	    public TextView commentTextView ;
	}

	/**
	 * Records the elapsed time once per tag, then sets the bitmap, or the fallback drawable when
	 * it is null or recycled, on a view found by that Integer tag if one is attached.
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


}
