/*
 * Shows the form that finishes a trip, either adding a new one or editing a stored one: name, day
 * count, departure date and cover picture. onCreate reads the starting values from the launching
 * intent, and initViews fills in defaults: a numbered name built from the country, four days, and
 * a date thirty days ahead. When the user confirms, complete checks the fields. With editFlag 1 it
 * broadcasts a completion action and passes the values on to UserTripContentActivity. Otherwise
 * setCommonParams writes them to preferences and to the stored trip, asking first if a shorter day
 * count would drop planned days.
 */
package com.travel.koubei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.common.update.TripUpdateService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserTripDAO;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.utils.DensityUtil;
import com.travel.koubei.utils.PhotoObtainManger;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.views.ImageLoadView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class UserTripAddCompleteActivity extends BaseActivity {

	private CommonPreferenceDAO commonPreferenceDAO;

	private EditText tripNameEditText;
	private EditText tripNumEditText;
	private RelativeLayout tripDateRelativeLayout;
	private RelativeLayout okRelativeLayout;
	private TextView tripDateTextView;
	private ImageView userTripAddComBack;
	private TextView userTripAddComTitle;
	private ImageLoadView tripCoverChoiceImage;
	/**
	 * Receives the camera, gallery and crop results in onActivityResult; the crop path it returns
	 * becomes imagePath.
	 */
	private PhotoObtainManger photoUtil;
	private int windowWidth;
	private AlertDialog alertDialog;
	private WindowManager wm;
	/**
	 * Set only by a crop result; the stored cover is replaced only when this is non-empty.
	 */
	private String imagePath;

	// 1 = adding a new trip, 0 = editing an existing one
	private int editFlag = 1;

	/**
	 * City ids and names arrive from the intent and are passed on unchanged to
	 * UserTripContentActivity in add mode.
	 */
	private ArrayList<String> cityIdList;
	private ArrayList<String> cityNameList;

	private UserTripDAO userTripDAO;

	/**
	 * Every trip of the logged-in user, loaded once in initViews; used both to number the default
	 * name and for the duplicate-name check in complete.
	 */
	private ArrayList<UserTripEntity> userTripLists;

	/**
	 * Only loaded in edit mode (editFlag 0); setCommonParams writes the changes into this entity.
	 */
	private UserTripEntity userTripEntity;

	private String itemId;

	private ArrayList<Integer> numList;

	private int dayNum = 0;

	/**
	 * Action of the broadcast sent when a new trip is completed.
	 */
	private final String TRIP_COMPLETE = "trip_complete";

	/**
	 * Set on every onResume; finishThing measures the logged duration from here.
	 */
	private long startTime = 0;
	private long endTime = 0;

	private String tripName = "";
	private String tripDate = "";
	private String countryId = "";
	private String countryName = "";
	private String countryCover = "";

	/**
	 * Planned contents per day: the outer index is the day and each inner list holds that day's
	 * entries.
	 */
	private ArrayList<ArrayList<UserTripContentEntity>> plansList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and activityName is also assigned before it.
		setContentView(R.layout.older_user_trip_add_complete_view);
		activityName = "UserTripAddCompleteActivity";
		super.onCreate(savedInstanceState);

		tripNameEditText = (EditText) findViewById(R.id.tripNameEditText);
		tripNumEditText = (EditText) findViewById(R.id.tripNumEditText);
		userTripAddComBack = (ImageView) findViewById(R.id.userTripAddComBack);
		tripDateRelativeLayout = (RelativeLayout) findViewById(R.id.tripDateRelativeLayout);
		okRelativeLayout = (RelativeLayout) findViewById(R.id.okRelativeLayout);
		tripDateTextView = (TextView) findViewById(R.id.tripDateTextView);
		userTripAddComTitle = (TextView) findViewById(R.id.userTripAddComTitle);
		tripCoverChoiceImage = (ImageLoadView) findViewById(R.id.tripCoverChoiceImage);

		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		cityIdList = new ArrayList<String>();
		cityNameList = new ArrayList<String>();
		userTripDAO = new UserTripDAO(getApplicationContext());
		userTripLists = new ArrayList<UserTripEntity>();
		numList = new ArrayList<Integer>();

		editFlag = getIntent().getIntExtra("editFlag", 1);
		cityIdList = getIntent().getStringArrayListExtra("cityIdList");
		cityNameList = getIntent().getStringArrayListExtra("cityNameList");
		tripName = getIntent().getStringExtra("tripName");
		dayNum = getIntent().getIntExtra("dayNum", 0);
		tripDate = getIntent().getStringExtra("tripDate");
		countryId = getIntent().getStringExtra("countryId");
		countryName = getIntent().getStringExtra("countryName");
		countryCover = getIntent().getStringExtra("countryCover");
		plansList = (ArrayList<ArrayList<UserTripContentEntity>>) getIntent().getSerializableExtra("plansList");

		// The cover view is handed over here so the photo helper can show the picked picture
		// itself.
		photoUtil = new PhotoObtainManger(UserTripAddCompleteActivity.this, mHandler, tripCoverChoiceImage);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Full screen width, used for the cover dialog width and the crop aspect ratio.
		windowWidth = wm.getDefaultDisplay().getWidth();
		initViews();

		initClicks();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code goes to its own handler; only the crop step produces the path that is
		// later saved.
		if (requestCode == PhotoObtainManger.REQUEST_CAMERA) {
			photoUtil.getCameraResult(requestCode, resultCode, data);
		}

		if (requestCode == PhotoObtainManger.REQUEST_GALLERY) {
			photoUtil.getGalleryResult(requestCode, resultCode, data);
		}

		if (requestCode == PhotoObtainManger.REQUEST_CROP) {
			imagePath = photoUtil.getCropCoverResult(requestCode, resultCode, data);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	private void initViews() {

		// The list of the user's trips is loaded first because both the default name and the
		// duplicate-name check in complete depend on it.
		userTripLists = userTripDAO.query(null, "userId = ?", new String[] { commonPreferenceDAO.getLoginUserId() },
				null);

		String nameString = countryName + getResources().getString(R.string.trip_fefault_title_end);

		// Stays at -1 while no existing name contains the base name; after the increment below, 0
		// means the plain base name is free.
		int num = -1;

		for (int i = 0; i < userTripLists.size(); i++) {
			UserTripEntity entity = userTripLists.get(i);
			String name = entity.getName();
			if (name.contains(nameString)) {
				if (name.equals(nameString) && num == -1) {
					num = 0;
				} else {
					try {
						// The text after the base name is parsed as the suffix number; names whose
						// tail is not a number throw and are skipped. Example: with base name N
						// and trips named N and N2, num becomes 0, then 2, then 3 after the
						// increment, giving N3.
						int numNew = Integer.valueOf(name.substring(nameString.length(), name.length())).intValue();
						if (numNew > num)
							num = numNew;
					} catch (Exception e) {
					}
				}
			}
		}

		num++;

		if (TextUtils.isEmpty(tripName)) {
			// A name passed in by the intent is kept; only an empty one gets the generated
			// default.
			if (num > 0)
				tripName = nameString + num;
			else
				tripName = nameString;
		}

		tripNameEditText.setText(tripName);

		if (dayNum <= 0) {
			dayNum = 4;
		}

		tripNumEditText.setText(dayNum + "");

		// 设置默认出发日期
		if (TextUtils.isEmpty(tripDate)) {
			Calendar c = Calendar.getInstance();
			// Fifteen days are added here and again on the next line, so the default departure is
			// thirty days from now, in milliseconds.
			long time = System.currentTimeMillis() + 15l * 24 * 3600 * 1000;
			c.setTimeInMillis(time);
			c.setTimeInMillis(c.getTimeInMillis() + 15l * 24 * 3600 * 1000);

			String date = StringUtils.convertSecondsToYYMMDDString(c.getTimeInMillis());
			tripDate = date;
		}
		tripDateTextView.setText(tripDate);

		tripNameEditText.requestFocus();
		// Showing the keyboard is delayed by 500 ms, and the call runs on the Timer's own thread.
		new Timer().schedule(new TimerTask() {
			public void run() {
				InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				methodManager.showSoftInput(tripNameEditText, 0);
			}
		}, 500);

		if (editFlag == 1)
			userTripAddComTitle.setText(getResources().getString(R.string.trip_add_title));

		// In edit mode the trip must exist; if no row matches itemId the screen closes at once.
		if (editFlag == 0) {
			itemId = getIntent().getStringExtra("itemId");
			userTripEntity = userTripDAO.getOne(null, "id = ?", new String[] { itemId });
			if (userTripEntity == null) {
				finish();
			}
		}

	}

	/**
	 * Both picture sources need mounted external storage; otherwise a toast is shown and the
	 * dialog still closes.
	 */
	private boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	private void showEditDialog() {
		// The dialog is shown before its window is changed, then it is stretched to the full
		// screen width and placed at the bottom of the screen.
		alertDialog = new AlertDialog.Builder(UserTripAddCompleteActivity.this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = windowWidth;
		window.setAttributes(layoutParams);
		// 设置显示在底部
		window.setGravity(Gravity.BOTTOM);
		window.setContentView(R.layout.modify_user_trip_cover_dialog);

		TextView tackPhotoTextView = (TextView) window.findViewById(R.id.tackPhotoTextView);
		TextView galleryTextView = (TextView) window.findViewById(R.id.galleryTextView);
		TextView cancelTextView = (TextView) window.findViewById(R.id.cancelTextView);

		// Crop settings are static fields of PhotoObtainManger, so they also hold for later users
		// of the helper. Example: width 1080 px and a 222 dp height of 666 px give ASPECTX 162 and
		// CROPWIDTH 648 after integer division.
		int photoHeight = DensityUtil.dip2px(UserTripAddCompleteActivity.this, 222);
		PhotoObtainManger.ASPECTY = 100;
		PhotoObtainManger.ASPECTX = 100 * windowWidth / photoHeight;
		PhotoObtainManger.CROPHEIGHT = 400;
		PhotoObtainManger.CROPWIDTH = 400 * windowWidth / photoHeight;

		tackPhotoTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (ExistSDCard())
						photoUtil.startCameraForPhoto();
					else
						Toast.makeText(UserTripAddCompleteActivity.this,
								"SD卡不存在，请检查SD卡", Toast.LENGTH_SHORT).show();
					alertDialog.dismiss();
				} catch (Exception e) {
				}
			}
		});

		galleryTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ExistSDCard())
					photoUtil.getPhotoFromGallery();
				else
					Toast.makeText(UserTripAddCompleteActivity.this,
							"SD卡不存在，请检查SD卡", Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});

		cancelTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	private void initClicks() {

		tripCoverChoiceImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showEditDialog();
			}
		});

		userTripAddComBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tripDateRelativeLayout.setOnClickListener(new OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// The picker always opens on today's date, not on the date currently shown.
				new DatePickerDialog(UserTripAddCompleteActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, listener,
						Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar
								.getInstance().get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		okRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				complete();
			}
		});

		tripNameEditText.setOnKeyListener(new OnKeyListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Enter moves the editing to the day count by selecting its text; returning false
				// lets the key event go on to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					tripNumEditText.selectAll();
				}

				return false;
			}
		});

		tripNumEditText.setOnKeyListener(new OnKeyListener() {

			@SuppressLint("NewApi")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the key-down half of Enter is handled, so complete runs once per press and
				// not again on key-up.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) tripNumEditText.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					complete();
				}

				return false;
			}
		});

	}

	/**
	 * Checks run in order (name, duplicate name in add mode, day count, date), and the first
	 * failure shows a toast and stops.
	 */
	private void complete() {
		String tripName = tripNameEditText.getText().toString();

		if (TextUtils.isEmpty(tripName)) {
			Toast.makeText(getApplicationContext(), R.string.trip_add_name_please, Toast.LENGTH_SHORT).show();
		} else {

			// 检验行程名称是否重复

			if (editFlag == 1) {

				// Exact comparison against names loaded at startup; in edit mode the trip may keep
				// its own name.
				for (int i = 0; i < userTripLists.size(); i++) {
					UserTripEntity entity = userTripLists.get(i);
					String nameString = entity.getName();

					if (tripName.equals(nameString)) {
						Toast.makeText(getApplicationContext(), R.string.trip_add_name_please_same, Toast.LENGTH_SHORT)
								.show();

						return;
					}

				}
			}

			String tripDayNum = tripNumEditText.getText().toString();

			if (TextUtils.isEmpty(tripDayNum)) {
				Toast.makeText(getApplicationContext(), R.string.trip_add_num_please, Toast.LENGTH_SHORT).show();
			} else {

				String tripDate = tripDateTextView.getText().toString();
				if (TextUtils.isEmpty(tripDate)) {
					Toast.makeText(getApplicationContext(), R.string.trip_add_date_please, Toast.LENGTH_SHORT).show();
				} else {

					// If the text does not parse as an integer, the day count stays 0.
					int dayNum = 0;

					try {
						dayNum = Integer.valueOf(tripDayNum);
					} catch (Exception e) {

					}

					if (editFlag == 1) {

						// The completion broadcast is sent before the content screen is started
						// with the same form values.
						Intent intent1 = new Intent(TRIP_COMPLETE);
						sendBroadcast(intent1);

						Intent intent = new Intent();
						intent.putExtra("editFlag", 1);
						intent.putExtra("tripName", tripName);
						intent.putExtra("dayNum", dayNum);
						intent.putExtra("tripDate", tripDate);
						intent.putStringArrayListExtra("cityIdList", cityIdList);
						intent.putStringArrayListExtra("cityNameList", cityNameList);
						intent.putExtra("countryId", countryId);
						intent.putExtra("countryName", countryName);
						intent.putExtra("countryCover", countryCover);
						intent.setClass(getApplicationContext(), UserTripContentActivity.class);
						startActivity(intent);

						finishThing(tripName, tripDate, dayNum);

					} else if (editFlag == 0) {

						// Saving at once is allowed when no days exist beyond the new count, so
						// nothing can be lost.
						if (plansList == null || plansList.size() <= dayNum){
							setCommonParams(tripName, tripDate, dayNum);
							finishThing(tripName, tripDate, dayNum);
							return;
						}


						boolean b = false;

						// Scans the days that would be cut off. Example: five planned days and a
						// new count of 3 check indexes 3 and 4.
						for (int i = dayNum; i < plansList.size(); i++) {
							if (plansList.get(i).size() > 0) {
								b = true;
								break;
							}
						}

						if (b) {

							final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

							// Final copies let the confirm button's listener save the values read
							// when the dialog opened.
							final String tripNametemp = tripName;
							final String tripDatetemp = tripDate;
							final int dayNumtemp = dayNum;

							alertDialog.show();

							Window window = alertDialog.getWindow();
							window.setContentView(R.layout.setting_add_comment_view);
							RelativeLayout layout = (RelativeLayout) window.findViewById(R.id.returnRelativeLayout);
							RelativeLayout cancelRelativeLayout = (RelativeLayout) window
									.findViewById(R.id.cancelRelativeLayout);
							RelativeLayout okRelativeLayout = (RelativeLayout) window
									.findViewById(R.id.okRelativeLayout);

							TextView tv_title = (TextView) window.findViewById(R.id.titleTextView);
							TextView tv_content = (TextView) window.findViewById(R.id.titleDesTextView);

							tv_title.setText(getApplicationContext().getString(R.string.update_title));
							tv_content.setText(getApplicationContext().getString(R.string.delete_target));

							okRelativeLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									alertDialog.dismiss();

									setCommonParams(tripNametemp, tripDatetemp, dayNumtemp);

									finishThing(tripNametemp, tripDatetemp, dayNumtemp);
								}
							});

							cancelRelativeLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									alertDialog.dismiss();
								}
							});

						} else {
							setCommonParams(tripName, tripDate, dayNum);
							finishThing(tripName, tripDate, dayNum);
						}

					} else {
						setCommonParams(tripName, tripDate, dayNum);
						finishThing(tripName, tripDate, dayNum);
					}
				}
			}

		}
	}

	/**
	 * The screen closes first, then the time since onResume goes to MobclickAgent as the event
	 * duration, together with the name, day count and date.
	 */
	private void finishThing(String tripName, String tripDate, int dayNum) {
		finish();

		endTime = System.currentTimeMillis();

		int time = (int) (endTime - startTime);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mingcheng", tripName);
		map.put("tianshu", dayNum + "");
		map.put("riqi", tripDate);
		MobclickAgent.onEventDuration(getApplicationContext(), "tianneirong", map, time);
	}
	
	/**
	 * Stores the form values in preferences and raises the fresh flag, resizes the day plans to the
	 * new day count, updates the stored trip and starts TripUpdateService. The screen that opened
	 * this one (the trip or the trip list) lowers the flag when it comes back.
	 */
	private void setCommonParams(String tripName, String tripDate, int dayNum){
		commonPreferenceDAO.setTripSettingDayNum(dayNum);
		commonPreferenceDAO.setTripSettingName(tripName);
		commonPreferenceDAO.setTripSettingDate(tripDate);
		if (!TextUtils.isEmpty(imagePath))
			commonPreferenceDAO.setTripSettingCover(imagePath);
		commonPreferenceDAO.setTripSettingFresh(true);
		
		if (!commonPreferenceDAO.getTripSettingFresh()) {
			return;
		}
		
		String newTripName = commonPreferenceDAO.getTripSettingName();
		String newTripDate = commonPreferenceDAO.getTripSettingDate();

		ArrayList<ArrayList<UserTripContentEntity>> newTripList = new ArrayList<ArrayList<UserTripContentEntity>>();

		// The day count is read back from preferences, where it was written above.
		int dayNumNew = commonPreferenceDAO.getTripSettingDayNum();
		
		// plansList may be null when edit mode was opened without a plans list; it then starts
		// empty.
		if (plansList == null)
			plansList = new ArrayList<ArrayList<UserTripContentEntity>>();
		int dayNumOld = plansList.size();
		
		if (dayNumNew != dayNumOld) {
			// Fewer days: the first dayNumNew days are copied into a new list. Example: old 5, new
			// 3 keeps days 0 to 2.
			if (dayNumNew < dayNumOld) {
				for (int i = 0; i < dayNumNew; i++) {
					newTripList.add(plansList.get(i));
				}
			} else {
				// More days: empty days are appended to plansList itself. Example: old 5, new 7
				// adds two empty lists at indexes 5 and 6.
				newTripList = plansList;
				for (int i = dayNumOld; i < dayNumNew; i++) {
					ArrayList<UserTripContentEntity> list = new ArrayList<UserTripContentEntity>();
					newTripList.add(list);
				}
			}
		} else {
			newTripList = plansList;
		}

		// The resized plans are stored as a string, and the status is set to the update state
		// before the row is rewritten by id.
		String planlist = userTripEntity.convertListsToString(newTripList);

		userTripEntity.setName(newTripName);
		userTripEntity.setStatus(UserTripEntity.STATE_UPDATE);
		userTripEntity.setPlanlist(planlist);
		userTripEntity.setDeparture(newTripDate);
		if (!TextUtils.isEmpty(imagePath))
			userTripEntity.setCover(imagePath);

		userTripDAO.update(userTripEntity, "id = ?", new String[] { userTripEntity.getId() });

		// TripUpdateService is started after the local row has been updated.
		startService(new Intent(getApplicationContext(), TripUpdateService.class));
	}

	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			// monthOfYear is zero-based, as Calendar.MONTH is, so it is set without adjustment.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthOfYear);
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = simpleDateFormat.format(c.getTime());
			// Only the shown text changes; complete reads the date back from this view.
			tripDateTextView.setText(date);

		}
	};

}
