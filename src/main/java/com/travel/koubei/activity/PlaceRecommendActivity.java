/*
 * Lists recommended places passed in as a JSON array string and opens a detail screen for the
 * tapped one. onCreate reads the list, title, module and moduleType extras; convertList parses
 * list only when it is non-empty, and the resulting entities feed PlaceRecommendListAdapter. The
 * title bar shows a string resource followed by title. On a tap, moduleType 1 to 6 selects the
 * detail activity, which receives the entity's id as recordId.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.PlaceRecommendListAdapter;
import com.travel.koubei.service.entity.PlaceRecommendEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;

/**
 * 旅游推荐相关的list页面
 */
public class PlaceRecommendActivity extends BaseActivity {

	private ImageView placeDetailBack, progressImageView,noWifiImageView;
	private TextView placeDetailTitle;
	private ListView placeRecomendListView;
	private ArrayList<PlaceRecommendEntity> recommendList;
	private PlaceRecommendListAdapter recommendListAdapter;
	/**
	 * Selects the detail screen a tap opens; 0 when the extra is missing.
	 */
	private int moduleType = 0;
	/**
	 * list holds the raw JSON array text that convertList parses.
	 */
	private String list = "",title = "",module = "";
	
	/**重写oncreate方法**/
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "PlaceRecommendActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_recommend_view);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		placeDetailBack = (ImageView) findViewById(R.id.placeDetailBack);
		noWifiImageView = (ImageView)findViewById(R.id.noWifiImageView);
		placeRecomendListView = (ListView) findViewById(R.id.placeRecomendListView);
		placeDetailTitle = (TextView) findViewById(R.id.placeDetailTitle);
		// 初始化适配器
		recommendList = new ArrayList<PlaceRecommendEntity>();
		list = getIntent().getStringExtra("list");
		title = getIntent().getStringExtra("title");
		module = getIntent().getStringExtra("module");
		moduleType = getIntent().getIntExtra("moduleType", 0);
		// A null or empty list leaves recommendList empty, so the adapter starts with no rows.
		if(!TextUtils.isEmpty(list)){
			recommendList = convertList();
		}
		recommendListAdapter = new PlaceRecommendListAdapter(getApplicationContext(),mHandler, recommendList, placeRecomendListView);
		placeRecomendListView.setAdapter(recommendListAdapter);
		
		initViews();
		initClicks();
	}
	
	/**初始化界面显示属性**/
	private void initViews(){
		placeDetailTitle.setText(getResources().getString(R.string.place_recommend_title) + title);
	}
	
	
	
	/**初始化各种点击事件 **/
	private void initClicks(){
		//返回按钮
		placeDetailBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//列表条目点击事件
		placeRecomendListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Reads the entity from the adapter's own data source at the tapped position.
				PlaceRecommendEntity entity = recommendListAdapter.getDataSource().get(position);
				switch (moduleType) {
				// Each case passes the entity id as recordId and sets the target class; for
				// example moduleType 3 opens AttractionDetailActivity.
				case 1: {
					// 住宿详情
					intent.putExtra("recordId", entity.getId());
					intent.setClass(getApplicationContext(), HotelDetailActivity.class);
				}
					break;
				case 2: {
					// 餐饮详情
					intent.putExtra("recordId", entity.getId());
					intent.setClass(getApplicationContext(), RestaurantDetailActivity.class);
				}
					break;
				case 3: {
					// 景点详情
					intent.putExtra("recordId", entity.getId());
					intent.setClass(getApplicationContext(), AttractionDetailActivity.class);
				}
					break;
				case 4: {
					// 购物详情
					intent.putExtra("recordId", entity.getId());
					intent.setClass(getApplicationContext(), ShoppingDetailActivity.class);
				}
					break;
				case 5: {
					// 活动详情
					intent.putExtra("recordId", entity.getId());
					intent.setClass(getApplicationContext(), ActivityDetailActivity.class);
				}
					break;
				case 6: {
					// 租车详情
					intent.putExtra("recordId", entity.getId());
					intent.setClass(getApplicationContext(), RentalDetailActivity.class);
				}
					break;
				default:
					break;
				}
				startActivity(intent);
			}			
		});
	}
	
	/**对字符串进行解析，放入列表中**/
	private ArrayList<PlaceRecommendEntity> convertList(){
		ArrayList<PlaceRecommendEntity> recommendEntitys= new ArrayList<PlaceRecommendEntity>();
		try {
			// Each element must be an object with every key read below; a missing key makes
			// getString throw JSONException, the catch ends parsing, and only entities parsed
			// before it are kept, e.g. if element 2 lacks price, elements 0 and 1 are returned.
			JSONArray listArray= new JSONArray(list);
			for(int i = 0;i<listArray.length();i++){
				PlaceRecommendEntity entity = new PlaceRecommendEntity();
			 	JSONObject object= listArray.getJSONObject(i);
				// Numeric fields are read as strings and converted, so "12" becomes 12.
				entity.setId(Integer.valueOf(object.getString("id")));
				entity.setCityId(Integer.valueOf(object.getString("countryId")));
				entity.setCountryId(Integer.valueOf(object.getString("cityId")));
				entity.setReviewCount(Integer.valueOf(object.getString("reviewCount")));
				entity.setName(object.getString("name"));
				entity.setNameCn(object.getString("name_cn"));
				entity.setAddress(object.getString("address"));
				entity.setContact(object.getString("contact"));
				entity.setCover(object.getString("cover"));
				entity.setLat(object.getString("lat"));
				entity.setLng(object.getString("lng"));
				entity.setPath(object.getString("path"));
				entity.setPrice(object.getString("price"));
				entity.setScore(object.getString("score"));
				recommendEntitys.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the list built so far, never null, even after a parse error.
		return recommendEntitys;
	}
}
