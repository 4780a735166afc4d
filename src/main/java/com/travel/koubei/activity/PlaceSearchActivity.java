/*
 * Lets the user type a destination and pick it from live suggestions. Each non-blank text change
 * fetches matching places on httpManager's background executor, using the country id from
 * CommonPreferenceDAO. The result is posted back through mHandler, which hides the progress layout
 * and swaps the results into the shared adapter. Tapping a suggestion stores its id, hotel count
 * and Chinese name in separate preference files. For a nonzero id it also records the place
 * through PlaceDAO and opens PlaceDetailActivity. placeList is assigned on the worker thread and
 * read in the runnable posted to the main thread.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.travel.koubei.adapter.PlaceSuggestListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.PlaceDAO;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.DensityUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlaceSearchActivity extends BaseActivity {
	private TextView nameTabTextView;
	private EditText look_content;
	private ImageView clean_look_name;
	private CommonPreferenceDAO dao;
	private RelativeLayout progressLayout;
	private ArrayList<PlaceEntity> placeList;
	private PlaceSuggestListAdapter adapter;
	private ListView listView;
	/**
	 * Starts empty and is replaced in onCreate by the stored country id; every suggestion request
	 * sends it along with the typed text.
	 */
	private String countryId = "";
	private ArrayList<PlaceEntity> searchMaplist;
	private int searchPosition = 0;
	private ImageButton des_search_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "PlaceSearchActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_search_view);
		this.dao = new CommonPreferenceDAO(this);
		this.placeList = new ArrayList<PlaceEntity>();
		// The adapter must exist before initView, because initView attaches it to the list view.
		this.adapter = new PlaceSuggestListAdapter(this, this.placeList, false);
		initView();
		initFont();
		attachActionToView();
		look_content.requestFocus();
		countryId = dao.getCountryId();
		// show the soft keyboard once the layout has settled
		Timer timer = new Timer();
		// The TimerTask runs on the Timer's own thread after 500 ms, not on the UI thread.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager methodManager = (InputMethodManager) PlaceSearchActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				methodManager.showSoftInput(look_content, 0);
			}
		}, 500);
	}

	private void initFont() {

		nameTabTextView.setTypeface(texTypefaceNormal);
	}

	private void initView() {
		nameTabTextView = (TextView) findViewById(R.id.nameTabTextView);
		look_content = (EditText) findViewById(R.id.look_content);
		listView = (ListView) findViewById(R.id.display_frined_listview);
		clean_look_name = (ImageView) findViewById(R.id.clean_look_name);
		nameTabTextView.setText(getResources().getString(
				R.string.destination_search));
		progressLayout = (RelativeLayout) findViewById(R.id.placeprocessRelativeLayout);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The adapter's current data source is passed rather than placeList, so the
				// position indexes the same list the tapped row was drawn from.
				PlaceSearchActivity.this.gotoSearchResultActivity(position,
						PlaceSearchActivity.this.adapter.getDataSource());
			}
		});
		clean_look_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing the text fires afterTextChanged with an empty string, which starts no
				// request, so the current suggestions stay on screen.
				look_content.setText("");
			}
		});
		look_content.setOnKeyListener(new View.OnKeyListener() {

			@Override
			@SuppressLint("NewApi")
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Enter hides the keyboard. Every path returns false, so the key event still
				// reaches the EditText's own handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) look_content
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							PlaceSearchActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					if (searchMaplist != null) {
						Toast.makeText(
								PlaceSearchActivity.this,
								PlaceSearchActivity.this
										.getString(R.string.destination_search_choose_place),
								Toast.LENGTH_SHORT).show();
						return false;
					}

				}
				return false;
			}
		});
	}

	private void getSearchResult() {
		final String searsh = look_content.getText().toString();
		httpManager.submit(new Runnable() {
			public void run() {
				try {
					TravelService service = new TravelService();
					searchMaplist = service.invokeSearchPlace(URLEncoder
							.encode(searsh.toString()), countryId);

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						public void run() {

							if (searchMaplist == null) {

								Toast.makeText(PlaceSearchActivity.this,
										"没有该目的地", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PlaceSearchActivity.this,
										R.string.network_bad, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});

				} finally {
					mHandler.post(new Runnable() {
						@SuppressLint("NewApi")
						public void run() {
							if (searchMaplist != null) {
								PlacesActivity.SetKwString(searsh);
								finish();
							}
						}
					});
				}
			}
		});
	}

	private void gotoSearchResultActivity(int position,
			ArrayList<PlaceEntity> adapterMap) {
		PlaceEntity entity = adapterMap.get(position);
		// The three values go to three separate preference files, each written with commit. They
		// are written before the id check, so a place with id 0 still sets "placeId" to "0", yet
		// no screen opens and this activity stays.
		SharedPreferences preference = getSharedPreferences("place_id", Context.MODE_PRIVATE);
		preference.edit().putString("placeId",
				entity.getId() + "").commit();
		SharedPreferences hotelcountPref = getSharedPreferences("hotel_count", Context.MODE_PRIVATE);
		hotelcountPref.edit().putString("hotelcount",
				entity.getHotelCount() + "").commit();
		SharedPreferences temppref = getSharedPreferences("place_name", Context.MODE_PRIVATE);
		temppref.edit().putString("placename",
				entity.getNameCn()).commit();
		// Only a nonzero id stores the place and opens the detail screen. The id travels both as a
		// string extra and in the preferences written above.
		if (entity.getId() != 0) {

			PlaceDAO dao = new PlaceDAO(getApplicationContext());
			dao.insert(entity);
			Intent intent = new Intent();
			intent.putExtra("placeId", entity.getId() + "");
			intent.setClass(this, PlaceDetailActivity.class);
			startActivity(intent);
			// Finishing here removes the search screen, so going back from the detail screen skips
			// it.
			finish();
		}
	}

	private void attachActionToView() {

		look_content.addTextChangedListener(new TextWatcher() {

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

				// Trimming only decides whether to search. The request encodes the untrimmed text,
				// so "  Paris" is sent with its leading spaces.
				String content = s.toString().trim();
				if (!TextUtils.isEmpty(content)) {
					// The progress layout stays shown and the list hidden until the runnable
					// posted from the finally block reverses both.
					progressLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					httpManager.submit(new Runnable() {

						@Override
						public void run() {

							try {
								TravelService service = new TravelService();
								placeList = service.invokeSearchPlace(
										DensityUtil.toURLEncoder(s.toString()),
										countryId);
							} catch (ServiceException e) {

								// Only error code 0 shows the no-results hint; other codes show
								// nothing. In either case placeList keeps its previous value, so
								// the finally block redraws the last results.
								if (e.getErrorCode() == 0) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {

											Toast.makeText(
													PlaceSearchActivity.this,
													R.string.destination_search_nonehint,
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							} finally {
								// Posted on every outcome, so the progress layout is hidden again
								// and the list is rebuilt from whatever placeList holds when this
								// runnable runs.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										progressLayout
												.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										adapter.clearAll();
										adapter.setDataSource(placeList);
										adapter.notifyDataSetChanged();
									}
								});
							}
						}
					});
				}
			}

		});

	}

}
