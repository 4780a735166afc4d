package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.travel.koubei.R;
import com.travel.koubei.adapter.ActivityListAdapter;
import com.travel.koubei.adapter.AttractionsListAdapter;
import com.travel.koubei.adapter.HotelListAdapter;
import com.travel.koubei.adapter.RentalListAdapter;
import com.travel.koubei.adapter.ShoppingListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityDAO;
import com.travel.koubei.service.dao.AttractionDAO;
import com.travel.koubei.service.dao.HotelDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalDAO;
import com.travel.koubei.service.dao.ShoppingDAO;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RentalEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;

public class ServiceCommonListActivity extends BaseMapActivity {

	private TextView rentalTextView;
	private TextView shoppingTextView;
	protected RelativeLayout companyRelativeLayout;
	protected int recordType;

	protected String placeId;
	protected String placeName;
	protected String hotelName;
	/**
	 * location type: attraction, hotel, restaurant...
	 */
	protected String module;
	protected String titleString;
	private boolean isPlaceExist;
	private boolean isRefresh;

    /**
     * 景点
     */
    protected XListView.IXListViewListener xAttractionListener;
    private XListView attractionListView;
    private TextView attractionKindorderTextView;
    private ArrayList<AttractionEntity> attractionList;
    private AttractionsListAdapter attractionsListAdapter;
    protected AttractionDAO attractionsDAO;
    private TextView attractionTextView;
    private ImageView attractionJiantouImageView;
    private RelativeLayout attractionProcessRelativeLayout;
    private ImageView attractionProgressImageView;
    private RelativeLayout attractionTabRelativeLayout;
    private RelativeLayout attractionContainerRel;
    private TextView attractionkindTextView;
    private ImageButton attractionDownImageButton;
    
    /**
     * 酒店
     */
    private HotelListAdapter hotelListAdapter;
    private HotelDAO hotelsDAO;
    private TextView hotelTextView;
    private RelativeLayout hotelProcessRelativeLayout;
    private ImageView hotelProgressImageView;
    private XListView hotelListView;
    protected double currentLat = 0;
    protected double currentLng = 0;
    protected int page = 0;
    private String countryId;
    private boolean isHotelLoading;
    
    private int curHotelPage;
    
    private int hotelScore;
    private int hotelDistance;
    private String hotelStarCount;
    private String hotelLowPrice;
    private String hotelHighPrice;
    private String hotelCategory;
    private String hotelTag;
    private String hotelFacility;
    private String hotelOrder;
    private String hotelPreferences;
    
    private AnimationDrawable hotelAnimaition;
    
    private ViewPager commonListPager;
    private HotelFilterPreferenceDAO hotelFilterDAO;
    
    /**
     * 餐饮
     */
    private TextView restaurantTextView;
    
    /**
     * 购物
     */
    protected XListView.IXListViewListener xShoppingListener;
    private XListView shoppingListView;
    private TextView shoppingKindorderTextView;
    private ArrayList<ShoppingEntity> shoppingList;
    private ShoppingListAdapter shoppingListAdapter;
    protected ShoppingDAO shoppingDAO;
    private RelativeLayout shoppingContainerRel;
    private ImageView shoppingJiantouImageView;
    private RelativeLayout shoppingProcessRelativeLayout;
    private ImageView shoppingProgressImageView;
    private RelativeLayout shoppingTabRelativeLayout;
    private TextView shoppingkindTextView;
    private ImageButton shoppingDownImageButton;
    
    /**
     * 活动
     */
    protected XListView.IXListViewListener xactivityListener;
    private XListView activityListView;
    private TextView activityKindorderTextView;
    private ArrayList<ActivityEntity> activityList;
    private ActivityListAdapter activityListAdapter;
    protected ActivityDAO activityDAO;
    private TextView activityTextView;
    private ImageView activityJiantouImageView;
    private RelativeLayout activityProcessRelativeLayout;
    private ImageView activityProgressImageView;
    private RelativeLayout activityTabRelativeLayout;
    private RelativeLayout activityContainerRel;
    private TextView activitykindTextView;
    private ImageButton activityDownImageButton;
    
    /**
     * 租赁
     */
    protected XListView.IXListViewListener xrentalListener;
    private XListView rentalListView;
    private TextView rentalKindorderTextView;
    private ArrayList<RentalEntity> rentalList;
    private RentalListAdapter rentalListAdapter;
    private RentalDAO rentalDAO;
    private ImageView rentalJiantouImageView;
    private RelativeLayout rentalProcessRelativeLayout;
    private ImageView rentalProgressImageView;
    private RelativeLayout rentalTabRelativeLayout;
    private RelativeLayout rentalContainerRel;
    private TextView rentalkindTextView;
    private ImageButton rentalDownImageButton;
    
    /**
     * 顶部栏标签移动动画及移动控件
     */
    private ImageView tabSliderImageView;

    private int preTabIndex;

    @SuppressLint("HandlerLeak")
    private Handler handler;
    
    /**
     * 获得景点标签
     * @return
     */
    private View getAttractionView(){
    	// The four builders inflate the same layout and fill different fields, so each must be
    	// called only once or its fields will point to views that are no longer attached.
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
    	/**
    	 * 景点列表
    	 */
    	attractionListView = (XListView)v.findViewById(R.id.commonListView);
    	// An empty 32dp header row is added, likely to leave room for the tab bar laid over the
    	// list. The same header is added in every tab builder.
    	TextView tv=new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32));
        tv.setLayoutParams(params);
    	attractionListView.addHeaderView(tv);
    	attractionListView.setXListViewListener(xAttractionListener);
    	attractionTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
    	attractionContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
    	attractionkindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
    	attractionKindorderTextView = (TextView) v.findViewById(R.id.commonkindorderTextView);
    	attractionJiantouImageView = (ImageView) v.findViewById(R.id.jiantouImageView);
    	attractionProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
    	attractionDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
		attractionProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        // The list is filled from local storage at once, so it shows cached rows before any
        // network load. The DAO must be ready before this method runs.
        attractionList = attractionsDAO.query(null, "", new String[] {}, null);
        attractionsListAdapter = new AttractionsListAdapter(getApplicationContext(), mHandler,
        		attractionList, attractionListView, recordType);
        attractionListView.setAdapter(attractionsListAdapter);
    	return v;
    }
    
    /**
     * 获得购物标签
     * @return
     */
    private View getShoppingView(){
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
        /**
    	 * 购物列表
    	 */
        shoppingListView = (XListView)v.findViewById(R.id.commonListView);
    	TextView tv=new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32));
        tv.setLayoutParams(params);
        shoppingListView.addHeaderView(tv);
        shoppingListView.setXListViewListener(xShoppingListener);
        shoppingTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
        shoppingContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
        shoppingkindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
        shoppingKindorderTextView = (TextView) v.findViewById(R.id.commonkindorderTextView);
        shoppingJiantouImageView = (ImageView) v.findViewById(R.id.jiantouImageView);
        shoppingProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
        shoppingDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
        shoppingProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        shoppingList = shoppingDAO.query(null, "", new String[] {}, null);
        shoppingListAdapter = new ShoppingListAdapter(getApplicationContext(), mHandler,
        		shoppingList, shoppingListView, recordType);
        shoppingListView.setAdapter(shoppingListAdapter);
    	return v;
    }
    
    /**
     * 获得活动标签
     * @return
     */
    private View getActivityView(){
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
    	/**
    	 * 活动列表
    	 */
    	activityListView = (XListView)v.findViewById(R.id.commonListView);
    	TextView tv=new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32));
        tv.setLayoutParams(params);
        activityListView.addHeaderView(tv);
        activityListView.setXListViewListener(xactivityListener);
        activityTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
        activitykindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
        activityKindorderTextView = (TextView) v.findViewById(R.id.commonkindorderTextView);
        activityJiantouImageView = (ImageView) v.findViewById(R.id.jiantouImageView);
        activityProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
        activityDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
        activityProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        activityContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
        activityList = activityDAO.query(null, "", new String[] {}, null);
        activityListAdapter = new ActivityListAdapter(getApplicationContext(), mHandler,
        		activityList, activityListView, recordType);
        activityListView.setAdapter(activityListAdapter);
    	return v;
    }
    
    /**
     * 获得租赁标签
     * @return
     */
    private View getRentalView(){
    	View v = getLayoutInflater().inflate(R.layout.service_common_list_pager_view, null);
    	/**
    	 * 租赁列表
    	 */
    	rentalListView = (XListView)v.findViewById(R.id.commonListView);
    	TextView tv=new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 32));
        tv.setLayoutParams(params);
        rentalListView.addHeaderView(tv);
        rentalListView.setXListViewListener(xrentalListener);
        rentalTabRelativeLayout = (RelativeLayout)v.findViewById(R.id.tabRelativeLayout);
        rentalkindTextView = (TextView)v.findViewById(R.id.commonkindTextView);
        rentalKindorderTextView = (TextView) v.findViewById(R.id.commonkindorderTextView);
        rentalJiantouImageView = (ImageView) v.findViewById(R.id.jiantouImageView);
        rentalProgressImageView = (ImageView) v.findViewById(R.id.progressImageView);
        rentalDownImageButton = (ImageButton) v.findViewById(R.id.downImageButton);
        rentalProcessRelativeLayout = (RelativeLayout) v.findViewById(R.id.processRelativeLayout);
        rentalContainerRel = (RelativeLayout)v.findViewById(R.id.containerRel);
        rentalList = rentalDAO.query(null, "", new String[] {}, null);
        rentalListAdapter = new RentalListAdapter(getApplicationContext(), mHandler, rentalList,
        		rentalListView, recordType);
        rentalListView.setAdapter(rentalListAdapter);
    	return v;
    }
    
    public void onClick(View v){
    	// Each case sets the highlight first and then moves the pager to the same index. The two
    	// numbers must stay equal, or the highlighted tab and the shown page drift apart.
    	switch(v.getId()){
    	case R.id.hotelTextView:
    		setCurrentTab(2);
    		commonListPager.setCurrentItem(2);
    		break;
    	case R.id.activityTextView:
    		setCurrentTab(4);
    		commonListPager.setCurrentItem(4);
    		break;
    	case R.id.shoppingTextView:
    		setCurrentTab(3);
    		commonListPager.setCurrentItem(3);
    		break;
    	case R.id.attractionTextView:
    		setCurrentTab(0);
    		commonListPager.setCurrentItem(0);
    		break;
    	case R.id.restaurantTextView:
    		setCurrentTab(1);
    		commonListPager.setCurrentItem(1);
    		break;
    	case R.id.rentalTextView:
    		setCurrentTab(5);
    		commonListPager.setCurrentItem(5);
    		break;
    	}
    }
    
    /**
     * 设置当前标签页面
     * @param tabIndex
     */
    private void setCurrentTab(int tabIndex){
    	// Selecting the tab already shown does nothing: no recolouring, no animation, no map
    	// refresh and no analytics event.
    	if (tabIndex != preTabIndex) {
			int grayColor = ColorUtils.getTitleBarGray();
			int greenColor = ColorUtils.getCommonGreen();
			attractionTextView.setTextColor(grayColor);
			hotelTextView.setTextColor(grayColor);
			restaurantTextView.setTextColor(grayColor);
			shoppingTextView.setTextColor(grayColor);
			activityTextView.setTextColor(grayColor);
			rentalTextView.setTextColor(grayColor);
			// The company bar is hidden for every tab and shown again only when tab 5 is chosen.
			companyRelativeLayout.setVisibility(View.INVISIBLE);
			switch (tabIndex) {
			case 0:
				attractionTextView.setTextColor(greenColor);
				// The "page" value does not match the tab index for the first three tabs: tab 0
				// gives page 2, tab 1 gives page 1 and tab 2 gives page 0. Tabs 3 to 5 give the
				// same number as their index.
				page = 2;
				module = "attraction";
				titleString = getResources().getString(R.string.attraction_title);
				break;
			case 1:
				restaurantTextView.setTextColor(greenColor);
				page = 1;
				module = "restaurant";
				titleString = getResources().getString(R.string.restaurants_title);
				break;
			case 2:
				hotelTextView.setTextColor(greenColor);
				page = 0;
				module = "hotel";
				titleString = getResources().getString(R.string.hotel_title);
				break;
			case 3:
				shoppingTextView.setTextColor(greenColor);
				page = 3;
				module = "shopping";
				titleString = getResources().getString(R.string.shopping_title);
				break;
			case 4:
				activityTextView.setTextColor(greenColor);
				page = 4;
				module = "activity";
				titleString = getResources().getString(R.string.activity_title);
				break;
			case 5:
				rentalTextView.setTextColor(greenColor);
				page = 5;
				module = "rental";
				titleString = getResources().getString(R.string.rental_title);
				companyRelativeLayout.setVisibility(View.VISIBLE);
				break;
			}
			// 创建移动动画：  
			TranslateAnimation ani = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, preTabIndex,
			        Animation.RELATIVE_TO_SELF, tabIndex,
			        Animation.RELATIVE_TO_SELF, 0,
			        Animation.RELATIVE_TO_SELF, 0);
			// Without fill-after the slider would snap back to its layout position when the
			// animation ends, because the animation never moves the view itself.
			ani.setFillAfter(true);//停留在终点位置
			ani.setDuration(300);//动画时长
			// 开始动画  
			tabSliderImageView.startAnimation(ani);
			
			// 地图参数更新
			refreshMap();
			// 地图标题栏
			setTitle();

			// 友盟统计点击数
			String to = "";
			if (preTabIndex == 0 && tabIndex == 1)
				to = "景列-左划";
			if (preTabIndex == 1 && tabIndex == 2)
				to = "餐列-左划";
			if (preTabIndex == 2 && tabIndex == 3)
				to = "酒列-左划";
			if (preTabIndex == 3 && tabIndex == 4)
				to = "购列-左划";
			if (preTabIndex == 4 && tabIndex == 5)
				to = "活列-左划";
			if (preTabIndex == 5 && tabIndex == 4)
				to = "租列-右划";
			if (preTabIndex == 4 && tabIndex == 3)
				to = "活列-右划";
			if (preTabIndex == 3 && tabIndex == 2)
				to = "购列-右划";
			if (preTabIndex == 2 && tabIndex == 1)
				to = "酒列-右划";
			if (preTabIndex == 1 && tabIndex == 0)
				to = "餐列-右划";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("to", to);
			MobclickAgent.onEvent(this, "servicehuadong", map);
			// This must stay last, since the animation start point and the analytics check above
			// both read the old index.
			preTabIndex = tabIndex;
		}
    }
	
	/**
     * 酒店刷新方法
     */
    private void onRefreshHotelData(){
		double timeStart = System.currentTimeMillis();
    	
		// A refresh that arrives while a load is still running is dropped completely. The list,
		// the stored hotels and the page counter are left as they are.
		if (!isHotelLoading) {
        	hotelListView.setIsLoadMore(true);
        	// Stored hotels are cleared before the request goes out. If the request fails, the
        	// list stays empty.
        	hotelsDAO.delete("", new String[] {});
        	hotelListAdapter.setDataSource(new ArrayList<HotelEntity>());
			hotelListAdapter.notifyDataSetChanged();
			curHotelPage = 1;
			
			// After the empty list is set above, the count is expected to be 0, so the looping
			// progress animation is normally shown here.
			if (hotelListAdapter.getCount() == 0) {
	        	hotelProcessRelativeLayout.setVisibility(View.VISIBLE);
	        	hotelListView.setVisibility(View.GONE);
				// 启动帧动画
				hotelProgressImageView.setBackgroundResource(R.anim.process_anim);
				hotelAnimaition = (AnimationDrawable) hotelProgressImageView.getBackground();
				hotelAnimaition.setOneShot(false);
				hotelAnimaition.start();
			}
			
			httpManager.submit(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				public void run() {
			        try {
			        	// The loading flag is set on the worker thread, not before submit, so a
			        	// second call made before this line runs can still start another load. The
			        	// finally block's message is sent on both success and failure.
			        	isHotelLoading = true;
			        	
						TravelService service = new TravelService();
						resetLatlngPlaceid();
						// This always asks for page 1 with 20 items, to match curHotelPage being
						// reset to 1 above. The star count, score and distance are turned into
						// strings by concatenation, so a null star count is sent as the text
						// "null".
						ArrayList<HotelEntity> rstList = service.invokeHotels(placeId, 20, 1,
								hotelOrder, hotelStarCount + "", hotelScore + "",
								hotelLowPrice, hotelHighPrice, hotelName, placeName,
								hotelDistance + "", currentLat, currentLng,
								hotelCategory, hotelTag, hotelFacility,
								countryId, hotelPreferences);
						double timeEnd = System.currentTimeMillis();
						if (rstList != null) {
							hotelsDAO.insert(rstList);//同步插入数据库
						}
			        } catch (ServiceException e){
			        	// Only error code 0 is handled, and the work is posted to mHandler because
			        	// these calls touch the UI and this code runs on a worker thread. Any
			        	// other ServiceException code is ignored without a message.
			        	if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// When a filter is set, the user is sent to the filter screen
									// and isRefresh is set. When there is only a search,
									// isPlaceExist is set instead.
									if (hotelFilterDAO.hasFilter()) {
										ToastUtil.centerShow(getApplicationContext(), R.string.add_filter);
										
										isRefresh = true;
										
										gotoFilterActivity();
									} else if (hotelFilterDAO.hasSearch()){
										isPlaceExist = true;
									}
						    	}
						    });
						}
			        } catch (Exception e){
			        	// Every other exception shows the network toast. threadShow is given
			        	// mHandler so the toast can be shown from this worker thread.
			        	ToastUtil.threadShow(ServiceCommonListActivity.this, mHandler, R.string.network_bad);
			        }finally{//退出执行
			        	handler.sendEmptyMessage(1);
			        }
				}
			});
		}
    }
}
