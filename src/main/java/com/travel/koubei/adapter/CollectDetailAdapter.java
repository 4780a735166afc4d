/*
 * Binds collection detail entries to a list. Position 0 is a cover header with an image, a title,
 * a letter-spaced subtitle whose underline is sized to the title, info text and a back button.
 * Every other position is an item card with an image, name, parent, score line, info, description,
 * and nested non-scrolling photo and review lists. Each getView inflates a fresh layout instead of
 * reusing convertView. Header clicks call goBack or goShare on the owning CollectDetailActivity.
 * Images are requested through ImageLoadView.setImageUrl with the shared handler.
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
import com.travel.koubei.activity.CollectDetailActivity;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.CollectDetailEntity;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.bean.ReviewEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.widget.NoScrollListview;

import java.util.ArrayList;

public class CollectDetailAdapter extends BaseAdapter{
	private CollectDetailActivity activity;
	private Handler handler;
	private ArrayList<CollectDetailEntity> collectList;
	private int windowWidth;
	private CollectDetailPhotoAdapter photoAdapter;
	private CollectDetailReviewAdapter reviewAdapter;
	/**
	 * Public so the owner can reach it. setDataSource restarts it.
	 */
	public SyncImageLoader syncImageLoader;
	private CommonPreferenceDAO preferenceDAO;
	private ListView mListView;
	private long startTime = 0;
	private long endTime = 0;
	private long totalTime = 0;
	/**
	 * Positions whose load time has already been added, so each position counts toward totalTime
	 * only once.
	 */
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	/**
	 * The list is kept by reference. The screen width in pixels sizes the header cover and the
	 * item images.
	 */
	public CollectDetailAdapter(CollectDetailActivity activity, Handler handler, ArrayList<CollectDetailEntity> collectList, ListView listview){
		this.activity = activity;
		this.handler = handler;
		this.collectList = collectList;
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		preferenceDAO = new CommonPreferenceDAO(activity);
		syncImageLoader = new SyncImageLoader(activity,listview);
		mListView = listview;
	}
	@Override
	public int getCount() {
		return collectList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Swaps the list reference instead of copying, so later edits to the previous list are no
     * longer seen. No notifyDataSetChanged is issued.
     */
    public void setDataSource(ArrayList<CollectDetailEntity> dataList) {
    	collectList = dataList;
    	syncImageLoader.restore();
    	syncImageLoader.load();
	}
    
    public ArrayList<CollectDetailEntity> getDataSource(){
    	return collectList;
    }
    
    /**
     * Puts two spaces after each character. For example, "ABC" becomes "A  B  C  ", with the
     * trailing spaces kept. A null or empty title gives "".
     */
    private String addSpacetoString(String title){
    	StringBuilder sb = new StringBuilder();
    	if(!TextUtils.isEmpty(title)){
    		for(int i=0;i<title.length();i++){
    			sb.append(title.charAt(i)).append("  ");
    		}
    	}
    	
    	return sb.toString();
    }

    private  class ViewHolder{
    	public ImageLoadView imageLoadView;
		public ImageView titleDividerImageView;
		public ImageView blankImageView;
		public NoScrollListview photoListView;
		public NoScrollListview reviewListView;
		public RelativeLayout scoreRelativeLayout;
		public TextView titleTextView;
		public TextView parentTextView;
		public TextView scoreTextView;
		public TextView infoTextView;
		public TextView tv_desc;
		public View line;
    }
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		CollectDetailEntity entity = collectList.get(position);
		// The header and the item rows use different layouts, and both branches always inflate
		// anew, so a recycled view of the wrong kind is never reused.
		if(position == 0){
			convertView = LayoutInflater.from(activity).inflate(R.layout.collect_detail_cover_view, null);
			ImageView backImageView = (ImageView) convertView.findViewById(R.id.backImageView);
			ImageView shareImageView = (ImageView) convertView.findViewById(R.id.shareImageView);
			ImageLoadView coverImageLoadView = (ImageLoadView) convertView.findViewById(R.id.coverImageLoadView);
			TextView collectTitleTextView = (TextView) convertView.findViewById(R.id.collectTitleTextView);
			TextView collectDesTextView = (TextView) convertView.findViewById(R.id.collectDesTextView);
			TextView collectInfoTextView = (TextView) convertView.findViewById(R.id.collectInfoTextView);
			View line = convertView.findViewById(R.id.line);
			// The share button is hidden, though its click listener is still attached below.
			shareImageView.setVisibility(View.GONE);
			int width = windowWidth;
			// The cover URL is requested at the screen width by a fixed 300 pixels.
			int height = 300;
			try {
				coverImageLoadView.setImageResource(R.drawable.default_hotel);
			} catch (OutOfMemoryError e) {
			}
			if(!TextUtils.isEmpty(entity.getCover())){
				try {
					String imageUrl = null;
					imageUrl = ImageUtils.converImageUrl(width, height, "f", entity.getCover());
					coverImageLoadView.setTag(imageUrl);
					coverImageLoadView.setImageUrl(imageUrl, handler);
				} catch (OutOfMemoryError e) {
				}
			}
			collectTitleTextView.setText(entity.getName());
			if(!TextUtils.isEmpty(entity.getTitle())){
				collectDesTextView.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				collectDesTextView.setText(addSpacetoString(entity.getTitle()));
				// The title is measured with UNSPECIFIED specs to get its natural one-line width.
				// The underline is then set 30px wider, so a 400px title gives a 430px line.
				int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				collectTitleTextView.measure(w, h);
				int widths = collectTitleTextView.getMeasuredWidth();
				ViewGroup.LayoutParams lp = line.getLayoutParams();
				lp.width = widths + 30;
				line.setLayoutParams(lp);
			}else{
				collectDesTextView.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(entity.getInfo())){
				collectInfoTextView.setVisibility(View.VISIBLE);
				collectInfoTextView.setText(entity.getInfo());
			}else{
				collectInfoTextView.setVisibility(View.GONE);
			}
			backImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.goBack();
				}
			});
			shareImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.goShare();
				}
			});
			
		}else{
			convertView = LayoutInflater.from(activity).inflate(R.layout.collect_detail_item, null);
			holder.imageLoadView = (ImageLoadView) convertView.findViewById(R.id.collectImageLoadView);
			holder.titleDividerImageView = (ImageView) convertView.findViewById(R.id.titleDividerImageView);
			holder.blankImageView = (ImageView) convertView.findViewById(R.id.blankImageView);
			holder.photoListView = (NoScrollListview) convertView.findViewById(R.id.photoListView);
			holder.reviewListView = (NoScrollListview) convertView.findViewById(R.id.reviewListView);
			holder.scoreRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.scoreRelativeLayout);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.parentTextView = (TextView) convertView.findViewById(R.id.parentTextView);
			holder.scoreTextView = (TextView) convertView.findViewById(R.id.scoreTextView);
			holder.infoTextView = (TextView) convertView.findViewById(R.id.infoTextView);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			
			// The position tag matches the lookup in imageLoadListener.
			holder.imageLoadView.setTag(position);
			
			int windowWidth = this.windowWidth;
			DensityUtil.dip2px(activity, 180f);
			
			try {
				holder.imageLoadView.setImageResource(R.drawable.places_bac);
			} catch (OutOfMemoryError e) {
			}
			if(!TextUtils.isEmpty(entity.getCover())){
				String imageUrl = null;
				// The one-argument conversion requests the cover without a target size. An empty
				// cover shows hot_city instead.
				imageUrl = ImageUtils.converImageUrl(entity.getCover());
				
				holder.imageLoadView.setImageUrl(imageUrl,handler);
			}else{
				holder.imageLoadView.setImageResource(R.drawable.hot_city);
			}
			
			// The image spans the screen width with wrap-content height, capped at five times the
			// width. A 1080px screen gives a 5400px maximum height.
			int imarW = windowWidth;
			ViewGroup.LayoutParams lp = holder.imageLoadView.getLayoutParams();
			lp.width = imarW;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.imageLoadView.setLayoutParams(lp);
			holder.imageLoadView.setMaxWidth(imarW);
			holder.imageLoadView.setMaxHeight(imarW*5);
			
	    	String nameString = "Top"+position+"  "+entity.getName();
	    	nameString = entity.getName();
	        holder.titleTextView.setText(nameString);
	        
	        String parentString = entity.getParent();
	        // The divider and the parent text are hidden or shown together.
	        if(TextUtils.isEmpty(parentString)){
	        	holder.titleDividerImageView.setVisibility(View.GONE);
	        	holder.parentTextView.setVisibility(View.GONE);
	        }else{
	        	 holder.titleDividerImageView.setVisibility(View.VISIBLE);
	        	 holder.parentTextView.setVisibility(View.VISIBLE);
	        	 holder.parentTextView.setText(parentString);
	        }
	       
	        // For example, 12 reviews and a score of 4.5 give "12人去过/4.5分".
	        String scoreString = entity.getReviewCount() + "人去过" + "/"+ entity.getScore()+ "分";
	        holder.scoreTextView.setText(scoreString);
	        
	        String infoString = entity.getInfo();
	        // Only the empty case sets visibility. Because the layout is freshly inflated, the
	        // other case keeps the XML default. The description below works the same way.
	        if(!TextUtils.isEmpty(infoString)){
	        	 holder.infoTextView.setText(infoString);
	        }else{
	        	holder.infoTextView.setVisibility(View.GONE);
	        }
	        if(!TextUtils.isEmpty(entity.getDesc())){
	        	holder.tv_desc.setText(entity.getDesc());
	        }else{
	        	holder.tv_desc.setVisibility(View.GONE);
	        }
	       
	        ArrayList<PhotoEntity> photoList = entity.getPhotos();
	        // New photo and review adapters are created on every bind. The photoAdapter and
	        // reviewAdapter fields end up holding only those of the last row bound.
	        photoAdapter = new CollectDetailPhotoAdapter(activity, handler, photoList, holder.photoListView);
	        holder.photoListView.setAdapter(photoAdapter);
	        photoAdapter.notifyDataSetChanged();
		     
	        ArrayList<ReviewEntity> reviewList = entity.getReviewEntity();
	        reviewAdapter = new CollectDetailReviewAdapter(activity, handler, reviewList, holder.reviewListView);
	        holder.reviewListView.setAdapter(reviewAdapter);
	        reviewAdapter.notifyDataSetChanged();
	        // A blank spacer is shown under the last item only.
	        if(position == collectList.size()-1){
	        	holder.blankImageView.setVisibility(View.VISIBLE);
	        }else{
	        	holder.blankImageView.setVisibility(View.GONE);
	        }
	        
	        // Module type 8 hides the score block, and any other type shows it.
	        int type = entity.getModuleType();
	        switch (type) {
			case 8:
				holder.scoreRelativeLayout.setVisibility(View.GONE);
				break;
			default:
				holder.scoreRelativeLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
		return convertView;
	}
	
	
	// 图片下载
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		@Override
		public void onImageLoad(Integer t, Bitmap bitmap) {
			// Measures the time since startTime, and adds it to totalTime only on the first
			// callback for a position.
			endTime = System.currentTimeMillis();
			long cha = endTime - startTime;
			if(!posArrayList.contains(t)){
				posArrayList.add(t);
				totalTime += cha;
			}
			View view =  mListView.findViewWithTag(t);
			if(view != null){
				ImageView iv = (ImageView) view.findViewById(R.id.collectImageLoadView);
				// A null or recycled bitmap falls back to hot_city. An out-of-memory error while
				// loading it is swallowed.
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
				}else{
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
