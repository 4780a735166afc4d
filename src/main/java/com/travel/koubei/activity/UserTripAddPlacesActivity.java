/*
 * Lets the user pick one or more places in a country for a trip, either from a paged list of
 * recommended places or from a keyword search, and then opens UserTripAddCompleteActivity with the
 * chosen ids and names. Recommended pages are fetched on httpManager and handed back as LOAD_MORE
 * messages to the local handler, which appends them to placeList and sets the list footer. Each
 * list keeps its own pair of selection lists: tapped positions and display names. isSearchModule
 * records which list was tapped last, and the next button reads that list's pair. A receiver for
 * the TRIP_COMPLETE action is registered just before the next screen starts, so that screen can
 * close this one.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.views.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UserTripAddPlacesActivity extends BaseActivity {
	private XListView hotPlaceListView;
	private RelativeLayout noWifiRelativeLayout;
	private ListView searchListView;
	private RelativeLayout placeprocessRelativeLayout;
	private RelativeLayout searchRelativeLayout;
	private RelativeLayout returnRelativeLayout;
	private RelativeLayout topRelativeLayout;
	/**
	 * Every recommended place loaded so far, across all pages; it is the hot-list adapter's data
	 * source, and a refresh clears it before page 1 is fetched again.
	 */
	private ArrayList<PlaceEntity> placeList;
	private UserTripAddPlaceAdapter placeAdapter;
	private UserTripAddPlaceAdapter searchAdapter;
	/**
	 * Display names of the selected hot-list rows in tap order; joined into the summary text and
	 * kept in step with posArrayList.
	 */
	private ArrayList<String> cityNameDisList;
	/**
	 * Data indices (header row already subtracted) of the selected hot-list rows; the adapter
	 * draws the checks from it and the next button reads the entities at these indices.
	 */
	private ArrayList<Integer> posArrayList;
	/**
	 * Selected search rows by list position; the search list has no header, so these are raw click
	 * positions.
	 */
	private ArrayList<Integer> posSearchArrayList;
	
	/**
	 * Display names of the selected search rows, in step with posSearchArrayList.
	 */
	private ArrayList<String> cityNameSearchDisList;
	/**
	 * Ids and names sent to the next screen; both are cleared and rebuilt on each next click.
	 */
	private ArrayList<String> cityIdList;
	private ArrayList<String> cityNameList;
	private ArrayList<PlaceEntity> searchPlaceList;
	/**
	 * Last page returned by the service and sent as msg.obj; load-more sets it to null before each
	 * request, so a failed request delivers null and nothing is appended.
	 */
	private ArrayList<PlaceEntity> rstList;
	/**
	 * Distinct cover URLs of loaded places, passed to ImageUtils.recycleBitmap in onDestroy.
	 */
	private ArrayList<String> imageUrlList;

	/**
	 * True while a page request is in flight; the worker sets it and the LOAD_MORE handler clears
	 * it, so refresh and load-more are ignored until then.
	 */
	private boolean isLoading = false;
	/**
	 * Set only by load-more so the handler leaves the scroll position alone; a refresh jumps back
	 * to the top.
	 */
	private boolean isloadmore = false;
	/**
	 * Cleared when load-more gets error code 0, which forces the "no more" footer once; the
	 * handler then sets it back to true.
	 */
	private boolean isHasData = true;
	/**
	 * True when the search list was tapped last, false when the hot list was; it decides which
	 * selection the next button checks and sends.
	 */
	private boolean isSearchModule = false;
	/**
	 * Used as msg.what for both refresh and load-more results, so one handler branch processes
	 * both.
	 */
	private final int LOAD_MORE = 0;
	/**
	 * Action a broadcast must carry for tripComplete to finish this screen.
	 */
	private static final String TRIP_COMPLETE = "trip_complete";
	private int currentPage = 1;
	/**
	 * Set on every onResume; next reports the time since then as an event duration.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private String countryId = "";
	private String countryName = "";
	private String countryCover = "";
	private TextView nextTextView;
	private TextView placeNameTextView;
	private TextView hotelName;
	private EditText searchPlaceEditText;
	private ImageButton hotelCollect;
	private ImageView progressImageView;
	private ImageView search_remove;
	private AnimationDrawable placeAnimaition;
	// Closes this screen once the trip has been completed further down the flow
	private BroadcastReceiver tripComplete = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			UserTripAddPlacesActivity.this.finish();
            unregisterReceiver(tripComplete);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityName = "UserTripAddPlacesActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.older_user_trip_add_places_view);
		searchPlaceEditText = (EditText) findViewById(R.id.searchPlaceEditText);
		hotelCollect = (ImageButton) findViewById(R.id.hotelCollect);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		search_remove = (ImageView) findViewById(R.id.search_remove);
		searchListView = (ListView) findViewById(R.id.searchListView);
		noWifiRelativeLayout = (RelativeLayout) findViewById(R.id.noWifiRelativeLayout);
		placeprocessRelativeLayout = (RelativeLayout) findViewById(R.id.placeprocessRelativeLayout);
		searchRelativeLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
		topRelativeLayout = (RelativeLayout) findViewById(R.id.topRelativeLayout);
		returnRelativeLayout = (RelativeLayout) findViewById(R.id.returnRelativeLayout);
		hotelName = (TextView) findViewById(R.id.hotelName);
		placeNameTextView = (TextView) findViewById(R.id.placeNameTextView);
		nextTextView = (TextView) findViewById(R.id.nextTextView);
		hotPlaceListView = (XListView) findViewById(R.id.hotPlaceListView);
		countryId = getIntent().getStringExtra("countryId");
		countryName = getIntent().getStringExtra("countryName");
		countryCover = getIntent().getStringExtra("countryCover");

		placeList = new ArrayList<PlaceEntity>();
		rstList = new ArrayList<PlaceEntity>();
		cityNameDisList = new ArrayList<String>();
		searchPlaceList = new ArrayList<PlaceEntity>();
		imageUrlList = new ArrayList<String>();
		cityNameSearchDisList = new ArrayList<String>();
		cityIdList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
		posArrayList = new ArrayList<Integer>();
		posSearchArrayList = new ArrayList<Integer>();
		placeAdapter = new UserTripAddPlaceAdapter(getApplicationContext(),
				mHandler, placeList, false);
		hotPlaceListView.setAdapter(placeAdapter);
		hotPlaceListView.setXListViewListener(xlistener);

		searchAdapter = new UserTripAddPlaceAdapter(getApplicationContext(),
				mHandler, searchPlaceList, false);
		searchListView.setAdapter(searchAdapter);
		initViews();
		onRefreshRecommendData();
		initClicks();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here means the measured time starts again each time the screen returns to the
		// foreground.
		startTime = System.currentTimeMillis();
	}

	private void initViews() {
		hotelCollect.setImageResource(R.drawable.button_click);
		hotelName.setText(countryName
				+ getResources().getString(R.string.trip_add_places_title));
	}

	private void initClicks() {
		hotPlaceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// the list has a header row in front of the data
						int pos = position-1;
						// For example, a tap at list position 3 reads data index 2.
						PlaceEntity ett = placeAdapter.getDataSource().get(pos);
						String nameString = ett.getNameCn();

						// Falls back to the plain name when the Chinese name is empty; the same
						// rule is used when building cityNameList.
						if (TextUtils.isEmpty(nameString)) {
							nameString = ett.getName();
						}

						// A second tap on the same row toggles it off: the name and the position
						// are each removed instead of added again.
						if (cityNameDisList.contains(nameString)) {
							cityNameDisList.remove(cityNameDisList
									.indexOf(nameString));
						} else {
							cityNameDisList.add(nameString);
						}

						if (posArrayList.contains(pos)) {
							// indexOf turns the value into an index first; remove(pos) would
							// remove by index. For example, with [5, 2], tapping index 2 gives
							// indexOf 1, which leaves [5].
							posArrayList.remove(posArrayList
									.indexOf(pos));
						} else {
							posArrayList.add(pos);
						}

						placeAdapter.setCheck(posArrayList);
						placeAdapter.notifyDataSetChanged();

						// Switches the next button to the hot-list selection; the search selection
						// is kept, not cleared.
						isSearchModule = false;

						String displayString = "";

						// Joins names with "、"; for example, [A, B, C] becomes "A、B、C", and an
						// empty selection gives an empty string.
						for (int i = 0; i < cityNameDisList.size(); i++) {
							String str = cityNameDisList.get(i);
							if (i == 0) {
								displayString = str;
							} else {
								displayString += "、" + str;
							}
						}

						placeNameTextView.setText(displayString);
					}
				});

		searchListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						PlaceEntity ett = searchAdapter.getDataSource().get(
								position);
						String nameString = ett.getNameCn();

						if (TextUtils.isEmpty(nameString)) {
							nameString = ett.getName();
						}

						if (cityNameSearchDisList.contains(nameString)) {
							cityNameSearchDisList.remove(cityNameSearchDisList
									.indexOf(nameString));
						} else {
							cityNameSearchDisList.add(nameString);
						}

						if (posSearchArrayList.contains(position)) {
							posSearchArrayList.remove(posSearchArrayList
									.indexOf(position));
						} else {
							posSearchArrayList.add(position);
						}

						searchAdapter.setCheck(posSearchArrayList);
						searchAdapter.notifyDataSetChanged();

						isSearchModule = true;

						String displayString = "";

						for (int i = 0; i < cityNameSearchDisList.size(); i++) {
							String str = cityNameSearchDisList.get(i);
							if (i == 0) {
								displayString = str;
							} else {
								displayString += "、" + str;
							}
						}

						placeNameTextView.setText(displayString);
					}
				});

		nextTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the active list's selection is checked; an empty one shows a tip and
				// nothing is started.
				if (isSearchModule) {
					if (posSearchArrayList.size() <= 0) {
						Toast.makeText(getApplicationContext(),
								R.string.trip_add_places_next_tip,
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					if (posArrayList.size() <= 0) {
						Toast.makeText(getApplicationContext(),
								R.string.trip_add_places_next_tip,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Registered right before the completion screen starts, so a TRIP_COMPLETE
				// broadcast from it finishes this activity.
				IntentFilter filter = new IntentFilter();
				filter.addAction(TRIP_COMPLETE);
				registerReceiver(tripComplete, filter);

				ArrayList<PlaceEntity> mAdapterList = new ArrayList<PlaceEntity>();
				cityIdList.clear();
				cityNameList.clear();

				if (isSearchModule) {
					mAdapterList = searchAdapter.getDataSource();

					// Builds ids and names in tap order from the stored positions. Each id becomes
					// a string by concatenation with "".
					for (int i = 0; i < posSearchArrayList.size(); i++) {
						int pos = posSearchArrayList.get(i);
						PlaceEntity ett = mAdapterList.get(pos);
						cityIdList.add(ett.getId() + "");
						String cityName = ett.getNameCn();

						if (TextUtils.isEmpty(cityName)) {
							cityName = ett.getName();
						}

						cityNameList.add(cityName);
					}
				} else {
					mAdapterList = placeAdapter.getDataSource();

					for (int i = 0; i < posArrayList.size(); i++) {
						int pos = posArrayList.get(i);
						PlaceEntity ett = mAdapterList.get(pos);
						cityIdList.add(ett.getId() + "");
						String cityName = ett.getNameCn();

						if (TextUtils.isEmpty(cityName)) {
							cityName = ett.getName();
						}

						cityNameList.add(cityName);
					}
				}

				Intent intent = new Intent();
				// These extras are what UserTripAddCompleteActivity receives, and the country
				// values are passed through unchanged from this screen's own intent.
				intent.putExtra("editFlag", 1);
				intent.putStringArrayListExtra("cityIdList", cityIdList);
				intent.putStringArrayListExtra("cityNameList", cityNameList);
				intent.putExtra("countryId", countryId);
				intent.putExtra("countryName", countryName);
				intent.putExtra("countryCover", countryCover);
				intent.setClass(getApplicationContext(),
						UserTripAddCompleteActivity.class);
				startActivity(intent);

				endTime = System.currentTimeMillis();

				// Milliseconds since the last onResume, narrowed to int for the analytics call.
				int time = (int) (endTime - startTime);

				MobclickAgent.onEventDuration(getApplicationContext(),
						"xingcheng", time);
			}
		});

		hotelCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the title bar for the search bar and focuses the edit text.
				searchRelativeLayout.setVisibility(View.VISIBLE);
				topRelativeLayout.setVisibility(View.GONE);
				hotelCollect.setVisibility(View.GONE);
				hotelName.setVisibility(View.GONE);
				searchPlaceEditText.setVisibility(View.VISIBLE);
				searchPlaceEditText.requestFocus();

				// The keyboard request runs 500 ms later on a Timer thread, after the visibility
				// and focus changes above.
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) UserTripAddPlacesActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchPlaceEditText, 0);
					}
				}, 500);

				returnRelativeLayout.setVisibility(View.VISIBLE);
			}
		});

		searchPlaceEditText.setOnKeyListener(new View.OnKeyListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the keyboard and sends the current text through addDelay; unless the
				// text differs from the last keyword, no new search is scheduled.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) searchPlaceEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					final String contentString = searchPlaceEditText.getText()
							.toString();
					addDelay(contentString);
				}
				// Returning false lets the key event continue to the default handling.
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
			public void afterTextChanged(final Editable s) {
				// Every edit goes through the same debounce as Enter.
				addDelay(s.toString());
			}
		});

		search_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopSearch();
			}
		});

	}

	// Debounces the search: runs it 500 ms after the keyword last changed
	private void addDelay(String name) {
		// A keyword equal to the last one schedules nothing. A new one cancels the pending timer
		// first, so typing "a", "b", "c" within 500 ms gives one search, for "abc".
		if (!name.equals(lastSearchKw)) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's thread, so startSearch is posted to the main thread.
					// startSearch hands the network call to httpManager and posts the results back
					// through mHandler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							startSearch();
						}
					});
				}
			}, 500);
		}

		// Updated even when unchanged, so the comparison is always against the last text seen.
		lastSearchKw = name;
	}

	private void startSearch() {

		// Results and selections are cleared first, so old positions never point into the new
		// result list.
		searchPlaceList.clear();
		posSearchArrayList.clear();
		cityNameSearchDisList.clear();
		searchAdapter.setCheck(posSearchArrayList);
		searchAdapter.notifyDataSetChanged();
		// The text is read when the search runs, not taken from the keyword passed to addDelay;
		// empty text only clears the list and sends no request.
		final String content = searchPlaceEditText.getText().toString();

		if (!TextUtils.isEmpty(content)) {

			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						TravelService recommendService = new TravelService();
						// The worker replaces the searchPlaceList reference, and the finally block
						// gives that new list to the adapter. If the call throws, the list cleared
						// above stays in place and the results show empty.
						searchPlaceList = recommendService.invokeSearchPlace(
								DensityUtil.toURLEncoder(content), countryId);
					} catch (ServiceException e) {
						if (e.getErrorCode() == 0) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {

								}
							});
						}
					} finally {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								searchAdapter.setDataSource(searchPlaceList);
								searchAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Restores the title bar and hides the search bar; setting the text to "" also goes through
	 * afterTextChanged, so a later startSearch with empty text clears the results.
	 */
	private void stopSearch() {
		hotelCollect.setVisibility(View.VISIBLE);
		hotelName.setVisibility(View.VISIBLE);
		searchPlaceEditText.setVisibility(View.GONE);
		searchPlaceEditText.setText("");
		returnRelativeLayout.setVisibility(View.GONE);
		searchRelativeLayout.setVisibility(View.GONE);
		topRelativeLayout.setVisibility(View.VISIBLE);

		// Any exception while hiding the keyboard is caught and ignored, for example when
		// getCurrentFocus returns null.
		try {
			InputMethodManager imm = (InputMethodManager) searchPlaceEditText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	/**
	 * Pull-to-refresh does nothing; load-more fetches the next page only for the hot list.
	 */
	private XListView.IXListViewListener xlistener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh(XListView view) {
		}

		@Override
		public void onLoadMore(XListView view) {
			if (view.getId() == R.id.hotPlaceListView) {
				onLoadMoreRecommendData();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MORE:
				hotPlaceListView.stopRefresh();
				hotPlaceListView.stopLoadMore();
				placeprocessRelativeLayout.setVisibility(View.GONE);

				if (placeAnimaition != null) {
					placeAnimaition.stop();
				}

				hotPlaceListView.setVisibility(View.VISIBLE);
				// May be null after a failed load-more; only a non-empty list is appended.
				ArrayList<PlaceEntity> hotPlaceList = (ArrayList<PlaceEntity>) msg.obj;

				if (hotPlaceList != null && hotPlaceList.size() > 0) {
					placeList.addAll(hotPlaceList);
				}

				placeAdapter.setDataSource(placeList);
				placeAdapter.notifyDataSetChanged();

				// After a refresh the list jumps to the top; after load-more the position stays.
				if (!isloadmore) {
					hotPlaceListView.setSelection(0);
				}

				// Footer rule: no items gives "no data". A count that is not a multiple of 10
				// means the last page was short, so it gives "no more"; for example, 25 items
				// gives 25 % 10 = 5. The same footer is set when isHasData is false. With 30 items
				// and data left, load-more stays enabled.
				int hotelCountDB = placeList.size();

				if (hotelCountDB <= 0) {
					hotPlaceListView.setFooterState(XListView.FOOTER_NO_DATA);
					hotPlaceListView.setIsLoadMore(false);
				} else if (hotelCountDB % 10 > 0 || !isHasData) {
					hotPlaceListView.setFooterState(XListView.FOOTER_NO_MORE);
					hotPlaceListView.setIsLoadMore(false);
				}

				// Collects each distinct cover URL so onDestroy can recycle those bitmaps.
				for (int i = 0; i < placeList.size(); i++) {
					PlaceEntity entity = placeList.get(i);
					if (!imageUrlList.contains(entity.getCover())) {
						imageUrlList.add(entity.getCover());
					}
				}

				// Resets all three flags for the next request, whatever the result was.
				isHasData = true;
				isloadmore = false;
				isLoading = false;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Starts again from page 1; the animated spinner replaces the list only while the adapter is
	 * empty.
	 */
	private void onRefreshRecommendData() {
		if (!isLoading) {
			noWifiRelativeLayout.setVisibility(View.GONE);
			hotPlaceListView.setIsLoadMore(true);
			currentPage = 1;

			if (placeAdapter.getCount() == 0) {
				placeprocessRelativeLayout.setVisibility(View.VISIBLE);
				progressImageView.setBackgroundResource(R.anim.process_anim);
				placeAnimaition = (AnimationDrawable) progressImageView
						.getBackground();

				placeAnimaition.setOneShot(false);
				placeAnimaition.start();
				hotPlaceListView.setVisibility(View.GONE);
			}

			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// The list is cleared on the worker, so the result is appended to an empty
						// list.
						placeList.clear();
						isLoading = true;

						TravelService recommendService = new TravelService();
						// Asks for page 1 with the same page size of 10 that the handler's footer
						// rule divides by.
						rstList = recommendService.invokePlaces(
								10, 1, "", countryId);
					} catch (final ServiceException e) {
						e.printStackTrace();

						// Error code 0 shows a no-data toast and any other code shows a
						// bad-network toast, both on the main thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (e.getErrorCode() == 0) {
									Toast.makeText(
											getApplicationContext(),
											R.string.no_data,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											getApplicationContext(),
											R.string.network_bad,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (final Exception ex) {
						// Any other failure swaps the list for the no-network layout.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
								hotPlaceListView.setVisibility(View.GONE);
							}
						});
					} finally {
						// Always sent, so the spinner stops and isLoading is cleared even after a
						// failure.
						Message msg = new Message();
						msg.what = LOAD_MORE;
						msg.obj = rstList;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * Ignored while any request is in flight; it fetches the page after currentPage and appends
	 * it.
	 */
	private void onLoadMoreRecommendData() {
		if (!isLoading) {
			isloadmore = true;

			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isLoading = true;

						TravelService recommendService = new TravelService();

						// The page number is advanced only after the request succeeds. The first
						// load-more therefore asks for page 2, after the refresh fetched page 1.
						rstList = null;
						rstList = recommendService.invokePlaces(
								10, currentPage + 1, "",
								countryId);
						currentPage++;
					} catch (ServiceException e) {
						// Error code 0 shows no data, marks the data as used up, and sets the "no
						// more" footer.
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
					} catch (Exception ex) {

					} finally {
						// Sent on success or failure; after a failure rstList is null, so the
						// handler appends nothing and only resets the flags.
						Message msg = new Message();
						msg.what = LOAD_MORE;
						msg.obj = rstList;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles the bitmaps for every cover URL collected by the handler.
		ImageUtils.recycleBitmap(imageUrlList, getApplicationContext());
	}
}
