/*
 * Shows a map page in a WebView where the user picks a location by searching, dragging the map or
 * tapping a nearby attraction, then opens a distance-sorted attraction list for that point. Java
 * calls into the page with loadUrl("javascript:..."), and the page answers through the
 * @JavascriptInterface methods, which post their UI changes through mHandler. currentLat,
 * currentLng, placeName, locationPlaceName and codeString are shared by all of these paths and
 * hold the last chosen point. Attractions near that point are fetched on httpManager, and the
 * first load also centers the map on the first result.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.HotGridAdapter;
import com.travel.koubei.adapter.MapSearchListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.ActivityFilterPreferenceDAO;
import com.travel.koubei.service.dao.AttractionFilterPreferenceDAO;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.HotelFilterPreferenceDAO;
import com.travel.koubei.service.dao.RentalFilterPreferenceDAO;
import com.travel.koubei.service.dao.RestaurantFilterPreferenceDAO;
import com.travel.koubei.service.dao.ShoppingFilterPreferenceDAO;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ToastUtil;
import com.travel.koubei.views.MainMapHotView;
import com.travel.koubei.widget.NoScrollGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetLocationMapActivity extends BaseMapActivity {
	private ImageButton backImageButton;
	private EditText searchEditText;
	private ListView searchListview;
	private ArrayList<PlaceEntity> placeList;
	private MapSearchListAdapter searchListAdapter;
	private ImageButton mapLocationImageButton;
	private HotGridAdapter hotGridAdapter;
	private ArrayList<AttractionEntity> attractionList;
	private MainMapHotView mainMapHotView;
	private NoScrollGridView hotGridView;
	private boolean isAttractionLoading = false;
	private int attracNum = 8;
	/**
	 * ACTION_DOWN stores the start point in lastX/lastY and ACTION_UP stores the end point in
	 * nowX/nowY; the two are compared to tell a drag from a tap.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private int nowX = 0;
	private int nowY = 0;

	private RelativeLayout hotRelativeLayout;
	private RelativeLayout locationRelativeLayout;
	private RelativeLayout listRelativeLayout;
	private ProgressBar progressbar;
	private TextView placeNameTextView;
	/**
	 * placeName is the region shown in the title, and locationPlaceName is the name sent to the
	 * list screen. Both start as the "placeName" extra and are replaced by a picked attraction or
	 * by a reverse address lookup.
	 */
	private String placeName = "";
	private String locationPlaceName = "";
	private TextView locationTextView;
	private ArrayList<TextView> textViews;
	private ActivityFilterPreferenceDAO activityFilterDAO;
	private AttractionFilterPreferenceDAO attractionFilterDAO;
	private HotelFilterPreferenceDAO hotelFilterDAO;
	private RestaurantFilterPreferenceDAO restaurantFilterDAO;
	private ShoppingFilterPreferenceDAO shoppingFilterDAO;
	private RentalFilterPreferenceDAO rentalFilterDAO;
	private CommonPreferenceDAO commonPreferenceDAO;
	/**
	 * Country short code taken from the address lookup or from currentLocationAdress, and sent
	 * with every place search; it is empty until one of those runs.
	 */
	private String codeString = "";
	/**
	 * Center used for the attraction request and the list screen. It stays 0.0 until a parse
	 * succeeds, and a failed parse keeps the previous value.
	 */
	private Double currentLat = 0.0d;
	private Double currentLng = 0.0d;
	/**
	 * Passed to invokeAttractions as is; no shown code assigns it, so it stays empty.
	 */
	private String countryId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_location_map_view);

		super.onCreate(savedInstanceState);
		backImageButton = (ImageButton) findViewById(R.id.backImageButton);
		mapLocationImageButton = (ImageButton) findViewById(R.id.mapLocationImageButton);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		searchListview = (ListView) findViewById(R.id.searchListview);
		hotGridView = (NoScrollGridView) findViewById(R.id.hotGridView);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		hotRelativeLayout = (RelativeLayout) findViewById(R.id.hotRelativeLayout);
		locationRelativeLayout = (RelativeLayout) findViewById(R.id.locationRelativeLayout);
		listRelativeLayout = (RelativeLayout) findViewById(R.id.listRelativeLayout);
		placeNameTextView = (TextView) findViewById(R.id.placeNameTextView);
		locationTextView = (TextView) findViewById(R.id.locationTextView);
		placeName = getIntent().getStringExtra("placeName");
		locationPlaceName = placeName;
		placeList = new ArrayList<PlaceEntity>();
		attractionList = new ArrayList<AttractionEntity>();
		textViews = new ArrayList<TextView>();
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		searchListAdapter = new MapSearchListAdapter(getApplicationContext(),
				placeList, false);
		hotGridAdapter = new HotGridAdapter(getApplicationContext(), mHandler,
				attractionList);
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
		searchListview.setAdapter(searchListAdapter);
		hotGridView.setAdapter(hotGridAdapter);

		// initViews loads the stored coordinates before the first fetch, so that fetch is made
		// around the stored place; isFirst=true lets its first result re-center the map.
		initViews();
		initClicks();
		onRefreshAttractionData(true);

	}

	/**
	 * Title is placeName plus the hotel_map string. A missing or non-numeric stored coordinate is
	 * swallowed and leaves the current values.
	 */
	private void initViews() {
		placeNameTextView.setText(placeName
				+ getResources().getString(R.string.hotel_map));
		try {
			currentLat = Double.parseDouble(commonPreferenceDAO.getPlaceLat());
			currentLng = Double.parseDouble(commonPreferenceDAO.getPlaceLng());
		} catch (Exception e) {
		}
	}

	/**
	 * Re-reads the stored coordinates and asks the page's getAdress to look them up. loadUrl comes
	 * after both parses, so a bad stored value skips the JavaScript call.
	 */
	@Override
	protected void initCurrentCenter() {
		try {
			currentLat = Double.parseDouble(commonPreferenceDAO.getPlaceLat());
			currentLng = Double.parseDouble(commonPreferenceDAO.getPlaceLng());
			mWebView.loadUrl("javascript:getAdress(" + currentLat + ","
					+ currentLng + ");");
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	private void initClicks() {
		// Returning false lets the EditText still handle the key. Enter with empty text keeps
		// focus and shows a prompt toast; otherwise the text is searched.
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					String kw = searchEditText.getText().toString();
					if (TextUtils.isEmpty(kw)) {
						searchEditText.requestFocus();

						ToastUtil.show(SetLocationMapActivity.this, "请输入目的地");
					} else {
						searchPlace(kw);
					}
				}
				return false;
			}
		});

		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked result's lat and lng strings go into the JavaScript call unchanged.
				String lat = placeList.get(position).getLat();
				String lng = placeList.get(position).getLng();
				setLocation(lat, lng);

			}
		});
		// Returning false leaves the gesture to the WebView, so the map still pans; this listener
		// only watches it.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getX();
					lastY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					nowX = (int) event.getX();
					nowY = (int) event.getY();
					// only a drag of the map (not a tap) asks for the new address
					if (Math.abs(lastX - nowX) > 10
							|| Math.abs(lastY - nowY) > 10) {
						// Example: down at (100,200) and up at (105,206) moves 5 and 6 pixels, so
						// it counts as a tap and this block is skipped. Otherwise the bar shows
						// only the spinner until currentAdress or currentAdressNoResult answers.
						locationRelativeLayout.setVisibility(View.VISIBLE);
						progressbar.setVisibility(View.VISIBLE);
						locationTextView.setVisibility(View.GONE);
						listRelativeLayout.setVisibility(View.GONE);
						// The address of the new center is requested 3000 ms after the finger
						// lifts.
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mWebView.loadUrl("javascript:getCurrentAdress();");

							}
						}, 3000);

					}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				}
				return false;
			}
		});

		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the adapter's own list, and the Chinese name is preferred,
				// falling back to the plain name.
				AttractionEntity entity = hotGridAdapter
						.getDataSource().get(position);
				String nameString = entity.getNameCn();
				if (TextUtils.isEmpty(nameString)) {
					nameString = entity.getName();
				}

				setHotLocation(position, nameString, entity);
			}
		});

		// All six filter DAOs are set to "distance" before the list opens, so every module sorts
		// by distance from the chosen point. The intent sends page 2, the attraction module,
		// location=true, an empty place id and name, and the center as Double extras.
		locationRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFilterDAO.setSortId("distance");
				attractionFilterDAO.setSortId("distance");
				hotelFilterDAO.setSortId("distance");
				restaurantFilterDAO.setSortId("distance");
				shoppingFilterDAO.setSortId("distance");
				rentalFilterDAO.setSortId("distance");
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						ServiceCommonListActivity.class);
				intent.putExtra("page", 2);
				intent.putExtra("module", "attraction");
				intent.putExtra("location", true);
				intent.putExtra("placeId", "");
				intent.putExtra("placeName", "");
				intent.putExtra("locationPlaceName", locationPlaceName);
				intent.putExtra("lat", currentLat);
				intent.putExtra("lng", currentLng);
				startActivity(intent);
			}
		});

		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchEditText.setHint("");
				}
			}
		});

	}

	/**
	 * The coordinates are parsed for currentLat/currentLng, but the map gets the raw strings, so a
	 * parse failure still moves the map while the stored center stays old. The UI reset then runs
	 * on the main thread: search results cleared, list hidden, box emptied, name shown in the bar.
	 */
	private void setHotLocation(final int position, final String adress,
			AttractionEntity entity) {
		final String lat = entity.getLat();
		final String lng = entity.getLng();
		try {
			currentLat = Double.parseDouble(lat);
			currentLng = Double.parseDouble(lng);
		} catch (Exception e) {
		}
		locationPlaceName = adress;
		mWebView.loadUrl("javascript:setCurrentCenter(" + lat + "," + lng
				+ ");");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				placeList.clear();
				searchListAdapter.setDataSource(placeList, false);
				searchListAdapter.notifyDataSetChanged();
				searchListview.setVisibility(View.GONE);
				searchEditText.setText("");

				locationRelativeLayout.setVisibility(View.VISIBLE);

				locationTextView.setText(adress);

			}
		});
	}

	/**
	 * Page callback with a new center. On a valid pair it reloads attractions with isFirst=false,
	 * so the map is not moved again; a bad number skips the reload.
	 */
	@JavascriptInterface
	public void currentLocation(String lat, String lng) {
		try {
			currentLat = Double.parseDouble(lat);
			currentLng = Double.parseDouble(lng);
			onRefreshAttractionData(false);
		} catch (Exception e) {
		}

	}

	/**
	 * Reads a geocoder-style result and checks only the first entry of each component's "types".
	 * Components are joined with commas in array order, and a street_number replaces whatever was
	 * gathered before it. Example: street_number "12", route "Main St", country "FR" gives
	 * "12,Main St,FR".
	 */
	@JavascriptInterface
	public void currentAdress(String adress) {
		String addressString = "";
		try {
			JSONObject addressObject = new JSONObject(adress);
			JSONArray jsonArray = addressObject.getJSONArray(
					"address_components");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject adressObj = jsonArray.getJSONObject(i);
				String type = adressObj.getJSONArray("types").getString(0);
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
					// The first-level region name becomes the title and, below, locationPlaceName.
					placeName = adressObj.getString("long_name");
				}
				if (type.equals("country")) {
					addressString = getAdressString(addressString, adressObj);
					codeString = adressObj.getString("short_name");
				}

			}
		} catch (Exception e) {
		}
		// This runs even when parsing failed, so locationPlaceName takes whatever placeName holds.
		// An empty address hides the bar and spinner instead.
		locationPlaceName = placeName;
		if (!TextUtils.isEmpty(addressString)) {
			final String adressName = addressString;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					locationRelativeLayout.setVisibility(View.VISIBLE);
					locationTextView.setText(adressName);
					placeNameTextView.setText(placeName
							+ getResources().getString(R.string.hotel_map));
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
	 * Appends the component's long_name with a comma, or uses it alone when nothing is gathered
	 * yet: "" gives "Main St", "12" gives "12,Main St". If long_name is missing, the input is
	 * returned unchanged.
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
				addressString = addressString + ","
						+ adressObj.getString("long_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return addressString;
	}

	/**
	 * The page found no address: the bar and spinner are hidden, the same as an empty result in
	 * currentAdress.
	 */
	@JavascriptInterface
	public void currentAdressNoResult() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				locationRelativeLayout.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Only the code is kept; the address argument is not used.
	 */
	@JavascriptInterface
	public void currentLocationAdress(String adress, String code) {
		codeString = code;
	}

	/**
	 * Centers the map, clears the search results on the main thread, then asks the page for the
	 * new center's address. currentLat and currentLng are not changed here.
	 */
	private void setLocation(final String lat, final String lng) {
		mWebView.loadUrl("javascript:setCurrentCenter(" + lat + "," + lng
				+ ");");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				placeList.clear();
				searchListAdapter.setDataSource(placeList, false);
				searchListAdapter.notifyDataSetChanged();
				searchListview.setVisibility(View.GONE);
				searchEditText.setText("");
			}
		});

		mWebView.loadUrl("javascript:getCurrentAdress();");
	}

	/**
	 * The list is shown at once; the page answers through searchPlaceResult.
	 */
	private void searchPlace(String searchString) {
		searchListview.setVisibility(View.VISIBLE);

		// escape the user text so it stays inside the JavaScript string literal
		String escapedSearch = searchString.replace("\\", "\\\\")
				.replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		mWebView.loadUrl("javascript:searchPlaceCode('" + escapedSearch + "','"
				+ codeString + "');");

	}

	/**
	 * Bridge methods are called on a WebView background thread, so every view and adapter change
	 * here goes through mHandler.
	 */
	@JavascriptInterface
	public void searchPlaceResult(String result) {
		// The list is cleared and the adapter is refreshed through mHandler, so the list view
		// briefly shows nothing before the new entries arrive.
		final ArrayList<PlaceEntity> results = new ArrayList<PlaceEntity>();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				placeList.clear();
				searchListAdapter.setDataSource(placeList, false);
				searchListAdapter.notifyDataSetChanged();
			}
		});
		try {
			// "[]" has length 2, so it shows the no-result toast; parsing then goes on and yields
			// no entries. An empty string throws in the JSONArray constructor and is caught below.
			if (TextUtils.isEmpty(result) || result.length() <= 2) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.show(SetLocationMapActivity.this, "无搜索结果");
					}
				});

			}
			JSONArray jsonArray = new JSONArray(result);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				// Each item needs geometry.location and formatted_address; a missing key throws
				// and drops the whole batch, so the list stays cleared. Latitude is read from "k"
				// and longitude from "B".
				JSONObject entityObj = jsonArray.getJSONObject(i);
				JSONObject locationObj = entityObj.getJSONObject("geometry")
						.getJSONObject("location");
				PlaceEntity entity = new PlaceEntity();
				entity.setName(entityObj.getString("formatted_address"));
				entity.setLat(locationObj.getString("k"));
				entity.setLng(locationObj.getString("B"));
				results.add(entity);
			}
			// Results are gathered off the main thread and copied into placeList only inside this
			// post.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					placeList.clear();
					placeList.addAll(results);
					searchListAdapter.setDataSource(placeList, false);
					searchListAdapter.notifyDataSetChanged();
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Skipped while a load is running. Otherwise the worker runs on httpManager and asks for
	 * attractions around currentLat/currentLng, and the finally post rebuilds the hot view on the
	 * main thread.
	 */
	private void onRefreshAttractionData(final boolean isFirst) {
		if (!isAttractionLoading) {
			Runnable loadHotWorker = new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					try {
						// The flag is set when the worker starts and cleared only in the
						// main-thread posts.
						isAttractionLoading = true;
						TravelService service = new TravelService();
						ArrayList<AttractionEntity> rstList = service
								.invokeAttractions("", 10, 1, "", "", "", "", "",
										currentLat, currentLng, "", "", "",
										countryId, "");
						// An empty result keeps the previous attractionList, so the hot view shows
						// the old attractions again.
						if (rstList.size() > 0) {
							attractionList = rstList;
						}

					} catch (ServiceException e) {
						// A ServiceException empties the grid, and the finally block still
						// rebuilds the hot view from attractionList.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								isAttractionLoading = false;
								hotGridAdapter
										.setDataSource(new ArrayList<AttractionEntity>());
								hotGridAdapter.notifyDataSetChanged();
							}
						});
					} catch (Exception e) {

					} finally {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								isAttractionLoading = false;

								ArrayList<AttractionEntity> attractionEntities = new ArrayList<AttractionEntity>();
								// At most six labels are shown: 10 results give the first 6, and 4
								// results reuse the list itself.
								if (attractionList.size() <= 6) {
									attractionEntities = attractionList;
								} else {
									for (int i = 0; i < 6; i++) {
										attractionEntities
												.add(attractionList.get(i));
									}
								}
								// The old hot view is removed before the new one is added, so
								// labels do not stack.
								if (mainMapHotView != null) {
									hotRelativeLayout.removeAllViews();
								}
								mainMapHotView = new MainMapHotView(
										getApplicationContext(),
										attractionEntities);
								hotRelativeLayout.addView(mainMapHotView);
								// Label clicks use the same Chinese-name-first rule as the grid
								// and go through setHotLocation.
								mainMapHotView
										.setOnItemClickListener(new MainMapHotView.OnLabelItemClickListener() {

											@Override
											public void onItemClick(
													int position) {
												AttractionEntity entity = mainMapHotView
														.getDataList().get(
																position);
												String nameString = entity
														.getNameCn();
												if (TextUtils
														.isEmpty(nameString)) {
													nameString = entity
															.getName();
												}

												setHotLocation(position,
														nameString, entity);

											}
										});
								// Only on the first load with results: the map is centered on the
								// first attraction, the location button is shown, and
								// setHotLocation fills the bar. A bad coordinate skips all of
								// this.
								if (isFirst && attractionList.size() > 0) {
									AttractionEntity entity = attractionList
											.get(0);
									try {
										String nameString = entity
												.getNameCn();
										if (TextUtils.isEmpty(nameString)) {
											nameString = entity.getName();
										}

										currentLat = Double.parseDouble(entity
												.getLat());
										currentLng = Double.parseDouble(entity
												.getLng());
										mapLocationImageButton
												.setVisibility(View.VISIBLE);
										mWebView.loadUrl("javascript:setCurrentCenter("
												+ String.valueOf(currentLat)
												+ ","
												+ String.valueOf(currentLng)
												+ ");");
										setHotLocation(0, nameString, entity);
									} catch (Exception e) {
									}

								}

							}
						});

					}
				}
			};
			httpManager.submit(loadHotWorker);
		}
	}

	/**
	 * Chinese name if present, else the plain name; the same rule is written inline in the click
	 * handlers.
	 */
	private String getName(AttractionEntity entity) {
		String nameString = entity.getNameCn();
		if (TextUtils.isEmpty(nameString)) {
			nameString = entity.getName();
		}
		return nameString;
	}
}
