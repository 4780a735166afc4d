/*
 * Shows continents in a side list and the selected continent's countries in a grid. The lists come
 * first from the local continent and country tables, then from TravelService on a background
 * thread; the download replaces the cache and reaches the views through the main-thread handler.
 * Tapping a country either jumps to its capital or opens PlacesActivity for that country. The
 * search box runs a remote place search per edit and fills a dropdown; on focus it shows up to 50
 * recent places from history. A picked place is written to history and opens either the country's
 * places or a restaurant list. continentList, countryList and placeList are replaced by these
 * paths and read by the click listeners.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.AutoCompleteAdapter;
import com.travel.koubei.adapter.CountryGridAdapter;
import com.travel.koubei.adapter.DeltaListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ContinentDAO;
import com.travel.koubei.service.dao.CountryDAO;
import com.travel.koubei.service.dao.PlaceHistoryDAO;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ForeignStringUtil;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChoiceCountryActivity extends SlideMainActivity {

	private GridView countryGridView;

	private ListView deltaListView;// 区域

	/**
	 * Starts as the cached continents and is replaced by the downloaded list in initData; the
	 * handler and the continent click read the countries of its entries.
	 */
	private ArrayList<ContinentEntity> continentList;

	private CountryGridAdapter countryGridAdapter;

	private DeltaListAdapter deltaListAdapter;

	/**
	 * Set true by the worker in initData and reset only by the handler after a successful update,
	 * so initData starts no second download while one is pending.
	 */
	private boolean isLoading = false;

	private RelativeLayout returnPlaceRelativeLayout;

	private ImageButton searchImageButton;

	private AutoCompleteTextView placeSearchEditText;

	private RelativeLayout curLocationRel;

	private TextView commontopTextView;

	private CommonPreferenceDAO commonPreferenceDAO;

	/**
	 * Read once in onCreate; decides whether the current-location row opens MainActivity or only
	 * shows a toast.
	 */
	private boolean isInForeign = false;

	private PlaceHistoryDAO placeHistoryDAO;

	private AutoCompleteAdapter autoCompleteAdapter;

	private ArrayAdapter<String> aAdapter;

	/**
	 * Holds either the history list from setData or the latest search results; the dropdown click
	 * resolves the picked row against whichever it holds.
	 */
	private ArrayList<PlaceEntity> placeList;

	/**
	 * Names backing the dropdown adapter, rebuilt after each search.
	 */
	private List<String> placeSugList;

	/**
	 * Created by setData, so it exists once onResume has run initAutoComplete; search results are
	 * appended to it as well.
	 */
	private ArrayList<String> suggestList;

	private ArrayList<CountryEntity> countryList;

	/**
	 * Distinct cover URLs of every country shown, kept so onDestroy can recycle their bitmaps.
	 */
	private ArrayList<String> imageUrlList;

	/**
	 * Index into continentList of the continent whose countries the downloaded data puts in the
	 * grid.
	 */
	private int currentIndex = 0;// 当前地域

	/**
	 * Last continent row tapped; tapping the same row again does nothing.
	 */
	private int prePosition = 0;

	/**
	 * Country id read from preferences to scope the place search.
	 */
	private String countryId = "";

	private CountryDAO countryDAO;

	private ContinentDAO continentDAO;

	/**
	 * Id of the first cached continent, or 0 when the cache is empty, so the first grid query then
	 * matches no rows.
	 */
	private int continentId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.choice_country_view);

		curPos = 1;
		activityName = "ChoiceCountryActivity";
		super.onCreate(savedInstanceState);

		deltaListView = (ListView) findViewById(R.id.deltaListView);
		countryGridView = (GridView) findViewById(R.id.countryGridView);
		placeSearchEditText = (AutoCompleteTextView) findViewById(R.id.placeSearchEditText);
		searchImageButton = (ImageButton) findViewById(R.id.searchImageButton);
		curLocationRel = (RelativeLayout) findViewById(R.id.curLocationRel);
		returnPlaceRelativeLayout = (RelativeLayout) findViewById(R.id.returnPlaceRelativeLayout);

		commontopTextView = (TextView) findViewById(R.id.commontopTextView);

		continentList = new ArrayList<ContinentEntity>();
		countryList = new ArrayList<CountryEntity>();
		placeList = new ArrayList<PlaceEntity>();
		placeSugList = new ArrayList<String>();
		imageUrlList = new ArrayList<String>();

		countryDAO = new CountryDAO(getApplicationContext());
		placeHistoryDAO = new PlaceHistoryDAO(getApplicationContext());
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		continentDAO = new ContinentDAO(getApplicationContext());

		isInForeign = commonPreferenceDAO.getIsForeign();

		// An empty selection with no arguments returns every cached continent.
		continentList = continentDAO.query(null, "", new String[] {}, null);

		if (continentList.size() > 0) {
			continentId = continentList.get(0).getId();
		}

		countryList = countryDAO.query(null, "continentId = ?", new String[] { continentId + "" }, null);

		countryGridAdapter = new CountryGridAdapter(this, mHandler, countryList, countryGridView);
		deltaListAdapter = new DeltaListAdapter(this, mHandler, continentList);

		countryGridView.setAdapter(countryGridAdapter);
		deltaListView.setAdapter(deltaListAdapter);
		
		// The grid already shows cached data; initData then refreshes it from the network.
		initData();
		initViews();
	}

	/**
	 * The what value initData sends through handler.sendEmptyMessage.
	 */
	final int LOAD_MORE = 0;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the adapters that the
	 * worker in initData must not.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MORE:
				if (continentList.size() > 0) {
					try {
						deltaListAdapter.setDataSource(continentList);
						deltaListAdapter.notifyDataSetChanged();

						// Only the countries of the continent at currentIndex are written to the
						// country table here; the other continents' countries stay in memory only.
						countryList = continentList.get(currentIndex).getContryEntity();

						double s = System.currentTimeMillis();

						countryDAO.insert(countryList);

						double e = System.currentTimeMillis();

						double d = e - s;

						countryGridAdapter.setDataSource(countryList);
						countryGridAdapter.notifyDataSetChanged();

						// contains keeps each cover URL once, so repeated refreshes or continent
						// switches do not add duplicates.
						for (int i = 0; i < countryList.size(); i++) {
							CountryEntity temp = countryList.get(i);
							// 将国家封面图片装入imageUrlList中

							if (!imageUrlList.contains(temp.getCover()))
								imageUrlList.add(temp.getCover());

						}
						isLoading = false;
					} catch (Exception e) {

					}

				}
				break;
			}
		}

	};

	private void initViews() {

		placeSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		deltaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Row 0 counts as already selected at start, so the first tap on it is ignored
				// too.
				if (prePosition != position) {

					deltaListAdapter.setCheck(position);
					deltaListAdapter.notifyDataSetChanged();

					countryList = continentList.get(position).getContryEntity();

					// A fresh adapter is set rather than swapping its data, so the grid rebuilds
					// its item views for the new continent.
					countryGridAdapter = new CountryGridAdapter(getApplicationContext(), mHandler,
							countryList, countryGridView);
					countryGridView.setAdapter(countryGridAdapter);
					countryGridAdapter.notifyDataSetChanged();

					currentIndex = position;
					prePosition = position;
					for (int i = 0; i < countryList.size(); i++) {
						CountryEntity temp = countryList.get(i);
						// 将国家封面图片装入imageUrlList中

						if (!imageUrlList.contains(temp.getCover()))
							imageUrlList.add(temp.getCover());

					}

				}

			}

		});

		countryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The grid's adapter holds the same countryList, so the tapped position indexes it
				// directly.
				CountryEntity entity = countryList.get(position);

				String title = entity.getNameCn();

				// Falls back to the non-Chinese name when the Chinese one is empty; the same rule
				// is used for every name shown here.
				if (TextUtils.isEmpty(title)) {
					title = entity.getName();

				}

				int capitalId = entity.getCapitalId();

				// With a capital, the preferences are reset to open that city directly: first tab,
				// refresh requested, place id set to the capital, coordinates cleared, no virtual
				// location, not foreign.
				if (capitalId > 0) {// 国家有首都

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), NoSlideMainActivity.class);

					commonPreferenceDAO.setSlideNum(0); // 设置默认tab
					commonPreferenceDAO.setSlideNeedFresh(true); // 是否刷新
					commonPreferenceDAO.setPlaceId(capitalId + "");// 设置PlaceId
					commonPreferenceDAO.setLatitude(""); // 纬度
					commonPreferenceDAO.setLongitude(""); // 经度
					commonPreferenceDAO.setIsSupposeLocation(false);// 是否虚拟定位

					commonPreferenceDAO.setIsForeign(false);

					startActivity(intent);

				} else {

					// Without a capital the user picks a city from the country's place list
					// instead.
					int countryId = entity.getId();
					gotoPlaces(countryId + "", title);

				}

				// Every country tap is reported to analytics with the shown title and the device
				// model, whichever branch ran.
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("country", title);
				paramsMap.put("device", android.os.Build.MODEL);
				MobclickAgent.onEvent(ChoiceCountryActivity.this, "countryId", paramsMap);

			}

		});

		// Closes the search, hides the keyboard and reloads history; any exception, such as when
		// no view has focus, is swallowed and initAutoComplete is then skipped.
		returnPlaceRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideSearch();
				try {
					InputMethodManager imm = (InputMethodManager) placeSearchEditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					initAutoComplete(placeSearchEditText);

				} catch (Exception e) {

				}

			}

		});

		placeSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Each edit clears the old suggestions; an empty or blank entry starts no search
				// and leaves the dropdown as it was.
				placeSugList.clear();

				String content = s.toString().trim();

				if (!TextUtils.isEmpty(content)) {

					httpManager.submit(new Runnable() {

						@Override
						public void run() {
							try {
								countryId = commonPreferenceDAO.getCountryId();

								TravelService travelService = new TravelService();

								// The untrimmed text is URL-encoded and sent with the country id
								// taken from preferences.
								placeList = travelService.invokeSearchPlace(
										DensityUtil.toURLEncoder(s.toString()), countryId);

							} catch (ServiceException e) {

								if (e.getErrorCode() == 0) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {

										}

									});
								}

							} finally {
								// Runs even when the search failed, so the dropdown is rebuilt
								// from whatever placeList already held, such as history or earlier
								// results.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										placeSugList.clear();
										for (int i = 0; i < placeList.size(); i++) {
											PlaceEntity entity = placeList.get(i);
											String nameString = entity.getNameCn();
											if (TextUtils.isEmpty(nameString))
												nameString = entity.getName();

											placeSugList.add(nameString);
											suggestList.add(nameString);
										}

										// A new adapter per search replaces the built-in filtering
										// source with exactly the latest names.
										aAdapter = new ArrayAdapter<String>(getApplicationContext(),
												R.layout.place_sug_item, placeSugList);
										
										placeSearchEditText.setAdapter(aAdapter);
										aAdapter.notifyDataSetChanged();

										try {
											placeSearchEditText.showDropDown();
										} catch (Exception e) {

										}

										placeSearchEditText
												.setDropDownBackgroundResource(R.drawable.search_listview_background);

									}
								});

							}

						}
					});
				}

			}
		});

		placeSearchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position counts the adapter's filtered rows, so the place is looked up in
				// placeList by the name the tap has just put into the search box.
				String name = placeSearchEditText.getText().toString();
				// If no name matches, the raw position is used as the index into placeList.
				int index = position;
				for (int i = 0; i < placeList.size(); i++) {
					PlaceEntity place = placeList.get(i);
					if (name.equals(TextUtils.isEmpty(place.getNameCn()) ? place.getName() : place.getNameCn())) {
						index = i;
						break;
					}
				}
				PlaceEntity entity = placeList.get(index);

				String currentTime = (System.currentTimeMillis() + "");
				// A place already in history only gets a new timestamp; a new one is inserted with
				// the current time in milliseconds, which drives the newest-first sort in setData.
				PlaceEntity temp = placeHistoryDAO.getOne(null, "id = ?", new String[] { entity.getId() + "" });

				if (temp == null) {
					entity.setCTime(currentTime);
					placeHistoryDAO.insert(entity);
				} else {
					temp.setCTime(currentTime);
					placeHistoryDAO.update(temp, "id = ?", new String[] { entity.getId() + "" });
				}

				// Places of type "country" open that country's place list; every other type opens
				// the restaurant list for that place.
				if (entity.getType().equals("country")) {

					int countryId = entity.getId();

					String title = entity.getNameCn();

					if (TextUtils.isEmpty(title)) {
						title = entity.getName();

					}

					gotoPlaces(countryId + "", title);

				} else {
					gotoServiceActivity(entity);
				}
			}

		});

		curLocationRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens MainActivity only when the stored flag says the user is abroad, first
				// clearing the place id and using the stored foreign country name as place name.
				if (isInForeign) {

					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					// 设置常用开关处理：逻辑清空再写
					commonPreferenceDAO.setPlaceId("");
					commonPreferenceDAO.setPlaceName(commonPreferenceDAO.getForeignCountryName());

					startActivity(intent);

				} else {
					ToastUtil.centerShow(getApplicationContext(), R.string.choice_country_notInFor);
				}

			}
		});

		searchImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Extra "type" 1 is passed to ContinentSearchActivity.
				intent.putExtra("type", 1);
				intent.setClass(ChoiceCountryActivity.this, ContinentSearchActivity.class);
				startActivity(intent);
			}

		});

	}

	// 进入服务
	private void gotoServiceActivity(PlaceEntity entity) {

		Intent intent = new Intent();

		// Always opens the restaurant module on page 1.
		intent.putExtra("module", "restaurant");
		intent.putExtra("page", 1);
		intent.setClass(this, ServiceCommonListActivity.class);

		String placeId = entity.getId() + "";

		if (!TextUtils.isEmpty(placeId)) {

			String placeName = entity.getNameCn();
			if (TextUtils.isEmpty(placeName)) {
				placeName = entity.getName();
			}
			intent.putExtra("pagemodule", 1);
			intent.putExtra("placeId", placeId);
			intent.putExtra("placeName", placeName);

			commonPreferenceDAO.setPlaceId(placeId);
			// The stored place name is the raw Chinese name even when empty, while the intent
			// extra uses the fallback name.
			commonPreferenceDAO.setPlaceName(entity.getNameCn());
			commonPreferenceDAO.setPlaceNameEn(entity.getName());
			commonPreferenceDAO.setIsSetPlace(true);

			intent.putExtra("recordType", 1);
		}

		startActivity(intent);
	}

	/**
	 * Runs the download off the main thread; the result reaches the views only through handler and
	 * LOAD_MORE.
	 */
	protected void initData() {
		if (!isLoading) {
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					// Set only after invokeCountrys returns, so the cleanup below can tell a
					// download from a failure.
					boolean loaded = false;
					try {
						isLoading = true;
						TravelService t = new TravelService();
						continentList = t.invokeCountrys();
						loaded = true;

					} catch (ServiceException e) {

						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {

								}

							});
						}
					} catch (Exception e) {
						// Any other failure shows the network toast, posted through mHandler
						// because this runs on the worker thread.
						ToastUtil.threadShow(ChoiceCountryActivity.this, mHandler, R.string.network_bad);

					} finally {
						// After a failure continentList still holds the cached continents, which
						// carry no countries, so the cache is replaced only by a downloaded list.
						if (loaded && continentList.size() > 0) {
							// Both tables are emptied before the new continents are stored; the
							// handler then adds the countries of the selected continent.
							continentDAO.delete("", new String[] {});
							countryDAO.delete("", new String[] {});

							continentDAO.insert(continentList);

							handler.sendEmptyMessage(LOAD_MORE);
						}
					}
				};
			});
		}
	}

	/**
	 * Saves the chosen country in preferences and in static fields, and builds titles other
	 * screens read; for title "France" the hot-places title becomes "France热门城市".
	 */
	private void gotoPlaces(String countryId, String title) {

		commonPreferenceDAO.setCountryId(countryId);
		GpsUtil.COUNTRYID = countryId;
		ForeignStringUtil.LIST_COMMON_TITLE = title;
		ForeignStringUtil.SET_LOCATION_TITLE = "您不在" + title + "境内，请设置旅行所在地";
		ForeignStringUtil.HOT_PLACE_TITLE = title + "热门城市";

		Intent intent = new Intent();
		intent.putExtra("isSearchGo", false);
		intent.setClass(ChoiceCountryActivity.this, PlacesActivity.class);
		startActivity(intent);
	}

	/**
	 * Sorts newest first by comparing CTime strings; for equal-length millisecond strings such as
	 * "200" and "100", "200" compares greater and is placed first.
	 */
	private Comparator<PlaceEntity> descComparator = new Comparator<PlaceEntity>() {

		@Override
		public int compare(PlaceEntity info1, PlaceEntity info2) {
			return info1.getCTime().compareTo(info2.getCTime()) > 0 ? -1 : (info1.getCTime().compareTo(info2
					.getCTime()) == 0 ? 0 : 1);
		}
	};

	/**
	 * Rebuilds placeList from history: sorted newest first and capped at the 50 most recent
	 * entries.
	 */
	private void setData() {

		placeList.clear();

		ArrayList<PlaceEntity> entitys = placeHistoryDAO.query(null, "", new String[] {}, null);

		if (entitys.size() > 1) {
			Collections.sort(entitys, descComparator);
		}

		if (entitys.size() > 50) {
			for (int i = 0; i < 50; i++) {
				placeList.add(entitys.get(i));
			}
		} else {
			// With 50 or fewer entries, placeList becomes the list the DAO returned.
			placeList = entitys;
		}

		String[] hisArrays = new String[placeList.size()];

		suggestList = new ArrayList<String>();

		for (int i = 0; i < placeList.size(); i++) {
			PlaceEntity entity = placeList.get(i);
			String nameString = entity.getNameCn();
			if (TextUtils.isEmpty(nameString))
				nameString = entity.getName();

			hisArrays[i] = nameString;
			suggestList.add(nameString);
		}

	}

	/**
	 * Loads history first so the focus listener can show it at once.
	 */
	private void initAutoComplete(final AutoCompleteTextView auto) {

		setData();

		// Threshold 1 lets the dropdown filter after a single typed character.
		auto.setThreshold(1);

		auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View caller, boolean focus) {

				AutoCompleteTextView view = (AutoCompleteTextView) caller;
				if (focus) {
					// 有焦点时显示提示信息
					if (placeList.size() > 0) {
						// With at least one history entry, focus opens the dropdown and reveals
						// the return row that closes the search.
						view.showDropDown();
						returnPlaceRelativeLayout.setVisibility(View.VISIBLE);
					}
				}

			}
		});

	}

	/**
	 * Reloads history and shows it when there is any.
	 */
	public void nodifyData() {
		setData();
		if (placeList.size() > 0) {
			placeSearchEditText.showDropDown();
		}

	}

	/**
	 * Keeps a comma-separated search history with the newest entry first: for stored "Paris," and
	 * text "Rome" it becomes "Rome,Paris,"; a text already stored with a trailing comma is not
	 * added again.
	 */
	public void saveHistory(AutoCompleteTextView auto) {

		String text = auto.getText().toString();

		String longhistory = commonPreferenceDAO.getPlaSearchHistory();

		if (!longhistory.contains(text + ",")) {

			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			commonPreferenceDAO.setPlaSearchHistory(sb.toString());

		}

		String currentTime = (System.currentTimeMillis() + "");

		// Stamps matching entries in memory only; nothing is written back to the history table
		// here.
		for (PlaceEntity entity : placeList) {

			if (entity.getNameCn().equals(text) || entity.getName().equals(text)) {
				entity.setCTime(currentTime);
			}
		}

	}

	/**
	 * Clears the text and focus and hides the return row, returning the screen to its plain state.
	 */
	private void HideSearch() {
		placeSearchEditText.setText("");
		placeSearchEditText.clearFocus();
		returnPlaceRelativeLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HideSearch();
		// Each return to this screen reloads history and clears the chosen country, so a country
		// picked earlier no longer scopes the search.
		initAutoComplete(placeSearchEditText);
		commonPreferenceDAO.setCountryId("");
		GpsUtil.COUNTRYID = "";

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps for every cover URL collected while the grid was shown.
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());

	}

}
