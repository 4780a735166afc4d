/*
 * Shows the travel plans posted for one city, lets the user filter them by month, and starts the
 * flows that add a plan. The city id and name arrive as intent extras. initViews takes one of two
 * routes. When the stored preference says the user is abroad, checkCity first resolves the device
 * location to a city, and its callback then calls initData. Otherwise initData runs directly.
 * initData sends the session, city, coordinates and month to TravelApi.allPlans and fills the
 * adapter. The month popup, the retry button and onResume all reload through initData using the
 * month kept in mMonth. Adding a plan needs a session id; without one, login runs first and
 * onLoginSuccess resumes addPlan.
 */
package com.travel.koubei.activity.traveller;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.adapter.UserPlansAdapter;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.bean.PlansBean;
import com.travel.koubei.dialog.BottomPopDialog;
import com.travel.koubei.dialog.ServiceTypePopup;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RetZeroException;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.widget.BottomPopUpWindow;
import com.travel.koubei.widget.TitleView;
import com.travel.koubei.widget.WaitingLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 行程列表页面
 * */
public class UserPlansActivity extends BaseActivity implements OnClickListener {

	/**
	 * Header bar that opens the month popup; its selected state follows the popup's show and
	 * dismiss callbacks.
	 */
	private LinearLayout topLayout;
	private WaitingLayout waitingLayout;
	/** 列表 */
	private ListView planListView;
	/** 列表数据 */
	private ArrayList<PlanEntity> rstList;
	/** 列表适配器 */
	private UserPlansAdapter plansAdapter;

	/** 偏好设置 */
	private CommonPreferenceDAO preferenceDAO;

	/** 顶部选择弹窗 */
	private ServiceTypePopup topPopWindow;

	/** 加计划 */
	private TextView addPlanTextView,typeText;

	/**
	 * 是否不是本地
	 * */
	private boolean isInForeign = false;
	/** 纬度 */
	private double lat = 0.0d;
	/** 经度 */
	private double lng = 0.0d;
	/** 纬度 */
	private String trueLat = "0";
	/** 经度 */
	private String trueLng = "0";
	/**
	 * 城市id
	 * */
	private String placeId = "";
	/**
	 * City name from the intent extras, used in the title and passed on to the plan detail screen.
	 */
	private String placeName = "";

	/**
	 * Records which request failed last, so the retry button repeats it: true after a network
	 * failure in checkCity, false after a failure in initData.
	 */
	private boolean isCheck;
	/**
	 * Created on the first local add and reused afterwards.
	 */
	private PlanPopup planPopup;

	/**
	 * Month filter sent to allPlans: a "yyyy-MM" key, "" for all months, or null until the popup
	 * is first used.
	 */
	private String mMonth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_plans_view);
		super.onCreate(savedInstanceState);
		activityName = "旅行约伴--计划列表";
		preferenceDAO = new CommonPreferenceDAO(UserPlansActivity.this
				.getApplicationContext());
		// The city id is sent with every plan request, compared with the located city in
		// checkCity, and forwarded to the add screen.
		placeId = getIntent().getStringExtra("placeId");
		placeName = getIntent().getStringExtra("placeName");
		initViews();
		initClicks();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the stored flag is set, the list reloads with the current month filter. The flag is
		// then cleared so that later resumes do not reload again.
		if (preferenceDAO.getAddPlanSucess()) {
			initData(mMonth);
			preferenceDAO.setAddPlanSucess(false);
		}
	}

	/** 初始化组件 */
	private void initViews() {
		waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
		planListView = (ListView) findView(R.id.planListView);
		addPlanTextView = (TextView) findView(R.id.addPlanTextView);
		typeText = (TextView) findView(R.id.type_text);
		topLayout = (LinearLayout) findView(R.id.top_layout);
		topLayout.setOnClickListener(this);
		// The adapter starts empty; a successful plan request replaces its data source.
		plansAdapter = new UserPlansAdapter(getApplicationContext(),
				new ArrayList<PlanEntity>());
		planListView.setAdapter(plansAdapter);
		String titleString = getString(R.string.meet_by_change) + placeName
				+ getResources().getString(R.string.plan_list_title);
		((TitleView) findViewById(R.id.titleView)).setTitleName(titleString);

		// Abroad, the button text changes and the location check runs before loading. Locally, lat
		// and lng stay at 0.0, so allPlans receives "0.0" for both.
		isInForeign = preferenceDAO.getIsForeign();
		if (isInForeign) {
			addPlanTextView.setText(getResources().getString(
					R.string.plan_add_at));
			// Kept as strings so the retry button can resend the same coordinates to checkCity.
			trueLat = String.valueOf(MtaTravelApplication.lat);
			trueLng = String.valueOf(MtaTravelApplication.lng);
			checkCity(trueLat, trueLng);
		} else {
			addPlanTextView.setText(getResources().getString(R.string.plan_add));
			initData(mMonth);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_layout:
			showModulePopup();
			break;
		case R.id.addPlanTextView:
			// A null or empty session means the user is logged out. Login is opened with
			// from_class set, and onLoginSuccess calls addPlan afterwards.
			String sessionId = preferenceDAO.getSessionId();
			if (!TextUtils.isEmpty(sessionId)) {
				addPlan();
			} else {
				// need login
				Intent intent = new Intent(UserPlansActivity.this,
						LoginActivity.class);
				intent.putExtra("from_class", getClass().getName());
				IntentUtils.gotoLogin(UserPlansActivity.this, intent);
			}

			break;
		default:
			break;
		}
	}

	private void showModulePopup() {
		// The popup and its month list are built once, so the months stay fixed at the ones
		// computed on first open.
		if (topPopWindow == null) {
			List<Pair<String, String>> items = new ArrayList<Pair<String, String>>();
			Calendar cal = Calendar.getInstance();
			// The day is pinned to 1 so each add moves exactly one calendar month. Only year and
			// month are formatted.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			// Each pair holds the month key sent to the server and the label shown. There are
			// seven entries: all (key ""), this month, next month, and four later months labelled
			// with their own "yyyy-MM" key.
			items.add(new Pair<String, String>("", getString(R.string.tips_all)));
			String timeStr = sdf.format(cal.getTime());
			items.add(new Pair<String, String>(timeStr, "本月"));
			cal.add(Calendar.MONTH, 1);
			timeStr = sdf.format(cal.getTime());
			items.add(new Pair<String, String>(timeStr, "下月"));
			cal.add(Calendar.MONTH, 1);
			timeStr = sdf.format(cal.getTime());
			items.add(new Pair<String, String>(timeStr, timeStr));
			cal.add(Calendar.MONTH, 1);
			timeStr = sdf.format(cal.getTime());
			items.add(new Pair<String, String>(timeStr, timeStr));
			cal.add(Calendar.MONTH, 1);
			timeStr = sdf.format(cal.getTime());
			items.add(new Pair<String, String>(timeStr, timeStr));
			cal.add(Calendar.MONTH, 1);
			timeStr = sdf.format(cal.getTime());
			items.add(new Pair<String, String>(timeStr, timeStr));

			topPopWindow = new ServiceTypePopup(this, "",
					findViewById(R.id.titleView), items) {

				@Override
				protected void onDismissed() {
					topLayout.setSelected(false);
				}

				@Override
				protected void onShow() {
					topLayout.setSelected(true);
				}

				@Override
				protected void onSelected(String module, String title) {
					// Labels containing "-" are the raw month keys. The text after the dash, with
					// any leading zero removed, gets "月" appended, so a label ending in "-03"
					// shows "3月" and one ending in "-12" shows "12月". Other labels are shown
					// unchanged.
					if (title.contains("-")) {
						String s = title.substring(title.indexOf("-") + 1);
						if (s.startsWith("0")) {
							s = s.substring(1);
						}
						typeText.setText(s + "月");
					} else {
						typeText.setText(title);
					}
					// Stored before loading so that retry and onResume reuse the same filter.
					mMonth = module;
					initData(module);
				}
			};
		}

		topPopWindow.show();
	}

	@Override
	public void onLoginSuccess(Intent intent) {
		addPlan();
	}

	private void addPlan() {
		// Abroad, the date step is skipped and the add screen opens with type 2 and flag 0.
		// Locally, the bottom popup offers an exact-day or a month-only choice.
		if (isInForeign) {
			Intent intent = new Intent();
			intent.putExtra("placeId", placeId);
			intent.putExtra("type", 2);
			intent.putExtra("flag", 0);
			intent.setClass(UserPlansActivity.this.getApplicationContext(),
					UserPlanAddActivity.class);
			startActivity(intent);
		} else {
			showAddDateDialog();
		}
	}

	/**
	 * 点击事件
	 * */
	private void initClicks() {
		addPlanTextView.setOnClickListener(this);
		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the adapter's data source directly, because the list adds
				// no header rows.
				PlanEntity entity = plansAdapter.getDataSource().get(position);
				Intent intent = new Intent();
				intent.putExtra("id", entity.getId());
				intent.putExtra("placeName", placeName);
				intent.putExtra("userName", entity.getUserName());
				intent.putExtra("userFace", entity.getUserFace());
				intent.putExtra("userId", entity.getUserId());
				intent.setClass(UserPlansActivity.this.getApplicationContext(),
						UserPlanContentActivity.class);
				startActivity(intent);
			}
		});

		waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {

			@Override
			public void onRestart() {
				// Repeats whichever request failed last, as recorded in isCheck.
				if (isCheck) {
					checkCity(trueLat, trueLng);
				} else {
					initData(mMonth);
				}
			}
		});
	}

	private void showAddDateDialog() {
		if (planPopup == null) {
			planPopup = new PlanPopup();
		}
		planPopup.show();
	}

	/**
	 * Bottom sheet with two buttons. Confirm opens an exact-day picker that launches the add
	 * screen with type 0. The no-confirm button opens a month picker that launches it with type 1.
	 * Each picker is created once and reused.
	 */
	class PlanPopup extends BottomPopDialog {
		private DatePickerDialog datePickerDialog;
		private DatePickerDialog mDialog;

		@SuppressLint("SimpleDateFormat")
		public PlanPopup() {
			final View parent = UserPlansActivity.this.getLayoutInflater().inflate(
					R.layout.user_plan_add_date_view, null);
			TextView confirmTextView = (TextView) parent
					.findViewById(R.id.confirmTextView);
			TextView confirmNoTextView = (TextView) parent
					.findViewById(R.id.confirmNoTextView);
			confirmTextView.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Built with a null date listener; the positive button reads the picker itself
					// when pressed.
					if (datePickerDialog == null) {
						datePickerDialog = new DatePickerDialog(
								UserPlansActivity.this,
								null,
								Calendar.getInstance().get(Calendar.YEAR),
								Calendar.getInstance().get(Calendar.MONTH),
								Calendar.getInstance()
										.get(Calendar.DAY_OF_MONTH));

						datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tips_complete), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DatePicker datePicker = datePickerDialog
										.getDatePicker();
								Calendar c = Calendar.getInstance();
								c.set(Calendar.YEAR, datePicker.getYear());
								c.set(Calendar.MONTH, datePicker.getMonth());
								c.set(Calendar.DAY_OF_MONTH,
										datePicker.getDayOfMonth());
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
										"yyyy-MM-dd");
								String date = simpleDateFormat.format(c
										.getTime());
								// Closes the enclosing bottom popup before the add screen is
								// started.
								dismiss();

								Intent intent = new Intent();
								intent.putExtra("date", date);
								// DatePicker months are 0-based, so 1 is added: a picker month of
								// 2 is sent as 3.
								intent.putExtra("month",
										datePicker.getMonth() + 1);
								intent.putExtra("day",
										datePicker.getDayOfMonth());
								intent.putExtra("placeId", placeId);
								intent.putExtra("type", 0);
								intent.setClass(
										UserPlansActivity.this
												.getApplicationContext(),
										UserPlanAddActivity.class);
								startActivity(intent);
							}
						});
						
						datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
					// After the dialog is shown, its minimum date is set to midnight today, so
					// past days cannot be chosen but today can.
					datePickerDialog.show();
					// 最早可选日期
					DatePicker dp = datePickerDialog.getDatePicker();
					Calendar cal = Calendar.getInstance();
					cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
							cal.get(Calendar.DATE), 0, 0, 0);
					long time = cal.getTimeInMillis();
					dp.setMinDate(time);
				}
			});
			confirmNoTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shows the plan_add_noconfirm toast, then a picker whose day is ignored.
					Toast.makeText(getApplicationContext(),
							R.string.plan_add_noconfirm, Toast.LENGTH_SHORT)
							.show();
					Calendar cal = Calendar.getInstance();
					if (mDialog == null) {
						mDialog = new DatePickerDialog(
								UserPlansActivity.this,
								null,
								Calendar.getInstance().get(Calendar.YEAR),
								Calendar.getInstance().get(Calendar.MONTH),
								Calendar.getInstance()
										.get(Calendar.DAY_OF_MONTH));

						mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.tips_complete), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DatePicker datePicker = mDialog
										.getDatePicker();
								Calendar c = Calendar.getInstance();
								c.set(Calendar.DAY_OF_MONTH, 1);
								c.set(Calendar.YEAR, datePicker.getYear());
								c.set(Calendar.MONTH, datePicker.getMonth());
								// The day of month is moved to 1 before year and month are set, so
								// a shorter month never rolls over; the "yyyy-MM" pattern drops it.
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
										"yyyy-MM");
								String date = simpleDateFormat.format(c
										.getTime());
								dismiss();

								Intent intent = new Intent();
								intent.putExtra("date", date);
								intent.putExtra("month",
										datePicker.getMonth() + 1);
								// A day of 0 with type 1 marks a month-level plan whose date is
								// "yyyy-MM".
								intent.putExtra("day", 0);
								intent.putExtra("placeId", placeId);
								intent.putExtra("type", 1);
								intent.setClass(
										UserPlansActivity.this
												.getApplicationContext(),
										UserPlanAddActivity.class);
								startActivity(intent);

							}
						});
						mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					}
					mDialog.show();
					// 最早可选日期
					DatePicker dp = mDialog.getDatePicker();
					Calendar calendar = Calendar.getInstance();
					calendar.set(calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DATE), 0, 0, 0);
					long time = cal.getTimeInMillis();
					dp.setMinDate(time);

				}
			});
			// The popup is 200dp tall, converted to pixels for this screen's density.
			setPopupWindow(new BottomPopUpWindow(parent, UserPlansActivity.this.getWindow(), DensityUtil
					.dip2px(UserPlansActivity.this, 200), new Handler()));
		}
	}

	/**
	 * 定位城市判断
	 * */
	private RequestCallBack<PlaceInfoBean> checkRequest;

	/**
	 * The callback is created once and reused; only the coordinates change between calls.
	 */
	private void checkCity(String mLat, String mLng) {
		if (checkRequest == null) {
			checkRequest = new RequestCallBack<PlaceInfoBean>() {
				@Override
				public void onStart() {
					waitingLayout.postLoading();
					planListView.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(PlaceInfoBean placeInfoBean) {
					PlaceEntity cityEntity = placeInfoBean.getPlace();
					if (cityEntity != null) {
						// The coordinates are taken only when the located city matches this page's
						// city. Otherwise lat and lng stay at 0.0 and the list still loads.
						if (placeId.equals(String.valueOf(cityEntity.getId()))) {
							lat = Double.parseDouble(cityEntity.getLat());
							lng = Double.parseDouble(cityEntity.getLng());
						}
					}
					initData(mMonth);
				}

				@Override
				public void onException(Throwable e) {
					// A RetZeroException still loads the list. Any other error sets isCheck, so
					// retry repeats the city check.
					if (e instanceof RetZeroException) {
						// 后台错误，页面一样出来
						initData(mMonth);
						return;
					}
					isCheck = true;
					waitingLayout.showNoWifi();
				}
			};
		}
		TravelApi.city(mLat, mLng, checkRequest);
	}

	private RequestCallBack<PlansBean> planRequest;

	/**
	 * 初始化数据
	 * */
	private void initData(String month) {
		if (planRequest == null) {
			planRequest = new RequestCallBack<PlansBean>() {
				@Override
				public void onStart() {
					waitingLayout.postLoading();
					planListView.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(PlansBean plansBean) {
					// A null or empty result shows the no-data state. The list stays hidden and
					// the adapter keeps its previous rows.
					rstList = plansBean.getPlans();
					if (rstList != null && rstList.size() > 0) {
						waitingLayout.successfulLoading();
						plansAdapter.setDataSource(rstList);
						plansAdapter.notifyDataSetChanged();
						planListView.setVisibility(View.VISIBLE);
					} else {
						waitingLayout.showNoData();
					}
				}

				@Override
				public void onException(Throwable e) {
					isCheck = false;
					waitingLayout.showNoWifi();
				}
			};
		}
		// The coordinates are sent as strings, for example 0.0 becomes "0.0". The month is null on
		// the first load because mMonth is still unset.
		TravelApi.allPlans(preferenceDAO.getSessionId(), placeId, lat + "",
				lng + "", month, planRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled so their callbacks stop driving this screen's views after
		// it is destroyed.
		if (planRequest != null) {
			planRequest.cancelRequest();
		}
		if (checkRequest != null) {
			checkRequest.cancelRequest();
		}
	}

}
