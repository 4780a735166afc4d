/*
 * Shows a list of recommended places, first from the rows stored by RecommendDAO and then
 * refreshed from TravelService on httpManager. The refresh result is posted back through mHandler,
 * where the table is cleared and refilled with either the server list or insertLocalData's rows,
 * then read back and handed to the adapter. Tapping a row stores the chosen place in
 * CommonPreferenceDAO and opens NoSlideMainActivity; row 2 and the choice bar open other screens
 * instead.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.travel.koubei.R;
import com.travel.koubei.adapter.RecommendAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.RecommendDAO;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.service.exception.ServiceException;

import java.util.ArrayList;

public class RecommendedActivity extends SlideMainActivity{
	private ListView recommendListView;
	private RelativeLayout choiceRelativeLayout;
	private RecommendAdapter recommendAdapter;
	/**
	 * Set true on the worker and cleared in the posted callback, so initRecommend submits nothing
	 * while a refresh is in flight.
	 */
	private boolean isRecommendLoading = false;
	private RecommendDAO recommendDAO;
	private ArrayList<RecommendEntity> recommendList;
	private CommonPreferenceDAO commonPreferenceDAO;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recommend_view);
		// These are assigned before super.onCreate, so they are already set when the superclass's
		// onCreate runs.
		curPos = 2;
		activityName = "RecommendedActivity";
		super.onCreate(savedInstanceState);
		recommendListView = (ListView) findViewById(R.id.recommendListView);
		choiceRelativeLayout = (RelativeLayout) findViewById(R.id.choiceRelativeLayout);
		recommendDAO = new RecommendDAO(getApplicationContext());
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		recommendList = new ArrayList<RecommendEntity>();
		// The stored rows give the list something to show at once, before the network refresh
		// finishes.
		recommendList = recommendDAO.query(null, "", new String[]{}, null);
		recommendAdapter = new RecommendAdapter(getApplicationContext(),mHandler,recommendList, recommendListView);
		recommendListView.setAdapter(recommendAdapter);
		
		initRecommend();
		initViews();
	}
	
	private void initRecommend() {
		if (!isRecommendLoading) {
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						isRecommendLoading = true;
						TravelService service = new TravelService();
						recommendList = service.invokeRecommend("0");
					} catch (ServiceException e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							@Override
							public void run() {}
						});
					} finally {
						// Posted from finally, so it runs after success, a ServiceException or any
						// other failure. On a ServiceException recommendList still holds the
						// stored rows, so a non-empty table is deleted and reinserted unchanged.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								isRecommendLoading = false;
								// A null or empty answer means no recommendations: the table is
								// cleared, filled through insertLocalData, and read back so the
								// adapter shows database rows.
								if (recommendList == null
										|| recommendList.size() == 0) {
									//没有推荐数据
									recommendDAO.delete("", new String[]{});
									insertLocalData();
									recommendList = recommendDAO.query(null, "", new String[]{}, null);
									recommendAdapter.setDataSource(recommendList);
									recommendAdapter.notifyDataSetChanged();
								} else {
									//有推荐数据
									recommendDAO.delete("", new String[]{});
									// The server list replaces the table and is read back, so the
									// adapter always shows what is stored.
									recommendDAO.insert(recommendList);
									recommendList = recommendDAO.query(null, "", new String[]{}, null);
									recommendAdapter.setDataSource(recommendList);
									recommendAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}
			});
		}
	}
	
	private void initViews() {
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 2 opens CollectsActivity on page 1 and returns before recommendList is
				// indexed.
				if(position == 2){
					Intent intent = new Intent();
					intent.putExtra("page", 1);
					intent.setClass(getApplicationContext(),CollectsActivity.class);
					startActivity(intent);
					return;
				}
				// recommendList is the same list last passed to setDataSource, so the position
				// matches the adapter's rows.
				RecommendEntity entity = recommendList.get(position);
				String nameString = entity.getNameCn();
				if(TextUtils.isEmpty(nameString)){
					nameString = entity.getName();
				}
				Intent intent = new Intent(getApplicationContext(), NoSlideMainActivity.class);
				// The chosen place goes into CommonPreferenceDAO, not into intent extras, with
				// coordinates cleared and both location flags false.
				commonPreferenceDAO.setSlideNum(0);
				commonPreferenceDAO.setSlideNeedFresh(true);
				commonPreferenceDAO.setPlaceId(entity.getId()+"");
				commonPreferenceDAO.setPlaceName(entity.getNameCn());
				commonPreferenceDAO.setPlaceNameEn(entity.getName());
				commonPreferenceDAO.setLatitude("");
				commonPreferenceDAO.setLongitude("");
				commonPreferenceDAO.setIsSupposeLocation(false);
				commonPreferenceDAO.setIsForeign(false);
				startActivity(intent);

			}
		});
		
		choiceRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", 1);
				intent.putExtra("setLocationType", 1);
				intent.setClass(RecommendedActivity.this, ContinentSearchActivity.class);
				startActivity(intent);
			}
		});
	}

}
