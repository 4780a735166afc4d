/*
 * Screen for writing a short travel plan for a place, either as a new post (flag 0) or as an edit
 * of an existing plan (any other flag), with the intent extras deciding the mode and the prefilled
 * text. initViews builds a default sentence plus a grey prompt, and three toggle labels append or
 * remove preset phrases in the editor. Publish and complete both call commitPlan or editPlan,
 * which send the text through TravelService on httpManager's thread. A successful call sends a
 * message to handler, which records success through commonPreferenceDAO and closes the screen.
 */
package com.travel.koubei.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.PlanDAO;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ColorUtils;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.ToastUtil;

public class UserPlanAddActivity extends BaseActivity {
	private EditText planContentEditText;
	private RelativeLayout planBackRel;
	private TextView planTitleTextView, publishTextView,completeTextView, foodTextView, chenTextView, wanTextView;
	private CommonPreferenceDAO commonPreferenceDAO;
	private PlanDAO planDAO;
	/**
	 * The three click flags record whether each preset phrase is currently added; each is flipped
	 * only after setContent has read it. isCommitSuccess is written by the background submit task
	 * and read in that task's finally block.
	 */
	private boolean isCommitSuccess = false,foodClick = false,cheClick = false,wanClick = false;
	private Drawable checkDrawable, unCheckDrawable;
	/**
	 * These stay 0.0 unless type is 2, and are sent to the server as strings either way.
	 */
	private double lat = 0.0, lng = 0.0;
	/**
	 * flag 0 selects the new-plan path in initViews, the focus listener and both submit buttons.
	 * type picks the opening sentence and is also sent with the plan.
	 */
	private int type = 0, month = 0, day = 0, flag = 0;
	private final int MESSAGE_ALL = 0, MESSAGE_EDIT = 1;
	private String date = "", placeId = "",sessionId = "", beginString = "", planId = "", content = "",endString = "",
			foodString = "",cheString="",wanString="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_plan_add_view);
		activityName = "UserPlanAddActivity";
		super.onCreate(savedInstanceState);
		planContentEditText = (EditText) findViewById(R.id.planContentEditText);
		planBackRel = (RelativeLayout) findViewById(R.id.planBackRel);
		planTitleTextView = (TextView) findViewById(R.id.planTitleTextView);
		publishTextView = (TextView) findViewById(R.id.publishTextView);
		completeTextView = (TextView) findViewById(R.id.completeTextView);
		foodTextView = (TextView) findViewById(R.id.foodTextView);
		chenTextView = (TextView) findViewById(R.id.chenTextView);
		wanTextView = (TextView) findViewById(R.id.wanTextView);
		// Missing extras leave these strings null and the ints 0, so a bare intent opens a new
		// plan of type 0.
		date = getIntent().getStringExtra("date");
		placeId = getIntent().getStringExtra("placeId");
		type = getIntent().getIntExtra("type", 0);
		month = getIntent().getIntExtra("month", 0);
		day = getIntent().getIntExtra("day", 0);
		planId = getIntent().getStringExtra("planId");
		flag = getIntent().getIntExtra("flag", 0);
		content = getIntent().getStringExtra("content");

		commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
		planDAO = new PlanDAO(getApplicationContext());

		initViews();
		initClicks();
	}

	private void initViews() {
		planTitleTextView.setText(getResources().getString(R.string.plan_add_title));
		// Example: type 0, month 3, day 5 gives beginString "我3月5日将来这里。". Type 2 also reads the
		// network location into lat and lng. Any other type leaves beginString empty.
		if (flag == 0) {
			switch (type) {
			case 0:
				beginString = "我" + month + "月" + day + "日将来这里。";
				break;
			case 1:
				beginString = "我" + month + "月想来这里。";
				break;
			case 2:
				beginString = "就在这里。";
				Location locationMap = GpsUtil.getNetlatlng(getApplicationContext());
				lat = locationMap.getLatitude();
				lng = locationMap.getLongitude();
				break;
			}
			// endString is a prompt appended after the sentence; later steps find it by its exact
			// text to strip it.
			endString = "补充点什么：";
			setDefaultContent();
		} else {
			// In edit mode the editor shows the passed content, and beginString and endString stay
			// empty.
			planContentEditText.setText(content);
		}
		foodString = getResources().getString(R.string.plan_publish_pinchi_content);
		cheString = getResources().getString(R.string.plan_publish_pinche_content);
		wanString = getResources().getString(R.string.plan_publish_pinwan_content);
		checkDrawable = getResources().getDrawable(R.drawable.m_speak_icon_press);
		unCheckDrawable = getResources().getDrawable(R.drawable.m_speak_icon);
	}

	/**
	 * 设置默认文字和颜色
	 */
	private void setDefaultContent() {
		// The sentence is coloured dark and the prompt grey, so the prompt reads as a hint; the
		// cursor is then placed after both.
		String allString = beginString + endString;
		SpannableStringBuilder style = new SpannableStringBuilder(allString);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), beginString.length(),
				allString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#434343")), 0, beginString.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		planContentEditText.setText(style);
		planContentEditText.setSelection(allString.length());
	}

	private void initClicks() {
		planBackRel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		planContentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing drops the prompt only when the trimmed text is still exactly the
				// default, leaving the sentence so typing continues after it.
				if (hasFocus) {
					String content = planContentEditText.getText().toString().trim();
					if (flag == 0
							&& content.equals(beginString + endString)) {
						planContentEditText.setText(beginString);
					}
				}
			}
		});

		// 发布
		publishTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons dispatch the same way, so they behave identically.
				if (flag == 0) {
					commitPlan();
				} else {
					editPlan();
				}
			}
		});
		
		// 完成
		completeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 0) {
					commitPlan();
				} else {
					editPlan();
				}
			}
		});
		// 拼吃
		foodTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is passed before it is toggled, so the first click adds the phrase and
				// the next one removes it.
				setContent(foodString,foodClick,foodTextView);
				foodClick = !foodClick;
			}
		});
		// 拼车
		chenTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setContent(cheString,cheClick,chenTextView);
				cheClick = !cheClick;
			}
		});
		// 拼玩
		wanTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setContent(wanString,wanClick,wanTextView);
				wanClick = !wanClick;
			}
		});
	}

	private void setContent(String content,boolean isClick,TextView textView) {
		String contenString = planContentEditText.getText().toString().trim();
		// The prompt is removed first, so after any toggle the prompt no longer appears in the
		// text.
		if(contenString.contains(endString)) {
			contenString = contenString.replaceAll(endString, "");
		}
		// An unselected label is highlighted and its phrase appended; a selected one returns to
		// its plain look and its phrase is removed. Example: text "A" plus the food phrase becomes
		// "A" + foodString, and a second click turns it back into "A".
		if (!isClick) {
			textView.setBackgroundDrawable(checkDrawable);
			textView.setTextColor(ColorUtils.getWhite());
			contenString += content;
		} else {
			textView.setBackgroundDrawable(unCheckDrawable);
			textView.setTextColor(ColorUtils.getCommonGreen());
			if(contenString.contains(content)) {
				contenString = contenString.replaceAll(content, "");
			}
		}
		// Setting a plain string drops the colour spans from setDefaultContent.
		planContentEditText.setText(contenString);
	}

	/**
	 * 提交新行程
	 */
	private void commitPlan() {
		sessionId = commonPreferenceDAO.getSessionId();
		content = planContentEditText.getText().toString().trim();
		// The check runs after trimming, so text made only of whitespace is rejected before any
		// network call.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(getApplicationContext(), R.string.plan_add_publish_none);
		} else {
			if(content.contains(endString)) {
				// Removes the hint text wherever it stands in the text, so that anything typed
				// after it is kept.
				content = content.replace(endString, "");
			}
			// The call runs on httpManager's thread; toasts from the catch blocks are posted to
			// mHandler, and success goes through handler.
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						TravelService travelService = new TravelService();
						isCommitSuccess = travelService.invokeAddPlan(sessionId, placeId,
								type + "", date, content, lat + "", lng + "");
					} catch (ServiceException e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(getApplicationContext(), getResources().getString(R.string.plan_add_publish_error));
							}
						});
					} catch (Exception e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(getApplicationContext(), R.string.network_bad);
							}
						});
					} finally {
						// finally runs after either catch block, so a failure can show both the
						// catch toast and this one.
						if (!isCommitSuccess) {
							ToastUtil.show(getApplicationContext(), R.string.plan_add_publish_error);
						} else {
							handler.sendEmptyMessage(MESSAGE_ALL);
						}
					}
				}
			});
		}
	}

	/**
	 * 编辑行程
	 */
	private void editPlan() {
		sessionId = commonPreferenceDAO.getSessionId();
		// Unlike commitPlan, the prompt text is not stripped here, and planId rather than placeId
		// identifies the plan.
		content = planContentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(getApplicationContext(), R.string.plan_add_publish_none);
		} else {
			httpManager.submit(new Runnable() {
				@Override
				public void run() {
					try {
						TravelService travelService = new TravelService();
						isCommitSuccess = travelService.invokeEditPlan(sessionId, planId, type + "", date,
								content, lat + "", lng + "");
					} catch (ServiceException e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(getApplicationContext(), getResources().getString(R.string.plan_add_edit_error));
							}
						});
					} catch (Exception e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(getApplicationContext(), R.string.network_bad);
							}
						});
					} finally {
						if (!isCommitSuccess) {
							ToastUtil.show(getApplicationContext(), R.string.plan_add_edit_error);
						} else {
							// MESSAGE_EDIT tells handler to save the edited text as well as the
							// success flag.
							handler.sendEmptyMessage(MESSAGE_EDIT);
						}
					}
				}
			});
		}
	}

	/**
	 * The handler is created during field initialisation on the activity's thread, so messages
	 * sent from the background tasks are handled there, where finish and view reads are allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ALL:
				ToastUtil.show(getApplicationContext(), R.string.plan_add_publish_ok);
				commonPreferenceDAO.setAddPlanSucess(true);
				finish();
				break;
			case MESSAGE_EDIT:
				ToastUtil.show(getApplicationContext(), R.string.plan_add_edit_ok);
				// Saves the editor text untrimmed through commonPreferenceDAO before the success
				// flag is set and the screen closes.
				commonPreferenceDAO.setEditPlanContent(planContentEditText.getText().toString());
				commonPreferenceDAO.setAddPlanSucess(true);
				finish();
				break;
			}
		};
	};
}
