/*
 * Lets the user pick a city to add to a trip, either from a paged list of recommended places for
 * the country given in the intent or from a keyword search whose results are narrowed to city
 * entries. Either choice writes the city and country ids and names plus a refresh flag through
 * CommonPreferenceDAO, then finishes the screen. Recommended pages are fetched on httpManager
 * workers and delivered to handler as LOAD_MORE messages, which append to placeList, set the
 * footer and clear the loading flags. Typing is debounced by addDelay, whose timer calls
 * startSearch, and startSearch pushes UI changes through mHandler.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.UserTripAddPlaceAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.ContientEntity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.views.xlistview.XListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen state is split between the recommended list (placeList, fetched 10 per page) and the
 * search list (searchCityList); the boolean flags coordinate background loads with the handler.
 */
public class UserTripAddCityActivity extends BaseActivity {
	private ImageButton hotelCollect;
	private TextView hotelName;
	private EditText searchPlaceEditText;   // 搜索景点EditText框
	private ListView searchListView;
	private UserTripSearchPlaceAdapter searchAdapter;
	private ImageView progressImageView;
	private XListView hotPlaceListView;
	private ImageView search_remove;
	private RelativeLayout noWifiRelativeLayout;
	private RelativeLayout placeprocessRelativeLayout;   //景点动画
	private RelativeLayout searchRelativeLayout;
	private RelativeLayout topRelativeLayout;
	private RelativeLayout returnRelativeLayout;
	private RelativeLayout searchProRelativeLayout;
	private AnimationDrawable placeAnimaition;
	private UserTripAddPlaceAdapter placeAdapter;

	/**
	 * The same instance is given to placeAdapter, so pages appended here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<PlaceEntity> placeList;
	/**
	 * Holds the latest page from a worker; it is sent to the handler as the message object.
	 */
	private ArrayList<PlaceEntity> rstList;
	/**
	 * Raw search results of every module; only the "city" ones are copied into searchCityList.
	 */
	private ArrayList<ContientEntity> searchPlaceList;
	private ArrayList<ContientEntity> searchCityList;
	/**
	 * Distinct cover URLs of all loaded places, collected in the handler.
	 */
	private ArrayList<String> imageUrlList;
	private ArrayList<String> cityIdList;
	private ArrayList<String> cityNameList;

	/**
	 * Blocks a second refresh or load-more while one is pending; set true on the worker and false
	 * in the handler.
	 */
	private boolean isLoading = false;
	/**
	 * When true, the handler keeps the scroll position instead of jumping to the first row.
	 */
	private boolean isloadmore = false;
	private boolean isHasData = true;  //服务器是否还有数据
	private boolean isSearchModule = false;  // 搜索模块
	/**
	 * The single message code used by both the refresh and the load-more path.
	 */
	private final int LOAD_MORE = 0;
	private final String TRIP_COMPLETE = "trip_complete";
	private ArrayList<Integer> posArrayList;
	private ArrayList<Integer> posSearchArrayList;
	private CommonPreferenceDAO preferenceDAO;

	/**
	 * Last page fetched; a refresh resets it to 1 and a successful load-more adds one.
	 */
	private int currentPage = 1;
	
	/**
	 * Replaced by the country of a chosen search result before it is stored.
	 */
	private String countryId = "";  //国家id
	private String countryName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityName = "UserTripAddCityActivity"; // 当前activity名称
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_trip_add_city_view);

		searchPlaceEditText = (EditText) this.findViewById(R.id.searchPlaceEditText);
		hotelCollect = (ImageButton) this.findViewById(R.id.hotelCollect);
		progressImageView = (ImageView) this.findViewById(R.id.progressImageView);
		search_remove = (ImageView) this.findViewById(R.id.search_remove);
		searchListView = (ListView) this.findViewById(R.id.searchListView);
		noWifiRelativeLayout = (RelativeLayout) this.findViewById(R.id.noWifiRelativeLayout);
		placeprocessRelativeLayout = (RelativeLayout) this.findViewById(R.id.placeprocessRelativeLayout);
		searchRelativeLayout = (RelativeLayout) this.findViewById(R.id.searchRelativeLayout);
		topRelativeLayout = (RelativeLayout) this.findViewById(R.id.topRelativeLayout);
		returnRelativeLayout = (RelativeLayout) this.findViewById(R.id.returnRelativeLayout);
		searchProRelativeLayout = (RelativeLayout) this.findViewById(R.id.searchProRelativeLayout);
		hotelName = (TextView) this.findViewById(R.id.hotelName);
		hotPlaceListView = (XListView) this.findViewById(R.id.hotPlaceListView);
		preferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		placeList = new ArrayList<PlaceEntity>();
		rstList = new ArrayList<PlaceEntity>();
		searchPlaceList = new ArrayList<ContientEntity>();
		searchCityList = new ArrayList<ContientEntity>();
		imageUrlList = new ArrayList<String>();
		cityIdList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
		posArrayList = new ArrayList<Integer>();
		posSearchArrayList = new ArrayList<Integer>();

		// The adapter gets placeList itself rather than a copy, so the handler only needs to
		// notify it.
		placeAdapter = new UserTripAddPlaceAdapter(getApplicationContext(), mHandler, placeList, true);
		hotPlaceListView.setAdapter(placeAdapter);
		hotPlaceListView.setXListViewListener(xlistener);
		
		searchAdapter = new UserTripSearchPlaceAdapter(getApplicationContext(), mHandler, searchCityList, true);
		searchListView.setAdapter(searchAdapter);

		countryId = getIntent().getStringExtra("countryId");
		countryName = getIntent().getStringExtra("countryName");

		// Must run after the intent extras are read, because the title is built from countryName.
		initViews();

		initClicks();

		// 加载推荐列表数据
		onRefreshRecommendData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		hotelCollect.setImageResource(R.drawable.button_click);
		// Title is the country name followed by the localized suffix.
		hotelName.setText(countryName + getResources().getString(R.string.trip_add_places_title));

	}

	/**
	 * 初始化点击事件
	 */
	private void initClicks() {

		hotPlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from the XListView are shifted down by one from 1 upward, so tapping
				// position 3 reads item 2, while position 0 reads item 0.
				if (position >= 1) {
					position = position - 1;
				}
				PlaceEntity place = placeAdapter.getDataSource().get(position);
				
				String cityName = place.getNameCn();
				if (TextUtils.isEmpty(cityName)) {
					cityName = place.getName();
				}
				// The selection is handed back through preferences; setAddCityFresh(true) marks
				// that a new city was stored.
				preferenceDAO.setAddCityId(place.getId() + "");
				preferenceDAO.setAddCityName(cityName);
				preferenceDAO.setAddCountryId(countryId);
				preferenceDAO.setAddCountryName(countryName);
				preferenceDAO.setAddCityFresh(true);
				finish();
			}
		});
		
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search ListView is used with the raw position, with no shift.
				ContientEntity contientEntity = searchAdapter.getDataSource().get(position);
				String cityName = contientEntity.getNameCn();
				if (TextUtils.isEmpty(cityName)) {
					cityName = contientEntity.getName();
				}
				// Overrides the country from the intent with the country of the chosen city.
				countryId = contientEntity.getCountryId()+"";
				String recountyName = contientEntity.getParentCn();
				if (TextUtils.isEmpty(recountyName)) {
					recountyName = contientEntity.getParent();
				}
				// Only the text before the first comma is kept, so a parent of "A,B" becomes "A".
				if(recountyName.contains(",")){
					try {
						recountyName = recountyName.substring(0, recountyName.indexOf(","));
					} catch (Exception e) {
					}
				}
				
				countryName = recountyName;
				preferenceDAO.setAddCityId(contientEntity.getRecordId() + "");
				preferenceDAO.setAddCityName(cityName);
				preferenceDAO.setAddCountryId(countryId);
				preferenceDAO.setAddCountryName(countryName);
				preferenceDAO.setAddCityFresh(true);
				finish();
			}
		});

		hotelCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches to search mode by hiding the title bar and showing the search field.
				searchRelativeLayout.setVisibility(View.VISIBLE);
				topRelativeLayout.setVisibility(View.GONE);
				hotelCollect.setVisibility(View.GONE);
				hotelName.setVisibility(View.GONE);
				searchPlaceEditText.setVisibility(View.VISIBLE);
				searchPlaceEditText.requestFocus();

				// The keyboard is shown 500 ms later from a Timer thread, after focus has been
				// requested.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchPlaceEditText, 0);
					}
				}, 500);
				returnRelativeLayout.setVisibility(View.VISIBLE);
			}
		});

		// 点击软键盘搜索按钮
		searchPlaceEditText.setOnKeyListener(new View.OnKeyListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only hides the keyboard; returning false lets the key reach the EditText,
				// and searching is driven by text changes instead.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager inputMethodManager = (InputMethodManager) searchPlaceEditText.getContext()
							.getSystemService(
									INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		searchPlaceEditText.addTextChangedListener(new TextWatcher() { // 自动完成数据监听

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit goes through the addDelay debounce rather than searching at once.
				addDelay(s.toString());
			}
		});

		search_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	/**
	 * 添加延时自动完成
	 * 
	 * @param name
	 */
	private void addDelay(String name) {
		// Text equal to the last scheduled keyword is ignored, so repeated callbacks with the same
		// text start no new search.
		if (name.equals(lastSearchKw)) {
			return;
		}
		// Cancelling the pending timer means only the last edit within 500 ms searches; typing
		// "abc" quickly schedules three times but fires once.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, which is why startSearch posts its view changes to
				// mHandler.
				startSearch();
			}
		}, 500);
		lastSearchKw = name;
	}

	/**
	 * 开始搜索
	 */
	private void startSearch() {
		// Reads the field at fire time rather than the text passed to addDelay.
		final String content = searchPlaceEditText.getText().toString().trim();
		searchPlaceList.clear();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				searchProRelativeLayout.setVisibility(View.VISIBLE);
				searchCityList.clear();
				searchAdapter.notifyDataSetChanged();
			}
		});

		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				try {
					TravelService travelService = new TravelService();
					// The keyword is URL-encoded before the service call.
					searchPlaceList = travelService.invokeSearchContient(DensityUtil.toURLEncoder(content));
				} catch (ServiceException e) {
					// Error code 0 means no results; the toast appears only for a non-empty
					// keyword, and other errors show nothing.
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (!TextUtils.isEmpty(content)) {
									Toast.makeText(getApplicationContext(), R.string.destination_search_nonehint,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				} finally {
					// Runs on success and failure alike; after a failure searchPlaceList is still
					// the list cleared above, so the list comes out empty.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							searchProRelativeLayout.setVisibility(View.GONE);
							searchCityList.clear();
							
							for (int i = 0; i < searchPlaceList.size(); i++) {
								ContientEntity contientEntity = searchPlaceList.get(i);
								// Only entries whose module is "city" are kept, so five results
								// containing two cities show two rows.
								if (contientEntity.getModule().equals("city")) {
									searchCityList.add(contientEntity);
								}
							}

							searchAdapter.setDataSource(searchCityList);
							searchAdapter.notifyDataSetChanged();
						}
					});
				}

			}
		});
	}

	/**
	 * 刷新推荐列表
	 */
	private void onRefreshRecommendData() {
		// Ignored while a load is pending.
		if (!isLoading) {
			noWifiRelativeLayout.setVisibility(View.GONE);
			hotPlaceListView.setIsLoadMore(true);
			currentPage = 1;
			// The full-screen frame animation is used only when nothing is shown yet; otherwise
			// the list stays visible during the refresh.
			if (placeAdapter.getCount() == 0) {
				placeprocessRelativeLayout.setVisibility(View.VISIBLE);
				progressImageView
						.setBackgroundResource(R.anim.process_anim);
				placeAnimaition = (AnimationDrawable) progressImageView.getBackground(); // 启动帧动画
				placeAnimaition.setOneShot(false);
				placeAnimaition.start();
				hotPlaceListView.setVisibility(View.GONE);  //隐藏listView
			}
			
			httpManager.submit(new Runnable() {

				@Override
				public void run() {
					try {
						// Cleared before the fetch so the first page replaces the old contents
						// instead of being appended to them.
						placeList.clear();
						isLoading = true;
						TravelService travelService = new TravelService();
						// Fetches 10 items per page, which matches the modulo 10 check in the
						// handler.
						rstList = travelService.invokePlaces(10, 1, "", countryId);
					} catch (ServiceException e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							public void run() {
								// Error code 0 shows no_data; any other code shows network_bad.
								if (e.getErrorCode() == 0) {
									Toast.makeText(getApplicationContext(), R.string.no_data,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), R.string.network_bad,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (Exception e) {
						// Any other failure shows the no-network layout and hides the list.
						mHandler.post(new Runnable() {
							public void run() {
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
								hotPlaceListView.setVisibility(View.GONE);
							}
						});
					} finally {
						// The message is always sent, so the handler stops the indicators and
						// clears isLoading even after a failure.
						Message message = new Message();
						message.what = LOAD_MORE;
						message.obj = rstList;
						handler.sendMessage(message);
					}
				}
			});

		}
	}

	/**
	 * 获取更多推荐地点数据
	 */
	private void onLoadMoreRecommendData() {
		if (!isLoading) {
			isloadmore = true;
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;
						// Cleared first so a failed page delivers null and nothing is appended.
						rstList = null;
						TravelService travelService = new TravelService();
						// currentPage is advanced only after the call succeeds, so a failed page is
						// requested again on the next load-more.
						rstList = travelService.invokePlaces(10, currentPage + 1, "", countryId);
						currentPage++;
					} catch (ServiceException e) {
						// Error code 0 marks the end of the data: isHasData is cleared and the
						// footer shows that there is no more.
						if (e.getErrorCode() == 0) {
							showNoData();
							isHasData = false;
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									hotPlaceListView.setFooterState(XListView.FOOTER_NO_MORE);
								}
							});
						}
					} catch (Exception e) {
					} finally {
						Message message = new Message();
						message.what = LOAD_MORE;
						message.obj = rstList;
						handler.sendMessage(message);
					}
				}
			});

		}
	}

	/**
	 * listview 加载事件监听器
	 */
	private XListView.IXListViewListener xlistener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh(XListView xlistView) {
			// 下拉刷新
		}

		@Override
		public void onLoadMore(XListView xlistView) {
			// Load-more is acted on only for the recommended list.
			if (xlistView.getId() == R.id.hotPlaceListView) { // 景点listview加载数据
				onLoadMoreRecommendData();
			}
		}
	};

	/**
	 * handler数据处理器
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MORE: {
				// Both indicators are stopped because this message serves both the refresh and the
				// load-more path.
				hotPlaceListView.stopRefresh();
				hotPlaceListView.stopLoadMore();
				placeprocessRelativeLayout.setVisibility(View.GONE);
				if (placeAnimaition != null) {
					placeAnimaition.stop();
				}
				hotPlaceListView.setVisibility(View.VISIBLE);
				ArrayList<PlaceEntity> rstList = (ArrayList<PlaceEntity>) msg.obj;

				// A null or empty page appends nothing but still refreshes the adapter.
				if (rstList != null && rstList.size() > 0) {
					placeList.addAll(rstList); // 加载更多返回
				}
				placeAdapter.setDataSource(placeList);
				placeAdapter.notifyDataSetChanged();

				// 根据情况是否滚动item
				if (!isloadmore) {
					// A refresh jumps to the top, while a load-more keeps the current position.
					hotPlaceListView.setSelection(0);
				}

				int hotelCountDB = placeList.size();
				// With 0 items the footer shows no data; 25 items gives 25 % 10 = 5, a short last
				// page, so the footer shows no more; 30 items keep load-more enabled unless
				// isHasData was cleared.
				if (hotelCountDB <= 0) {
					hotPlaceListView.setFooterState(XListView.FOOTER_NO_DATA);
					hotPlaceListView.setIsLoadMore(false);
				} else if (hotelCountDB % 10 > 0 || !isHasData) {
					hotPlaceListView
							.setFooterState(XListView.FOOTER_NO_MORE);
					hotPlaceListView.setIsLoadMore(false);
				}

				// Adds each cover URL not already present, so URLs stay unique across pages.
				for (int i = 0; i < placeList.size(); i++) { // 图片链接
					PlaceEntity placeEntity = placeList.get(i);
					if (!imageUrlList.contains(placeEntity.getCover())) {
						imageUrlList.add(placeEntity.getCover());
					}
				}
				// Resets the flags for the next load; isHasData goes back to true once it has been
				// applied to the footer.
				isHasData = true;
				isloadmore = false;
				isLoading = false;
			}
				break;
			}
		};
	};
}
