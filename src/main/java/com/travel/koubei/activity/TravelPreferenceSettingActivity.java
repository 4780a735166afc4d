package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.activity.newtrip.routerecommend.RouteRecommendActivity;
import com.travel.koubei.R;
import com.travel.koubei.adapter.PreferenceAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 偏好设置
 *
 */
public class TravelPreferenceSettingActivity extends BaseActivity {
	private TextView guessLikeTitle;// 标题
	private TextView guessLikeDone;// 完成
	private TextView guessLikeCancel;// 取消
	private ListView preference_list;
	
	private ArrayList<String> defaultList;
	
	/**
	 * 每一个item里面的内容
	 */
	private ArrayList<List<String>> preference_text;
	
	/**
	 * 每一个item里面的内容所对应的值
	 */
	private ArrayList<List<String>> preference_value;
	
	private TextView preference_sure;
	
	private CommonPreferenceDAO cpd;
	
	/**
	 * 行程规划列表里面的数据
	 */
	private String planlist;
	/*添加的城市*/
	private String citys;
	/*入住的酒店名称*/
	private String hotels;
	/*日期*/
	private int day;
	
	private String star; // 标注
	
	private String order;
	
	private String tripId;
	
	private String pref_attraction;//景点的偏好
	private String pref_hotel;//酒店的偏好
	private String pref_restaurant;//餐厅的偏好
	
	private String has_shopping;//购物的标签
	
	private String has_restaurant;//美食的标签
			
	private final int loadList = 0;//行程推荐
	
	/**
	 * handler处理消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case loadList:
			
			}
		};
	};
	
	/**
	 * 路线推荐的数据
	 */
	private ArrayList<ArrayList<UserTripContentEntity>> recommendEntityList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_preference_view);
		initView();
		initData();
		initClickListener();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		guessLikeTitle = (TextView) findViewById(R.id.guessLikeTitle);
		guessLikeDone = (TextView) findViewById(R.id.guessLikeDone);
		guessLikeCancel = (TextView) findViewById(R.id.guessLikeCancel);
		preference_list = (ListView) findViewById(R.id.preference_list);
		preference_sure = (TextView) findViewById(R.id.preference_sure);
		guessLikeDone.setVisibility(View.GONE);
		guessLikeTitle.setText(R.string.preference_setting);

	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		cpd = new CommonPreferenceDAO(this);
		preference_text = new ArrayList<List<String>>();
		preference_value = new ArrayList<List<String>>();
		
		planlist = (String)getIntent().getSerializableExtra("planlist");
		citys = (String)getIntent().getSerializableExtra("citys");
		hotels = (String)getIntent().getSerializableExtra("hotels");
		day = getIntent().getIntExtra("day", 0);
		
		tripId = getIntent().getStringExtra("tripid");
		
		//获取标签的数据
		String[] preference1 = getResources().getStringArray(R.array.preference1);
		String[] preference1_value = getResources().getStringArray(R.array.preference1_value);
		String[] preference2 = getResources().getStringArray(R.array.preference2);
		String[] preference2_value = getResources().getStringArray(R.array.preference2_value);
		String[] preference3 = getResources().getStringArray(R.array.preference3);
		String[] preference3_value = getResources().getStringArray(R.array.preference3_value);
		String[] preference4 = getResources().getStringArray(R.array.preference4);
		String[] preference4_value = getResources().getStringArray(R.array.preference4_value);
		String[] preference5 = getResources().getStringArray(R.array.preference5);
		String[] preference5_value = getResources().getStringArray(R.array.preference5_value);
		String[] preference6 = getResources().getStringArray(R.array.preference6);
		String[] preference6_value = getResources().getStringArray(R.array.preference6_value);
		String[] preference7 = getResources().getStringArray(R.array.preference7);
		String[] preference7_value = getResources().getStringArray(R.array.preference7_value);
		String[] preference8 = getResources().getStringArray(R.array.preference8);
		String[] preference8_value = getResources().getStringArray(R.array.preference8_value);
		
		preference_text.add(Arrays.asList(preference1));
		preference_text.add(Arrays.asList(preference2));
		preference_text.add(Arrays.asList(preference3));
		preference_text.add(Arrays.asList(preference4));
		preference_text.add(Arrays.asList(preference5));
		preference_text.add(Arrays.asList(preference6));
		preference_text.add(Arrays.asList(preference7));
		preference_text.add(Arrays.asList(preference8));
		
		preference_value.add(Arrays.asList(preference1_value));
		preference_value.add(Arrays.asList(preference2_value));
		preference_value.add(Arrays.asList(preference3_value));
		preference_value.add(Arrays.asList(preference4_value));
		preference_value.add(Arrays.asList(preference5_value));
		preference_value.add(Arrays.asList(preference6_value));
		preference_value.add(Arrays.asList(preference7_value));
		preference_value.add(Arrays.asList(preference8_value));
		
		PreferenceAdapter adapter = new PreferenceAdapter(this, preference_text, preference_value);
		
		defaultList = new ArrayList<String>();

		//首次进入，尚未设置偏好
		if(TextUtils.isEmpty(cpd.getTravelPreference())){
			for (int i = 0; i < preference_value.size(); i++) {
				defaultList.add(preference_value.get(i).get(0));
			}
		}
		//有上次的偏好设置
		else{
			String defaultValue = cpd.getTravelPreference();
			String[] values = defaultValue.split(",");
			for(int i = 0; i < values.length; i++){
				defaultList.add(values[i]);
			}
		}
		
		adapter.setSelectedValue(defaultList);
		preference_list.setAdapter(adapter);
	}
	
	/**
	 * 事件监听
	 */
	private void initClickListener(){
		guessLikeCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		preference_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//偏好参数
				StringBuilder sb = new StringBuilder();
				
				for (int i = 0; i < defaultList.size(); i++) {
					if(i != (defaultList.size()-1)){
						sb.append(defaultList.get(i)+",");
					}
					else{
						sb.append(defaultList.get(i));
					}
				}
				cpd.setTravelPreference(sb.toString());
				
				//判断当前保存的缓存中是否有这个id，如果没有，则将其添加到缓存中
				String[] list = cpd.getTripPreferenceList().split(",");
				List<String> setList = Arrays.asList(list);
				if(!TextUtils.isEmpty(tripId) && !setList.contains(tripId)){
					String setString = cpd.getTripPreferenceList();
					cpd.setTripPreferenceList(setString + tripId + ",");
				}
			
				Intent intent = new Intent();
				intent.setClass(TravelPreferenceSettingActivity.this, RouteRecommendActivity.class);
				intent.putExtra("day", day);
				intent.putExtra("planlist", planlist);
				intent.putExtra("citys", citys);
				intent.putExtra("hotels", hotels);
				intent.putExtra("preference", defaultList.toArray(new String[0]));
				startActivity(intent);
				
				finish();
			}
		});
	}
}
