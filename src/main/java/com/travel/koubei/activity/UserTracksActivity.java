/*
 * Shows a user's travel tracks as a list or on a map, either for the signed-in user or for another
 * user named in the launching intent. onCreate binds the views and reads the intent extras, then
 * runs initViews, initClicks and initData in that order. initData fetches tracks on the
 * httpManager worker and posts a MESSAGE_ALL message to handler. handler rebuilds trackList with a
 * header entry at index 0, writes country and city counts and coordinate lists into preferences,
 * and refreshes the adapter and map markers. The edit and delete dialogs act on the tapped track,
 * and a successful delete reloads through initData.
 */
package com.travel.koubei.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.TrackAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.widget.DisplayNextView;
import com.travel.koubei.utils.Flip3dAnimation;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.ImageLoadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 个人中心轨迹列表
 */
public class UserTracksActivity extends BaseMapActivity {
	
	/**标题名称**/
	private EditText trackContentTitleName;
	/**添加按钮**/
	private ImageView addTrackImageView;
	/**地图添加轨迹按钮**/
	private ImageView addTrackMapImageView;
	/**进度条**/
	private ImageView progressImageView;
	/**中间编辑按钮**/
	private ImageView trackMidImageView;
	/**用户图标**/
	private ImageLoadView userIconImageLoadView;
	/**轨迹list列表**/
	private ListView trackListView;
	/**标题返回区域**/
	private RelativeLayout trackContentBackRel;
	/**进度加载区域**/
	private RelativeLayout placeprocessRelativeLayout;
	/**无网络页面**/
	private RelativeLayout noWifiRelativeLayout;
	/**网络加载不成功**/
	private RelativeLayout noWifiView;
	/**轨迹列表**/
	private RelativeLayout listRelativeLayout;
	
	/**用户名称**/
	private TextView userNameTextView;
	/**无轨迹提示**/
	private TextView noTracksTextView;
	
	/**结果集**/
	private ArrayList<TrackEntity> rstList;
	/**轨迹数据列表**/
	private ArrayList<TrackEntity> trackList;
	/**轨迹adapter**/
	private TrackAdapter trackAdapter;
	/**编辑框**/
	private AlertDialog alertDialog;
	/**删除框**/
	private AlertDialog delAlertDialog;
	/**偏好设置**/
	private CommonPreferenceDAO commonPreferenceDAO;
	
	/**列表动画**/
	private AnimationDrawable tracksAnimaition;
	
	/**是否正在加载**/
	private boolean isLoading = false;
	/**是否提交成功**/
	private boolean isCommitSuccess = false;
	
	/**轨迹实体类**/
	private TrackEntity trackEntity;
	/**轨迹id**/
	private int trackId = 0;
	/**来源类型：0时默认显示列表，否则显示地图**/
	private int fromType = 0;
	/**用户头像**/
	private String userFace = "";
	/**用户名称**/
	private String userName = "";
	/**sessionId**/
	private String sessionId = "";
	/**其他用户id**/
	private String userOtherId = "";
	/**其他人名称**/
	private String userOtherName = "";
	/**其他人头像**/
	private String userOtherFace = "";
	/**是否他人页面**/
	private boolean isOtherUser = false;
	/**全部**/
	private final int MESSAGE_ALL = 0;
	/**国数组**/
	private ArrayList<Integer> countryIdList;
	/**城数组**/
	private ArrayList<Integer> cityIdList;
	/**轨迹id数组**/
	private ArrayList<String> recordIdList;
	/**经度数组**/
	private ArrayList<String> placeLngList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityName = "UserTracksActivity";
		
		// The content view is set before super.onCreate, so the base class's onCreate runs with
		// this layout already in place.
		setContentView(R.layout.user_tracks_view);
		super.onCreate(savedInstanceState);
		
		trackContentTitleName = (EditText) findViewById(R.id.trackContentTitleName);
		addTrackImageView = (ImageView) findViewById(R.id.addTrackImageView);
		addTrackMapImageView = (ImageView) findViewById(R.id.addTrackMapImageView);
		trackMidImageView = (ImageView) findViewById(R.id.trackMidImageView);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		userIconImageLoadView = (ImageLoadView) findViewById(R.id.userIconImageLoadView);
		trackListView = (ListView) findViewById(R.id.trackListView);
		trackContentBackRel = (RelativeLayout) findViewById(R.id.trackContentBackRel);
		placeprocessRelativeLayout = (RelativeLayout) findViewById(R.id.placeprocessRelativeLayout);
		noWifiRelativeLayout = (RelativeLayout) findViewById(R.id.noWifiRelativeLayout);
		noWifiView = (RelativeLayout) findViewById(R.id.noWifiView);
		listRelativeLayout = (RelativeLayout) findViewById(R.id.listRelativeLayout);
		userNameTextView = (TextView) findViewById(R.id.userNameTextView);
		noTracksTextView = (TextView) findViewById(R.id.noTracksTextView);
		
		trackList = new ArrayList<TrackEntity>();
		rstList = new ArrayList<TrackEntity>();
		countryIdList = new ArrayList<Integer>();
		cityIdList = new ArrayList<Integer>();
		recordIdList = new ArrayList<String>();
		placeLngList = new ArrayList<String>();
		trackEntity = new TrackEntity();
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		// The adapter gets mHandler and the same trackList instance that handler later clears and
		// refills.
		trackAdapter = new TrackAdapter(getApplicationContext(), mHandler, trackList, trackListView);
		
		fromType = getIntent().getIntExtra("fromType", 0);
		trackListView.setAdapter(trackAdapter);
		// This extra may be null when absent. initViews treats null or empty as the signed-in
		// user, and initData turns null into an empty string before the service call.
		userOtherId = getIntent().getStringExtra("userOtherId");
		userOtherName = getIntent().getStringExtra("userOtherName");
		userOtherFace = getIntent().getStringExtra("userOtherFace");
		//初始化控件
		initViews();
		//控件事件
		initClicks();
		//初始化数据
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reload only when the flag is set, then reset it so later resumes don't fetch again.
		if (commonPreferenceDAO.getAddTrackSucess()) {
			initData();
			commonPreferenceDAO.setAddTrackSucess(false);
		}
		
		// If the map is showing and the preference flag is set, the map type is reapplied and the
		// markers are redrawn from the current trackList.
		if(isMapShow && commonPreferenceDAO.getChangeMapType()){
			changeMapType();
			initTrackMarkers(trackList);
			fitBounds();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// With no other-user id, name and avatar come from the login preferences. Otherwise they
		// come from the intent, and the edit and add controls are hidden.
		if (TextUtils.isEmpty(userOtherId)) {
			userFace = commonPreferenceDAO.getLoginUserFace();
			userName = commonPreferenceDAO.getLoginUserName();
			trackContentTitleName.setText(getResources().getString(R.string.user_info_track_list_title));
			isOtherUser = false;
		}else {
			userFace = userOtherFace;
			userName = userOtherName;
			// String.valueOf turns a null name into the text "null" rather than failing. The title
			// is the name followed by the suffix resource.
			String titleString = new StringBuilder(String.valueOf(userName)).append(getResources().getString(R.string.user_info_track_list_end)).toString();
			trackContentTitleName.setText(titleString);
			trackMidImageView.setVisibility(View.GONE);
			//隐藏添加轨迹按钮
			addTrackImageView.setVisibility(View.GONE);
			addTrackMapImageView.setVisibility(View.GONE);
			isOtherUser = true;
		}
		
		// The avatar is requested at the 50dp display size in pixels, e.g. 150x150 at a density
		// factor of 3.
		int imageWidth = DensityUtil.dip2px(getApplicationContext(), 50);
		int imageHeight = DensityUtil.dip2px(getApplicationContext(), 50);
		//用户头像
		if(!TextUtils.isEmpty(userFace)){
			String imageUrl = ImageUtils.converImageUrl(imageWidth, imageHeight, "f", userFace);
			userIconImageLoadView.setImageUrlCircle(imageUrl, mHandler);
		}
		
		//用户名
		if(!TextUtils.isEmpty(userName)){
			userNameTextView.setText(userName);
		}else {
			userNameTextView.setText(getResources().getString(R.string.login_title));
		}
		
		//设置默认显示哪页
		if (fromType == 0) {
			// fromType 0 shows the list and offers the map toggle button. Any other value starts
			// on the map, and isMapShow records which view is visible.
			listRelativeLayout.setVisibility(View.VISIBLE);
			mapframlayout.setVisibility(View.GONE);
			findViewById(R.id.mapTrackImageView).setVisibility(View.VISIBLE);
			findViewById(R.id.listTrackImageView).setVisibility(View.INVISIBLE);
			isMapShow = false;
		}else {
			listRelativeLayout.setVisibility(View.GONE);
			mapframlayout.setVisibility(View.VISIBLE);
			findViewById(R.id.mapTrackImageView).setVisibility(View.INVISIBLE);
			findViewById(R.id.listTrackImageView).setVisibility(View.VISIBLE);
			isMapShow = true;
		}
	} 
	
	/**
	 * 控件事件
	 */
	private void initClicks() {
		//返回按钮
		trackContentBackRel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
				
		//添加轨迹
		addTrackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("recordIdList", recordIdList);
				intent.setClass(getApplicationContext(), UserTrackAddActivity.class);
				startActivity(intent);
			}
		});
		
		//添加轨迹(地图上)
		addTrackMapImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("recordIdList", recordIdList);
				intent.setClass(getApplicationContext(), UserTrackAddActivity.class);
				startActivity(intent);
			}
		});
			
		//轨迹点击
		trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position 0 is the header row, and another user's tracks can't be edited, so both
				// cases are ignored.
				if (!isOtherUser && position != 0) {
					trackEntity = trackAdapter.getDataSource().get(position);
					
					trackId = trackEntity.getId();
					//显示编辑框
					showEditDialog();
					
					MobclickAgent.onEvent(getApplicationContext(), "zulzuj");
				}
			}
		});
	}
	
	/**
	 * 初始化轨迹数据
	 */
	private void initData() {
		//没在加载时候
		if(!isLoading){
			//进度显示
			noWifiRelativeLayout.setVisibility(View.GONE);
			// The progress area stays visible until handler hides it and stops this looping
			// animation.
			placeprocessRelativeLayout.setVisibility(View.VISIBLE);
			progressImageView.setBackgroundResource(R.anim.process_anim);
			tracksAnimaition = (AnimationDrawable) progressImageView.getBackground();
			tracksAnimaition.setOneShot(false);
			tracksAnimaition.start();
			
			// The network call runs on httpManager so the UI thread isn't blocked. Results return
			// through handler, and toasts through mHandler.
			httpManager.submit(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						//加载中
						isLoading = true;
						//加载轨迹接口
						TravelService travelService = new TravelService();
						sessionId = commonPreferenceDAO.getSessionId();
						
						// The service call never receives null for the other-user id.
						if(userOtherId == null){
							userOtherId = "";
						}
						
						rstList = travelService.invokeTracks(sessionId,userOtherId);
						 
					} catch (Exception e) {
						e.printStackTrace();
						
						// View changes must run on the main thread, so the toast and the
						// no-network view are posted through mHandler.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
							}
						});
					}finally {
						// The finally block always sends the message, so the progress area hides
						// and isLoading resets even after a failure. In that case handler shows
						// whatever rstList held before.
						Message message = new Message();
						message.what = MESSAGE_ALL;
						message.obj = rstList;
						
						handler.sendMessage(message);
					}
				}
			});
		}
	}
	
	/**
	 * 显示编辑框
	 */
	private void showEditDialog() {
		// The custom layout is set after show(), so it replaces the dialog's built-in content. The
		// window spans windowWidth and is anchored to the bottom.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		
		
		Window window = alertDialog.getWindow();
		
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = windowWidth;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.user_plan_edit_view);
		
		// 编辑
		TextView bianjiTextView = (TextView) window.findViewById(R.id.bianjiTextView);
		// 删除
		TextView deleteTextView = (TextView) window.findViewById(R.id.deleteTextView);
		// 取消
		TextView cancelTextView = (TextView) window.findViewById(R.id.cancelTextView);
		
		//编辑
		bianjiTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception while building the intent is swallowed. dismiss is then skipped,
				// so the dialog stays open.
				try {
					String cover = trackEntity.getCover();
					String name = trackEntity.getName();
					String day = trackEntity.getDay();
					int score = Integer.valueOf(trackEntity.getScore());
					String content = trackEntity.getContent();
					
					Intent intent = new Intent();
					// The editor gets the track id and current field values, so it can prefill
					// without another fetch.
					intent.putExtra("trackId", trackId);
					intent.putExtra("cover", cover);
					intent.putExtra("name", name);
					intent.putExtra("day", day);
					intent.putExtra("score", score);
					intent.putExtra("content", content);
	
					intent.setClass(getApplicationContext(), UserTrackEditActivity.class);
					startActivity(intent);
					alertDialog.dismiss();
				} catch (Exception e) {
				}
				
			}
		});
		
		// 删除
		deleteTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the confirmation dialog. The track to delete is still the trackId captured
				// on the tap.
				showDelDialog();
				alertDialog.dismiss();
			}
		});
		// 取消
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
	}
	
	/**实体类控件回调结果集合**/
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			
			case MESSAGE_ALL:
				//清空轨迹列表
				trackList.clear();
				//隐藏进度
				placeprocessRelativeLayout.setVisibility(View.GONE);
				//关闭动画
				if(tracksAnimaition != null){
					tracksAnimaition.stop();
				}
				//加载完成
				isLoading = false;
				
				@SuppressWarnings("unchecked")
				ArrayList<TrackEntity> list = (ArrayList<TrackEntity>) msg.obj;
				// A null or empty result leaves only the header, which leads to the no-tracks
				// branch.
				if (list != null && list.size() > 0) {
					trackList.addAll(list);
				}
				
				TrackEntity userEntity = new TrackEntity();
				userEntity.setUserName(userName);
				userEntity.setUserFace(userFace);
				trackList.add(0,userEntity);
					
				if (trackList.size() > 1) {
					countryIdList.clear();
					cityIdList.clear();
					recordIdList.clear();
					noTracksTextView.setVisibility(View.GONE);
					if(isOtherUser){
						trackMidImageView.setVisibility(View.GONE);
					}else {
						trackMidImageView.setVisibility(View.VISIBLE);
					}
					
					// The distinct-id lists are seeded from the first real track, and each counter
					// starts at 1. The loop visits that track again, but contains() is already
					// true, so it isn't counted twice. Example: (country, city) pairs (5,10),
					// (5,11), (7,10) give countries {5,7} = 2 and cities {10,11} = 2.
					TrackEntity countryTrackEntity = trackList.get(1);
					int countryId = countryTrackEntity.getCountryId();
					int cityId = countryTrackEntity.getCityId();
					countryIdList.add(countryId);
					cityIdList.add(cityId);
					
					int countryCount = 1;
					int cityCount = 1;
					TrackEntity trackEntity;
					ArrayList<String> latList = new ArrayList<String>();
					ArrayList<String> lngList = new ArrayList<String>();
					for (int i = 1; i < trackList.size(); i++) {
						trackEntity = trackList.get(i);
						// Record ids are stored as strings because the add screen receives them as
						// a string ArrayList extra.
						recordIdList.add(new StringBuilder(String.valueOf(trackEntity.getRecordId())).toString());
						
						if (!countryIdList.contains(trackEntity.getCountryId())) {
							 countryCount++;
							 countryIdList.add(trackEntity.getCountryId());
						}
						
						if (!cityIdList.contains(trackEntity.getCityId())) {
							 cityCount++;
							 cityIdList.add(trackEntity.getCityId());
						}
						// Coordinates follow list order from index 1, so latList and lngList line
						// up with each other.
						latList.add(trackEntity.getLat());
						lngList.add(trackEntity.getLng());
					}
		
					// The counts and coordinate lists are kept in preferences, where other code
					// can read them without refetching.
					commonPreferenceDAO.setTrackCountryCount(countryCount);
					commonPreferenceDAO.setTrackCityCount(cityCount);
					commonPreferenceDAO.setLatList(latList);
					commonPreferenceDAO.setLngList(lngList);
				}else {
					noTracksTextView.setVisibility(View.VISIBLE);
					trackMidImageView.setVisibility(View.GONE);
					
					// With no tracks the stored counts and coordinate lists are reset, so stale
					// values from an earlier load don't remain.
					commonPreferenceDAO.setTrackCountryCount(0);
					commonPreferenceDAO.setTrackCityCount(0);
					commonPreferenceDAO.setLatList(new ArrayList<String>());
					commonPreferenceDAO.setLngList(new ArrayList<String>());
				}
				// 个人主页回来时按新的统计显示
				commonPreferenceDAO.setTrackCountFresh(true);
				
				// The adapter gets the rebuilt list and the other-user flag before
				// notifyDataSetChanged, so rows render with current data and permissions.
				trackAdapter.setDataSource(trackList);
				trackAdapter.setOtherUser(isOtherUser);
				//数据发生改变
				trackAdapter.notifyDataSetChanged();
				
				// Markers are rebuilt from the same list on every load, and fitBounds then fits
				// the map to them.
				initTrackMarkers(trackList);
				fitBounds();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * 显示确认框
	 */
	private void showDelDialog() {
		
		delAlertDialog = new AlertDialog.Builder(this).create();
		delAlertDialog.show();

		Window window = delAlertDialog.getWindow();
		window.setContentView(R.layout.log_out_dialog_view);
		
		RelativeLayout okRelativeLayout = (RelativeLayout) window.findViewById(R.id.okRelativeLayout);
		RelativeLayout cancelRelativeLayout = (RelativeLayout) window.findViewById(R.id.cancelRelativeLayout);
		
		TextView titleTextView = (TextView) window.findViewById(R.id.tvText);
		titleTextView.setText(getResources().getString(R.string.plan_add_del_title));
		
		//点击事件
		okRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//执行删除操作
				commitDelTrack();
				delAlertDialog.dismiss();
			}
		});
		
		cancelRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delAlertDialog.dismiss();
			}
		});
	}
	
	
	/**
	 * 提交删除轨迹
	 */
	private void commitDelTrack() {
		httpManager.submit(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					TravelService travalService = new TravelService();
					// Uses the sessionId read during the last initData and sends the track id as a
					// decimal string.
					isCommitSuccess = travalService.invokeDelTrack(sessionId, new StringBuilder(String.valueOf(trackId)).toString());
					
				} catch (ServiceException e) {
					
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.show(getApplicationContext(), getResources().getString(R.string.user_info_track_del_error));
						}
					});
					
				}catch (Exception e) {
					
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.show(getApplicationContext(), R.string.network_bad);
						}
					});
				}finally {
					
					// A true result reloads the list through initData. It is posted to mHandler
					// because initData changes views and must run on the main thread.
					if (!isCommitSuccess) {
						ToastUtil.show(getApplicationContext(), R.string.user_info_track_del_error);
					} else {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								initData();
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Both toggle buttons call this method, and it flips between list and map. Rotation 0→90
	 * leaves the list, while 0→-90 leaves the map. isMapShow is inverted only after the animation
	 * is set up, because applyRotation reads the old value to pick the pivot and the view to
	 * animate.
	 */
	public void onNaviBtnClick(View view) {
		if(view.getId() == R.id.mapTrackImageView
				|| view.getId() == R.id.listTrackImageView){
			
			if (!isMapShow) {
				findViewById(R.id.mapTrackImageView).setVisibility(View.INVISIBLE);
				findViewById(R.id.listTrackImageView).setVisibility(View.VISIBLE);
				
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				
				applyRotation(0, 90);
				
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
				
				// The map is fitted to the markers when switching from the list to the map.
				fitBounds();
				MobclickAgent.onEvent(getApplicationContext(), "zulzut");
			}else {
				findViewById(R.id.mapTrackImageView).setVisibility(View.VISIBLE);
				findViewById(R.id.listTrackImageView).setVisibility(View.GONE);
				
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				
				applyRotation(0, -90);
				
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
				
				MobclickAgent.onEvent(getApplicationContext(), "zutzul");
			}
			
			isMapShow = !isMapShow;
		}
	}
	
	/**
	 * 转换动画
	 * 
	 * @param start
	 *            开始角度
	 * @param end
	 *            结束角度
	 */
	protected void applyRotation(float start, float end) {
		// 计算中心点
		
		final float centerX = listRelativeLayout.getWidth() / 2.0f;
		// The pivot is the center of the view being animated away. Example: a 1080x1600 list gives
		// pivot (540, 800).
		final float centerY = listRelativeLayout.getHeight() / 2.0f;
		float centerXOld = listRelativeLayout.getWidth() / 2.0f;
		float centerYOld = listRelativeLayout.getHeight() / 2.0f;
		
		final float centerX2 = mapframlayout.getWidth() / 2.0f;
		final float centerY2 = mapframlayout.getHeight() / 2.0f;
		
		
		if(!isMapShow){
			centerXOld = centerX;
			centerYOld = centerY;
		}else {
			centerXOld = centerX2;
			centerYOld = centerY2;
		}
		// 创建3d旋转动画
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerXOld, centerYOld);
		// 设置动画时间
		rotation.setDuration(500);
		// 设置动画结束后保留结束状态
		rotation.setFillAfter(true);
		
		// 设置加速变化速率
		rotation.setInterpolator(new AccelerateInterpolator());
		// 设置监听类
		rotation.setAnimationListener(new DisplayNextView(!isMapShow, listRelativeLayout, mapframlayout));
		// The rotation starts on whichever view is currently visible. DisplayNextView gets the
		// direction flag and both layouts.
		if(!isMapShow){
			listRelativeLayout.startAnimation(rotation);
		}else {
			mapframlayout.startAnimation(rotation);
		}
	}
}
