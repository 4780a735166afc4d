/*
 * Feeds a ListView with one user's track entries. Position 0 is a header row built from the first
 * entity's avatar and user name, and every later position is a card with date, name, score,
 * parent, content and a square cover. Each card is tagged with position + 1, and its cover is
 * requested from SyncImageLoader under that same key. imageLoadListener uses the key to find the
 * card again when the bitmap arrives. Tapping a cover turns the entity's moduleType and recordId
 * into an Intent and starts another screen. Rows are inflated fresh on every call and convertView
 * is ignored.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.ActivityDetailActivity;
import com.travel.koubei.activity.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.NoSlideMainActivity;
import com.travel.koubei.activity.RestaurantDetailActivity;
import com.travel.koubei.activity.ShoppingDetailActivity;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.ImageLoadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TrackAdapter extends BaseAdapter{

	private boolean isForeign = false;
	/**
	 * Read only in getView. It decides whether the connecting line or the bottom filler image
	 * shows on card rows.
	 */
	private boolean isOtherUser = false;
	private boolean isSetNear = false;
	
	private Context context;
	private Handler handler;
	private ArrayList<TrackEntity> trackList;
	private ListView mListView;
	//异步下载图片的类
	private SyncImageLoader syncImageLoader;

	private CommonPreferenceDAO commonPreferenceDAO;
	
	private int height=0;
	private String kind="";
	private String order="";
	private double currentLat=0;
	private double currentLng=0;
	final int    NEARTYPE=0;
	/**
	 * 标记上一个位置
	 */
	private ArrayList<Integer> posArrayList=new ArrayList<Integer>();
	/**
	 * Screen width in pixels, taken once at construction. Every card's cover size is derived from
	 * it.
	 */
	private int windowWidth;
	private ImageSpan imageSpan;
	/**
	 * Kept private so the adapter can only be built through the public constructor, which supplies
	 * the context, handler, list and ListView.
	 */
	private TrackAdapter(){}
	
	/**
	 * 构造方法
	 * @param context
	 * @param handler
	 * @param trackList
	 * @param mListView
	 */
	public TrackAdapter(Context context,Handler handler, ArrayList<TrackEntity> trackList,ListView mListView){
		this.context = context;
		this.handler = handler;
		this.trackList = trackList;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		
		//异步加载图片
		syncImageLoader = new SyncImageLoader(context,mListView);
		this.mListView = mListView;
		
		// The DAO is kept as a field because the click handler for moduleType 8 writes place data
		// through it.
		commonPreferenceDAO = new CommonPreferenceDAO(context);
		this.isForeign = commonPreferenceDAO.getIsForeign();
		// Seeds currentLat and currentLng from the network location so they hold a value before
		// setLatLng is called. The returned Location must be non-null, because its getters are
		// called directly.
		setDefaultLatLng();
	}

	/**
	 * 设置类别、排序和图标
	 */
	public void setKind(String className,String orderId,ImageSpan currentImageSpan){
		kind = className;
		order = orderId;
		imageSpan=currentImageSpan;
	}
	
	/**
	 * 设置高度
	 * @param height
	 */
	public void setHeight(int height){
		this.height=height;
	}
	


	/**
	 * 设置获取到的经纬度
	 * @param currentLat
	 * @param currentLng
	 */
	public void setLatLng(double currentLat,double currentLng){
		// Overwrites the network-derived defaults set by setDefaultLatLng in the constructor.
		this.currentLat=currentLat;
		this.currentLng=currentLng;
	}
	
	/**
	 * 设置当前显示的是是别人的印迹
	 */
	public void setOtherUser(boolean isOtherUser) {
		this.isOtherUser = isOtherUser;
	}
	
	/**
	 * 设置离我附近的dianping
	 * @param isSetNear
	 */
	public void setNear(boolean isSetNear){
		this.isSetNear=isSetNear;
	}

	public int getCount() {
		return trackList.size();
	}
	
	/**
	 * 设置默认的latlng
	 */
	public void setDefaultLatLng(){
		Location location=GpsUtil.getNetlatlng(context.getApplicationContext());
		currentLat=location.getLatitude();
		currentLng=location.getLongitude();
	}

	/**
	 * 设置显示的数据
	 * @param dataList
	 */
	public void setDataSource(ArrayList<TrackEntity> dataList) {
		// The list reference itself is replaced, not copied, so later changes the caller makes to
		// dataList show through here. The image loader is then reset with restore followed by
		// load.
		this.trackList = dataList;
		syncImageLoader.restore();
		syncImageLoader.load();
	}
	
	/**
	 * 返回数据
	 * @return
	 */
	public ArrayList<TrackEntity> getDataSource() {
		return this.trackList;
	}
	
	public Object getItem(int position) {
		// Returns the position rather than the entity. Callers that need the data use
		// getDataSource().get(position).
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new holder is made on every call and only carries view references inside this call. It
		// is never stored as a tag, because the tag holds the integer key instead.
		ViewHolder holder = new ViewHolder();
		final TrackEntity entity = trackList.get(position);
			
			View view = null;
			// The first row is always the header, so its entity supplies only the avatar and user
			// name, not a card.
			if(position == 0) {
				view = LayoutInflater.from(context).inflate(R.layout.user_tracks_first_item, null);
				
				//获取圆形头像的ImageLoadView
				ImageLoadView userIconImageLoadView = (ImageLoadView) view.findViewById(R.id.userIconImageLoadView);
				TextView userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
				
				//头像的尺寸
				int imageWidth = DensityUtil.dip2px(context, 50);
				int imageHeight = DensityUtil.dip2px(context, 50);
				
				String userFace = entity.getUserFace();    //获取用户头像
				String userName = entity.getUserName();    //获取用户名
				if(!TextUtils.isEmpty(userFace)) {
					String imageUrl = ImageUtils.converImageUrl(imageWidth,imageHeight, "f", userFace);
					//注：设置  用handler，防止在异步线程中更新ui报错
					userIconImageLoadView.setImageUrlCircle(imageUrl, handler);
				}
				
				//设置头部名字
				userNameTextView.setText(userName);
				
			}else {
				
				view = LayoutInflater.from(context).inflate(R.layout.user_tracks_item, null);

				holder.lineNodeImageView = (ImageView) view.findViewById(R.id.lineNodeImageView);
				holder.blankImageView = (ImageView) view.findViewById(R.id.blankImageView);
				holder.coverImageLoadView = (ImageLoadView) view.findViewById(R.id.coverImageLoadView);
				holder.coverRelativeLayout = (RelativeLayout) view.findViewById(R.id.coverRelativeLayout);
				holder.dateTextView = (TextView) view.findViewById(R.id.dateTextView);
				holder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
				holder.scoreTextView = (TextView) view.findViewById(R.id.scoreTextView);
				holder.parentTextView = (TextView) view.findViewById(R.id.parentTextView);
				holder.contentTextView = (TextView) view.findViewById(R.id.contentTextView);
				
				// The tag must equal the key passed to loadImage below, because the listener finds
				// the row by it. For example, position 3 is tagged 4, loadImage is called with 4,
				// and the callback looks up findViewWithTag(4). Integer tags match by equals, so a
				// boxed 4 finds this row.
				view.setTag(position + 1);
				
				String date = entity.getDay();
				holder.dateTextView.setText(date);
				
				String nameString = entity.getName();
				holder.nameTextView.setText(nameString);
				
				String scoreString = entity.getScore() + "分";
				holder.scoreTextView.setText(scoreString);
				
				String parentString = entity.getParent();
				holder.parentTextView.setText(parentString);
				
				String contentString = entity.getContent();
				holder.contentTextView.setText(contentString);
				
				// The cover is square: half the screen width minus 73dp. For example, on a
				// 1080px-wide screen where 73dp converts to 219px, the result is 540 - 219 = 321px
				// for both sides.
				int width = windowWidth/2-DensityUtil.dip2px(context, 73);
				int height = width;
				
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.coverRelativeLayout.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				
				holder.coverRelativeLayout.setLayoutParams(layoutParams);
				
				// The placeholder is shown until the download finishes. If decoding it runs out of
				// memory, the error is swallowed so the row still renders, just without the
				// placeholder.
				try {
					holder.coverImageLoadView.setImageResource(R.drawable.hotel_bac);
				} catch (OutOfMemoryError e) {}
				
				//异步加载图片
				String coverString = entity.getCover();
				if(!TextUtils.isEmpty(coverString)) {
					String imageUrl = ImageUtils.converImageUrl(width, height, "f", coverString);
					// The image is keyed by position + 1 to match the tag set above, not by the
					// raw position.
					syncImageLoader.loadImage(position + 1,imageUrl,imageLoadListener);
				}else {
					//如果没有封面，加载默认图片
					holder.coverImageLoadView.setImageResource(R.drawable.default_activity);
				}
				
				
				// The connecting line shows only for another user's tracks and never on the last
				// row. For example, with 5 entries and isOtherUser true, rows 1 to 3 show it and
				// row 4 hides it.
				if(position != trackList.size() - 1 && isOtherUser) {
					//数据没有到最后，设置点点之间的线条显示样式
					holder.lineNodeImageView.setVisibility(View.VISIBLE);
				}else {
					holder.lineNodeImageView.setVisibility(View.GONE);
				}
				
				// The filler image is the mirror case: it shows only on the last row, and only
				// when the tracks are the current user's own.
				if(position == trackList.size() - 1 && !isOtherUser) {
					//设置底部充满颜色显示
					holder.blankImageView.setVisibility(View.VISIBLE);
				}else {
					holder.blankImageView.setVisibility(View.GONE);
				}
				
				// The listener captures the final entity for this row, so a tap always acts on the
				// entity that was bound here.
				holder.coverImageLoadView.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						int moduleType = entity.getModuleType();
						Intent intent = new Intent();
						intent.putExtra("recordId", entity.getRecordId());
						// The moduleType values 1–5 pick a detail screen. Type 8 opens the main
						// screen for a place, and any other value opens nothing.
						switch (moduleType) {
						case 1:
							//酒店详解
							intent.setClass(context, HotelDetailActivity.class);
							break;
						case 2:
							//吃详解
							intent.setClass(context, RestaurantDetailActivity.class);
							break;
						case 3:
							//行详解
							intent.setClass(context, AttractionDetailActivity.class);
							break;
						case 4:
							//购详解
							intent.setClass(context, ShoppingDetailActivity.class);
							break;
						case 5:
							//娱详解
							intent.setClass(context, ActivityDetailActivity.class);
							break;
						case 8:
							//跳转到没有侧滑的主界面
							intent.setClass(context, NoSlideMainActivity.class);
							
							//设置降落的目标物信息
							commonPreferenceDAO.setSlideNum(0);
							commonPreferenceDAO.setSlideNeedFresh(true);
							commonPreferenceDAO.setPlaceId(entity.getRecordId()+ "");
							commonPreferenceDAO.setPlaceName(entity.getName());
							commonPreferenceDAO.setLatitude("");
							commonPreferenceDAO.setLongitude("");
							commonPreferenceDAO.setIsSupposeLocation(false);						
							commonPreferenceDAO.setIsForeign(false);
							break;
					
						default:
							return;
						}
						
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored
						// context is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						
						//统计
						MobclickAgent.onEvent(context, "zuljing");
					}
				});
				
			}
			
			return view;
		}

	
	/**
	 * 设置默认的颜色
	 * @return
	 */
	private int getDefaultColor() {
		return Color.parseColor("#f2f2f2");
	}
	
	/**
	 * 下载图片的回调事件
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		// t is the position + 1 key given to loadImage. If no row in the list carries that tag any
		// more, for example because it scrolled away, the result is dropped.
		public void onImageLoad(Integer t, Bitmap bitmap) {
			//根据tag找到对应的item
			View view = mListView.findViewWithTag(t);
			if(view != null){
				//设置图标更新图标
				ImageView iv = (ImageView) view.findViewById(R.id.coverImageLoadView);
				
				RelativeLayout cover = (RelativeLayout) view.findViewById(R.id.coverRelativeLayout);
				
				// A null or already recycled bitmap falls back to the default_activity drawable
				// instead of the download.
				if(bitmap != null && !bitmap.isRecycled()){
					iv.setImageBitmap(bitmap);
				}else {
					try {
						//如果网络下载不到图片，默认加载本地图片
						iv.setImageResource(R.drawable.default_activity);
					} catch (OutOfMemoryError e) {}
				}
				
				// The suofang animation plays on the cover container every time a load finishes,
				// including when the fallback image was used.
				if(cover != null) {
					//添加动画吧
	                Animation animation = AnimationUtils.loadAnimation(context,R.anim.suofang);  
	                //启动动画  
	                cover.startAnimation(animation);
	                animation.setFillAfter(true);  
				}
				
				
			}
		}

		// Failed downloads are ignored here, so the row keeps whatever image getView set.
		public void onError(Integer t) {

		}
	};
	

	
	/**
	 * References for one card row. They are filled once per getView call and never reused across
	 * calls.
	 */
	private class ViewHolder {
		
		//竖线图标
		public ImageView lineNodeImageView;
		
		//填充空白颜色图标
		public ImageView blankImageView;
		
		//覆盖加载图片
		public ImageLoadView coverImageLoadView;
		
		//外层RelativeLayout
		public RelativeLayout coverRelativeLayout;
		
		//当前日期
		public TextView dateTextView;
		
		//名字
		public TextView nameTextView;
		
		//评分
		public TextView scoreTextView;
		
		//分类的名字
		public TextView parentTextView;
		
		//内容
		public TextView contentTextView;
		
	}

}
