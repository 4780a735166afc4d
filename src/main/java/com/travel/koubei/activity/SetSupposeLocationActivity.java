/*
 * Lets the user pick an assumed location and then hands control back to the main screen. It offers
 * three sources for that location: a list of attractions loaded for the stored place, a
 * destination search with a short typing delay, and a map page in a WebView whose JavaScript
 * reports the centre point and its address back through callback methods. currentLat and
 * currentLng are the shared coordinate that the list clicks, the search clicks and the map
 * callbacks all overwrite. Any choice ends in setLocation(), which saves that coordinate to
 * preferences, clears the filter DAOs, sends the set_location broadcast, starts the main activity
 * and finishes. onCreate binds the views and DAOs before it calls initViews, initCilcks and
 * startSearchPlace, in that order.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.SetLocationSearchAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterHistoryPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.service.entity.ContientEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.widget.DisplayNextView;
import com.travel.koubei.utils.Flip3dAnimation;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on fields and methods it inherits from BaseMapActivity: mWebView, mHandler, httpManager,
 * isMapShow, timer, lastSearchKw and changeMapType().
 */
public class SetSupposeLocationActivity extends BaseMapActivity {
	private EditText searchPlaceEditText;
	private ProgressBar progressbar;
	private ImageView progressImageView;
	private TextView locationTextView;
	private ImageButton mapLocationImageButton;
	private ListView commonListView;
	private RelativeLayout searchResRelativeLayout;
	private RelativeLayout searchBtnRelativeLayout;
	private RelativeLayout processRelativeLayout;
	private RelativeLayout searchRelativeLayout;
	private RelativeLayout listRelativeLayout;
	private RelativeLayout setLocationBackRel;
	private RelativeLayout locationRelativeLayout;
	private RelativeLayout mapRelativeLayout;
	private RelativeLayout contentRelativeLayout;
	private RelativeLayout setLocationTop;

	protected HotelFilterPreferenceDAO hotelFilterDAO;
	protected AttractionFilterPreferenceDAO attractionFilterDAO;
	protected RestaurantFilterPreferenceDAO restaurantFilterDAO;
	protected ActivityFilterPreferenceDAO activityFilterDAO;
	protected ShoppingFilterPreferenceDAO shoppingFilterDAO;
	protected RentalFilterPreferenceDAO rentalFilterDAO;

	protected HotelFilterHistoryPreferenceDAO hotelFilterHistoryDAO;
	protected AttractionFilterHistoryPreferenceDAO attractionFilterHistoryDAO;
	protected RestaurantFilterHistoryPreferenceDAO restaurantFilterHistoryDAO;
	protected ActivityFilterHistoryPreferenceDAO activityFilterHistoryDAO;
	protected ShoppingFilterHistoryPreferenceDAO shoppingFilterHistoryDAO;
	protected RentalFilterHistoryPreferenceDAO rentalFilterHistoryDAO;

	/**
	 * Boxed coordinate that setLocation() writes to preferences. It starts at 0.0. A failed parse
	 * anywhere below leaves the earlier value in place, so 0.0 is saved if no parse ever succeeds.
	 */
	private Double currentLat = 0.0;
	private Double currentLng = 0.0;

	private SetLocationSearchListAdapter searchListAdapter;
	private SetLocationSearchAdapter searchAdapter;
	private ListView searchListView;
	private ImageView search_remove;

	/**
	 * rstLists is replaced by the worker thread in startSearchPlace. attractionLists is the single
	 * list bound to searchListAdapter, and the handler appends each fetched page to it.
	 */
	private ArrayList<AttractionEntity> rstLists;// 第一次搜索结果
	private ArrayList<AttractionEntity> attractionLists;// 更多列表数据
	/**
	 * placeList receives the raw search response on a worker thread. placeSearchList is the
	 * filtered copy shown by searchAdapter and is rebuilt through mHandler.
	 */
	private ArrayList<ContientEntity> placeList;// 搜索结果列表
	private ArrayList<ContientEntity> placeSearchList;// 搜索结果列表
	private CommonPreferenceDAO commonPreferenceDAO;
	private AnimationDrawable searchAnimaition;

	/**
	 * Message code that startSearchPlace sends and that handler switches on.
	 */
	private final int LOAD_MORE = 0;

	/**
	 * Place id passed to invokeSearchAttraction. It falls back to the foreign country id when the
	 * stored place id is empty.
	 */
	private String placeId = "";
	/**
	 * Touch-down and touch-up positions on the map. The touch listener compares them to tell a
	 * drag from a tap.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private int nowX  = 0;
	private int nowY  = 0;
	private int typeFrom = 0;// 0 跳转 MainActivity，否则跳转 NoSlideMainActivity

	/**
	 * Filled only by currentAdress(): placeName takes the long_name of the first-level
	 * administrative area and codeString the country short_name. A parse that lacks those
	 * components keeps the previous values.
	 */
	private String placeName = "";
	private String locationPlaceName = "";
	private String codeString = "";
	/**
	 * Module value sent with the initial attraction fetch.
	 */
	private String module = "attraction";

	/**
	 * Broadcast action sent by setLocation() just before the main activity is started.
	 */
	public final String SET_LOCATION = "set_location";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup done in the base onCreate
		// already finds this layout's views.
		setContentView(R.layout.set_suppose_location_view);
		super.onCreate(savedInstanceState);
		searchPlaceEditText = (EditText) findViewById(R.id.searchPlaceEditText);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		search_remove = (ImageView) findViewById(R.id.search_remove);
		mapLocationImageButton = (ImageButton) findViewById(R.id.mapLocationImageButton);
		commonListView = (ListView) findViewById(R.id.commonListView);
		searchListView = (ListView) findViewById(R.id.searchListView);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
		searchBtnRelativeLayout = (RelativeLayout) findViewById(R.id.searchBtnRelativeLayout);
		searchResRelativeLayout = (RelativeLayout) findViewById(R.id.searchResRelativeLayout);
		searchRelativeLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
		setLocationTop = (RelativeLayout) findViewById(R.id.setLocationTop);
		listRelativeLayout = (RelativeLayout) findViewById(R.id.listRelativeLayout);
		mapRelativeLayout = (RelativeLayout) findViewById(R.id.mapRelativeLayout);
		locationRelativeLayout = (RelativeLayout) findViewById(R.id.locationRelativeLayout);
		contentRelativeLayout = (RelativeLayout) findViewById(R.id.contentRelativeLayout);
		setLocationBackRel = (RelativeLayout)findViewById(R.id.setLocationBackRel);
		locationTextView = (TextView) findViewById(R.id.locationTextView);
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());

		rstLists = new ArrayList<AttractionEntity>();
		attractionLists = new ArrayList<AttractionEntity>();
		placeList = new ArrayList<ContientEntity>();
		placeSearchList = new ArrayList<ContientEntity>();
		placeId = commonPreferenceDAO.getPlaceId();
		if (TextUtils.isEmpty(placeId)) {
			placeId = commonPreferenceDAO.getForeignCountryId();
		}

		// The adapter holds the same attractionLists instance that handler appends to, so
		// notifying it is enough to show new rows.
		searchListAdapter = new SetLocationSearchListAdapter(
				getApplicationContext(), attractionLists);
		commonListView.setAdapter(searchListAdapter);

		searchAdapter = new SetLocationSearchAdapter(getApplicationContext(),
				placeSearchList);
		searchListView.setAdapter(searchAdapter);

		// A missing "type" extra gives 0, which routes setLocation() to MainActivity.
		typeFrom = getIntent().getIntExtra("type", 0);

		activityFilterDAO = new ActivityFilterPreferenceDAO(
				getApplicationContext());
		attractionFilterDAO = new AttractionFilterPreferenceDAO(
				getApplicationContext());
		hotelFilterDAO = new HotelFilterPreferenceDAO(getApplicationContext());
		restaurantFilterDAO = new RestaurantFilterPreferenceDAO(
				getApplicationContext());
		shoppingFilterDAO = new ShoppingFilterPreferenceDAO(
				getApplicationContext());
		rentalFilterDAO = new RentalFilterPreferenceDAO(getApplicationContext());

		hotelFilterHistoryDAO = new HotelFilterHistoryPreferenceDAO(getApplicationContext());
		activityFilterHistoryDAO = new ActivityFilterHistoryPreferenceDAO(getApplicationContext());
		attractionFilterHistoryDAO = new AttractionFilterHistoryPreferenceDAO(getApplicationContext());
		restaurantFilterHistoryDAO = new RestaurantFilterHistoryPreferenceDAO(getApplicationContext());
		shoppingFilterHistoryDAO = new ShoppingFilterHistoryPreferenceDAO(getApplicationContext());
		rentalFilterHistoryDAO = new RentalFilterHistoryPreferenceDAO(getApplicationContext());

		// initViews centres the map from the stored coordinates, initCilcks wires all listeners
		// including the one on mWebView, and startSearchPlace starts the background attraction
		// fetch.
		initViews();
		initCilcks();
		startSearchPlace();
	}

	private void initViews() {
		try {
			// If either preference is null or not a number, the exception is swallowed and the map
			// is not centred. Because the steps run in order, a valid latitude with a bad
			// longitude still updates currentLat.
			currentLat = Double.parseDouble(commonPreferenceDAO.getPlaceLat());
			currentLng = Double.parseDouble(commonPreferenceDAO.getPlaceLng());
			setLocation("" + currentLat, "" + currentLng);
		} catch (Exception e) {

		}
	}

	private void initCilcks() {
		// 搜索按钮
		searchBtnRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the top bar for the search bar and shows the result panel.
				searchRelativeLayout.setVisibility(View.VISIBLE);
				setLocationTop.setVisibility(View.GONE);
				searchBtnRelativeLayout.setVisibility(View.GONE);

				searchResRelativeLayout.setVisibility(View.VISIBLE);
				searchPlaceEditText.requestFocus();
				// The soft keyboard is requested 500 ms after the focus request, from a Timer
				// thread rather than immediately.
				new Timer().schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchPlaceEditText, 0);
					}
				}, 500);
			}
		});
		// 目的地搜索
		searchPlaceEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			@SuppressLint("NewApi")
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the keyboard and feeds the trimmed text into the same delay as
				// typing. KEYCODE_ENTER arrives on both key-down and key-up, but the second call
				// passes the same keyword, so addDelay ignores it. Returning false lets the
				// EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					String contentString = searchPlaceEditText.getText().toString()
							.trim();
					addDelay(contentString);
				}
				return false;
			}
		});
		searchPlaceEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Receives the untrimmed text on every edit. After typing "Paris " this schedules
				// a search; pressing Enter then passes "Paris", which differs, so the pending
				// timer is replaced by a new one. The setText("") in stopSearch also arrives here
				// and schedules a search with empty text.
				addDelay(s.toString());
			}
		});
		// 搜索框清空事件
		search_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopSearch();
			}
		});
		// 拖动时实时显示
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves the event to the WebView, so the map still pans.
                // This listener only observes the gesture.
                int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                	lastX = (int) event.getX();
    				lastY = (int) event.getY();
                	break;
                case MotionEvent.ACTION_UP:
                	nowX = (int) event.getX();
    				nowY = (int) event.getY();

                	// Counts a drag when either axis moved more than 10 px. For example, down at
                	// (100,200) and up at (105,215) gives dy = 15, so the address is refreshed. A
                	// tap with less movement changes nothing.
                	if ((Math.abs(lastX - nowX) > 10)
							|| (Math.abs(lastY - nowY) > 10)) {
						// While the new address is pending, the bar shows a spinner in place of
						// the text and the attraction list is hidden.
						locationRelativeLayout.setVisibility(View.VISIBLE);
						progressbar.setVisibility(View.VISIBLE);
						locationTextView.setVisibility(View.GONE);
						listRelativeLayout.setVisibility(View.GONE);
						
						// Asks the page for the address at the new centre 3 s after release. The
						// answer comes back through currentAdress, currentAdressForOsm or
						// currentAdressNoResult.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								mWebView.loadUrl("javascript:getCurrentAdress();");
							};
						}, 3000);
					}
                	break;
                }

                return false;
			}
		});
		// 确定
		contentRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves whatever coordinate currentLocation() last reported for the map centre.
				setLocation();

				String toastString = getResources().getString(R.string.set_location_set_map);
				Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();

				// Records an analytics event for a location chosen from the map.
				MobclickAgent.onEvent(getApplicationContext(), "shemsdi");
			}
		});
		commonListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the row from the adapter's own data source, which is the same list
						// as attractionLists. If the entity's coordinates do not parse, the
						// previous coordinate is saved.
						AttractionEntity entity = searchListAdapter
								.getDataSource().get(position);

						try {
							currentLat = Double.parseDouble(entity.getLat());
							currentLng = Double.parseDouble(entity.getLng());
						} catch (Exception e) {

						}

						setLocation();

						// The toast uses the Chinese name, and falls back to the plain name when
						// that is empty.
						String name = entity.getNameCn();
						if (TextUtils.isEmpty(name)) {
							name = entity.getName();
						}
						
						setToast(name);
						
						MobclickAgent.onEvent(getApplicationContext(), "shemzhi");
					}
				});
		searchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same flow as the attraction list, but the entity comes from the filtered
						// search results.
						ContientEntity entity = searchAdapter.getData()
								.get(position);

						try {
							currentLat = Double.parseDouble(entity.getLat());
							currentLng = Double.parseDouble(entity.getLng());
						} catch (Exception e) {

						}

						setLocation();
						
						String name = entity.getNameCn();
						if (TextUtils.isEmpty(name)) {
							name = entity.getName();
						}
						
						setToast(name);
						
						MobclickAgent.onEvent(getApplicationContext(), "shemsou");
					}
				});

		setLocationBackRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetSupposeLocationActivity.this.finish();
			}
		});
	}

	/**
	 * Appends the place name to the prefix string from resources and shows it as a short toast.
	 */
	private void setToast(String name){
		String toastString = this.getResources().getString(R.string.set_location_set_list);
		toastString += name;
		Toast.makeText(getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the map type on return only when the map is showing and the preference flag
		// asks for it.
		if (isMapShow && commonPreferenceDAO.getChangeMapType()) {
			changeMapType();
		}
	}

	/**
	 * Ends the screen. typeFrom picks the target activity, the coordinate is saved as an assumed,
	 * non-foreign location, and the slide state is reset to 0 and marked for refresh.
	 */
	private void setLocation() {
		Intent intent = new Intent();
		if (typeFrom == 0) {
			intent.setClass(getApplicationContext(), MainActivity.class);
		} else {
			intent.setClass(getApplicationContext(), NoSlideMainActivity.class);
		}

		commonPreferenceDAO.setLatitude("" + currentLat);
		commonPreferenceDAO.setLongitude("" + currentLng);
		commonPreferenceDAO.setIsForeign(false);
		commonPreferenceDAO.setIsSupposeLocation(true);
		commonPreferenceDAO.setSlideNum(0);
		commonPreferenceDAO.setSlideNeedFresh(true);
		/*
		 * 清空筛选内容
		 */
		hotelFilterDAO.clearFilter();
		restaurantFilterDAO.clearFilter();
		attractionFilterDAO.clearFilter();
		shoppingFilterDAO.clearFilter();
		activityFilterDAO.clearFilter();
		rentalFilterDAO.clearFilter();

		// The broadcast is sent before the target activity is started and this one finishes.
		Intent intent1 = new Intent(SET_LOCATION);
		sendBroadcast(intent1);

		startActivity(intent);
		finish();
	}

	/**
	 * Resets the search UI to its idle state. Hiding the keyboard is wrapped in try because
	 * getCurrentFocus() can return null when no view has focus.
	 */
	private void stopSearch() {
		searchPlaceEditText.setText("");
		searchResRelativeLayout.setVisibility(View.GONE);
		searchRelativeLayout.setVisibility(View.GONE);
		searchBtnRelativeLayout.setVisibility(View.VISIBLE);
		setLocationTop.setVisibility(View.VISIBLE);
		try {
			InputMethodManager imm = (InputMethodManager) searchPlaceEditText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			
		}
	}

	private void startSearchPlace() {
		// Shows the looping progress animation and hides the list until handler runs.
		processRelativeLayout.setVisibility(View.VISIBLE);
		progressImageView.setBackgroundResource(R.anim.process_anim);
		searchAnimaition = (AnimationDrawable) progressImageView
				.getBackground();
		searchAnimaition.setOneShot(false);
		searchAnimaition.start();
		commonListView.setVisibility(View.GONE);

		// Fetches page 1 with 10 items for placeId on httpManager, off the UI thread.
		httpManager.submit(new Runnable() {
			@Override
			public void run() {
				try {
					TravelService service = new TravelService();
					rstLists = service.invokeSearchAttraction(placeId, module,
							10, 1);
				} catch (ServiceException e) {
					// Only error code 0 produces a toast. Any other ServiceException is silent and
					// leaves the list empty.
					if (e.getErrorCode() == 0) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.destination_search_nonehint, Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} finally {
					Message message = new Message();
					message.what = LOAD_MORE;
					message.obj = rstLists;
					handler.sendMessage(message);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MORE:
				processRelativeLayout.setVisibility(View.GONE);
				if (searchAnimaition != null) {
					searchAnimaition.stop();
				}
				@SuppressWarnings("unchecked")
				ArrayList<AttractionEntity> list = (ArrayList<AttractionEntity>) msg.obj;
				// A null or empty page appends nothing, but the list is still made visible and
				// refreshed.
				if (list != null && list.size() > 0) {
					attractionLists.addAll(list);
				}
				commonListView.setVisibility(View.VISIBLE);
				searchListAdapter.setDataSource(attractionLists);
				searchListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 防止每次都搜索。只有用户输完0.5秒之后才真正的调用搜索方法
	 */
	private void addDelay(String keyword) {
		// Delays the search until the text has held still for 500 ms. Typing "L", "Lo" and "Lon"
		// within that window cancels the earlier timers, so only the last one fires. A keyword
		// equal to lastSearchKw schedules nothing, and lastSearchKw is updated in every case.
		if (!keyword.equals(lastSearchKw)) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The Timer thread hands startSearch to mHandler, which does the view and
					// adapter work.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							startSearch();
						}
					});
				}
			}, 500);
		}
		lastSearchKw = keyword;
	}

	/**
	 * 实际开始搜索
	 */
	private void startSearch() {
		// Reads the field at the moment the timer fires, not the keyword that started the delay.
		// Both lists are cleared even when the text is empty, but a request is sent only for
		// non-empty text.
		final String content = searchPlaceEditText.getText().toString().trim();
		placeList.clear();
		placeSearchList.clear();
		if (!TextUtils.isEmpty(content)) {
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						TravelService service = new TravelService();
						// The query is URL-encoded before it is sent.
						placeList = service.invokeSearchContient(DensityUtil
								.toURLEncoder(content));
					} catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getApplicationContext(), R.string.destination_search_nonehint, Toast.LENGTH_SHORT).show();
								}
							});
						}
					} finally {
						// Always posted, even after an error, in which case placeList is the
						// cleared list and the shown results stay empty. Entries whose module is
						// "country" are dropped, so only places below country level are listed.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// 合并数据，排除国家
								ContientEntity entity;
								for(int i = 0; i < placeList.size(); i++){
									entity = placeList.get(i);
									
									if(!entity.getModule().equals("country")){
										placeSearchList.add(entity);
									}
								}
								searchAdapter.setData(placeSearchList);
								searchAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});
		}
	}

	/*
	 * 顶部导航栏按钮点击事件
	 */
	public void onNaviBtnClick(View view) {
		// Toggles between list and map. The two icons swap, and the locate button appears only in
		// map mode. The list turns 0→90° when moving to the map and the map turns 0→-90° when
		// moving back. isMapShow is flipped only after applyRotation, so applyRotation sees the
		// state before the switch.
		if (view.getId() == R.id.mapImageView || view.getId() == R.id.listImageView) {
			if (!isMapShow) {
				findViewById(R.id.mapImageView).setVisibility(View.INVISIBLE);
				findViewById(R.id.listImageView).setVisibility(View.VISIBLE);
				
				mapLocationImageButton.setVisibility(View.VISIBLE);
				mapRelativeLayout.setAnimationCacheEnabled(true);
				mapRelativeLayout.setDrawingCacheEnabled(true);
				applyRotation(0, 90);
				mapRelativeLayout.setAnimationCacheEnabled(false);
				mapRelativeLayout.setDrawingCacheEnabled(false);
			} else {
				findViewById(R.id.mapImageView).setVisibility(View.VISIBLE);
				findViewById(R.id.listImageView).setVisibility(View.INVISIBLE);

				mapLocationImageButton.setVisibility(View.GONE);
				mapRelativeLayout.setAnimationCacheEnabled(true);
				mapRelativeLayout.setDrawingCacheEnabled(true);
				applyRotation(0, -90);
				mapRelativeLayout.setAnimationCacheEnabled(false);
				mapRelativeLayout.setDrawingCacheEnabled(false);
			}
			isMapShow = !isMapShow;
		}
	}
	
	/**
	 * Both the pivot and the animated view are chosen from the current isMapShow. On a 1080×1600
	 * list layout the pivot is (540, 800). DisplayNextView receives the target direction and both
	 * layouts for when the rotation ends.
	 */
	private void applyRotation(float start, float end) {
		// Find the center of the container
		final float centerX = listRelativeLayout.getWidth() / 2.0f;
		final float centerY = listRelativeLayout.getHeight() / 2.0f;
		
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY);
		rotation.setDuration(500);
		// fillAfter keeps the end angle after the 500 ms animation, instead of snapping back to
		// the start.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(!isMapShow, listRelativeLayout, mapRelativeLayout));
		
		if (!isMapShow) {
			listRelativeLayout.startAnimation(rotation);
		} else {
			mapRelativeLayout.startAnimation(rotation);
		}
	}
	
	@Override
	protected void initCurrentCenter() {
		try {
			currentLat = Double.parseDouble(commonPreferenceDAO.getPlaceLat());
			currentLng = Double.parseDouble(commonPreferenceDAO.getPlaceLng());
			setLocation("" + currentLat, "" + currentLng);
		} catch (Exception e) {

		}
	}

	/**
	 * The parameters shadow the fields of the same name. For 31.2 and 121.5 the page receives
	 * "javascript:setCurrentCenter(31.2,121.5);". A second call 1 s later asks the page for the
	 * address at that centre.
	 */
	private void setLocation(String currentLat, String currentLng) {
		mWebView.loadUrl("javascript:setCurrentCenter(" + currentLat + ","
				+ currentLng + ");");
		// 延时 1秒 查询一次更详细的地址
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:getCurrentAdress();");
			}
		}, 1000);
	}

	/**
	 * 更新当前位置
	 */
	@JavascriptInterface
	public void currentLocation(String lat, String lng) {
		try {
			currentLat = Double.parseDouble(lat);
			currentLng = Double.parseDouble(lng);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示当前中心位置的地址返回的json数据
	 * 
	 * @param adress
	 *            json数据
	 */
	@JavascriptInterface
	public void currentAdress(String adress) {
		JSONArray jsonArray;
		JSONObject adressObj;
		String type;
		String addressString = "";

		try {
			// Expects a geocoder-style object whose address_components each carry a types array,
			// and only the first type is checked. Components are read in array order.
			// street_number replaces the text built so far, while route, second- and first-level
			// administrative areas and country are appended with commas. For example,
			// street_number "12", route "Main St", locality "X", admin level 1 "State" and country
			// "US" give "12,Main St,State,US"; the locality is skipped.
			jsonArray = new JSONObject(adress)
					.getJSONArray("address_components");
			int count = jsonArray.length();

			for (int i = 0; i < count; i++) {
				adressObj = jsonArray.getJSONObject(i);
				type = adressObj.getJSONArray("types").getString(0);
				if (type.equals("street_number")) {
					addressString = adressObj.getString("long_name");
				}
				if (type.equals("route")) {
					addressString = getAdressString(addressString, adressObj);
				}
				if (type.equals("administrative_area_level_2")) {
					addressString = getAdressString(addressString, adressObj);
				}
				if (type.equals("administrative_area_level_1")) {
					addressString = getAdressString(addressString, adressObj);
					placeName = adressObj.getString("long_name");
				}
				if (type.equals("country")) {
					addressString = getAdressString(addressString, adressObj);
					codeString = adressObj.getString("short_name");
				}
			}
		} catch (Exception e) {
		}

		// Copied even when parsing failed, so it can carry the place name from an earlier answer.
		locationPlaceName = placeName;

		if (!TextUtils.isEmpty(addressString)) {
			final String adressName = addressString;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					locationRelativeLayout.setVisibility(View.VISIBLE);
					locationTextView.setText(adressName);
					progressbar.setVisibility(View.GONE);
					locationTextView.setVisibility(View.VISIBLE);
					listRelativeLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			// With no usable address, the bar is hidden and the attraction list stays as the drag
			// left it.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					locationRelativeLayout.setVisibility(View.GONE);
					progressbar.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 显示当前osm地址
	 */
	@JavascriptInterface
    public void currentAdressForOsm(final String address) {
		// Alternate callback whose address arrives already formatted, so it goes straight into the
		// same view updates as currentAdress.
		if (!TextUtils.isEmpty(address)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					locationRelativeLayout.setVisibility(View.VISIBLE);
					locationTextView.setText(address);
					progressbar.setVisibility(View.GONE);
					locationTextView.setVisibility(View.VISIBLE);
					listRelativeLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					locationRelativeLayout.setVisibility(View.GONE);
					progressbar.setVisibility(View.GONE);
				}
			});
		}
    }

	/**
	 * Adds one component's long_name to the text, with no comma in front of the first piece. A
	 * JSONException is only printed, and the text is returned with whatever was added.
	 */
	private String getAdressString(String addressString, JSONObject adressObj) {
		if (TextUtils.isEmpty(addressString)) {
			try {
				addressString = adressObj.getString("long_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				addressString += ",";
				addressString += adressObj.getString("long_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return addressString;
	}

	/**
	 * 该方法只会在查询地址发生错误的时候调用
	 */
	@JavascriptInterface
	public void currentAdressNoResult() {
		// Only stops the spinner. The address text and list stay hidden if a drag hid them.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				progressbar.setVisibility(View.GONE);
			}
		});
	}
}
