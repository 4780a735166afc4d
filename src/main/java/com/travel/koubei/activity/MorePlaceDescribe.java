/*
 * Shows a place's description as a list of paragraphs under a title built from the place name. The
 * content extra is stripped of spaces, ideographic spaces and carriage returns, then split on
 * newlines. Only the non-empty pieces are handed to MorePlaceDescribeAdapter.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.MorePlaceDescribeAdapter;

import java.util.ArrayList;

public class MorePlaceDescribe extends BaseActivity{
	private TextView nameTabTextView;
	private ListView desListView;
	private ArrayList<String> infoList;
	private String infoString;
	private MorePlaceDescribeAdapter morePlaceDescribeAdapter;
	private String placeName;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "MorePlaceDescribe";
		super.onCreate(savedInstanceState);
		// Set before setContentView so the inflated views pick up this theme.
		setTheme(R.style.MainTransparent);
		setContentView(R.layout.more_text_view);
		desListView = (ListView) findViewById(R.id.desListView);
		nameTabTextView = (TextView) findViewById(R.id.nameTabTextView);
		
		infoList = new ArrayList<String>();
		infoString = getIntent().getStringExtra("content");		
		// Without a content extra the list gets no adapter, but the title is still set.
		if(infoString!=null){
			infoString = infoString.replaceAll(" ", "");
			infoString = infoString.replaceAll(" ", "");
			infoString = infoString.replaceAll("\u3000", "");
			infoString = infoString.replaceAll("\r", "");
			infoString = infoString.trim();
			// The regex matches a newline, so "A\n\nB" splits into "A", "" and "B", and the empty
			// piece is dropped below, leaving two rows.
			String[] info = infoString.split("\\\n");
			for(int i=0;i<info.length;i++){
				if(!info[i].equals("\r")&&!TextUtils.isEmpty(info[i])&&!info[i].equals("\n")){
					infoList.add(info[i]);
				}
			}
			morePlaceDescribeAdapter = new MorePlaceDescribeAdapter(MorePlaceDescribe.this, mHandler, infoList);
			desListView.setAdapter(morePlaceDescribeAdapter);
			}
		// The title is the placeName extra followed by the destination_jianjie string.
		placeName = getIntent().getStringExtra("placeName")+getResources().getString(R.string.destination_jianjie);
		nameTabTextView.setText(placeName);
	}
}
