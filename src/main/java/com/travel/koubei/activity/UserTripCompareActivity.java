/*
 * Shows two trip maps side by side. It takes the two marker strings from the intent and passes
 * them to the base map after a delay, and its OK button stores the trip-compare flag and closes
 * the screen.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;

public class UserTripCompareActivity extends UserTripBaseMapActivity {
	private TextView okTextView;
	private RelativeLayout tripCompareBackRel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because that call looks up both WebViews.
		setContentView(R.layout.user_trip_compare_view);
		activityName = "UserTripCompareActivity";
		super.onCreate(savedInstanceState);

		tripCompareBackRel = (RelativeLayout) findViewById(R.id.tripCompareBackRel);
		okTextView = (TextView) findViewById(R.id.okTextView);

		// A missing extra leaves the field null, and the page then receives the string 'null'.
		fromString = getIntent().getStringExtra("fromString");
		toString = getIntent().getStringExtra("toString");

		initViews();
		initClicks();
	}

	private void initViews() {
		// If the map has not loaded within 5000 ms, the strings are only stored, and LoadFinish
		// delivers them later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initOneTripMarks(fromString, toString);
			}
		}, 5000);
	}

	private void initClicks() {
		okTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commonPreferenceDAO.setTripCompareOk(true);
				finish();
			}
		});
		tripCompareBackRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
