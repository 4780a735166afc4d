/*
 * Shows a list of travel plans for one place and lets a logged-in user start adding a new plan.
 * onCreate binds the views and gives the adapter the shared planList, then runs initViews,
 * initClicks and initData in that order. initData shows a progress animation and runs
 * TravelService.invokeAllPlans on httpManager. The result travels through rstList and a
 * MESSAGE_ALL message to handler, which refills planList on the UI thread. Adding a plan opens
 * UserPlanAddActivity with type 2 in foreign mode, type 0 for an exact date or type 1 for a
 * month-only date; onResume reloads the list when a preference flag says a plan was added.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.UserPlansAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.utils.GpsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import com.travel.koubei.activity.center.LoginActivity;

public class UserPlansActivity extends BaseActivity {
	
	private ImageView progressImageView;
	private TextView addPlanTextView;
	private RelativeLayout placeprocessRelativeLayout;
	private RelativeLayout noWifiRelativeLayout;
	private RelativeLayout planBackRel;
	private TextView planTitleTextView;
	private TextView completeTextView;
	private ListView planListView;
	private AnimationDrawable placeAnimaition;
	
	private UserPlansAdapter plansAdapter;
	private ArrayList<PlanEntity> planList;
	private RelativeLayout noWifiView;
	
	private boolean isLoading = false;
	private boolean isLogin = false;
	private boolean isInForeign = false;
	private double lat = 0;
	private double lng = 0;
	private DatePickerDialog datePickerDialog;
	private AlertDialog alertDialog;
	private ArrayList<PlanEntity> rstList;
	private final int MESSAGE_ALL = 0;
	private String placeId = "";
	private String placeName = "";
	private String sessionId = "";
	private CustomerDatePickerDialog mDialog;
	private CommonPreferenceDAO preferenceDAO;
	private SharedPreferences preferences;
	private ImageView planGuideImageView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_plans_view);
		activityName = "UserPlansActivity";
		super.onCreate(savedInstanceState);
		preferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		progressImageView = (ImageView)findViewById(R.id.progressImageView);
		planGuideImageView = (ImageView)findViewById(R.id.planGuideImageView);
		planListView = (ListView)findViewById(R.id.planListView);
		planBackRel = (RelativeLayout)findViewById(R.id.planBackRel);
		noWifiRelativeLayout = (RelativeLayout)findViewById(R.id.noWifiRelativeLayout);
		noWifiView = (RelativeLayout)findViewById(R.id.noWifiView);
		placeprocessRelativeLayout = (RelativeLayout)findViewById(R.id.placeprocessRelativeLayout);
		findViewById(R.id.waitingLayout).setVisibility(View.GONE);
		
		
		addPlanTextView = (TextView)findViewById(R.id.addPlanTextView);
		planTitleTextView = (TextView)findViewById(R.id.planTitleTextView);
		completeTextView = (TextView)findViewById(R.id.completeTextView);
		// placeId from the intent is kept only in domestic mode, because initViews overwrites it
		// with the foreign country id when the foreign flag is set.
		placeId = getIntent().getStringExtra("placeId");
		placeName = getIntent().getStringExtra("placeName");
		planList = new ArrayList<PlanEntity>();
		// The adapter starts with the same planList instance that handler later clears and
		// refills, so notifyDataSetChanged is enough to redraw it.
		plansAdapter = new UserPlansAdapter(getApplicationContext(),planList);
		planListView.setAdapter(plansAdapter);
		initViews();
		initClicks();
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared right after the reload so later resumes do not fetch the list again
		// until another plan is added.
		if(preferenceDAO.getAddPlanSucess()){
			initData();
			preferenceDAO.setAddPlanSucess(false);
		}
	}
	private void initViews(){
		completeTextView.setVisibility(View.INVISIBLE);
		preferences = getSharedPreferences("planGuide",
				Context.MODE_PRIVATE);
		// A stored count of 0 means the guide image has never been shown; writing 1 makes it
		// appear only on the first visit for as long as the preference survives.
		int planCount = preferences.getInt("plan_count", 0);
		if(planCount == 0){
			SharedPreferences.Editor editor = preferences.edit();
			// 存入数据
			editor.putInt("plan_count", planCount+1);
			// 提交修改
			editor.commit();
			
			planGuideImageView.setVisibility(View.VISIBLE);
		}
		planGuideImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				planGuideImageView.setVisibility(View.GONE);
			}
		});
		String titleString = "邂逅"+placeName+getResources().getString(R.string.plan_list_title);
		planTitleTextView.setText(titleString);
		isInForeign = preferenceDAO.getIsForeign();
		// In foreign mode the request carries the network location and the foreign country id.
		// Otherwise lat and lng stay 0 and go out as "0.0".
		if(isInForeign){
			addPlanTextView.setText(getResources().getString(R.string.plan_add_at));
			Location locationMap = GpsUtil
					.getNetlatlng(getApplicationContext());
			lat = locationMap.getLatitude();
			lng = locationMap.getLongitude();
			placeId = preferenceDAO.getForeignCountryId();
		}else{
			addPlanTextView.setText(getResources().getString(R.string.plan_add));
		}
	}
	private void initClicks(){
		planBackRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addPlanTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is read at click time rather than cached, so a user who logs in through
				// LoginActivity and comes back can add a plan without this screen being recreated.
				isLogin = preferenceDAO.isLogined();
				if(isLogin){
					if(isInForeign){
						Intent intent = new Intent();
						intent.putExtra("placeId", placeId);
						intent.putExtra("type",  2);
						intent.putExtra("flag", 0);
						intent.setClass(getApplicationContext(), UserPlanAddActivity.class);
						startActivity(intent);
					}else{
						showAddDateDialog();
					}
				}else{
					Intent intent = new Intent(UserPlansActivity.this,
							LoginActivity.class);
					intent.putExtra("type",  2);
					startActivity(intent);
				}
			}
		});
		planListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the adapter's data source, which handler sets to planList,
				// so positions match the rows on screen.
				PlanEntity entity = plansAdapter.getDataSource().get(position);
				Intent intent  = new Intent();
				intent.putExtra("id", entity.getId());
				intent.putExtra("placeName", placeName);
				intent.putExtra("userName", entity.getUserName());
				intent.putExtra("userFace", entity.getUserFace());
				intent.putExtra("userId", entity.getUserId());
				intent.setClass(getApplicationContext(), UserPlanContentActivity.class);
				startActivity(intent);
			}
		});
		
		//重新加载按钮
		noWifiView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}
	private void showAddDateDialog() {
		// The dialog is shown before its window is changed; the custom bottom layout and the full
		// window width are then applied to the window that show() created.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = windowWidth;
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.user_plan_add_date_view);
		RelativeLayout returnRelativeLayout = (RelativeLayout)window.findViewById(R.id.returnRelativeLayout);
		RelativeLayout confirmRelativeLayout = (RelativeLayout)window.findViewById(R.id.confirmRelativeLayout);
		RelativeLayout confirmNoRelativeLayout = (RelativeLayout)window.findViewById(R.id.confirmNoRelativeLayout);
		returnRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		confirmRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calendar months are 0-based, which is what DatePickerDialog expects, so no
				// adjustment is needed here.
				datePickerDialog = new DatePickerDialog(UserPlansActivity.this,DatePickerDialog.THEME_HOLO_LIGHT, listener,Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH),Calendar.getInstance().get(Calendar.DATE));
				datePickerDialog.show();
				DatePicker dp = datePickerDialog.getDatePicker();
				Calendar cal=Calendar.getInstance();  
		        // Hours, minutes and seconds are zeroed (milliseconds are not), so the minimum is
		        // the start of today and today itself stays selectable at any time of day.
		        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),0,0,0);    
				long time = cal.getTimeInMillis();
				dp.setMinDate(time);  //设置最小时间为今天
				
			}
		});
		confirmNoRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Toast.makeText(getApplicationContext(), R.string.plan_add_noconfirm, Toast.LENGTH_SHORT).show();
				 Calendar cal = Calendar.getInstance();
				 mDialog = new CustomerDatePickerDialog(UserPlansActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, yearListener,
						 cal.get(Calendar.YEAR), 
						 cal.get(Calendar.MONTH), 
						 cal.get(Calendar.DAY_OF_MONTH));
				 mDialog.show();  
				  
				 // This time is the current moment, not midnight, but only its day matters for the
				 // minimum.
				 long time = cal.getTimeInMillis();
                 // The title shows the 1-based month: Calendar.MONTH 2 is shown as 3月.
                 mDialog.setTitle(cal.get(Calendar.YEAR)+"年"+(cal.get(Calendar.MONTH)+1)+"月");
                 DatePicker dp=findDatePicker((ViewGroup) mDialog.getWindow().getDecorView());  
                if (dp!=null) {  
                    // 隐藏日选择器，只选年月
                    ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE); 
                    dp.setMinDate(time);  //设置最小时间为当前时间
                }  
				 
			}
		});
	}
	/**
	 * Searches the view tree depth-first and returns the first DatePicker it finds, or null when
	 * the group is null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker)child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup)child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

	/**
	 * Handles the exact-date choice. For example, monthOfYear 0 and dayOfMonth 5 give a date
	 * string ending in "-01-05", a month extra of 1 and a day extra of 5.
	 */
	private OnDateSetListener listener = new OnDateSetListener() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = simpleDateFormat.format(c.getTime());
			// The bottom dialog is dismissed before the next screen starts, so it is gone when the
			// user comes back.
			alertDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("date", date);
			intent.putExtra("month",monthOfYear + 1);
			intent.putExtra("day",dayOfMonth);
			intent.putExtra("placeId", placeId);
			intent.putExtra("type",  0);
			intent.setClass(getApplicationContext(), UserPlanAddActivity.class);
			startActivity(intent);
		}
	};
	private OnDateSetListener yearListener = new OnDateSetListener() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DAY_OF_MONTH is set to the first so that a month shorter than today's day does not
			// roll the date into the next month before formatting.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, 1);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
			String date = simpleDateFormat.format(c.getTime());
			alertDialog.dismiss();
			Intent intent = new Intent();
			intent.putExtra("date", date);
			intent.putExtra("month",monthOfYear + 1);
			// No day is picked in month-only mode, so the day extra is 0 and the type is 1.
			intent.putExtra("day",0);
			intent.putExtra("placeId", placeId);
			intent.putExtra("type",  1);
			intent.setClass(getApplicationContext(), UserPlanAddActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 自定义对话框
	 * 
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {

		public CustomerDatePickerDialog(Context context, int theme,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		/**
		 * The title is set through the outer mDialog field rather than this, which works because
		 * mDialog is assigned to this instance before show() is called.
		 */
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			mDialog.setTitle(year+"年"+(month+1)+"月");
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs where views may be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ALL:
				placeprocessRelativeLayout.setVisibility(View.GONE);
				// placeAnimaition is null only if initData never started the animation, so it is
				// checked before stop.
				if(placeAnimaition != null){
					placeAnimaition.stop();
				}
				planListView.setVisibility(View.VISIBLE);
				// Clearing isLoading here, after the result arrives, is what lets initData start
				// another load.
				isLoading = false;
				@SuppressWarnings("unchecked")
				ArrayList<PlanEntity> list = (ArrayList<PlanEntity>)msg.obj;
				planList.clear();
				// A null or empty result leaves planList empty, so the list is shown with no rows.
				if(list != null && list.size() > 0){
					planList.addAll(list);
				}
				plansAdapter.setDataSource(planList);
				plansAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}	
	};
	private void initData(){
		// A call made while a load is flagged as running does nothing, which keeps repeated taps
		// on the reload view from stacking requests.
		if(!isLoading){
			noWifiRelativeLayout.setVisibility(View.GONE);
			placeprocessRelativeLayout.setVisibility(View.VISIBLE);
			// The animation drawable is set again on each load and started looping, and the list
			// stays hidden until handler shows it again.
			progressImageView.setBackgroundResource(R.anim.process_anim);
			placeAnimaition = (AnimationDrawable) progressImageView.getBackground();
			placeAnimaition.setOneShot(false);
			placeAnimaition.start();
			planListView.setVisibility(View.GONE);
			httpManager.submit(new Runnable() {
				
				@Override
				public void run() {
					try{
					// isLoading is set on the worker thread once the task starts, not before
					// submit.
					isLoading = true;
					TravelService service = new TravelService();
					sessionId = preferenceDAO.getSessionId();
					// The coordinates go as strings, such as "0.0" for both in domestic mode,
					// along with the current session id from preferences.
					rstList = service.invokeAllPlans(sessionId, placeId,lat+"",lng+"");
					}catch(Exception e){
						e.printStackTrace();
						// The failure view is shown through mHandler because views must not be
						// touched from the worker thread.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								noWifiRelativeLayout.setVisibility(View.VISIBLE);
								planListView.setVisibility(View.GONE);
							}
						});
						return;
					}finally{
					Message message = new Message();
					message.what = MESSAGE_ALL;
					message.obj = rstList;
					handler.sendMessage(message);
					}
				}
			});
		}
	}
}
