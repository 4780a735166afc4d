/*
 * Shows category buttons for a searched place and opens the list screen that matches the chosen
 * category. Every button goes through gotoActivity. gotoActivity sets the foreign flag in
 * CommonPreferenceDAO, passes fixed coordinates and a module name, and picks the target activity
 * from that name. onResume sets the flag again, so it is true whenever this screen comes back to
 * the front.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

public class PlaceSearchResultActivity extends BaseActivity {
	private ImageButton mainrestaurantImagebutton;

	private ImageButton mainhotelImagebutton;
	private ImageButton mainattractionImagebutton;
	private ImageButton mainmoreImagebutton;
	private ImageButton mainshoppingImagebutton;
	private ImageButton mainactivityImagebutton;
	private RelativeLayout mainmoreRelativeLayout;
	private CommonPreferenceDAO commonPreferenceDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "PlaceSearchResultActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_search_result_view);
		mainrestaurantImagebutton = (ImageButton) findViewById(R.id.mainrestaurantImagebutton);
		mainhotelImagebutton = (ImageButton) findViewById(R.id.mainhotelImagebutton);
		mainattractionImagebutton = (ImageButton) findViewById(R.id.mainattractionImagebutton);
		mainmoreImagebutton = (ImageButton) findViewById(R.id.mainmoreImagebutton);
		mainshoppingImagebutton = (ImageButton) findViewById(R.id.mainshoppingImagebutton);
		mainactivityImagebutton = (ImageButton) findViewById(R.id.mainactivityImagebutton);
		mainmoreRelativeLayout = (RelativeLayout) findViewById(R.id.mainmoreRelativeLayout);
		// INVISIBLE rather than GONE keeps the panel's space in the layout; nothing in this class
		// makes it visible again.
		mainmoreRelativeLayout.setVisibility(View.INVISIBLE);
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		initViews();
	}

	private void initViews() {

		mainhotelImagebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivity(HotelsActivity.class, "hotel");

			}

		});
		mainattractionImagebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivity(AttractionsActivity.class, "attraction");

			}

		});
		mainshoppingImagebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivity(ShoppingsActivity.class, "shopping");

			}

		});
		mainactivityImagebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivity(ActivitysActivity.class, "activity");

			}

		});
		mainrestaurantImagebutton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoActivity(RestaurantsActivity.class, "restaurant");

					}

				});

	}

	@SuppressLint("NewApi")
	private void gotoActivity(Class<?> class1, String module) {
		// The flag is written before the intent is built, so it is already set when the target
		// screen starts.
		commonPreferenceDAO.setIsForeign(true);
		Intent intent = new Intent();
		intent.putExtra("module", module);
		// Each category receives the same fixed lat/lng pair and recordType 0, whichever button
		// was pressed.
		intent.putExtra("lat", 13.7548F);
		intent.putExtra("lng", 100.505F);
		intent.putExtra("recordType", 0);
		// The target is chosen by comparing the module string. Any string other than the four
		// tested ones, such as "attraction", falls through to AttractionsActivity.
		if (module.equals("hotel")) {
			intent.setClass(this, HotelsActivity.class);
		} else if (module.equals("restaurant")) {
			intent.setClass(this, RestaurantsActivity.class);
		} else if (module.equals("shopping")) {
			intent.setClass(this, ShoppingsActivity.class);
		} else if (module.equals("activity")) {
			intent.setClass(this, ActivitysActivity.class);
		} else {
			intent.setClass(this, AttractionsActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onBackClick(View v) {
		// Only the back layout's id is handled; a click from any other view passed here does
		// nothing.
		int id = v.getId();
		switch (id) {
		case R.id.backRelativeLayout:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, so the flag is true again after coming back from any
		// screen launched here.
		commonPreferenceDAO.setIsForeign(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
