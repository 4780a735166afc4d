/*
 * Shows the card types from the card_type string array as a one-line-per-item list. Tapping a row
 * sends that row's text back to the opening page under the "putString" extra with result code 2,
 * then closes this page.
 */
package com.travel.koubei.activity.order.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;

/**
 * 描述：信用卡选择页<br/>
 */
public class CardChoiceActivity extends BaseActivity {

	/**
	 * Kept as a field so the click listener can map the tapped position back to the same array the
	 * adapter displays.
	 */
	private String[] strs;
	private final int RESULT_CARD = 2;//信用卡选择页的返回码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_choice);
		activityName = "酒店预订--信用卡选择";
		ListView listView = (ListView) findViewById(R.id.my_listView);
		strs = getResources().getStringArray(R.array.card_type);
		//配置ArrayAdapter适配器
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.text_show, strs);
		listView.setAdapter(arrayAdapter);
		//列表的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent1 = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("putString",strs[position]);
				//更新预订页数据后再销毁本页
				intent1.putExtras(bundle);
				// The opening page receives code 2 together with the bundle in onActivityResult,
				// since this page finishes right after.
				setResult(RESULT_CARD, intent1);
				finish();
			}
		});
	}
}
