/*
 * Shows a list of recommended places and lets the user make one the current place. The list first
 * comes from rows cached by RecommendDAO. initRecommend then fetches a fresh list on httpManager's
 * executor, rewrites the table on the main thread and rebinds the adapter to a new query. Choosing
 * a row stores that place in CommonPreferenceDAO and opens MainActivity. Row 2 instead opens
 * CollectsActivity and waits for a "set_main" broadcast that closes this screen.
 */
package com.travel.koubei.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class RecommendNoSlideActivity extends BaseActivity {

	private ListView recommendListView;
	private RelativeLayout choiceRelativeLayout;
	private CommonPreferenceDAO commonPreferenceDAO;
	private RecommendDAO recommendDAO;
	private RecommendAdapter recommendAdapter;
	private ArrayList<RecommendEntity> recommendList;
	private boolean isRecommendLoading = false;
	private boolean isShowBack = false;
	private final String SET_MAIN = "set_main";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.recommend_no_slide_view);
		activityName = "RecommendNoSlideActivity";
		super.onCreate(savedInstanceState);
		recommendListView = (ListView) findViewById(R.id.recommendListView);
		choiceRelativeLayout = (RelativeLayout) findViewById(R.id.choiceRelativeLayout);
		isShowBack = getIntent().getBooleanExtra("isShowBack", false);

		recommendDAO = new RecommendDAO(getApplicationContext());
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		recommendList = new ArrayList<RecommendEntity>();
		// The cached rows replace the new empty list at once, so the adapter has content before
		// the network reply arrives.
		recommendList = recommendDAO.query(null, "", new String[] {}, null);

		recommendAdapter = new RecommendAdapter(getApplicationContext(),
				mHandler, recommendList, recommendListView);
		recommendListView.setAdapter(recommendAdapter);
		initRecommend();
		initViews();
	}

	private void initViews() {
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row 2 does not open MainActivity. The receiver is registered just before
				// CollectsActivity starts, so a "set_main" broadcast sent while that screen is up
				// finishes this one.
				if (position == 2) {
					IntentFilter filter = new IntentFilter();
					filter.addAction(SET_MAIN);
					registerReceiver(setMainReceiver, filter);
					Intent intent = new Intent();
					intent.putExtra("page", 0);
					intent.setClass(getApplicationContext(),
							CollectsActivity.class);
					startActivity(intent);
				} else {
					RecommendEntity entity = recommendList.get(position);
					String nameString = entity.getNameCn();
					if (TextUtils.isEmpty(nameString)) {
						nameString = entity.getName();
					}
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					// The slide index, refresh flag, place id and both names are all written
					// before MainActivity starts, and this screen then finishes.
					commonPreferenceDAO.setSlideNum(0);
					commonPreferenceDAO.setSlideNeedFresh(true);
					commonPreferenceDAO.setPlaceId(entity.getId() + "");
					commonPreferenceDAO.setPlaceName(entity.getNameCn());
					commonPreferenceDAO.setPlaceNameEn(entity.getName());
					startActivity(intent);
					finish();
				}

			}
		});

		choiceRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", 0);
				intent.putExtra("setLocationType", 1);
				intent.setClass(RecommendNoSlideActivity.this,
						ContinentSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initRecommend() {

		// A new request is skipped while an earlier one is still marked as loading. The flag is
		// cleared only in the runnable posted from the finally block.
		if (!isRecommendLoading) {
			httpManager.submit(new Runnable() {
				public void run() {
					try {
						isRecommendLoading = true;
						TravelService service = new TravelService();
						// If this call throws ServiceException, the assignment never happens and
						// recommendList still holds the rows cached in onCreate. The finally block
						// then deletes those rows and inserts the same rows again.
						recommendList = service.invokeRecommend("0");
					} catch (ServiceException e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							public void run() {
							}
						});
					} finally {
						mHandler.post(new Runnable() {
							public void run() {
								isRecommendLoading = false;
								// fall back to the bundled data when nothing came from the server
								if (recommendList == null
										|| recommendList.size() == 0) {
									// For a null or empty result the table is wiped and refilled
									// by insertLocalData. The adapter is then bound to a fresh
									// query of what was stored.
									recommendDAO.delete("", new String[] {});
									insertLocalData();
									recommendList = recommendDAO.query(null,
											"", new String[] {}, null);
									recommendAdapter
											.setDataSource(recommendList);
									recommendAdapter.notifyDataSetChanged();
								} else {
									// A non-empty reply replaces every cached row. Re-querying
									// afterwards makes the adapter show the rows as the table now
									// holds them.
									recommendDAO.delete("", new String[] {});
									recommendDAO.insert(recommendList);
									recommendList = recommendDAO.query(null,
											"", new String[] {}, null);
									recommendAdapter
											.setDataSource(recommendList);
									recommendAdapter.notifyDataSetChanged();
								}

							}
						});
					}
				}
			});
		}

	}

	private BroadcastReceiver setMainReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The receiver unregisters itself after finishing, so each registration made for row 2
			// reacts to one broadcast.
			finish();
			unregisterReceiver(setMainReceiver);
		}
	};
}
