/*
 * Shows a paged list of the user's collections for the session id stored in preferences. onCreate
 * wires the views and adapter and starts the first fetch of 10 items on httpManager's worker.
 * Reaching the end of the XListView starts a fetch of the next page. Both fetches post their
 * result list to the same handler, which appends it to collectList, hides the progress animation,
 * sets the footer state and resets the shared flags. isLoading is set by the worker and cleared by
 * the handler, and each fetch checks it first.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.CollectListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.CollectEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.views.xlistview.XListView;

import java.util.ArrayList;

/**
 * 我的收藏列表页
 * 
 */
public class CollectsActivity extends BaseActivity {

	/**
	 * noWifiRelativeLayout is shown when a refresh fails with a non-service exception;
	 * processRelativeLayout holds the progress animation used only on the first load.
	 */
	private RelativeLayout noWifiView, noWifiRelativeLayout, collectBackRel, processRelativeLayout;
	private ImageView progressImageView;
	private AnimationDrawable collectAnimaition;
	private XListView collectListView;
	private CollectListAdapter collectListAdapter;
	/**
	 * rstList holds the page just fetched and is null after a failure; collectList accumulates
	 * every page and is the adapter's data source.
	 */
	private ArrayList<CollectEntity> rstList, collectList;
	/**
	 * Taken from the "page" extra, default 0; it decides the back-button target and is passed on
	 * to the detail screen.
	 */
	private int page;
	private ArrayList<String> imageUrlList;
	private CommonPreferenceDAO commonPreferenceDAO;
	private String sessionId;
	//是否首页收藏
	private boolean collectFlag;
	/**
	 * Shared between worker threads and the handler; the handler resets all three after each
	 * result.
	 */
	private boolean isLoading = false, isloadmore = false, isHasData = true;
	private final int LOAD_MORE = 0;
	private final String SET_MAIN = "set_main";
	/**
	 * Number of the last page fetched successfully; a refresh resets it to 1.
	 */
	private int currentPage = 1;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		activityName = "CollectsActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collects_view);
		// When true, the back key opens RecommendedActivity instead of the default back behaviour.
		collectFlag = this.getIntent().getBooleanExtra("collectFlag", false);
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		collectBackRel = (RelativeLayout) findViewById(R.id.collectBackRel);
		noWifiRelativeLayout = (RelativeLayout) findViewById(R.id.noWifiRelativeLayout);
		noWifiView = (RelativeLayout) findViewById(R.id.noWifiView);
		processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
		collectListView = (XListView) findViewById(R.id.collectListView);
		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		rstList = new ArrayList<CollectEntity>();
		collectList = new ArrayList<CollectEntity>();
		imageUrlList = new ArrayList<String>();
		// The adapter is given collectList itself, so changes to it show after
		// notifyDataSetChanged.
		collectListAdapter = new CollectListAdapter(getApplicationContext(), mHandler, collectList, collectListView);
		collectListView.setAdapter(collectListAdapter);
		collectListView.setXListViewListener(xlistener);
		page = getIntent().getIntExtra("page", 0);
		sessionId = commonPreferenceDAO.getSessionId();

		initViews();
		initClicks();
		onRefreshRecommendData();
	}

	private void initViews() {
		
	}

	private void initClicks() {
		collectBackRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With page 0 and a stored place id, broadcasts SET_MAIN and opens
				// RecommendedActivity before finishing; otherwise it only finishes.
				if (page == 0 && !TextUtils.isEmpty(commonPreferenceDAO.getPlaceId())) {
					Intent intent = new Intent(CollectsActivity.this, RecommendedActivity.class);
					Intent tabIntent = new Intent(SET_MAIN);
					CollectsActivity.this.sendBroadcast(tabIntent);
					startActivity(intent);
				}
				finish();
			}
		});
		collectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// 因为有一个头部,所以需要减一
				if (pos >= 1) {
					pos--;
				}
				// The adjusted position indexes the adapter's data source, which is collectList.
				CollectEntity entity = collectListAdapter.getDataSource().get(pos);
				Intent intent = new Intent();
				intent.putExtra("collectId", entity.getId());
				intent.putExtra("page", page);
				intent.setClass(getApplicationContext(), CollectDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private XListView.IXListViewListener xlistener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh(XListView v) {
		}

		@Override
		public void onLoadMore(XListView v) {
			// Only this list's load-more event fetches the next page.
			if (v.getId() == R.id.collectListView) {
				onLoadMoreRecommendData();
			}
		}
	};

	private void onRefreshRecommendData() {

		if (isLoading) {
			return;
		}
		noWifiRelativeLayout.setVisibility(View.GONE);
		collectListView.setIsLoadMore(true);
		currentPage = 1;
		// The full-screen progress view appears only when the adapter is empty, so later refreshes
		// keep the current list visible.
		if (collectListAdapter.getCount() == 0) {
			processRelativeLayout.setVisibility(View.VISIBLE);
			progressImageView.setBackgroundResource(R.anim.process_anim);
			collectAnimaition = (AnimationDrawable) progressImageView.getBackground();
			collectAnimaition.setOneShot(false);
			collectAnimaition.start();
			collectListView.setVisibility(View.GONE);
		}

		httpManager.submit(new Runnable() {
			public void run() {
				try {
					// Cleared on the worker before fetching, so a failed refresh leaves an empty
					// list.
					collectList.clear();
					isLoading = true;
					rstList = null;
					TravelService service = new TravelService();
					// Asks for 10 items, page 1; the handler's footer logic assumes this page
					// size.
					rstList = service.invokeCollects(10, 1, sessionId);
				} catch (final ServiceException e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						public void run() {
							// Error code 0 shows the no-data message; any other code shows the
							// bad-network message.
							if (e.getErrorCode() == 0) {
								Toast.makeText(getApplicationContext(), R.string.no_data, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					// Any other exception replaces the list with the no-wifi view.
					mHandler.post(new Runnable() {
						public void run() {
							noWifiRelativeLayout.setVisibility(View.VISIBLE);
							collectListView.setVisibility(View.GONE);
						}
					});

				} finally {
					// Sends the result even on failure so the handler always hides the progress
					// view and clears isLoading. On a failed refresh rstList is null, so nothing
					// is appended to the list just cleared.
					Message msg = new Message();
					msg.what = LOAD_MORE;
					msg.obj = rstList;
					handler.sendMessage(msg);
				}
			}
		});
	}

	private void onLoadMoreRecommendData() {
		if (isLoading)
			return;
		this.isloadmore = true;
		httpManager.submit(new Runnable() {

			public void run() {
				try {
					isLoading = true;
					// 失败时不再把上一页的数据重复追加
					rstList = null;
					TravelService service = new TravelService();
					// Asks for the page after currentPage, so the first load-more asks for page 2 after a
					// refresh set it to 1. The counter advances only when this request succeeds.
					rstList = service.invokeCollects(10, currentPage + 1, sessionId);
					currentPage++;
				} catch (final ServiceException e) {
					// Error code 0 marks the end of the data: isHasData false makes the handler
					// set FOOTER_NO_MORE. Other service errors only send the null result.
					if (e.getErrorCode() == 0) {
						showNoData();
						isHasData = false;
						mHandler.post(new Runnable() {
							public void run() {
								collectListView.setFooterState(XListView.FOOTER_NO_MORE);
							}
						});
					}
				} catch (Exception e) {
				} finally {
					Message msg = new Message();
					msg.what = LOAD_MORE;
					msg.obj = rstList;
					handler.sendMessage(msg);

				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MORE:
				// The result arrives here on the thread that created the handler, whether the
				// fetch succeeded or not.
				collectListView.stopRefresh();
				collectListView.stopLoadMore();
				processRelativeLayout.setVisibility(View.GONE);
				if (collectAnimaition != null) {
					collectAnimaition.stop();
				}
				collectListView.setVisibility(View.VISIBLE);
				ArrayList<CollectEntity> list = (ArrayList<CollectEntity>) msg.obj;
				// A null or empty result adds nothing, but the adapter is still refreshed and the
				// flags reset below.
				if (list != null && list.size() > 0) {
					collectList.addAll(list);
				}
				collectListAdapter.setDataSource(collectList);
				collectListAdapter.notifyDataSetChanged();
				// Only a refresh jumps back to the top; a load-more keeps the scroll position.
				if (!isloadmore) {
					collectListView.setSelection(0);
				}
				int count = collectList.size();
				// Footer rule: 0 items shows no-data; 25 items gives 25 % 10 = 5, a short last
				// page, so no-more; 20 items keeps load-more enabled unless isHasData was cleared.
				if (count <= 0) {
					collectListView.setFooterState(XListView.FOOTER_NO_DATA);
					collectListView.setIsLoadMore(false);
				} else if (count % 10 > 0 || !isHasData) {
					collectListView.setFooterState(XListView.FOOTER_NO_MORE);
					collectListView.setIsLoadMore(false);
				}

				// Records each distinct cover URL of the whole list once, skipping ones already
				// present.
				for (int i = 0; i < collectList.size(); i++) {
					CollectEntity cityInfoEntity = collectList.get(i);
					if (!imageUrlList.contains(cityInfoEntity.getCover())) {
						imageUrlList.add(cityInfoEntity.getCover());
					}
				}
				// isHasData returns to true after it has been used for this result.
				isHasData = true;
				isloadmore = false;
				isLoading = false;
				break;

			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Consumes the back key when collectFlag is set, opening RecommendedActivity and
		// finishing; otherwise the base class handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && collectFlag) {//如果是[返回键],回到推荐页
			Intent intent = new Intent(CollectsActivity.this, RecommendedActivity.class);
			startActivity(intent);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
