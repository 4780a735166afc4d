/*
 * Shows the signed-in user's saved favourites in two modes: six tabbed lists (all, then five
 * categories) or markers on a map page loaded into a WebView. initData fetches the favourites with
 * the stored session id, splits them into per-category lists and per-country counts, and builds
 * the pager, whose fragments are created once and kept in the fragments array. The map page and
 * the fetch load in parallel. Whichever of LoadFinish (called from page script) or the fetch
 * callback finishes second pushes the markers through initAllMarkers. The country popup, the map
 * toggle and onActivityResult all use the fragments and lists filled by a successful fetch.
 */
package com.travel.koubei.activity.center.collection;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.webview.WebViewInstrumentation;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApi;
import com.blueware.agent.android.util.performance.PelrovoWebViewClientApiImpl;
import com.blueware.agent.android.util.performance.WebViewAdapterFactory;
import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.adapter.CollectTitleAdapter;
import com.travel.koubei.bean.AllFavourBean;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.CollectionUtils;
import com.travel.koubei.utils.Flip3dAnimation;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.DisplayNextView;
import com.travel.koubei.widget.PagerSlidingTabStrip;
import com.travel.koubei.widget.WaitingLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionsActivity extends BaseActivity implements
		View.OnClickListener {

	private WaitingLayout waitingLayout;
	private ImageButton botLeftBtn;
	private String sessionId;
	/**
	 * Index of the selected tab, set by the pager listener; picks which fragment's data is sent to
	 * the map.
	 */
	private int pos;
	private WebView mWebView;
	private TextView mineName;
	private ImageButton collectMap;
	/**
	 * Flipped on every map-button click; while true, tab changes and country choices redraw the
	 * markers.
	 */
	private boolean isMapShow = false;
	private ListView titleListView;
	private CollectTitleAdapter titleAdapter;
	private PopupWindow popupWindow;
	/**
	 * Every fetched favourite except the "rental" module, sorted newest first; the five lists
	 * below are subsets of it split by module type.
	 */
	private ArrayList<FavourEntity> allList;
	private ArrayList<FavourEntity> activityList;
	private ArrayList<FavourEntity> attractionList;
	private ArrayList<FavourEntity> resList;
	private ArrayList<FavourEntity> hotelList;
	private ArrayList<FavourEntity> shopList;
	/**
	 * Marker source for the map, always taken from some fragment's getResData.
	 */
	private List<FavourEntity> currentFavourList;

	/**
	 * Parallel to countryCountList. Index 0 holds the "all" label and the total, and later entries
	 * hold one country each in first-seen order.
	 */
	private List<String> countryNameList;
	private List<Integer> countryCountList;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	/**
	 * Built once per successful fetch in the SectionsPagerAdapter constructor; indices follow
	 * getTabTitle order.
	 */
	private Fragment[] fragments;
	private String[] itemTitles;
	/**
	 * The only request code onActivityResult reacts to.
	 */
	public static final int REFRESH_REQUEST = 100;
	/**
	 * Country label first shown in the header and handed to every fragment when it is created.
	 */
	private String title;

	/**
	 * Handshake flags between map load and data load. Each side sets its own flag, and if the
	 * other flag is already set it clears that flag and draws markers after 500 ms, so the markers
	 * are drawn once both are done.
	 */
	protected boolean isMapLoaded = false;
	protected boolean dataloaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_collect);
		super.onCreate(savedInstanceState);
		activityName = "我的收藏";
		// This session id is reused for every fetch, including retries from the waiting layout.
		sessionId = new CommonPreferenceDAO(this).getSessionId();
		initViews();
		initData();
	}

	private void initViews() {
		waitingLayout = (WaitingLayout) this.findView(R.id.waitingLayout);
		botLeftBtn = (ImageButton) findView(R.id.botLeftBtn);
		mineName = (TextView) findView(R.id.mineName);
		collectMap = (ImageButton) findView(R.id.collectMap);
		tabStrip = ((PagerSlidingTabStrip) findView(R.id.tabs));
		viewPager = ((ViewPager) findView(R.id.tabsContent));
		mWebView = (WebView) findViewById(R.id.webview);
		// Starts loading the map page now, in parallel with the fetch in initData, so either may
		// finish first.
		setUpWebMap();
		// A retry re-runs the whole fetch, which rebuilds all lists, the country counts and the
		// pager.
		waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {

			@Override
			public void onRestart() {
				initData();
			}
		});
		botLeftBtn.setOnClickListener(this);
		mineName.setOnClickListener(this);
		collectMap.setOnClickListener(this);
	}

	private void setUpWebMap() {
		// JavaScript is required because markers are pushed with javascript: URLs and the page
		// calls back into this activity.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true); // 支持缩放
		WebViewC webViewC = new WebViewC();
		if (!(mWebView instanceof WebView)) {
			mWebView.setWebViewClient(webViewC);
		} else {
			WebViewInstrumentation.setWebViewClient(mWebView, webViewC);
		}
		// Exposes this activity to page scripts under the name "android", which is how clickOpen
		// and LoadFinish are reached.
		mWebView.addJavascriptInterface(this, "android");
		mWebView.loadUrl(GpsUtil.MTA_GOOGLE);
	}

	/**
	 * Runs after each successful fetch; the new adapter rebuilds all fragments from the current
	 * lists.
	 */
	private void initViewPager() {
		tabStrip.setShouldExpand(true);
		tabStrip.setAllCaps(false);
		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(mSectionsPagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Records the tab first, so later map toggles and country choices use the same
				// fragment.
				pos = position;
				if (isMapShow) {
					currentFavourList = ((CollectionsFragment) fragments[position])
							.getResData();
					initAllMarkers(currentFavourList);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setViewPagerCurrentItem(0);
	}

	/**
	 * Built lazily. The order fixes what each index means, and getFragment and onActivityResult
	 * both rely on it (1 attraction, 2 restaurant, 3 hotel, 4 shopping, 5 activity).
	 */
	protected String[] getTabTitle() {
		if (itemTitles == null) {
			itemTitles = new String[] { getString(R.string.tips_all),
					getString(R.string.tips_attraction),
					getString(R.string.tips_restaurant),
					getString(R.string.tips_hotel),
					getString(R.string.tips_shopping),
					getString(R.string.tips_activity), };
		}
		return itemTitles;
	}

	/**
	 * Pairs each tab index with a module key and its list; position 0 and any unknown index get
	 * the unfiltered list with a null key.
	 */
	protected Fragment getFragment(int position) {
		Fragment f = null;
		switch (position) {
		case 0:
			f = CollectionsFragment.newInstance(null, allList, title);
			break;
		case 1:
			f = CollectionsFragment.newInstance("attraction", attractionList,
					title);
			break;
		case 2:
			f = CollectionsFragment.newInstance("restaurant", resList, title);
			break;
		case 3:
			f = CollectionsFragment.newInstance("hotel", hotelList, title);
			break;
		case 4:
			f = CollectionsFragment.newInstance("shopping", shopList, title);
			break;
		case 5:
			f = CollectionsFragment.newInstance("activity", activityList, title);
			break;

		default:
			f = CollectionsFragment.newInstance(null, allList, title);
			break;
		}
		return f;
	}

	public void setViewPagerCurrentItem(int currentPosition) {
		if (viewPager != null) {
			viewPager.setCurrentItem(currentPosition);
		}
	}

	/**
	 * Creates all six fragments eagerly and stores them in the activity's fragments field, so
	 * getItem returns the same instances the activity later casts and calls directly.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new Fragment[getTabTitle().length];
			for (int i = 0; i < fragments.length; i++) {
				fragments[i] = getFragment(i);
			}
		}

		public Fragment getItem(int position) {
			return fragments[position];
		}

		public int getCount() {
			return getTabTitle().length;
		}

		public CharSequence getPageTitle(int position) {
			return getTabTitle()[position];
		}

	}

	private void initData() {
		// New country lists are made before each fetch, so a retry does not add to old counts.
		countryNameList = new ArrayList<String>();
		countryCountList = new ArrayList<Integer>();
		TravelApi.getAllFavour(sessionId, new RequestCallBack<AllFavourBean>() {

			@Override
			public void onStart() {
				// While loading, only the waiting layout is visible.
				tabStrip.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				waitingLayout.setVisibility(View.VISIBLE);
				waitingLayout.postLoading();
			}

			@Override
			public void onSuccess(AllFavourBean obj) {
				waitingLayout.successfulLoading();
				tabStrip.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				List<FavourEntity> tempList = obj.getFavours();
				allList = new ArrayList<FavourEntity>();
				for (FavourEntity entity : tempList) {
					// Favourites of the "rental" module are dropped here and appear in no tab,
					// count or marker.
					if ("rental".equals(entity.getModule())) {
						continue;
					}
					allList.add(entity);
				}
				activityList = new ArrayList<FavourEntity>();
				attractionList = new ArrayList<FavourEntity>();
				resList = new ArrayList<FavourEntity>();
				hotelList = new ArrayList<FavourEntity>();
				shopList = new ArrayList<FavourEntity>();
				// With nothing left, the category lists stay empty and the country lists end up
				// holding only the "all" entry.
				if (CollectionUtils.listNotNone(allList)) {
					// Sorting before splitting means each category list keeps the newest-first
					// order.
					Collections.sort(allList, descComparator);
					for (FavourEntity favourEntity : allList) {
						// A module type matching none of the five cases still counts toward its
						// country and the "all" tab.
						switch (favourEntity.getModuleType()) {
						case FavourEntity.MODULE_HOTEL:
							hotelList.add(favourEntity);
							break;
						case FavourEntity.MODULE_RESTAURANT:
							resList.add(favourEntity);
							break;
						case FavourEntity.MODULE_ATTRACTION:
							attractionList.add(favourEntity);
							break;
						case FavourEntity.MODULE_SHOPPING:
							shopList.add(favourEntity);
							break;
						case FavourEntity.MODULE_ACTIVITY:
							activityList.add(favourEntity);
							break;

						default:
							break;
						}
						String countryName = StringUtils.getLanguageString(
								favourEntity.getCountryNameCn(),
								favourEntity.getCountryName());
						// Example: sorted entries from countries A, B, A give names [A, B] and
						// counts [2, 1]. After the insert at index 0 below they become [all, A, B]
						// and [3, 2, 1].
						if (countryNameList.contains(countryName)) {
							int index = countryNameList.indexOf(countryName);
							int count = countryCountList.get(index);
							count++;
							countryCountList.set(index, count);
						} else {
							countryNameList.add(countryName);
							countryCountList.add(1);
						}
					}
				}
				countryNameList.add(0, getString(R.string.tips_all));
				countryCountList.add(0, allList.size());
				// The default title is the country of the newest favourite, or the "all" label
				// when there are none.
				if (countryNameList.size() > 1) {
					title = countryNameList.get(1);
				} else {
					title = countryNameList.get(0);
				}
				setTitle(title);
				initViewPager();
				currentFavourList = ((CollectionsFragment) fragments[0])
						.getResData();
				// Data side of the handshake: if the map page already reported LoadFinish, markers
				// for the "all" tab are drawn after 500 ms.
				dataloaded = true;
				if (isMapLoaded) {
					dataloaded = false;
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							initAllMarkers(currentFavourList);
						}
					}, 500);
				}
			}

			@Override
			public void onException(Throwable e) {
				// The no-network state's restart listener re-runs initData.
				waitingLayout.showNoWifi();
			}
		});
	}

	/**
	 * Sorts by getcTime descending: when lhs compares greater it returns -1 so lhs goes first,
	 * equal values return 0 and everything else returns 1.
	 */
	private Comparator<FavourEntity> descComparator = new Comparator<FavourEntity>() {

		@Override
		public int compare(FavourEntity lhs, FavourEntity rhs) {
			return lhs.getcTime().compareTo(rhs.getcTime()) > 0 ? -1 : lhs
					.getcTime().compareTo(rhs.getcTime()) == 0 ? 0 : 1;
		}
	};

	/**
	 * The chosen label is shown with a fixed suffix string appended.
	 */
	private void setTitle(String title) {
		mineName.setText(title
				+ getString(R.string.mine_collect_name_title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.botLeftBtn:
			finish();
			break;
		case R.id.mineName:
			showTitleChoice(v);
			break;
		case R.id.collectMap:
			// Entering map mode: the icon switches to the list image and the pager flips away.
			// After 500 ms, matching the flip duration, the current tab's data is drawn and the
			// map is fitted to it.
			if (!isMapShow) {
				collectMap.setImageResource(R.drawable.button_click_collect_list);
				mWebView.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				mWebView.setAnimationCacheEnabled(true);
				mWebView.setDrawingCacheEnabled(true);
				applyRotation(0, 90);
				mWebView.setAnimationCacheEnabled(false);
				mWebView.setDrawingCacheEnabled(false);
				currentFavourList = ((CollectionsFragment) fragments[pos])
						.getResData();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						initAllMarkers(currentFavourList);
						fitBounds();
					}
				}, 500);
			} else {
				// Leaving map mode: the WebView is flipped the opposite way, -90 degrees.
				collectMap.setImageResource(R.drawable.button_click_list);
				mWebView.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				mWebView.setAnimationCacheEnabled(true);
				mWebView.setDrawingCacheEnabled(true);
				applyRotation(0, -90);
				mWebView.setAnimationCacheEnabled(false);
				mWebView.setDrawingCacheEnabled(false);
			}
			// Flipped only after applyRotation, which reads the old value to choose which view to
			// animate.
			isMapShow = !isMapShow;
			break;
		default:
			break;
		}
	}

	private void showTitleChoice(View v) {
		// The popup is built once. Its adapter holds the same country lists, so later edits by
		// changeCountryNum show up through notifyDataSetChanged.
		if (null == popupWindow) {
			View view = getLayoutInflater().inflate(
					R.layout.user_trip_add_content_kind_view, null);
			popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, true);
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							backgroundAlpha(1f);
						}
					});
			titleListView = (ListView) view.findViewById(R.id.kindListView);
			titleAdapter = new CollectTitleAdapter(this, countryNameList,
					countryCountList);
			titleListView.setAdapter(titleAdapter);
			titleAdapter.notifyDataSetChanged();
			titleListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> adapterView,
								View itemView, int position, long id) {
							// Every fragment is filtered by the chosen label, including the "all"
							// label at index 0. In map mode the current tab's filtered data is
							// redrawn at once.
							setTitle(countryNameList.get(position));
							for(int i = 0;i < fragments.length;i++){
								((CollectionsFragment) fragments[i]).setCountry(countryNameList.get(position));
							}
							if (isMapShow) {
								currentFavourList = ((CollectionsFragment) fragments[pos])
										.getResData();
								initAllMarkers(currentFavourList);
							}
							popupWindow.dismiss();
						}
					});
		}
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		// Dims the window to 40% while the popup is open; the dismiss listener restores full
		// opacity.
		backgroundAlpha(0.4f);
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the alpha of the whole window, so the popup's own window is unaffected.
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Rotates about the pager's centre. DisplayNextView is told whether the map is being entered,
	 * and it is given both views.
	 */
	protected void applyRotation(float start, float end) {
		// Find the center of the container
		float centerX = viewPager.getWidth() / 2.0f;
		float centerY = viewPager.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end,
				centerX, centerY);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(!isMapShow,
				viewPager, mWebView));
		// Before the flag flips, false means the pager is flipped out; otherwise the WebView is.
		if (!isMapShow) {
			viewPager.startAnimation(rotation);
		} else {
			mWebView.startAnimation(rotation);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Resumes WebView timers whenever the screen returns; any exception is ignored.
			mWebView.resumeTimers();
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	protected void initAllMarkers(List<FavourEntity> favourList) {
		JSONArray listArray = new JSONArray();
		try {
			for (FavourEntity e : favourList) {
				String nameString = e.getItem().getName_cn();
				// The marker name is name_cn followed directly by name, e.g. "X" and "Y" give
				// "XY", or just name when name_cn is empty.
				if (TextUtils.isEmpty(nameString)) {
					nameString = e.getItem().getName();
				} else {
					nameString += e.getItem().getName();
				}
				JSONObject obj = new JSONObject();
				obj.put("id", "" + e.getRecordId());
				// Apostrophes in the name become an HTML entity before the whole string is escaped
				// again below.
				obj.put("name", nameString.replace("'", "&#39;"));
				obj.put("nameCn", e.getItem().getName_cn());
				obj.put("lat", e.getItem().getLat());
				obj.put("lng", e.getItem().getLng());
				obj.put("score", e.getItem().getScore());
				obj.put("cover", e.getItem().getCover());
				obj.put("reviewCount", e.getItem().getReviewCount());
				obj.put("module", e.getModuleType());
				listArray.put(obj);
			}
			if (!(listArray instanceof JSONArray)) {
				jsonString = listArray.toString();
			} else {
				jsonString = JSONArrayInstrumentation.toString(listArray);
			}
		} catch (JSONException e) {
		}
		mWebView.loadUrl("javascript:refreshMineMarkers('" + escapeJsString(jsonString) + "');");
	}

	/**
	 * Escapes text for a single-quoted JavaScript literal inside a javascript: URL. Backslashes
	 * are doubled first so that the backslashes added later are not doubled. A quote becomes \x27,
	 * e.g. a'b becomes a\x27b. % becomes \x25 so URL percent-decoding cannot change the text.
	 * U+2028 and U+2029 are escaped because they end a line inside a JavaScript string.
	 */
	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\x27")
				.replace("%", "\\x25").replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	/**
	 * Last serialised marker list, kept between calls of initAllMarkers.
	 */
	private String jsonString;

	/**
	 * Routes page callbacks through a helper API that is created lazily from the first WebView
	 * seen.
	 */
	protected class WebViewC extends WebViewClient {

		private PelrovoWebViewClientApi webViewApi;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (webViewApi == null) {
				webViewApi = PelrovoWebViewClientApiImpl
						.newApi(WebViewAdapterFactory
								.newWebViewAdapter(view));
			}
			boolean overShouldOverrideUrlLoading = webViewApi.shouldOverrideUrlLoading(WebViewAdapterFactory.newWebViewAdapter(view), url);
			if(!overShouldOverrideUrlLoading){
				if (com.travel.koubei.activity.BaseMapActivity.isMapOrigin(url)) view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (webViewApi == null) {
				webViewApi = PelrovoWebViewClientApiImpl
						.newApi(WebViewAdapterFactory
								.newWebViewAdapter(view));
			}
			webViewApi.onPageFinished(WebViewAdapterFactory.newWebViewAdapter(view), url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler,
				SslError error) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MyCollectionsActivity.this);
			builder.setMessage(R.string.notification_error_ssl_cert_invalid);
			builder.setPositiveButton(getString(R.string.tips_continue),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.proceed();
						}
					});
			builder.setNegativeButton(getString(R.string.tips_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@JavascriptInterface
	public void clickOpen(final int module, final int recordId) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				switch (module) {
				case 1:
					bundle.putString("recordId", "" + recordId);
					intent.setClass(MyCollectionsActivity.this,
							HotelDetailActivity.class);
					break;
				case 2:
					bundle.putString("recordId", "" + recordId);
					intent.setClass(MyCollectionsActivity.this,
							RestaurantDetailActivity.class);
					break;
				case 3:
					bundle.putString("recordId", "" + recordId);
					intent.setClass(MyCollectionsActivity.this,
							AttractionDetailActivity.class);
					break;
				case 4:
					bundle.putString("recordId", "" + recordId);
					intent.setClass(MyCollectionsActivity.this,
							ShoppingDetailActivity.class);
					break;
				case 5:
					bundle.putString("recordId", "" + recordId);
					intent.setClass(MyCollectionsActivity.this,
							ActivityDetailActivity.class);
					break;

				default:
					break;
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@JavascriptInterface
	public void LoadFinish() {
		isMapLoaded = true;
		if (dataloaded) {
			isMapLoaded = false;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initAllMarkers(currentFavourList);
				}
			}, 500);
		}
	}

	protected void fitBounds() {
		// Asks the page to fit its view to the current markers.
		mWebView.loadUrl("javascript:fitBounds();");
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy; any exception is ignored.
		try {
			if (mWebView != null) {
				mWebView.destroy();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REFRESH_REQUEST) {
			if (resultCode == RESULT_OK) {
				if (null == data) {
					return;
				}
				String id = data.getStringExtra("id");
				if (null == id) {
					return;
				}
				String module = data.getStringExtra("module");
				// These type numbers only select a case in the switch below. For example, "hotel"
				// gives 2, which selects fragments[3] and hotelList.
				int type = -1;
				switch (module) {
				case "restaurant":
					type = 1;
					break;
				case "activity":
					type = 4;
					break;
				case "shopping":
					type = 3;
					break;
				case "hotel":
					type = 2;
					break;
				case "attraction":
					type = 0;
					break;
				default:
					break;
				}
				CollectionsFragment f = null;
				List<FavourEntity> list = null;
				switch (type) {
				case 0:
					f = (CollectionsFragment) fragments[1];
					list = attractionList;
					break;
				case 1:
					f = (CollectionsFragment) fragments[2];
					list = resList;
					break;
				case 2:
					f = (CollectionsFragment) fragments[3];
					list = hotelList;
					break;
				case 3:
					f = (CollectionsFragment) fragments[4];
					list = shopList;
					break;
				case 4:
					f = (CollectionsFragment) fragments[5];
					list = activityList;
					break;
				default:
					// An unrecognised module returns without changing anything.
					return;
				}
				if (null != f) {
					f.removeEntity(id);
				}
				((CollectionsFragment) fragments[0]).removeEntity(id);
				removeEntity(id, list);
				removeEntity(id, allList);
				changeCountryNum(data.getStringExtra("countryName"));
			}
		}
	}

	/**
	 * Matches on the record id's string form and removes only the first match; a null list is
	 * skipped.
	 */
	private void removeEntity(String id, List<FavourEntity> list) {
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				FavourEntity f = list.get(i);
				if (id.equals("" + f.getRecordId())) {
					list.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Finds the country's index. Index 0 is the "all" entry, so only a match above it is
	 * decremented, and that entry is removed once it reaches zero. The total at index 0 always
	 * drops by one. Example: [all, A, B] with counts [3, 2, 1], removing B, gives [all, A] and [2,
	 * 2].
	 */
	private void changeCountryNum(String countryName) {
		int pos = -1;
		for (int i = 0; i < countryNameList.size(); i++) {
			if (countryName.equals(countryNameList.get(i))) {
				pos = i;
				break;
			}
		}
		if (pos > 0) {
			countryCountList.set(pos, countryCountList.get(pos) - 1);
			if (countryCountList.get(pos) == 0) {
				countryNameList.remove(pos);
				countryCountList.remove(pos);
			}
		}
		countryCountList.set(0, countryCountList.get(0) - 1);
		if (null != titleAdapter) {
			titleAdapter.notifyDataSetChanged();
		}
	}
}
