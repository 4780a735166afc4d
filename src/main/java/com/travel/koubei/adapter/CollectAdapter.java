/*
 * Binds a list of favourite entries to list rows. Each row shows a cover image loaded
 * asynchronously, a city name, and either a score and review count or, for rental entries, a
 * price. The constructor reads the screen width, a preference flag and a network location, and
 * creates a SyncImageLoader tied to the ListView. getView tags each row with its position so the
 * image callback can find that row again through findViewWithTag. When isAll is set, the name is
 * ellipsized after layout and followed by a category label drawn as a bitmap inside an ImageSpan.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;

import java.util.ArrayList;

public class CollectAdapter extends BaseAdapter{
	private Context context;
	private Handler handler;
	private ArrayList<FavourEntity> favourList;
	private int windowWidth;
	private SyncImageLoader syncImageLoader;
	private boolean isForeign = false;
	private ListView mListView;
	/**
	 * Changed only through setAll. When true, getView adds a layout listener that appends the
	 * category label to the name.
	 */
	private boolean isAll = false;
	private Typeface texTypefaceNormal;
	private Typeface texTypefaceXiBlack;
	/**
	 * Overwritten by setDefaultLatLng at construction and by setLatLng afterwards.
	 */
	private double currentLat = 0;
	private double currentLng = 0;
	private Typeface typeFace1 ;
	/**
	 * Pixel width handed to TextUtils.ellipsize. It is shared by all rows and reset before each
	 * row computes its own value.
	 */
	private int availableTextWidth = 0;
	private CommonPreferenceDAO commonPreferenceDAO;
	/**
	 * Codes compared with FavourEntity.getModuleType(). MODULE_RENTAL switches a row to the price
	 * layout, and each code picks the label text in the layout listener.
	 */
	private final int MODULE_HOTEL         = 1; // 酒店
    private final int MODULE_RESTAURANT    = 2; // 美食（饭店）
    private final int MODULE_ATTRACTION    = 3; // 景点
    private final int MODULE_SHOPPING      = 4; // 购物
    private final int MODULE_ACTIVITY      = 5; // 娱乐
    private final int MODULE_RENTAL        = 6; // 租车+接送机+多城联运
    /**
     * Matches a module type of 0, which leaves the label TextView with no text.
     */
    final          int NEARTYPE            = 0; // 附近
	private CollectAdapter(){
		
	}
	
	/**
	 * The caller's list is kept by reference, so setDataSource's clear and addAll also change the
	 * caller's list.
	 */
	public CollectAdapter(Context context, Handler handler, ArrayList<FavourEntity> favourList, ListView listView, boolean isAll){
		this.context = context;
		this.handler = handler;
		this.favourList = favourList;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels, later reduced by a 30dp margin to size the requested cover
		// images.
		windowWidth = wm.getDefaultDisplay().getWidth();
		syncImageLoader = new SyncImageLoader(context,listView);
		mListView = listView;
		commonPreferenceDAO = new CommonPreferenceDAO(context);
		isForeign = commonPreferenceDAO.getIsForeign();
		setDefaultLatLng();
	}
	
	public int getCount() {
		return favourList.size();
	}

	/**
	 * Replaces the current coordinates with the network location that GpsUtil returns for the
	 * application context.
	 */
	public void setDefaultLatLng() {
    	Location location = GpsUtil.getNetlatlng(context.getApplicationContext());
    	currentLat = location.getLatitude();
    	currentLng = location.getLongitude();
    }
    
    public void setLatLng(double lat, double lng){
    	currentLat = lat;
    	currentLng = lng;
    }
	
	public void setAll(boolean isall){
		isAll = isall;
	}
	
    /**
     * Refills the same list instance rather than replacing it. Passing the list from getDataSource
     * empties it, because clear runs before addAll. It restarts the image loader but does not call
     * notifyDataSetChanged.
     */
    public void setDataSource(ArrayList<FavourEntity> dataList) {
    	favourList.clear();
    	favourList.addAll(dataList);
    	syncImageLoader.restore();
    	syncImageLoader.load();
	}
    
    public ArrayList<FavourEntity> getDataSource(){
    	return favourList;
    }

	/**
	 * Returns the boxed position, not the FavourEntity.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Filled by findViewById on every getView call. It is never stored as the row tag, because the
	 * tag holds the position.
	 */
	private class ViewHolder{
		public ImageLoadView mineImageLoadView;
		public TextView nameTextView;
		public TextView cityNameTextView;
		public TextView scoreTextView;
		public TextView reviewTextView;
		public TextView priceTextView;
	}
	
	@SuppressLint("NewApi") 
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_collect_detail_item_view, null);
		}
		// The position tag lets imageLoadListener find this row. A recycled row is re-tagged here,
		// so a late bitmap for its old position no longer reaches it.
		convertView.setTag(position);
		if(favourList.size()>0){
			holder.mineImageLoadView = (ImageLoadView) convertView.findViewById(R.id.mineImageLoadView);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.cityNameTextView = (TextView) convertView.findViewById(R.id.cityNameTextView);
			holder.scoreTextView = (TextView) convertView.findViewById(R.id.scoreTextView);
			holder.reviewTextView = (TextView) convertView.findViewById(R.id.reviewTextView);
			holder.priceTextView = (TextView) convertView.findViewById(R.id.priceTextView);
			// Requested image width is the screen width less 30dp in pixels. The height is the
			// image view's current height, which is 0 before the view has been laid out.
			int width = windowWidth - DensityUtil.dip2px(context, 30f);
			int height = holder.mineImageLoadView.getHeight();
			final FavourEntity entity = favourList.get(position);
			ViewGroup.LayoutParams lParams = holder.mineImageLoadView.getLayoutParams();
			// Both branches set all three visibilities and the layout params because convertView
			// may be recycled from a row of the other kind.
			if(entity.getModuleType() == MODULE_RENTAL){// 租车
				lParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
				lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.mineImageLoadView.setLayoutParams(lParams);
				holder.scoreTextView.setVisibility(View.GONE);
				holder.reviewTextView.setVisibility(View.GONE);
				holder.priceTextView.setVisibility(View.VISIBLE);
				holder.priceTextView.setText(context.getResources().getString(R.string.hotel_price)+entity.getPrice());
			}else{
				lParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
				lParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				holder.mineImageLoadView.setLayoutParams(lParams);
				holder.scoreTextView.setVisibility(View.VISIBLE);
				holder.reviewTextView.setVisibility(View.VISIBLE);
				holder.priceTextView.setVisibility(View.GONE);
			}
			// If decoding the placeholder runs out of memory, the error is swallowed and the view
			// keeps its previous image.
			try {
				holder.mineImageLoadView.setImageResource(R.drawable.hotel_bac);
			} catch (OutOfMemoryError e) {
			}
			// With an empty cover no request is made and the placeholder stays. Otherwise the
			// loader is keyed by position and reports to imageLoadListener.
			if(!TextUtils.isEmpty(entity.getCover())){
				String imageUrl = null;
				imageUrl = ImageUtils.converImageUrl(width, height, "f", entity.getCover());
				syncImageLoader.loadImage(position, imageUrl, imageLoadListener);
			}
	        // The Chinese city name is preferred, falling back to getCityName when it is null or
	        // empty. The item name follows the same rule below.
	        String cityName = entity.getCityNameCn();
	        if (TextUtils.isEmpty(cityName)) {
	        	cityName = entity.getCityName();
			}
	        holder.cityNameTextView.setText(cityName);
	        holder.scoreTextView.setText(entity.getScore() +  context.getResources().getString(R.string.hotel_end_scroe));
	        holder.reviewTextView.setText(entity.getReviewCount() +  context.getResources().getString(R.string.destination_end));
			String nameString = entity.getNameCn();
			if (TextUtils.isEmpty(nameString)) {
				nameString = entity.getName();
			}
			final String name = nameString;
			availableTextWidth = 0;
	        // The plain name is shown at once. In isAll mode the listener later replaces it with
	        // the ellipsized name and label.
	        holder.nameTextView.setText(nameString);
	        if(isAll){
	        	// The text view's width is 0 until layout, so the spanned name is built in a
	        	// global layout callback. A new listener is added on every bind.
	        	holder.nameTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						availableTextWidth = 0;
				        if(availableTextWidth == 0){
				        	// Passes with width 0 do nothing and keep the listener registered for
				        	// the next layout.
				        	if(holder.nameTextView.getWidth() > 0){
				        		TextPaint paint = holder.nameTextView.getPaint();
				        		
				        		int paddingLeft = holder.nameTextView.getPaddingLeft();
				        		int paddingRight = holder.nameTextView.getPaddingRight();
				        		// The int cast applies to the text size before multiplying. A size
				        		// of 42.7f gives 42 * 3 = 126. With width 600 and paddings of 20
				        		// each, availableTextWidth is (600 - 40) * 2 - 126 = 994.
				        		int ellipsizeWidth = (int) paint.getTextSize() * 3;
				        		availableTextWidth = (holder.nameTextView.getWidth()-paddingLeft-paddingRight)*2 - ellipsizeWidth;

				        		String ellipsizeStr = (String) TextUtils.ellipsize(name, paint, availableTextWidth, TextUtils.TruncateAt.END);
				        		// The three characters of "img" are placeholder text that the
				        		// ImageSpan covers, from start to end just after the ellipsized
				        		// name.
				        		String imgTag = "img";
				        		int start = ellipsizeStr.length();
				        		int end = start + imgTag.length();
								SpannableStringBuilder ssBuilder = new SpannableStringBuilder(ellipsizeStr + imgTag);
								//小标签
								TextView textView = new TextView(context);
								switch (entity.getModuleType()) {
								case MODULE_ATTRACTION: 
									textView.setText(context.getResources().getString(R.string.attraction_title));
									break;
								case MODULE_RESTAURANT:
									textView.setText(context.getResources().getString(R.string.restaurants_title));
									break;
								case MODULE_HOTEL:
									textView.setText(context.getResources().getString(R.string.hotel_title));
									break;
								case NEARTYPE:
									break;
								case MODULE_SHOPPING:
									textView.setText(context.getResources().getString(R.string.shopping_title));
									break;
								case MODULE_ACTIVITY:
									textView.setText(context.getResources().getString(R.string.activity_title));
									break;
								case MODULE_RENTAL:
									textView.setText(context.getResources().getString(R.string.rental_title));
									break;
								default:
									break;
								}
								// setBackground exists only from API 16, so older versions use
								// setBackgroundDrawable.
								int sdk = android.os.Build.VERSION.SDK_INT;
								if(sdk < 16){
							    	textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.collect_label_background));
							    }else {
							    	textView.setBackground(context.getResources().getDrawable(R.drawable.collect_label_background));
								}
								textView.setPadding(10, 5, 10, 5);
								// The dp value is converted to pixels and passed as pixels.
								textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(context, 10f));
								textView.setTextColor(ColorUtils.getCollectLabelBack());
								Bitmap bitmap = invertViewToBitmap(textView);
								Drawable drawable = new BitmapDrawable(bitmap);
								// The bounds shift the image 10px right of the name and add 5px to
								// its height.
								drawable.setBounds(10, 0, drawable.getIntrinsicWidth()+10, drawable.getIntrinsicHeight()+5);
								ImageSpan imgSpan = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);
								ssBuilder.setSpan(imgSpan, start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
								holder.nameTextView.setText(ssBuilder);
				               
						        // The listener removes itself after it has built the span once.
						        // The removal method was renamed in API 16, hence the version
						        // check.
						        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
						        	holder.nameTextView.getViewTreeObserver().
						        	removeOnGlobalLayoutListener(this);
						        }else{
						        	holder.nameTextView.getViewTreeObserver().
						        	removeGlobalOnLayoutListener(this);
						        }
				        	}
				        }
					}
				});
	        }else{
	        	holder.nameTextView.setText(nameString);
	        }
		}
		return convertView;
	}
	
	/**
	    * 将view对象转变成bitmap对象
	    * @param currentView 外部传入需要转变的view对象
	    */
	    private Bitmap invertViewToBitmap(View currentView){
		   try {
			  // UNSPECIFIED specs let the label take the size its text and padding need, and the
			  // 256 hint is not a limit.
			  currentView.measure(View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(256, View.MeasureSpec.UNSPECIFIED));
		   } catch (Exception e) {
		   }
		   // Layout at the measured size is needed before buildDrawingCache, or the view has no
		   // size to draw into.
		   currentView.layout(0, 0, currentView.getMeasuredWidth(), currentView.getMeasuredHeight());
		   currentView.buildDrawingCache();
		   Bitmap bitmap = currentView.getDrawingCache();
		   return bitmap;
	      }
	 /**
	  * When a bitmap arrives, it finds the row whose tag equals the position. Rows that have
	  * scrolled away or been re-tagged are skipped, and a null bitmap or an error leaves the
	  * placeholder.
	  */
	 SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
			
			@Override
			public void onImageLoad(Integer t, Bitmap bitmap) {
				View view =  mListView.findViewWithTag(t);
				if(view != null){
					ImageView iv = (ImageView) view.findViewById(R.id.mineImageLoadView);
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
				}
			}
			
			@Override
			public void onError(Integer t) {
				
			}
		};
}
