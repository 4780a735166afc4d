/*
 * Shows one user's footprints and travel stories in two tabs, with a map of the footprints that
 * flips into view, plus follow, unfollow and private-message controls for other users. The
 * activity implements IUserTracksView: it forwards clicks and screen results to
 * UserTracksPresenter, and the presenter calls back into this class to fill the lists, the header
 * and the map. Follow requests go out to FollowService. Their outcome comes back as a "follow"
 * broadcast, and the receiver updates the button and the fan count. The follow flags, isFollow,
 * isFan and fansFollow are shared by onClick, showUserInfo and that receiver.
 */
package com.travel.koubei.activity.center.tracks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.newmap.NewBaseMapActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.center.follow.FollowActivity;
import com.travel.koubei.activity.center.trackoperate.TrackAddActivity;
import com.travel.koubei.activity.center.trackoperate.TrackEditActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.story.detail.StoryDetailActivity;
import com.travel.koubei.adapter.recycler.TrackAdapter;
import com.travel.koubei.adapter.recycler.TrackAdapter.OnTrackClickListener;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.SearchBean.SearchEntity;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.bean.StorysBean.StoryBean;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.bean.UserBean;
import com.travel.koubei.dialog.TrackEditDialog;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.FollowService;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.Flip3dAnimation;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.CircleImageView;
import com.travel.koubei.widget.DisplayNextView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: UserTracksActivity.java
 * @Description: 用户足迹页面
 */
public class UserTracksActivity extends NewBaseMapActivity implements
		IUserTracksView, OnClickListener {

	/**
	 * Created once in addReceiver, registered for the "follow" action and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver broadcastReceiver;
	private View listRelativeLayout;
	private RelativeLayout topLayout;
	/**
	 * True while the map side is showing. applyRotation reads it to decide which view rotates,
	 * onNaviBtnClick flips it, and onMapFirstShow sets it.
	 */
	private boolean isMapShow;
	private XRecyclerView recyclerView;
	private TrackAdapter adapter;
	private View addTrackImageView;
	private View addTrackMapImageView;
	private View mapImage;
	private UserTracksPresenter presenter;
	private TextView noTracksTextView;
	/**
	 * ADD_REQUEST, STORY_REQUEST and the edit request all use 100, so onActivityResult tells them
	 * apart only by the result code.
	 */
	private final int ADD_REQUEST = 100;
	private LinearLayout otherLayout;
	private TextView follow;
	private TextView fansCount;
	private TextView followCount;
	/**
	 * isFollow says whether the viewer follows the shown user, and isFan whether that user follows
	 * the viewer back. Both are seeded in showUserInfo, and the receiver updates isFollow.
	 */
	private boolean isFollow;
	private boolean isFan;
	private TextView huFollow;
	private ImageView sixin;
	private TextView trackBtn;
	private TextView storyBtn;
	private View trackLayout;
	private View storyTrangle;
	private XRecyclerView storyRecyclerView;
	private UserStoryAdapter storyAdapter;
	private View trackTrangle;
	private TrackEditDialog dialog;
	/**
	 * Tab text colours. They are resolved in initData and swapped between the two tab buttons.
	 */
	private int green;
	private int black;
	private final int STORY_REQUEST = 100;
	private RelativeLayout container_bg;
	/**
	 * Set when the page opens on the story tab, so the footprint list is fetched the first time
	 * the user switches to footprints.
	 */
	private boolean needReload;
	/**
	 * Local copy of the fan count, moved by one on each follow result so the label changes without
	 * a reload.
	 */
	private int fansFollow;
	/**
	 * Created lazily with explicit bounds in showUserInfo, because setCompoundDrawables draws a
	 * drawable only within the bounds set on it.
	 */
	private Drawable gouDrawable;
	private Drawable addDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_tracks_view);
		super.onCreate(savedInstanceState);
		activityName = "足迹列表/旅行故事列表";
		// Views must be bound before initView and initClick touch them. initData runs last because
		// it creates the presenter whose callbacks fill those views.
		findViewById();
		initView();
		addReceiver();
		initClick();
		initData();
	}

	private void findViewById() {
		topLayout = (RelativeLayout) findView(R.id.top);
		container_bg = (RelativeLayout) findView(R.id.container_bg);
		followCount = (TextView) findView(R.id.followCount);
		fansCount = (TextView) findView(R.id.fansCount);
		otherLayout = (LinearLayout) findView(R.id.other_layout);
		sixin = (ImageView) findView(R.id.sixin);
		follow = (TextView) findView(R.id.follow);
		huFollow = (TextView) findView(R.id.hu_follow);
		huFollow.setOnClickListener(this);
		follow.setOnClickListener(this);
		followCount.setOnClickListener(this);
		fansCount.setOnClickListener(this);
		recyclerView = (XRecyclerView) findView(R.id.recyclerView);
		noTracksTextView = (TextView) findView(R.id.noTracksTextView);
		listRelativeLayout = findViewById(R.id.listRelativeLayout);
		mapImage = findViewById(R.id.mapTrackImageView);
		addTrackImageView = findViewById(R.id.addTrackImageView);
		addTrackMapImageView = findViewById(R.id.addTrackMapImageView);
		storyRecyclerView = (XRecyclerView) findView(R.id.storyRecyclerView);
		trackLayout = findView(R.id.trackLayout);
		trackBtn = (TextView) findView(R.id.trackBtn);
		trackTrangle = findView(R.id.trackTrangle);
		storyBtn = (TextView) findView(R.id.storyBtn);
		storyTrangle = findView(R.id.storyTrangle);
	}

	private void initView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		storyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		storyAdapter = new UserStoryAdapter(storyRecyclerView);
		storyRecyclerView.setAdapter(storyAdapter);
		// 添加onClick事件
		storyAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {

			@Override
			public void onRVItemClick(ViewGroup recyclerView, View view,
					int position) {
				// The adapter item sits at position - 1, so listener position 1 opens the first
				// story.
				StorysBean.StoryBean storyBean = storyAdapter
						.getItem(position - 1);
				Intent intent = new Intent(mContext, StoryDetailActivity.class);
				intent.putExtra("story", storyBean);
				// If the story screen returns result 666, onActivityResult reloads the story list.
				startActivityForResult(intent, STORY_REQUEST);
			}
		});

	}

	private void initClick() {
		addTrackImageView.setOnClickListener(this);
		addTrackMapImageView.setOnClickListener(this);
		findViewById(R.id.trackContentBackImageView).setOnClickListener(this);
		storyBtn.setOnClickListener(this);
		trackBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trackBtn:
			// Acts only when the footprint tab is not already selected, so a repeated tap does
			// nothing.
			if (trackTrangle.getVisibility() == View.GONE) {
				trackTrangle.setVisibility(View.VISIBLE);
				trackBtn.setTextColor(green);
				storyTrangle.setVisibility(View.GONE);
				storyBtn.setTextColor(black);
				trackLayout.setVisibility(View.VISIBLE);
				storyRecyclerView.setVisibility(View.GONE);
				mapImage.setVisibility(View.VISIBLE);
				// 以旅行故事打开时足迹尚未加载，切换到足迹时再加载
				if (needReload) {
					needReload = false;
					presenter.getData();
				}
			}
			break;
		case R.id.storyBtn:
			// Only asks the presenter for stories. The visible tab changes in showStoryLayout,
			// which this click does not call directly.
			presenter.getStoryList();
			break;
		case R.id.addTrackMapImageView:
		case R.id.addTrackImageView:
			EventManager.getInstance().onEvent(this, "footprint_add");
			Intent intent = new Intent(this, TrackAddActivity.class);
			intent.putStringArrayListExtra("recordIdList",
					(ArrayList<String>) presenter.getRecordIdList());
			startActivityForResult(intent, ADD_REQUEST);
			break;
		case R.id.trackContentBackImageView:
			presenter.closePage();
			break;
		case R.id.follow:

			// 如果用户未登录直接弹到登陆页面
			if (!commonPreferenceDAO.isLogined()) {
				Intent intent1 = new Intent(mContext, LoginActivity.class);
				intent1.putExtra("from_type", getClass().toString());
				IntentUtils.gotoLogin(UserTracksActivity.this, intent1);
				break;
			}

			// Allows only one follow request at a time. The flag chosen depends on the current
			// state, and the service gets the opposite. Example: with isFollow true, isUnFollowing
			// becomes true and the extra isFollow is false. The receiver clears the flags.
			if (!isFollowing && !isUnFollowing) {
				showWaitDialog();
				if (isFollow) {
					isUnFollowing = true;
				} else {
					isFollowing = true;
				}
				Intent intent1 = new Intent(this, FollowService.class);
				intent1.putExtra("isFollow", !isFollow);
				intent1.putExtra("userId", presenter.getUserId());
				intent1.putExtra("sessionId", presenter.getSessionId());
				startService(intent1);
			}
			break;

		case R.id.hu_follow:

			// 如果用户未登录直接弹到登陆页面
			if (!commonPreferenceDAO.isLogined()) {
				Intent intent1 = new Intent(mContext, LoginActivity.class);
				intent1.putExtra("from_type", getClass().toString());
				IntentUtils.gotoLogin(UserTracksActivity.this, intent1);
				break;
			}

			// This button is visible only when both users follow each other, so a tap always sends
			// an unfollow request. The guard checks only isFollowing.
			if (!isFollowing) {
				showWaitDialog();
				isUnFollowing = true;
				Intent intent1 = new Intent(this, FollowService.class);
				intent1.putExtra("isFollow", false);
				intent1.putExtra("userId", presenter.getUserId());
				intent1.putExtra("sessionId", presenter.getSessionId());
				startService(intent1);
			}
			break;
		case R.id.followCount: {
			Intent intent3 = new Intent(this, FollowActivity.class);
			// When the presenter has no user id (null or empty), the list opens for the logged-in
			// user instead. The fan list below does the same.
			if (StringUtils.isEmpty(presenter.getUserId())) {
				intent3.putExtra("userId", commonPreferenceDAO.getLoginUserId());
			} else {
				intent3.putExtra("userId", presenter.getUserId());
			}
			intent3.putExtra("isFollow", true);
			startActivity(intent3);
			break;
		}
		case R.id.fansCount:
			Intent intent2 = new Intent(this, FollowActivity.class);
			if (StringUtils.isEmpty(presenter.getUserId())) {
				intent2.putExtra("userId", commonPreferenceDAO.getLoginUserId());
			} else {
				intent2.putExtra("userId", presenter.getUserId());
			}
			intent2.putExtra("isFollow", false);
			startActivity(intent2);
			break;
		}
	}


	

	private void initData() {
		green = getResources().getColor(R.color.text_green_color);
		black = getResources().getColor(R.color.darktext);
		Intent intent = getIntent();
		// The presenter keeps the user id, name and face from the launching intent. getUserId,
		// isSelf and the follow requests rely on them.
		presenter = new UserTracksPresenter(this,
				intent.getStringExtra("userId"),
				intent.getStringExtra("userName"),
				intent.getStringExtra("userFace"), false);
		// Opening on stories loads only the story list and defers the footprints through
		// needReload.
		if (intent.getBooleanExtra("isStory", false)) {
			presenter.getStoryList();
			needReload = true;
		} else {
			presenter.getData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 更新 sessionId
		presenter.updateSessionId(commonPreferenceDAO.getSessionId());
		presenter.getUserInfo();
		// Example: TrackAddActivity, or TrackEditActivity (also request 100), returning RESULT_OK
		// reloads the footprints. Request 100 with result 666 reloads the stories instead.
		if (resultCode == RESULT_OK && requestCode == ADD_REQUEST) {
			presenter.getData();
		} else if (requestCode == STORY_REQUEST && resultCode == 666) {
			presenter.loadStoryNet();
		}
	}

	public void onNaviBtnClick(View btn) {
		if (btn.getId() == R.id.mapTrackImageView) {
			EventManager.getInstance().onEvent(this, "footprint_map");
			// Going to the map swaps the icon to the list picture, rotates the list from 0 to 90
			// degrees and calls fitBounds. Going back rotates the map from 0 to -90. isMapShow
			// flips only after applyRotation, so that method still sees the old side.
			if (!isMapShow) {
				mapImage.setBackgroundResource(R.drawable.list);
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, 90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
				fitBounds();
			} else {
				mapImage.setBackgroundResource(R.drawable.m_list_map1);
				mapframlayout.setAnimationCacheEnabled(true);
				mapframlayout.setDrawingCacheEnabled(true);
				applyRotation(0, -90);
				mapframlayout.setAnimationCacheEnabled(false);
				mapframlayout.setDrawingCacheEnabled(false);
			}
			isMapShow = !isMapShow;
		}
	}

	/**
	 * Rotates whichever view is showing now about its own centre for 500 ms, and keeps the end
	 * state because of setFillAfter. Example: a 360 by 640 list pivots at (180, 320).
	 * DisplayNextView receives !isMapShow together with both views.
	 */
	protected void applyRotation(float start, float end) {
		float centerX;
		float centerY;
		if (!isMapShow) {
			centerX = listRelativeLayout.getWidth() / 2.0f;
			centerY = listRelativeLayout.getHeight() / 2.0f;
		} else {
			centerX = mapframlayout.getWidth() / 2.0f;
			centerY = mapframlayout.getHeight() / 2.0f;
		}
		Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX,
				centerY);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(!isMapShow,
				listRelativeLayout, mapframlayout));
		if (!isMapShow) {
			listRelativeLayout.startAnimation(rotation);
		} else {
			mapframlayout.startAnimation(rotation);
		}
	}

	@Override
	public void onRetrieveStart() {
		showWaitDialog();
	}

	@Override
	public void postLoading() {
		showWaitDialog();
	}

	@Override
	public void closeLoading() {
		hideWaitDialog();
	}

	@Override
	public void onEmpty() {
		noTracksTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onListData(List<TrackEntity> list) {
		noTracksTextView.setVisibility(View.GONE);
		if (adapter == null) {
			boolean isSelf = presenter.isSelf();
			adapter = new TrackAdapter(recyclerView, !isSelf);
			// The 40dp footer and the middle image are added only when the owner's first list is
			// non-empty. A list that arrives empty first never gets them.
			if (isSelf && list.size() > 0) {
				// 加上底部留白
				View view = new View(this);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(this, 40));
				view.setLayoutParams(lp);
				recyclerView.addFootView(view);

				findViewById(R.id.trackMidImageView).setVisibility(View.VISIBLE);
			}
			adapter.setOnTrackClickListener(new OnTrackClickListener() {

				@Override
				public void onCoverClick(TrackEntity entity) {
					int moduleType = entity.getModuleType();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					SearchEntity searchEntity = new SearchEntity();
					// The numeric ids become strings through concatenation with "".
					searchEntity.setId(entity.getRecordId() + "");
					searchEntity.setCountryId(entity.getCountryId() + "");
					searchEntity.setCityId(entity.getCityId() + "");
					searchEntity.setName(entity.getName());
					searchEntity.setScore(entity.getScore());
					searchEntity.setLat(entity.getLat());
					searchEntity.setLng(entity.getLng());
					searchEntity.setCover(entity.getCover());
					searchEntity.setParent(entity.getParent());
					bundle.putSerializable("entity", searchEntity);
					// moduleType picks the detail screen: 1 hotel, 2 restaurant, 3 attraction, 4
					// shopping and 5 activity. Type 8 or any other value opens nothing.
					switch (moduleType) {
					case 1:
						intent.setClass(mContext, HotelDetailActivity.class);
						break;
					case 2:
						intent.setClass(mContext,
								RestaurantDetailActivity.class);
						break;
					case 3:
						intent.setClass(mContext,
								AttractionDetailActivity.class);
						break;
					case 4:
						intent.setClass(mContext, ShoppingDetailActivity.class);
						break;
					case 5:
						intent.setClass(mContext, ActivityDetailActivity.class);
						break;
					case 8:
						return;
					default:
						return;
					}
					intent.putExtras(bundle);
					// Starts the detail screen with FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

				@Override
				public void onContentClick(TrackEntity entity) {
					// 只有自己才能进行编辑和删除操作
					if (presenter.isSelf()) {
						// The dialog is created once and reused. setEntity points it at the tapped
						// footprint each time, and its callbacks receive that entity.
						if (dialog == null) {
							dialog = new TrackEditDialog(mContext, getWindow(),
									new Handler(),
									new TrackEditDialog.OnTrackOperateListener() {

										@Override
										public void onEdit(TrackEntity entity) {
											Intent intent = new Intent(mContext,
													TrackEditActivity.class);
											intent.putExtra("trackId", ""
													+ entity.getId());
											intent.putExtra("cover",
													entity.getCover());
											intent.putExtra("name",
													entity.getName());
											intent.putExtra("day",
													entity.getDay());
											intent.putExtra(
													"score",
													Integer.parseInt(entity
															.getScore()));
											intent.putExtra("content",
													entity.getContent());
											// Uses the same request code as ADD_REQUEST, so a
											// RESULT_OK here also reloads the footprint list.
											startActivityForResult(intent, 100);
										}

										@Override
										public void onDelete(TrackEntity entity) {
											presenter
													.deleteTrack(""
															+ entity.getId());
										}
									});
						}
						dialog.setEntity(entity);
						dialog.show();
					}
				}
			});
			recyclerView.setAdapter(adapter);
		}
		adapter.setDatas(list);
	}

	@Override
	public void onNoWifi() {
		T.show("网络请求错误，请稍后再试");
		// A failed request hides the header and the content container, leaving only the toast.
		topLayout.setVisibility(View.GONE);
		container_bg.setVisibility(View.GONE);
	}

	@Override
	public boolean isMapLoaded() {
		return isMapLoaded;
	}

	@Override
	public void showMap(String jsonString) {
		// 转义反斜杠和单引号，避免破坏 JS 字符串字面量
		String escaped = jsonString == null ? null : jsonString
				.replace("\\", "\\\\").replace("'", "\\'");
		mWebView.loadUrl("javascript:initTrackMarks('" + escaped + "');");
	}

	@Override
	public void deleteTrackFailed() {
		T.show(R.string.user_info_track_del_error);
	}

	@Override
	public void setTop(String userName, String userFace) {
		CircleImageView userIconImageLoadView = (CircleImageView) findView(R.id.userIconImageLoadView);
		TextView userNameTextView = (TextView) findView(R.id.userNameTextView);
		SingleImageLoader.getInstance().setHeadImage(userIconImageLoadView,
				userFace);
		userNameTextView.setText(userName);
	}

	@Override
	public void onMapFirstShow() {
		// Shows the map side directly, with no flip, and sets isMapShow so the next navigation tap
		// flips back to the list.
		listRelativeLayout.setVisibility(View.GONE);
		mapframlayout.setVisibility(View.VISIBLE);
		mapImage.setBackgroundResource(R.drawable.list);
		isMapShow = true;
	}

	@Override
	protected void afterLoad() {
		// Called once the map has loaded, so the presenter can push the footprint markers.
		presenter.showMap();
	}

	@Override
	public void finishPage() {
		finish();
	}

	@Override
	public void showStoryLayout() {
		// Mirror of the footprint-tab branch in onClick. It acts only when the story tab is not
		// already selected.
		if (storyTrangle.getVisibility() == View.GONE) {
			storyTrangle.setVisibility(View.VISIBLE);
			trackBtn.setTextColor(black);
			trackTrangle.setVisibility(View.GONE);
			storyBtn.setTextColor(green);
			trackLayout.setVisibility(View.GONE);
			storyRecyclerView.setVisibility(View.VISIBLE);
			mapImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void storyEmpty() {
		storyRecyclerView.showNoData();
	}

	@Override
	public void setStoryList(List<StoryBean> storys) {
		storyAdapter.setDatas(storys);
	}

	@Override
	public void showUserInfo(final UserBean userBean, boolean isSelf) {
		// Stores the relation flags that the follow button and the receiver read later.
		isFan = userBean.isFan();
		isFollow = userBean.isFollow();
		// Only the owner sees the two add buttons. Other users see the follow and message bar
		// instead.
		if (!isSelf) {
			addTrackImageView.setVisibility(View.GONE);
			addTrackMapImageView.setVisibility(View.GONE);
			otherLayout.setVisibility(View.VISIBLE);
		} else {
			addTrackImageView.setVisibility(View.VISIBLE);
			addTrackMapImageView.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.GONE);
		}
		String titleString = getString(R.string.user_info_track_list_end,
				userBean.getName());
		((TextView) findViewById(R.id.trackContentTitleName))
				.setText(titleString);
		// Seeds fansFollow so the receiver can count up or down from the server value.
		fansFollow = userBean.getFanCount();
		followCount.setText("关注" + userBean.getFollowCount());
		fansCount.setText("粉丝" + userBean.getFanCount());
		if(gouDrawable == null){
			gouDrawable = getResources().getDrawable(R.drawable.gou);
			gouDrawable.setBounds(0, 0, gouDrawable.getMinimumWidth(), gouDrawable.getMinimumHeight());
		}
		if(addDrawable == null){
			addDrawable = getResources().getDrawable(R.drawable.add);
			addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());
		}
		
		// 更新关注按钮UI
		if (userBean.isFollow() && userBean.isFan()) {
			huFollow.setVisibility(View.VISIBLE);
			follow.setVisibility(View.GONE);
		} else {
			if (userBean.isFollow()) {
				huFollow.setVisibility(View.GONE);
				follow.setVisibility(View.VISIBLE);
				follow.setCompoundDrawables(gouDrawable, null, null, null);
				follow.setText("已关注");
			} else {
				huFollow.setVisibility(View.GONE);
				follow.setVisibility(View.VISIBLE);
				follow.setCompoundDrawables(addDrawable, null, null, null);
				follow.setText("关注");
			}
		}
		sixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the login state at tap time through a new CommonPreferenceDAO, so a login
				// made after this method ran is seen.
				CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO();
				boolean isLogin = commonPreferenceDAO.isLogined();
				if(isLogin){
					if (RongIM.getInstance() != null) {
						try {
							RongIM.getInstance().startPrivateChat(mContext, userBean.getId(), userBean.getName());
						} catch (Exception e) {

						}
					}
				}else{
					Intent intent1 = new Intent(mContext, LoginActivity.class);
					intent1.putExtra("from_type", getClass().toString());
					IntentUtils.gotoLogin(UserTracksActivity.this, intent1);
				}
			}
		});
	}

	/**
	 * Request-in-flight guards shared by onClick and the receiver. At most one of them is set by
	 * each click.
	 */
	private boolean isFollowing = false, isUnFollowing = false;

	private void addReceiver() {
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					hideWaitDialog();
					String userId = intent.getStringExtra("userId");
					String sessionId = intent.getStringExtra("sessionId");
					// On error both guards clear and the button and count stay as they were.
					if (intent.getBooleanExtra("error", false)) {
						isFollowing = false;
						isUnFollowing = false;
					} else {
						// Results for any other user id are ignored.
						if (userId.equals(presenter.getUserId())) {
							// A missing isFollow extra counts as a successful follow.
							isFollow = intent.getBooleanExtra("isFollow", true);
							if (isFollow) {
								// Example: with 12 fans, a follow shows 粉丝13, and an unfollow then
								// brings it back to 粉丝12.
								fansFollow++;
								fansCount.setText("粉丝"+fansFollow);
								isFollowing = false;
								// If the shown user already follows back, a new follow makes the
								// relation mutual, so the hu_follow button replaces the plain one.
								if (isFan) {
									huFollow.setVisibility(View.VISIBLE);
									follow.setVisibility(View.GONE);
								} else {
									huFollow.setVisibility(View.GONE);
									follow.setVisibility(View.VISIBLE);
									follow.setCompoundDrawables(gouDrawable, null, null, null);
									follow.setText("已关注");
								}
							} else {
								fansFollow--;
								fansCount.setText("粉丝"+fansFollow);
								isUnFollowing = false;
								huFollow.setVisibility(View.GONE);
								follow.setVisibility(View.VISIBLE);
								follow.setCompoundDrawables(addDrawable, null, null, null);
								follow.setText("关注");
							}
						}
					}

				}
			};
		}
		// Registered for the "follow" action, so it also hears results for other users. The id
		// check above filters those out.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("follow");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onCountChanged(int countryCount, int cityCount,
			String jsonString) {
		// Hands the country count, city count and map JSON back to the caller as RESULT_OK, then
		// closes the page.
		Intent intent = new Intent();
		intent.putExtra("countryCount", countryCount);
		intent.putExtra("cityCount", cityCount);
		intent.putExtra("jsonString", jsonString);
		setResult(RESULT_OK, intent);
		finish();
	}
}
