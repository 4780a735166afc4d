/*
 * Builds the "me" tab: a header with avatar, name and four travel counts, above a fixed list of
 * menu rows drawn by MeAdapter. User data are reloaded from UserDao each time the fragment resumes
 * or becomes visible. Two broadcast receivers keep the header current: one updates avatar and name
 * on login and logout, the other refreshes the unread chat count on new messages. Both are
 * registered in initView and unregistered in onDestroy. Most actions need a stored token; without
 * one they open login tagged with a from_type, and onLoginSuccess uses that tag to continue to the
 * page first asked for.
 */
package com.travel.koubei.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.FeedbackActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.center.collection.MyCollectionsActivity;
import com.travel.koubei.activity.center.modify.ModifyInfoActivity;
import com.travel.koubei.activity.center.tracks.UserTracksActivity;
import com.travel.koubei.activity.coupon.MyCouponActivity;
import com.travel.koubei.activity.main.set.SettingActivity;
import com.travel.koubei.activity.order.MyOrderActivity;
import com.travel.koubei.activity.VoiceTranslateActivity;
import com.travel.koubei.activity.tools.ratechoose.ExchangeRateActivity;
import com.travel.koubei.adapter.recycler.MeAdapter;
import com.travel.koubei.base.AbstractFragment;
import com.travel.koubei.base.recycleradapter.OnItemClickListener;
import com.travel.koubei.bean.LocalItemBean;
import com.travel.koubei.http.image.ImageLoader;
import com.travel.koubei.service.dao.UserDao;
import com.travel.koubei.utils.ToastUtils;
import com.travel.koubei.utils.DensityUtils;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.widget.CircleImageView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的(主菜单)
 */
public class MeFragment extends AbstractFragment implements View.OnClickListener, OnItemClickListener {
	private Context context;
	private UserDao userDao;
	private XRecyclerView recyclerView;
	private MeAdapter adapter;
	private List<LocalItemBean> items;
	private TextView titleView, countryView, cityView, attractionView, thingView;
	private CircleImageView headImageView;
	private TextView userNameView;
	private View topLayout;
	private Drawable headBackground;
	/**
	 * Scroll distance in pixels (190dp) over which the top bar background fades in.
	 */
	private Integer titleThreshold;
	/**
	 * Matched to itemIcons by index, 11 entries each; a -1 title with a null icon marks a
	 * separator row, and onRVItemClick ignores clicks on those rows.
	 */
	private int[] itemTitles = {R.string.center_order, R.string.center_coupon, R.string.center_collection, -1,
			R.string.center_private_chat, -1, R.string.center_tucao, R.string.center_thumbs, -1, R.string.setting_title, -1};
	private Integer[] itemIcons = {R.drawable.me_icon_list, R.drawable.me_icon_coupon, R.drawable.me_icon_collection, null,
			R.drawable.me_icon_private_chat, null, R.drawable.me_icon_spit, R.drawable.me_icon_good, null, R.drawable.me_icon_setting, null};
	private MessageReceiver messageReceiver;
	private Handler handler = new Handler();
	/**
	 * Running total of dy from onScrolled, which only reports deltas.
	 */
	private int scrollY = 0;

	/**
	 * from_type tags passed to login and matched again in onLoginSuccess.
	 */
	static final String FROM_HEAD = "ME_TOU_XIANG";
	static final String FROM_ORDER = "ME_ORDER";
	static final String FROM_COUPON = "ME_COUPON";
	static final String FROM_COLLECT = "ME_COLLECT";
	static final String FROM_TRACK = "ME_TRACK";
	static final String FROM_PRIVATE_CHAT = "ME_PRIVATE_CHAT";

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = "Main-my";
		context = getActivity();
		userDao = new UserDao(context);
		return inflater.inflate(R.layout.fragment_xrecycler_view, container, false);
	}

	@Override
	public void initView(View view) {
		topLayout = view.findViewById(R.id.top_layout);
		topLayout.setVisibility(View.VISIBLE);
		ScreenUtils.adjustTopLayout(topLayout);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText("我的");
		(view.findViewById(R.id.add_trip)).setVisibility(View.GONE);
		recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
		titleThreshold = DensityUtils.dip2px(context, 190.0F);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (headBackground == null) {
					// Mutated once so that alpha changes apply only to this view's drawable and
					// not to others sharing the same resource.
					headBackground = topLayout.getBackground().mutate();
				}
				scrollY += dy;
				if (scrollY <= titleThreshold && scrollY >= 0) {
					// Alpha grows from 0 to 255 as the list scrolls. With a threshold of 570px,
					// scrollY 285 gives floor(0.5*255) = 127; the title appears once scrollY
					// passes two thirds, here 380px. Past the threshold alpha stays at 255, and a
					// negative total changes nothing.
					double r = Math.floor((float) scrollY / titleThreshold * 255);
					headBackground.setAlpha((int) r);
					if (scrollY > titleThreshold * 2 / 3) {
						titleView.setVisibility(View.VISIBLE);
					} else {
						titleView.setVisibility(View.INVISIBLE);
					}
				} else if (scrollY > titleThreshold) {
					headBackground.setAlpha(255);
				}
			}
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new MeAdapter(recyclerView);
		adapter.setOnRVItemClickListener(this);
		recyclerView.setAdapter(adapter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("LOGOUT_SUCCESS");
		intentFilter.addAction("LOGIN_SUCCESS");
		// receiverHolder creates the receiver on the first get() on a thread; onDestroy calls
		// get() again to reach the same instance when it runs on that thread.
		context.registerReceiver(receiverHolder.get(), intentFilter);
		IntentFilter messageFilter = new IntentFilter();
		messageFilter.addAction("ACTION_DMEO_RECEIVE_MESSAGE");
		if (messageReceiver == null) {
			messageReceiver = new MessageReceiver();
		}
		context.registerReceiver(messageReceiver, messageFilter);
		View headerView = LayoutInflater.from(context).inflate(R.layout.older_fragment_me, null);
		recyclerView.addHeaderView(headerView);
		headerView.findViewById(R.id.exchange).setOnClickListener(this);
		headerView.findViewById(R.id.translate).setOnClickListener(this);
		headerView.findViewById(R.id.foot_track).setOnClickListener(this);
		headImageView = (CircleImageView) headerView.findViewById(R.id.userIconImageLoadView);
		headImageView.setOnClickListener(this);
		userNameView = (TextView) headerView.findViewById(R.id.userNameTextView);
		countryView = (TextView) headerView.findViewById(R.id.country);
		cityView = (TextView) headerView.findViewById(R.id.city);
		attractionView = (TextView) headerView.findViewById(R.id.attraction);
		thingView = (TextView) headerView.findViewById(R.id.thing);
		initItems();
		adapter.setDatas(items);
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// A non-empty token means a user is logged in; otherwise the header falls back to zero
		// counts and the default avatar and name.
		if (!StringUtils2.isEmpty(userDao.getToken())) {
			ImageLoader.getInstance().displayImage(headImageView, userDao.getUserFace());
			userNameView.setText(userDao.getUserName());
			countryView.setText(userDao.getCountryCount() + "");
			cityView.setText(userDao.getCityCount() + "");
			attractionView.setText(userDao.getAttractionCount() + "");
			thingView.setText(userDao.getThingCount() + "");
			refreshUnreadCount();
		} else {
			countryView.setText("0");
			cityView.setText("0");
			attractionView.setText("0");
			thingView.setText("0");
			headImageView.setBackgroundResource(R.drawable.head_sculpture);
			userNameView.setText(R.string.tips_user_name);
		}
		// Runs after the texts are set, so the zero counts of a logged-out user are grey.
		updateCountColor(countryView);
		updateCountColor(cityView);
		updateCountColor(attractionView);
		updateCountColor(thingView);
	}

	/**
	 * 更新数量颜色
	 */
	private void updateCountColor(TextView textView) {
		// Compares the displayed text, so only an exact "0" turns grey (#999999); any other text
		// is dark (#333333).
		if ("0".equals(textView.getText())) {
			textView.setTextColor(Color.parseColor("#999999"));
		} else {
			textView.setTextColor(Color.parseColor("#333333"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			refreshUserInfo();
		}
	}

	/**
	 * 刷新用户未读信息数量
	 */
	private void refreshUnreadCount() {
		if (!StringUtils2.isEmpty(userDao.getToken())) {
			// Any exception from the chat client leaves the adapter's unread count unchanged.
			try {
				adapter.setUnreadCount(RongIM.getInstance().getRongIMClient().getTotalUnreadCount());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 初始化菜单条目的item
	 */
	private void initItems() {
		// Built only once, so calling initView again reuses the same list.
		if (items == null) {
			items = new ArrayList<>();
			for (int i = 0; i < itemTitles.length; i++) {
				LocalItemBean item = new LocalItemBean();
				item.setImageId(itemIcons[i]);
				item.setTitleId(itemTitles[i]);
				items.add(item);
			}
		}
	}

	/**
	 * 监听登录和退出的广播
	 */
	private final ThreadLocal<BroadcastReceiver> receiverHolder = new ThreadLocal<BroadcastReceiver>() {
		@Override
		protected BroadcastReceiver initialValue() {
			return createReceiver();
		}

		protected BroadcastReceiver createReceiver() {
			return new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					switch (intent.getAction()) {
						case "LOGIN_SUCCESS":
							ImageLoader.getInstance().displayImage(headImageView, userDao.getUserFace());
							userNameView.setText(userDao.getUserName());
							break;
						case "LOGOUT_SUCCESS":
							headImageView.setImageResource(R.drawable.head_sculpture);
							userNameView.setText(R.string.tips_user_name);
							break;
					}
				}
			};
		}
	};

	/**
	 * 取消注册
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiverHolder.get());
		context.unregisterReceiver(messageReceiver);
	}

	/**
	 * 点击各个View发出的事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.exchange://汇率
				MobclickAgent.onEvent(context, "my_exchange");
				startActivity(new Intent(context, ExchangeRateActivity.class));
				break;
			case R.id.translate://翻译
				MobclickAgent.onEvent(context, "my_translate");
				startActivity(new Intent(context, VoiceTranslateActivity.class));
				break;
			case R.id.foot_track://跳转的我的足迹界面
				if (StringUtils2.isEmpty(userDao.getToken())) {
					openLogin(FROM_TRACK);
				} else {
					openTracks();
				}
				break;
			case R.id.userIconImageLoadView:
				if (StringUtils2.isEmpty(userDao.getToken())) {
					openLogin(FROM_HEAD);
				} else {
					openModifyInfo();
				}
				break;

		}
	}

	/**
	 * 点击修改信息界面
	 */
	private void openModifyInfo() {
		MobclickAgent.onEvent(context, "my_center");
		startActivity(new Intent(context, ModifyInfoActivity.class));
	}

	/**
	 * adapter的点击监听实现
	 */
	@Override
	public void onRVItemClick(ViewGroup parent, View view, int position) {
		// Row p maps to items[p - 2]; for example position 2 is the orders row. Separator rows
		// return here before the switch.
		if (adapter.getItem(position - 2).getTitleId() == -1) return;
		// Chooses the action by icon id, not title; each real row has its own icon.
		switch (adapter.getItem(position - 2).getImageId()) {
			case R.drawable.me_icon_list:
				if (StringUtils2.isEmpty(userDao.getToken())) {
					openLogin(FROM_ORDER);
				} else {
					openOrders();
				}
				break;
			case R.drawable.me_icon_coupon:
				if (StringUtils2.isEmpty(userDao.getToken())) {
					openLogin(FROM_COUPON);
				} else {
					openCoupons();
				}
				break;
			case R.drawable.me_icon_collection:
				if (StringUtils2.isEmpty(userDao.getToken())) {
					openLogin(FROM_COLLECT);
				} else {
					openCollections();
				}
				break;
			case R.drawable.me_icon_private_chat:
				if (StringUtils2.isEmpty(userDao.getToken())) {
					openLogin(FROM_PRIVATE_CHAT);
				} else {
					openPrivateChat();
				}
				break;
			// Feedback, rating and settings open without checking for a login.
			case R.drawable.me_icon_spit:
				MobclickAgent.onEvent(context, "my_feedback");
				context.startActivity(new Intent(context, FeedbackActivity.class));
				break;
			case R.drawable.me_icon_good:
				try {
					Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
					Intent intent = new Intent();
					intent.setData(uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					MobclickAgent.onEvent(context, "my_like");
				} catch (Exception e) {
					ToastUtils.show(getString(R.string.setting_no_market_app));
					e.printStackTrace();
				}
				break;
			case R.drawable.me_icon_setting:
				MobclickAgent.onEvent(context, "my_setting");
				context.startActivity(new Intent(context, SettingActivity.class));
				break;
			default:
				break;
		}
	}

	/**
	 * 打开我的订单列表
	 */
	private void openOrders() {
		MobclickAgent.onEvent(context, "my_order");
		context.startActivity(new Intent(context, MyOrderActivity.class));
	}

	/**
	 * 打开我的优惠券界面
	 */
	private void openCoupons() {
		MobclickAgent.onEvent(context, "my_coupon");
		context.startActivity(new Intent(context, MyCouponActivity.class));
	}

	/**
	 * 打开我的收藏界面
	 */
	private void openCollections() {
		MobclickAgent.onEvent(context, "my_collection");
		startActivity(new Intent(context, MyCollectionsActivity.class));
	}

	/**
	 * 打开登录界面
	 */
	public void openLogin(String fromType) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("from_type", fromType);
		IntentUtils.gotoLogin(this, intent);
	}

	@Override
	protected void onLoginSuccess(Intent intent) {
		// Resumes the action that triggered login, using the tag set in openLogin; a tag with no
		// case here does nothing.
		switch (intent.getStringExtra("from_type")) {
			case FROM_HEAD:
				openModifyInfo();
				break;
			case FROM_ORDER:
				openOrders();
				break;
			case FROM_COUPON:
				openCoupons();
				break;
			case FROM_COLLECT:
				openCollections();
				break;
			case FROM_TRACK:
				openTracks();
				break;
			case FROM_PRIVATE_CHAT:
				openPrivateChat();
				break;
		}
	}

	private void openPrivateChat() {
		// Posted through handler rather than called directly; if RongIM fails to open the list, a
		// toast is shown and no analytics event is sent.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					RongIM.getInstance().startConversationList(getContext());
					MobclickAgent.onEvent(context, "my_private_chat");
				} catch (Exception e) {
					ToastUtils.showMessage(R.string.chat_cant_start);
				}
			}
		});
	}

	/**
	 * 接收到广播是刷新未读消息数量
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// refreshUnreadCount does nothing unless a token is stored.
			if (intent.getAction().equals("ACTION_DMEO_RECEIVE_MESSAGE")) {
				refreshUnreadCount();
			}
		}
	}

	/**
	 * 跳转到我的足迹
	 */
	private void openTracks() {
		MobclickAgent.onEvent(context, "my_footprint");
		Intent intent = new Intent(context, UserTracksActivity.class);
		// Passes the stored name and avatar along for UserTracksActivity to display.
		intent.putExtra("userName", userDao.getUserName());
		intent.putExtra("userFace", userDao.getUserFace());
		startActivity(intent);
	}
}
