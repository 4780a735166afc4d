/*
 * Shows the trip home screen: a list whose header holds a top view, two tabs (selected or hot
 * trips, and the user's own trips) and an empty-list tip, under a title bar that fades in as the
 * list scrolls. initView builds all of this, creates a TripPresenter that loads the hot trips at
 * once, and the fragment implements ITripView so the presenter can push list contents and loading
 * states back. Tab taps, item taps and login, logout and refresh broadcasts all become presenter
 * calls. The green line under each tab records which tab is active and decides whether a tap sends
 * a request. The receiver is registered in initView and removed in onDestroy, where pending
 * requests are also cancelled.
 */
package com.travel.koubei.activity.fragment.trip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.newtrip.all.AllTripActivity;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.activity.newtrip.countries.UserTripContriesActivity;
import com.travel.koubei.adapter.recycler.MainTripAdapter;
import com.travel.koubei.base.AbstractFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripFragment extends AbstractFragment implements View.OnClickListener, ITripView {

	private XRecyclerView recyclerView;
	private WaitingLayout waitingLayout;
	private Context mContext;
	private MainTripAdapter adapter;
	private TextView title;
	private View topLayout;
	private ImageView addView;
	private View topLine;
	private Drawable topDrawable;
	private View greenLine1, greenLine2;
	private CommonPreferenceDAO dao;
	private TripPresenter tripPresenter;
	/**
	 * Fade distance of the title bar in pixels, 120dp converted in initView. It is unboxed in the
	 * scroll arithmetic, so it must be set before the first scroll.
	 */
	private Integer height;
	/**
	 * Running total of the dy values seen in onScrolled, used as the list's scroll offset.
	 */
	private int scrollY = 0;
	/**
	 * Handles the three actions registered at the end of initView. Registration and unregistration
	 * both go through receiver.get(), so both must run on the same thread to reach the same
	 * receiver instance.
	 */
	private final ThreadLocal<BroadcastReceiver> receiver = new ThreadLocal<BroadcastReceiver>() {
		@Override
		protected BroadcastReceiver initialValue() {
			return new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					switch (intent.getAction()) {
						case "LOGIN_SUCCESS":
							// Logins started from the empty-list tip carry from_type myTrip and
							// skip this reload; onLoginSuccess moves them to the my-trips tab
							// instead.
							if (!"myTrip".equals(intent.getStringExtra("from_type")))
								tripPresenter.refreshData(dao.getSessionId());
							break;
						case "LOGOUT_SUCCESS":
							tripPresenter.logoutRefresh();
							break;
						case "REFRESH_TRIP":
							// A null entity extra makes the presenter reload the main data without
							// sending an edit.
							tripPresenter.editTrip((UserTripEntity) intent.getParcelableExtra("entity"), dao.getSessionId());
							break;
						default:
							break;
					}
				}
			};
		}

	};

	@Override
	public View getRootView(LayoutInflater inflater,
	                        ViewGroup container, Bundle savedInstanceState) {
		fragmentName = "主页--行程";
		mContext = getActivity();
		return inflater.inflate(R.layout.fragment_trip, container, false);
	}

	@Override
	public void initView(View rootView) {

		topLayout = rootView.findViewById(R.id.top_layout);
		topLayout.setVisibility(View.VISIBLE);
		ScreenUtils.moveStatus(topLayout);
		topLine = rootView.findViewById(R.id.top_line);
		title = (TextView) rootView.findViewById(R.id.title);
		addView = (ImageView) rootView.findViewById(R.id.add_trip);
		addView.setOnClickListener(this);
		ViewStub waitingLayoutStub = (ViewStub) rootView.findViewById(R.id.waitingLayout);
		waitingLayout = (WaitingLayout) waitingLayoutStub.inflate();
		// Retrying after an error repeats the first hot-trip load. tripPresenter is only assigned
		// later in this method, which works because this listener runs only after a user action.
		waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
			@Override
			public void onRestart() {
				tripPresenter.getData(dao.getSessionId());
			}
		});
		height = DensityUtil.dip2px(mContext, 120);
		recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// mutate gives the bar its own drawable state, so changing its alpha does not
				// change other views that share the same background resource.
				if (topDrawable == null)
					topDrawable = topLayout.getBackground().mutate();
				scrollY += dy;
				// Example with height 360: a scrollY of 180 gives scale 0.5 and alpha floor(127.5)
				// = 127. Above 240 (two thirds) the title, add button and line are shown. Past 360
				// the bar stays fully opaque and visibility keeps its last setting; negative
				// totals change nothing.
				if (scrollY <= height && scrollY >= 0) {
					float scale = (float) scrollY / (float) height;
					double alpha = Math.floor(scale * 255);
					topDrawable.setAlpha((int) alpha);
					if (scrollY > height * 2 / 3) {
						title.setVisibility(View.VISIBLE);
						addView.setVisibility(View.VISIBLE);
						topLine.setVisibility(View.VISIBLE);
					} else {
						title.setVisibility(View.INVISIBLE);
						addView.setVisibility(View.INVISIBLE);
						topLine.setVisibility(View.INVISIBLE);
					}
				} else if (scrollY > height) {
					topDrawable.setAlpha(255);
				}
			}
		});
		adapter = new MainTripAdapter(recyclerView);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		// Load-more requests the page the presenter holds. It stays off until listData turns it on
		// for the user's own trips, and hideBottom turns it off again for the hot tab.
		recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				tripPresenter.loadMyListData(dao.getSessionId());
			}
		});
		recyclerView.setLoadingMoreEnabled(false);
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_trip_top_view_new, recyclerView, false);
		view.findViewById(R.id.start_view).setOnClickListener(this);

		view.findViewById(R.id.selected_trip).setOnClickListener(this);
		view.findViewById(R.id.my_trip).setOnClickListener(this);
		greenLine1 = view.findViewById(R.id.green_line_1);
		greenLine2 = view.findViewById(R.id.green_line_2);
		// The empty tip starts at zero height: lp is changed after setLayoutParams, but it is the
		// same object, so the zero height still applies. The tip is given to setNoDataView and
		// stacked under the top view in one header container.
		View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.trip_main_empty_tip, null);
		emptyView.findViewById(R.id.start_view2).setOnClickListener(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(lp);
		lp.height = 0;
		recyclerView.setNoDataView(emptyView);
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(view);
		linearLayout.addView(emptyView);
		recyclerView.addHeaderView(linearLayout);
		// The DAO and presenter must exist before getData starts the first load; the listeners set
		// up above only read them when they fire later.
		dao = new CommonPreferenceDAO(mContext);
		tripPresenter = new TripPresenter(this);
		tripPresenter.getData(dao.getSessionId());
		adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
			@Override
			public void onRVItemClick(ViewGroup recyclerView, View view, int position) {
				Intent intent = new Intent();
				// Item positions count two rows ahead of the first trip, so position 2 maps to
				// adapter item 0.
				UserTripEntity userTripEntity = adapter.getItem(position - 2);
				// A tip row that is not hot opens the all-trips screen, and a hot tip row does
				// nothing. Any real trip opens its content screen with its hot flag and id, and
				// logs an event carrying the hot flag.
				if (userTripEntity.isTip() && !userTripEntity.isHot()) {
					EventManager.getInstance().onEvent(TripFragment.this, "trip_all");
					startActivity(new Intent(mContext, AllTripActivity.class));
				} else if (!userTripEntity.isTip()) {
					intent.setClass(getActivity(), UserTripContentActivity.class);
					intent.putExtra("isHot", userTripEntity.isHot());
					intent.putExtra("tripId", userTripEntity.getId());
					startActivity(intent);
					Map<String, String> map = new HashMap();
					map.put("isHot", String.valueOf(userTripEntity.isHot()));
					EventManager.getInstance().onEvent(TripFragment.this,
							"trip_desc", map);
				}
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("LOGIN_SUCCESS");
		filter.addAction("LOGOUT_SUCCESS");
		filter.addAction("REFRESH_TRIP");
		getActivity().registerReceiver(receiver.get(), filter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering and cancelling here keep later broadcasts and responses from reaching this
		// fragment through these objects.
		getActivity().unregisterReceiver(receiver.get());
		tripPresenter.cancelRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both create-trip entries need a session. Without one the login screen opens; with
			// one, onLoginSuccess(null) opens UserTripContriesActivity directly.
			case R.id.add_trip:
			case R.id.start_view:
				if (StringUtils.isEmpty(dao.getSessionId())) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					IntentUtils.gotoLogin(this, intent);
				} else {

					onLoginSuccess(null);

				}
				break;
			case R.id.selected_trip:
				// The green line marks the active tab, so tapping the tab already shown sends no
				// request.
				if (greenLine1.getVisibility() != View.VISIBLE) {
					greenLine1.setVisibility(View.VISIBLE);
					greenLine2.setVisibility(View.INVISIBLE);
					// 发送设置列表请求
					tripPresenter.setList(true, dao.getSessionId());
				}
				break;
			case R.id.my_trip:
				if (greenLine2.getVisibility() != View.VISIBLE) {
					greenLine1.setVisibility(View.INVISIBLE);
					greenLine2.setVisibility(View.VISIBLE);
					// 发送设置列表请求
					if (StringUtils.isEmpty(dao.getSessionId())) {
						listEmpty();
					} else {
						tripPresenter.setList(false, dao.getSessionId());
					}
				}
				break;
			case R.id.start_view2:
				if (StringUtils.isEmpty(dao.getSessionId())) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					// Unlike the top buttons, this login carries from_type myTrip, so a successful
					// login returns to the my-trips tab.
					intent.putExtra("from_type", "myTrip");
					IntentUtils.gotoLogin(this, intent);
				} else {
					onLoginSuccess(null);
				}
				break;
		}
	}

	@Override
	protected void onLoginSuccess(Intent intent) {
		EventManager.getInstance().onEvent(this, "trip_create");
		// Only a myTrip login result switches to the my-trips tab and loads it. A null intent or
		// any other source opens UserTripContriesActivity.
		if (intent != null && "myTrip".equals(intent.getStringExtra("from_type"))) {
			greenLine1.setVisibility(View.INVISIBLE);
			greenLine2.setVisibility(View.VISIBLE);
			tripPresenter.setList(false, dao.getSessionId());
		} else
			startActivity(new Intent(mContext, UserTripContriesActivity.class));
	}


	@Override
	public void onRequestStart() {
		waitingLayout.startLoading();
	}


	@Override
	public void onRequestSuccess(List<UserTripEntity> myList) {
		waitingLayout.successfulLoading();
		// Every main load resets the presenter's own-trip list, so the tabs go back to the hot tab
		// to match.
		greenLine1.setVisibility(View.VISIBLE);
		greenLine2.setVisibility(View.INVISIBLE);
		adapter.setDatas(myList);
		recyclerView.hideTop();
	}

	@Override
	public void onRequestError() {
		waitingLayout.showNoWifi();
	}

	@Override
	public void loadMoreFailed() {
		recyclerView.loadMoreError();
	}

	@Override
	public void postLoading() {
		waitingLayout.postLoading();
	}

	@Override
	public void listEmpty() {
		waitingLayout.successfulLoading();
		// Clears the rows before asking the list to show its no-data state.
		adapter.setDatas(new ArrayList<UserTripEntity>());
		recyclerView.showNoData();
	}

	@Override
	public void listNoMore() {
		recyclerView.noMoreLoading();
	}

	@Override
	public void listData(List<UserTripEntity> list) {
		waitingLayout.successfulLoading();
		adapter.setDatas(list);
		// Turns load-more on for the paged my-trips list. For the hot tab, setList follows this
		// call with hideBottom, which turns it off again.
		recyclerView.setLoadingMoreEnabled(true);
		recyclerView.hideTop();
		recyclerView.reset();
	}

	@Override
	public void listMoreData() {
		// No list is passed here: the presenter has already appended the new page to myList, which
		// it handed to listData earlier. This relies on the adapter still reading that list.
		adapter.notifyDataSetChanged();
		recyclerView.loadMoreComplete();
	}

	@Override
	public void listNoWifi() {
		waitingLayout.successfulLoading();
		// A failed first page clears the rows and shows the load-more error row in their place.
		adapter.setDatas(new ArrayList<UserTripEntity>());
		recyclerView.loadMoreError();
	}

	@Override
	public void hideBottom() {
		recyclerView.hideTop();
		recyclerView.setLoadingMoreEnabled(false);
	}
}
