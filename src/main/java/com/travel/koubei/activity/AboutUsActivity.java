/*
 * Shows the static about-us screen: it inflates the layout, finds the title view and the five text
 * views, and puts the about_us_top_title string into the header tab and makes it visible.
 */
package com.travel.koubei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;

public class AboutUsActivity extends BaseActivity {
	
	private TextView nameTabTextView,aboutTextView,aboutTextView1,aboutTextView2,aboutTextView3,aboutTextView4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The name is assigned before super.onCreate, so it already holds this value while the
		// inherited onCreate runs.
		activityName = "AboutUsActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_us);
		
		nameTabTextView = (TextView) this.findViewById(R.id.nameTabTextView);
		
		aboutTextView = (TextView) this.findViewById(R.id.aboutTextView);
		aboutTextView1 = (TextView) this.findViewById(R.id.aboutTextView1);
		aboutTextView2 = (TextView) this.findViewById(R.id.aboutTextView2);
		aboutTextView3 = (TextView) this.findViewById(R.id.aboutTextView3);
		aboutTextView4 = (TextView) this.findViewById(R.id.aboutTextView4);
		
		// Only the header gets text in code; the about text views are looked up but not filled
		// here.
		nameTabTextView.setText(getResources().getString(R.string.about_us_top_title));
		nameTabTextView.setVisibility(View.VISIBLE);
		initClicks();
	}
	
	private void initClicks(){
		
	}

}
