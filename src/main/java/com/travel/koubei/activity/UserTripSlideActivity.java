/*
 * Shows the signed-in user's trips in a swipeable list where each trip can be opened, added,
 * edited, deleted or downloaded, and keeps the local trip table in step with the server. Each
 * resume reloads the trips from the local database, sorts them newest first, works out which ones
 * already have a cached file on disk (posList), and rebuilds mMessageItems, which SlideAdapter
 * draws. initTripData fetches trips on a background thread, then goes through handler so that
 * addData runs again on the main thread. A trip-update broadcast marked as successful starts that
 * fetch again. Deleting only marks the row and starts TripUpdateService, and downloads run in
 * AsyncTasks that each write one JSON file per trip under ApiConstant.USER_TRIP_PATH.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.adapter.UserTripSlideAdapter;
import com.travel.koubei.common.ApiConstant;
import com.travel.koubei.common.image.SyncImageLoader;
import com.travel.koubei.common.update.TripUpdateService;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.PhotoObtainManger;
import com.travel.koubei.views.ImageLoadView;
import com.travel.koubei.views.ListViewTrip;
import com.travel.koubei.views.MySlidingMenuView;
import com.travel.koubei.views.SlideTripView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行程编辑列表
 */
public class UserTripSlideActivity extends SlideMainActivity implements SlideTripView.OnSlideListener {
	
	private RelativeLayout tripBackRelativeLayout;

	private ListViewTrip tripListViewTrip;
	
	private ImageButton editTripImageButton, addTripImageButton;
	private TextView tv_addUserNewTrip;
	
	/**
	 * The trips of the logged-in user, in display order; row positions in the list, posList and
	 * mMessageItems are all indexes into this list.
	 */
	private ArrayList<UserTripEntity> userTripLists;
	/**
	 * Set only by click(View); nothing in this file reads it.
	 */
	private boolean isEdit = false;
	/**
	 * True while a server fetch is in flight, so initTripData does not submit a second one; the
	 * handler clears it after the reload.
	 */
	private boolean isLoading = false;
	
	/**
	 * The delete-mode flag is pushed into this adapter by setDelButton, but the list view is bound
	 * to slideAdapter.
	 */
	private UserTripSlideAdapter tripAdapter;//旧
	private SlideAdapter slideAdapter;//新
	/**
	 * Delete mode; the edit button toggles it, and the add buttons and setTripButtonState switch
	 * it off.
	 */
	private boolean isShowDel = false;
	private AlertDialog alertDialog;
	private UserTripDAO userTripDAO;
	private CommonPreferenceDAO preferenceDAO;
	
	private MySlidingMenuView slideMenu;
	/**
	 * Positions in userTripLists whose trip file exists under USER_TRIP_PATH, which decides the
	 * download icon and the "download" extra passed when a trip is opened.
	 */
	ArrayList<Integer> posList;//存在下载列表
	/**
	 * The only message what-value the handler acts on; it means the server fetch has ended,
	 * whether or not it succeeded.
	 */
	private final int MESSAGE_ALL = 0;
	/**
	 * startTime is reset on each resume; the other two are stamped on clicks so that the elapsed
	 * time since resume can be reported as a duration event.
	 */
	private long startTime = 0, addTripTime = 0, endTime = 0;
	
    /**
     * Pairs a trip with the row view that currently shows it; getView fills slideView, so it stays
     * null until the row has been drawn.
     */
    public class MessageItem {
        public UserTripEntity entity;
        public SlideTripView slideView;
    }
    
    /**
     * Rebuilt from userTripLists by refreshAdapter in the same order, so a list position indexes
     * both lists alike.
     */
    private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields and the layout are set before super.onCreate, so they are already in place
		// when the superclass's onCreate runs.
		this.curPos = 3;
		this.activityName = "UserTripSlideActivity";
		
		setContentView(R.layout.user_trip_slide_view);
		super.onCreate(savedInstanceState);
		
		// initViews must come first: it creates the DAOs and the adapters that initData and
		// initClicks use.
		initViews();
		initData();
		initClicks();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means changes made in the add, content or settings screens
		// show up when the user comes back.
		addData();
		startTime = System.currentTimeMillis();
	}
	/**
	 * 从数据库获取行程信息数据
	 */
	private void addData(){
		// Sorting newest first by creation time has to happen before setDownloadList and
		// refreshAdapter, because both work by position.
		userTripLists = userTripDAO.query(null,
				"userId = ?", new String[] { preferenceDAO.getLoginUserId()}, null);
		Collections.sort(userTripLists,descComparator);
		// This relies on oldPos and the saved plan list still holding the trip opened last; only
		// after this check are they reset, so the next resume does not compare the same trip
		// again.
		setDownloadList();
		oldPos = -1;//从其他活动页面返回行程活动页面
		preferenceDAO.setPlanList("");
		preferenceDAO.setTripSettingFresh(false);
		refreshAdapter();
	}
	/**
	 * Drops the old row views and rebuilds one item per trip; slideView is filled in later, when
	 * getView draws each row.
	 */
	private void refreshAdapter() {
		mMessageItems.clear();
		for (UserTripEntity entity : userTripLists) {
			MessageItem item = new MessageItem();
			item.entity = entity;
			mMessageItems.add(item);
		}
		slideAdapter.notifyDataSetChanged();
	}
	
	private void initViews() {
		addTripImageButton = (ImageButton) findViewById(R.id.addTripImageButton);
		editTripImageButton = (ImageButton) findViewById(R.id.editTripImageButton);
		tripListViewTrip = (ListViewTrip) findViewById(R.id.tripListViewTrip);
		tripBackRelativeLayout = (RelativeLayout) findViewById(R.id.tripBackRelativeLayout);
		tv_addUserNewTrip = (TextView) findViewById(R.id.tv_addUserNewTrip);
		slideMenu = (MySlidingMenuView) findViewById(R.id.sliding_menu);	
		
		preferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		userTripLists = new ArrayList<UserTripEntity>();
		userTripDAO = new UserTripDAO(getApplicationContext());
		// SlideAdapter's constructor hands tripListViewTrip to its image loader, so the list view
		// must be looked up before this line.
		slideAdapter = new SlideAdapter();
		tripListViewTrip.setAdapter(slideAdapter);
		
		tripAdapter = new UserTripSlideAdapter(UserTripSlideActivity.this, mHandler, userTripLists);
		slideMenu.setSlippingShow(false);
		
	}
	
	private void initData() {
		try {
			// posList is created here, in onCreate, before onResume first calls addData, which
			// goes through setDownloadList and clears this list.
			posList = new ArrayList<Integer>();
			
			// Any failure in the query is swallowed, and the list keeps whatever it held before.
			userTripLists = userTripDAO.query(null,
					"userId = ?", new String[] { preferenceDAO.getLoginUserId()}, null);
			tripAdapter.notifyDataSetChanged();
			
			
		} catch (Exception e) {
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(TRIP_UPDATE_ACTION);
		// The receiver stays registered until onDestroy, where it is unregistered.
		registerReceiver(tripUpdateReceiver, filter);
		//是否需要更行更新
		for(UserTripEntity entity: userTripLists){
			// The update service starts only if at least one trip carries status 1, 2 or 3;
			// status 3 is what deleteUserTrip sets before the service runs.
			if(entity.getStatus() == UserTripEntity.STATE_LOCAL
					|| entity.getStatus() == UserTripEntity.STATE_DELETE
					|| entity.getStatus() == UserTripEntity.STATE_UPDATE) {
				startService(new Intent(getApplicationContext(), TripUpdateService.class));
				break;
			}
		}
		
		//从服务器获取数据
		initTripData();
	}
	/**
	 * 查询出下载
	 */
	private void setDownloadList(){
		// Recomputed from scratch each time, because deletions and re-sorting shift positions.
		posList.clear();
		try {
			String filePath = ApiConstant.USER_TRIP_PATH;
			File file = new File(filePath);
			if(!file.exists()){
				file.mkdir();
			}
			// A trip counts as downloaded when a file named trip name + trip id is among the names
			// in the directory; any exception leaves posList empty or partly filled.
			List<String> fileList = Arrays.asList(file.list());
			for(int i=0;i < userTripLists.size();i++){
				UserTripEntity entity = userTripLists.get(i);
				String fileName = entity.getName() + entity.getId();
				if(fileList.contains(fileName)){
					// Only the trip the user opened last is checked against the plan list saved
					// when it was opened. If that trip gained plan items since then, its cached
					// file is deleted and the trip is no longer marked as downloaded.
					if(oldPos >= 0 && i == oldPos){
						String oldPlanList = preferenceDAO.getPlanList();
						String newPlanList = entity.getPlanlist();
						boolean isOk = comparePlanList(oldPlanList, newPlanList);
						if(!isOk){
							File file2 = new File(ApiConstant.USER_TRIP_PATH + File.separatorChar + fileName );
							if(file2.exists() && file2.isFile()){
								file2.delete();
							}
							continue;
						}
					}
					posList.add(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns true when every module+recordId key of the new plan also appears in the old one, so
	 * removing items keeps the cache and adding items drops it. For example, old
	 * [[{module:a,recordId:1}]] gives ["a1"]; a new plan that also holds b/2 gives ["a1","b2"],
	 * and since "b2" is not in the old list the result is false. An empty new plan always gives
	 * true.
	 */
	private boolean comparePlanList(String oldPlanList, String newPlanList){
		ArrayList<String> oldList = getPlanList(oldPlanList);
		ArrayList<String> newList = getPlanList(newPlanList);
		boolean isOk = true;
		for(String s : newList){
			if(!oldList.contains(s)){
				isOk = false;
				break;
			}
		}
		return isOk;
	}
	/**
	 * Reads the table again rather than the in-memory list, so rows changed since the last reload
	 * are counted.
	 */
	private boolean hasPendingTrips() {
		for (UserTripEntity entity : userTripDAO.query(null,
				"userId = ?", new String[] { preferenceDAO.getLoginUserId()}, null)) {
			if (entity.getStatus() == UserTripEntity.STATE_LOCAL || entity.getStatus() == UserTripEntity.STATE_UPDATE || entity.getStatus() == UserTripEntity.STATE_DELETE) {
				return true;
			}
		}
		return false;
	}
	private void initTripData() {
		if (isLoading == false) {
			// httpManager comes from the superclass. The check above and the flag set inside the
			// task are not one atomic step, so two calls made close together can both pass the
			// check before the task sets it.
			httpManager.submit(new Runnable() {

				@Override
				public void run() {
					try {
						isLoading = true;
						TravelService travelService = new TravelService();
						String sessionId = preferenceDAO.getSessionId();
						// This local list shadows the field and never reaches the screen directly;
						// the screen only sees it through the database and addData.
						ArrayList<UserTripEntity> userTripLists = travelService.invokeAllTrip(sessionId);
						// The user's local trips are replaced only when the server returns at
						// least one trip and no local trip still waits to be sent, so an empty
						// reply never wipes the local copy.
						if (userTripLists.size() > 0 && !hasPendingTrips()) {
							userTripDAO.delete("userId = ?", new String[]{preferenceDAO.getLoginUserId()});
							
							userTripDAO.insert(userTripLists);
						}
					} catch (Exception e) {
						e.printStackTrace();
						
						mHandler.post(new Runnable() {
							//客户端没网络
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
							}
						});
						
					} finally {
						// Sent even after a failure, so that the handler always reloads the list
						// and clears isLoading.
						handler.sendEmptyMessage(MESSAGE_ALL);
					}
				}
			});
		}
	}
	
	private void initClicks() {
		tripBackRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserTripSlideActivity.this.finish();
			}
		});
		
		addTripImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowDel) {
					isShowDel = false;
					setDelButton();
				}
				
				Intent i = new Intent();
			    i.setClass(getApplicationContext(), UserTripAddActivity.class);
			    startActivity(i);
			    
			    // Reports the milliseconds since the last resume; the cast to int truncates
			    // durations longer than about 24 days.
			    addTripTime = System.currentTimeMillis();
			    int durationAddTrip = (int) (addTripTime - startTime);
		        MobclickAgent.onEventDuration(getApplicationContext(), "xingjia",durationAddTrip);
			}
		});
		
		tripListViewTrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A position equal to the item count is a row past the last trip and does nothing.
				if(mMessageItems.size() != position){
					// The trip opens only on a plain tap: the row must be closed, not scrolled,
					// and have moved less than 10 by getUpScrollX. Otherwise a tap on an open row
					// closes it.
					if (mMessageItems.get(position).slideView.isClose() && mMessageItems.get(position).slideView.getScrollX() == 0 && mMessageItems.get(position).slideView.getUpScrollX()<10) {
						UserTripEntity info = mMessageItems.get(position).entity;
						
						String tripName = info.getName();
						Intent intent = new Intent();
						intent.putExtra("editFlag", 0);							
						intent.putExtra("tripName", tripName);
						intent.putExtra("itemId", info.getId());
						intent.putExtra("tripDate", info.getDeparture());
						intent.putExtra("download", posList.contains(position));
						// oldPos and the saved plan list let setDownloadList, on return, drop the
						// cached file if this trip gains plan items in the content screen.
						oldPos = position;
						preferenceDAO.setPlanList(info.getPlanlist());
						intent.setClass(getApplicationContext(), UserTripContentActivity.class);
						startActivity(intent);
						endTime = System.currentTimeMillis();
					    int duration = (int) (endTime - startTime);
				        MobclickAgent.onEventDuration(getApplicationContext(), "xingsousuoTime",duration);
					} else if(!mMessageItems.get(position).slideView.isClose() && mMessageItems.get(position).slideView.getUpScrollX()<10){
						mMessageItems.get(position).slideView.close();
					}
				}
			}
		});
		
		editTripImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowDel) {
					isShowDel = false;
				} else {
					isShowDel = true;
				}
				
				setDelButton();
				
			}
		});
		
		tv_addUserNewTrip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isShowDel) {
					isShowDel = false;
					setDelButton();
				}
				
				Intent i = new Intent();
			    i.setClass(getApplicationContext(), UserTripAddActivity.class);
			    startActivity(i);
			    
			    addTripTime = System.currentTimeMillis();
			    int durationAddTrip = (int) (addTripTime - startTime);
		        MobclickAgent.onEventDuration(getApplicationContext(), "xingjia",durationAddTrip);
			}
		});
	}
	
	@Override
	protected void setTripButtonState() {
		// Called by the superclass, and leaves delete mode if it was on.
		if(isShowDel) {
			isShowDel = false;
			setDelButton();
		}
	}
	
	private void setDelButton() {
		tripAdapter.setshowDel(isShowDel);
		tripAdapter.notifyDataSetChanged();
	}

	/**
	 * The dialog's own layout is set through its window after show(), because an AlertDialog's
	 * window content is only in place once it is showing. position is the index into userTripLists
	 * at the moment the row was drawn.
	 */
	public void deleteTrip(final int position, String hotPlaceName) {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.delete_user_trip_dialog);
		
		RelativeLayout okRelativeLayout = (RelativeLayout) window.findViewById(R.id.okRelativeLayout);
		RelativeLayout cancelRelativeLayout = (RelativeLayout) window.findViewById(R.id.cancelRelativeLayout);
		
		TextView tv_content = (TextView) window.findViewById(R.id.contentTextView);
		tv_content.setText(getResources().getString(R.string.dialog_delete_trip_content, hotPlaceName));
		
		okRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteUserTrip(position);
				alertDialog.cancel();
			}
		});
		
		cancelRelativeLayout.setOnClickListener(new	View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.cancel();
			}
		});
		
	}

	/**
	 * Builds the list of items to fetch from the trip's plan list; an empty or unreadable plan
	 * list shows a toast and downloads nothing.
	 */
	public void downloadTrip(int position, ImageView iv, TextView tv_progress, ProgressBar lb_download) {
		UserTripEntity info = userTripLists.get(position);
		ArrayList<HashMap<String, String>> mUrl = getDownloadInfoList(info.getPlanlist());
		if(mUrl.size() > 0){
			String fileName = info.getName() + info.getId();
			downloadTripJson(mUrl, fileName, position, iv, tv_progress,lb_download);
		}else{
			Toast.makeText(this, "行程单为空，请添加行程单下载！", Toast.LENGTH_LONG).show();
		}
	}
	
	public void downLoadTripContent(int position, ImageView iv, TextView tv){
		UserTripEntity info = userTripLists.get(position);
		ArrayList<HashMap<String, String>> mUrl = getDownloadInfoList(info.getPlanlist());
		if(mUrl.size() > 0){
			String fileName = info.getName() + info.getId();
			downloadTripContentJson(mUrl, fileName, position, iv, tv);
		}else{
			Toast.makeText(this, "行程单为空，请添加行程单下载！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches every plan item in order into one JSON file named trip name + id. Progress goes from
	 * 0 to 100 in equal steps per item; with four items, end is 25, 50, 75 and then 100. On any
	 * exception the partly written file is deleted and null is returned, which restores the
	 * download icon and shows a network toast.
	 */
	private void downloadTripJson(final ArrayList<HashMap<String, String>> mUrl, final String fileName, final int position, final ImageView iv, final TextView tv_progress, final ProgressBar lb_download) {
		preferenceDAO.getCountryId();
		AsyncTask<ArrayList<HashMap<String, String>>, Integer, Integer> task = new AsyncTask<ArrayList<HashMap<String, String>>, Integer, Integer>() {
			int beginLength = 0;
			int progress = 0;
			@Override
			protected void onPreExecute() {
				iv.setVisibility(View.GONE);
				tv_progress.setVisibility(View.VISIBLE);
				lb_download.setVisibility(View.VISIBLE);
				tv_progress.setText("0%");
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				progress = values[0];
				lb_download.setProgress(progress);
				tv_progress.setText(progress + "%");
			}
			@Override
			protected void onPostExecute(Integer result) {
				if (result == null) {
					iv.setVisibility(View.VISIBLE);
					tv_progress.setVisibility(View.GONE);
					lb_download.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
					super.onPostExecute(result);
					return;
				}
				// Adds the row to posList so that redraws keep the done icon without scanning the
				// directory again.
				posList.add(position);
				iv.setImageResource(R.drawable.trip_download_ok);
				iv.setVisibility(View.VISIBLE);
				iv.setClickable(false);
				tv_progress.setVisibility(View.GONE);
				lb_download.setVisibility(View.GONE);
				super.onPostExecute(result);
			}

			@Override
			protected Integer doInBackground(ArrayList<HashMap<String, String>>... list) {
				String url = "";
				int i = 0;
				Integer[] params = new Integer[mUrl.size()];
				String jsonPath = ApiConstant.USER_TRIP_PATH + File.separatorChar + fileName;
				try {
					FileWriter fw = new FileWriter(jsonPath);
					JSONArray jArray = new JSONArray();
					JSONObject empty = new JSONObject();
					i = 0;
					for (HashMap<String, String> mList : list[0]) {
						String preCountryId = "";
						// Items whose stored country id is "1" are fetched from the "/cn" path.
						if("1".equals(mList.get("countryId"))){
							preCountryId = "/cn";
						}
						
						url = ApiConstant.IMAGE_API_KOUBEI + preCountryId + ApiConstant.IMAGE_URL + "/" + mList.get("module") + "/" + mList.get("recordId");
						HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						
						conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
						BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
						
						// A response other than 200 adds nothing to the array, and the loop goes
						// on to the next item.
						if(conn.getResponseCode() == 200){
							if("gzip".equals(conn.getContentEncoding())){
								//已压缩的文件流
								InputStream ins = new GZIPInputStream(bis);
								jArray.put(JSONObjectInstrumentation.init(new String(readStream(ins), "UTF-8")));
								ins.close();
							}else{
								jArray.put(JSONObjectInstrumentation.init(new String(readStream(bis), "UTF-8")));
							}
						}
						bis.close();
						
						int start = beginLength/(2000*mUrl.size());
						beginLength += 2000;
						int end = beginLength*100/(2000*mUrl.size());
						if(start != end){
							params[i] = end;
							publishProgress(end);
							i++;
						}
						
					}
					
					// The file holds a single object whose "c" key lists the fetched item objects
					// in plan order.
					empty.put("c", jArray);
					fw.write(empty.toString());
					fw.close();
					return 1;
				} catch (Exception e) {
					e.printStackTrace();
					new File(jsonPath).delete();
				}
				
				return null;
			}

		};
		AsyncTaskInstrumentation.execute(task, mUrl);
	}
	/**
	 * 
	 * @param mUrl			下载路径列表
	 * @param fileName		下载文件保存名称
	 * @param position		当前远程位置 
	 * @param iv			下载图标
	 * @param tv_progress	百分比文本
	 */
	protected void downloadTripContentJson(final ArrayList<HashMap<String, String>> mUrl, final String fileName,
			final int position, final ImageView iv, final TextView tv_progress) {
		preferenceDAO.getCountryId();
		AsyncTask<ArrayList<HashMap<String, String>>, Integer, Integer> task = new AsyncTask<ArrayList<HashMap<String, String>>, Integer, Integer>() {
			int progress;
			protected void onPreExecute() {
				iv.setVisibility(View.GONE);
				tv_progress.setVisibility(View.VISIBLE);
				tv_progress.setText("0%");
			};
			
			protected void onProgressUpdate(Integer ... values) {
				progress = values[0];
				tv_progress.setText(progress +"%");
			};
			
			protected void onPostExecute(Integer result) {
				if (result == null) {
					iv.setVisibility(View.VISIBLE);
					tv_progress.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
					return;
				}
				posList.add(position);
				iv.setImageResource(R.drawable.trip_download_ok);
				iv.setVisibility(View.VISIBLE);
				iv.setClickable(false);
				tv_progress.setVisibility(View.GONE);
			};

			@Override
			protected Integer doInBackground(
					ArrayList<HashMap<String, String>>... list) {
				String url = "";
				int i = 0;
				Integer[] params = new Integer[mUrl.size()];
				int beginLength = 0;
				String jsonPath = ApiConstant.USER_TRIP_PATH + File.separatorChar + fileName;
				try {
					FileWriter fw = new FileWriter(jsonPath);
					JSONObject empty = new JSONObject();
					i = 0;
					for (HashMap<String, String> mList : list[0]) {
						String preCountryId = "";
						if("1".equals(mList.get("countryId"))){
							preCountryId = "/cn";
						}
						
						url = ApiConstant.IMAGE_API_KOUBEI + preCountryId + ApiConstant.IMAGE_URL_CONTENT + "/" + mList.get("module") + "/" + mList.get("recordId");
						HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(url).openConnection());
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						
						conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
						BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
						
						if(conn.getResponseCode() == 200){
							if("gzip".equals(conn.getContentEncoding())){
								//已压缩的文件流
								InputStream ins = new GZIPInputStream(bis);
								// Stores the body as a string and does not parse it, so a non-JSON
								// body does not fail the download.
								empty.put(mList.get("module") + mList.get("recordId"), new String(readStream(ins), "UTF-8"));
								ins.close();
							}else{
								empty.put(mList.get("module") + mList.get("recordId"), new String(readStream(bis), "UTF-8"));
							}
						}else{
							throw new Exception("HTTP " + conn.getResponseCode());
						}
						bis.close();
						
						int start = beginLength/(2000*mUrl.size());
						beginLength += 2000;
						int end = beginLength*100/(2000*mUrl.size());
						if(start != end){
							params[i] = end;
							publishProgress(end);
							i++;
						}
						
					}
					
					// The file holds one JSON object that keys each fetched item body's text by
					// module + recordId, as the older trip screen reads it.
					fw.write(empty.toString());
					fw.close();
					return 1;
				} catch (Exception e) {
					e.printStackTrace();
					new File(jsonPath).delete();
				}
				
				return null;
			}
		
		};
		AsyncTaskInstrumentation.execute(task, mUrl);
	}

	protected String getImageName(String baseUrl) {
		return null;
	}
	/**
	 * Returns the whole body for a 200 response and null for any other code; the connection times
	 * out after 5 seconds.
	 */
	protected byte[] getImage(String url) throws Exception {
		URL imgUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(imgUrl.openConnection());
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		
		InputStream ips = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return readStream(ips);
		} else {
			return null;
		}
	}

	/**
	 * Reads until end of stream in 1024-byte chunks and closes the stream it was given, so the
	 * caller must not read from it again.
	 */
	public byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream bops = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(data)) != -1) {
			bops.write(data, 0, len);
		}
		bops.close();
		inputStream.close();
		return bops.toByteArray();
	}
	
	/**
	 * Reloads only the download marks, not the trip list; the trip list is reloaded by addData.
	 */
	final void setListView(){//重载页面数据
		setDownloadList();//先查询出下载
		slideAdapter.notifyDataSetChanged();
	}
	private void read(){
		try{
			FileInputStream fis = this.openFileInput("TripInfoFile");
			byte[] buf = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while(fis.read(buf) != -1){
				bos.write(buf, 0, buf.length);
			}
			fis.close();
			bos.close();
			String str = new String(bos.toByteArray());
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Reads a plan list shaped as an array of days, each an array of items. An item may be a JSON
	 * object or a string holding one. Items with an empty module or recordId are skipped, while an
	 * item missing either key throws, ends the parsing, and keeps the entries collected so far.
	 * Every entry takes the country id saved in preferences.
	 */
	private ArrayList<HashMap<String, String>> getDownloadInfoList(String planlist){
		ArrayList<HashMap<String, String>> str = new ArrayList<HashMap<String, String>>();
		String countryId = preferenceDAO.getCountryId();
		try {
			JSONArray jArray = JSONArrayInstrumentation.init(planlist);
			for(int i = 0; i < jArray.length(); i++){
				JSONArray mlist = (JSONArray) jArray.get(i);
				for(int j = 0; j < mlist.length(); j++){
					JSONObject jObject;
					try {
						jObject = (JSONObject) mlist.get(j);
					} catch (Exception e) {
						jObject = JSONObjectInstrumentation.init(mlist.get(j).toString());
					}
					String moduleString = jObject.getString("module");
					String idString = jObject.getString("recordId");
					if(!TextUtils.isEmpty(moduleString) && !TextUtils.isEmpty(idString)){
						HashMap<String, String> mlist2 = new HashMap<String, String>();
						mlist2.put("module", moduleString);
						mlist2.put("recordId", idString);
						mlist2.put("countryId", countryId);
						
						str.add(mlist2);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	/**
	 * Returns one module+recordId key per item in the same day-by-day order (module "a" with
	 * recordId "1" gives "a1"), and follows the same skip and stop rules as getDownloadInfoList.
	 */
	private ArrayList<String> getPlanList(String planlist){
		ArrayList<String> str = new ArrayList<String>();
		try {
			JSONArray jArray = JSONArrayInstrumentation.init(planlist);
			for(int i = 0; i < jArray.length(); i++){
				JSONArray mlist = (JSONArray) jArray.get(i);
				for(int j = 0; j < mlist.length(); j++){
					JSONObject jObject;
					try {
						jObject = (JSONObject) mlist.get(j);
					} catch (Exception e) {
						jObject = JSONObjectInstrumentation.init(mlist.get(j).toString());
					}
					String moduleString = jObject.getString("module");
					String idString = jObject.getString("recordId");
					if(!TextUtils.isEmpty(moduleString) && !TextUtils.isEmpty(idString)){
						str.add(moduleString + idString );
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	}
	
	/**
	 * The row stays in the database with status STATE_DELETE and leaves the screen at once; the
	 * update service started at the end of this method is what acts on that status.
	 */
	private void deleteUserTrip(int position){
		UserTripEntity info = userTripLists.get(position);
		info.setStatus(UserTripEntity.STATE_DELETE);
		userTripDAO.update(info, "id = ?", new String[]{info.getId()});
		
		userTripLists.remove(position);
		// The cast picks remove(Object), so the value position is removed rather than the element
		// at that index.
		posList.remove((Integer)position);
		refreshAdapter();
		// Recomputed because removing a trip shifts the positions of every trip after it.
		setDownloadList();
		slideAdapter.notifyDataSetChanged();
		
		//启动service更新
		startService(new Intent(getApplicationContext(), TripUpdateService.class));
	}
	
	/**
	 * Turns the plan list into one list of content entities per day. placeId and parent are
	 * optional; the other fields are required, and a missing one stops parsing, which keeps the
	 * days finished so far. A non-numeric recordId or placeId throws NumberFormatException to the
	 * caller.
	 */
	private ArrayList<ArrayList<UserTripContentEntity>> getTripPlanList(String planString){
    	ArrayList<ArrayList<UserTripContentEntity>> tripPlanList = new ArrayList<ArrayList<UserTripContentEntity>>();
    	try {
			JSONArray jArray = JSONArrayInstrumentation.init(planString);
			for(int i = 0; i < jArray.length(); i++){
				ArrayList<UserTripContentEntity> aList = new ArrayList<UserTripContentEntity>();
				JSONArray mlist = (JSONArray) jArray.get(i);
				for(int j = 0; j < mlist.length(); j++){
					UserTripContentEntity info = new UserTripContentEntity();
					JSONObject jObject;
					try {
						jObject = (JSONObject) mlist.get(j);
					} catch (Exception e) {
						jObject = JSONObjectInstrumentation.init(mlist.get(j).toString());
					}
					if(jObject.has("placeId")){
						info.setPlaceId(Integer.valueOf(jObject.getString("placeId")));
					}
					info.setRecordId(Integer.valueOf(jObject.getString("recordId")));
					if(jObject.has("parent")){
						info.setParent(jObject.getString("parent"));
					}
					info.setLat(jObject.getString("lat"));
					info.setLng(jObject.getString("lng"));
					info.setModule(jObject.getString("module"));
					info.setName(jObject.getString("name"));
					
					aList.add(info);
				}
				tripPlanList.add(aList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	return tripPlanList;
    }
	
	public void click(View v){
		isEdit = true;
		slideAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(tripUpdateReceiver);
		// Started again as the screen closes, so changes still pending are passed to the service.
		startService(new Intent(getApplicationContext(), TripUpdateService.class));
	}
	
	/**
	 * The row left swiped open, if any, so at most one row is open at a time.
	 */
	private SlideTripView mLastSlideViewWithStatusOn;
	public final String TRIP_UPDATE_ACTION = "trip_update";
	private int oldPos = -1;//记录旧位置
	@Override
	public void onSlide(View view, int status) {
		// Opening a row shrinks the one opened before it; a slide event from the same row does
		// not.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
         }

         // 2: 滑开状态
         if (status == SLIDE_STATUS_ON) {
        	 mLastSlideViewWithStatusOn = (SlideTripView) view;
         }
	}

	/**
	 * Draws each trip as a SlideTripView that wraps trip_item_view, and reads its data from
	 * mMessageItems.
	 */
	private class SlideAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private SyncImageLoader syncImageLoader;
		SyncImageLoader.OnImageLoadListener imageLoadListener =  new SyncImageLoader.OnImageLoadListener() {

			@Override
			public void onImageLoad(Integer t, Bitmap bitmap) {
				// Finds the image by the position + 1 tag set in getView; if the row holding that
				// tag has been reused for another position, the view is not found and the bitmap
				// is not drawn.
				View view = tripListViewTrip.findViewWithTag(t);
				if(view != null){
					ImageView iv = (ImageView) view.findViewById(R.id.tripImageLoadView);
					if(bitmap != null && !bitmap.isRecycled()){
						iv.setImageBitmap(bitmap);
					}else{
						try {
							// An OutOfMemoryError while loading the default picture is ignored,
							// and the old image stays.
							iv.setImageResource(R.drawable.default_city_img);
						} catch (OutOfMemoryError e) {
						}
					}
				}
			}

			@Override
			public void onError(Integer t) {
				
			}
        };
        
		SlideAdapter() {
            super();
            mInflater = getLayoutInflater();
            
            syncImageLoader = new SyncImageLoader(UserTripSlideActivity.this, tripListViewTrip);
            
        }

        @Override
        public int getCount() {
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
        	SlideTripView slideView = (SlideTripView) convertView;
        	ViewHolder holder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.trip_item_view, null);
				
				slideView = new SlideTripView(UserTripSlideActivity.this);
				slideView.setContentView(itemView);
				
				holder = new ViewHolder(slideView);
				
				slideView.setOnSlideListener(UserTripSlideActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			
			// The same position + 1 value is passed to loadImage below, which is how the load
			// listener finds this image view again.
			holder.tripImageLoadView.setTag(position + 1);
			
			MessageItem item = mMessageItems.get(position);
			item.slideView = slideView;
			// Reset because a recycled row view may still be swiped open from the trip it showed
			// before.
			item.slideView.reset();

            final UserTripEntity entity = item.entity;
            if(!TextUtils.isEmpty(entity.getCover())){
            	// A cover starting with "http" is loaded from the network by the image loader; any
            	// other value is read as a local file path.
            	if(entity.getCover().startsWith("http")){
            		String path = ImageUtils.converImageUrl(0, 0, "f", entity.getCover());
	        		syncImageLoader.loadImage(position + 1, path, imageLoadListener);
	        	}else{
	        		try {
						Bitmap bm = PhotoObtainManger.getLoacalBitmap(entity.getCover());
						holder.tripImageLoadView.setImageBitmap(bm);
					} catch (Exception e) {
						e.printStackTrace();
					}
	        		
	        	}
            }else{
            	holder.tripImageLoadView.setImageResource(R.drawable.default_city_img);
            }
            
            String planString = entity.getPlanlist();
    		int tripDay = 0; 
    		String tripInfo = "";
    		
    		//存储各天途经的城市
            ArrayList<String> tripInfoList = new ArrayList<String>();
    		
    		ArrayList<ArrayList<UserTripContentEntity>> tripPlanList = new ArrayList<ArrayList<UserTripContentEntity>>();
    		if(!TextUtils.isEmpty(planString)){
    			try {
    				tripPlanList = getTripPlanList(planString);
    			} catch (Exception e) {
    			}
    		}
    		// The number of days is the number of inner arrays in the plan list, and is 0 when the
    		// plan list is empty or cannot be parsed.
    		tripDay = tripPlanList.size();
    		
    		for(int i = 0; i < tripPlanList.size(); i++){
    			ArrayList<UserTripContentEntity> plans = tripPlanList.get(i);
    			if(plans == null){
    				continue;
    			}
    			for(int j = 0; j < plans.size(); j++){
    				String s = plans.get(j).getParent();
    				// Only the part of the parent before the first comma is kept, and repeats are
    				// dropped in first-seen order; for example, parents "X,Y", "X" and "Z,Y" give
    				// X and Z.
    				if(s.contains(",")){
    					try {
    						s = s.substring(0, s.indexOf(","));
						} catch (Exception e) {
						}
    				}
    				// 加判断 只输出一份
    				if(!tripInfoList.contains(s)){
    					tripInfoList.add(s);
    				}
    			}
    			
    		}
    		
    		// 用顿号拼接城市名
    		for(int i = 0;  i < tripInfoList.size(); i++){
    			if(!TextUtils.isEmpty(tripInfoList.get(i))){
    				if(i != tripInfoList.size() - 1){
    					// Cities are joined with "、" and empty names are skipped; with X and Z the
    					// text reads "X、Z".
    					tripInfo += tripInfoList.get(i) + "、";
    				}else{
    					tripInfo += tripInfoList.get(i);
    				}
    			}
    		}
            
    		holder.tripTitleTextView.setText(entity.getName());
    		holder.tripDayNum.setText(tripDay + getString(R.string.day));
    		holder.tripStartDay.setText(entity.getDeparture() + getString(R.string.setout));
    		holder.tripDesTextView.setText(tripInfo);
    		final String date = entity.getDeparture();
    		final ArrayList<ArrayList<UserTripContentEntity>> mlist = tripPlanList;
    		final int day = tripDay;
    		// The download icon follows posList, so a recycled row shows the state of the position
    		// it now holds.
    		if(posList.contains(position)){
    			holder.iv_download.setImageResource(R.drawable.trip_download_ok);
    			holder.iv_download.setClickable(false);
    		}else{
    			holder.iv_download.setImageResource(R.drawable.m_trip_download);
    			holder.iv_download.setClickable(true);
    		}
    		
            
            holder.tripSetting.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("editFlag", 0);							
					intent.putExtra("tripName", entity.getName());
					intent.putExtra("dayNum", day);
					intent.putExtra("itemId", entity.getId());
					intent.putExtra("tripDate", date);
					// The day-by-day plan list is passed as an extra, so the settings screen gets
					// the parsed plan and does not parse the string again.
					intent.putExtra("plansList",  mlist);
					intent.setClass(getApplicationContext(), UserTripAddCompleteActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(getApplicationContext(), "chengshe");
				}
			});
            
    		holder.iv_delete.setOnClickListener(new View.OnClickListener() { 
    			
    			@Override
    			public void onClick(View v) {
    				// The position captured here is the one this row was drawn for, which the
    				// dialog then uses to delete the trip.
    				deleteTrip(position, entity.getName());
    			}
    		});
    		// A final copy is needed so the anonymous listener below can reach this row's views.
    		final ViewHolder holderCopy = holder;
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The download only starts when the position is not yet marked; otherwise a
					// toast says it is already downloaded.
					if(!posList.contains(position)){
						downLoadTripContent(position, holderCopy.iv_download, holderCopy.tv_progress);
					}else{
						Toast.makeText(UserTripSlideActivity.this, R.string.already_download, Toast.LENGTH_SHORT).show();
					}
				}
			});
            return slideView;
        }
    }
	/**
	 * Caches the item's child views on the SlideTripView's tag, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder{
		public TextView tripTitleTextView;
		public ImageLoadView tripImageLoadView;
		public TextView tripDesTextView;
		public TextView tripDayNum;
		public TextView tripStartDay;
		public ImageView tripSetting;
		public ImageView iv_delete;
		public ImageView iv_share;
		public ImageView iv_download;
		public TextView tv_progress;
	    ViewHolder(View view) {
	    	tripTitleTextView = (TextView) view.findViewById(R.id.tripTitleTextView);
	    	tripImageLoadView = (ImageLoadView) view.findViewById(R.id.tripImageLoadView);
	    	tripDesTextView = (TextView) view.findViewById(R.id.tripDesTextView);
	    	tripDayNum = (TextView) view.findViewById(R.id.tripDayNum);
	    	tripStartDay = (TextView) view.findViewById(R.id.tripStartDay);
	    	tripSetting = (ImageView) view.findViewById(R.id.tripSetting);
	    	iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
	    	iv_share = (ImageView) view.findViewById(R.id.iv_share);
	    	iv_download = (ImageView) view.findViewById(R.id.iv_download);
	    	tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		}
	}
    //修改数据更新页面
	private BroadcastReceiver tripUpdateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "success" extra counts as false, and no fetch starts.
			boolean isSuccess = intent.getBooleanExtra("success", false);
			if(isSuccess){
				initTripData();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ALL:
				addData();
				// Cleared only after the reload, so a broadcast that arrives during the fetch does
				// not start a second one.
				isLoading = false;
				break;

			default:
				break;
			}
		}
	};
	private Comparator<UserTripEntity> descComparator = new Comparator<UserTripEntity>() {
        @Override
        public int compare(UserTripEntity lhs, UserTripEntity rhs) {
        	// Sorts by creation-time string in descending order, compared as text, so for example
        	// "b" comes before "a", and equal values keep their relative order.
        	return lhs.getCTime().compareTo(rhs.getCTime()) > 0 ? -1 : lhs
        			.getCTime().compareTo(rhs.getCTime()) == 0 ? 0 : 1;
            
        }
    };
}
