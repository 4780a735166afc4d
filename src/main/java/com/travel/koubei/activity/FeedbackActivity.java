/*
 * Takes free-text feedback and submits it with the session id and a device string through
 * TravelService. onCreate creates the service and preference DAO, binds the views, wires the
 * commit action, and then asks for the soft keyboard 100 ms later. Tapping commit hands the
 * submission to httpManager as a Runnable, and its result comes back to the UI through mHandler as
 * a toast.
 */
package com.travel.koubei.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends BaseActivity {

	private EditText feedbackContent;
	private Button modifyconfigButton;
	private TextView nameTabTextView;
	private TextView commitTextView;
	/**
	 * Holds the result of the last invokeFeedBack call.
	 */
	private boolean flag;
	private String sessionId ="";
	
	private TravelService service;
	private CommonPreferenceDAO perferenceDao;
	/**
	 * Model and release are joined with no space, so a model "X" on release "13" gives
	 * "X;Android13".
	 */
	private final String device= Build.MODEL+";Android"+Build.VERSION.RELEASE;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activityName= "FeedbackActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_feedback);
		service  = new TravelService();
		perferenceDao  = new CommonPreferenceDAO(this);
		findViews();
		attachActionToViews();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(feedbackContent, 0);
			}
		}, 100);
	}
	

	
	private void attachActionToViews() {
		commitTextView.setVisibility(View.VISIBLE);
		nameTabTextView.setTypeface(texTypefaceNormal);
		nameTabTextView.setText(getResources().getString(R.string.feedback_comment));
		commitTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text and session id are read on the UI thread before submitting; the Runnable
				// only uses these captured values.
				final String content=feedbackContent.getText().toString();
				sessionId=perferenceDao.getSessionId();
				httpManager.submit(new Runnable() {
					
					@Override
					public void run() {
						// Empty text never reaches the service and gets the failure toast. A false
						// result shows no toast and leaves the screen open. Whitespace-only text
						// counts as non-empty and is sent.
						if (!"".equals(content)) {
							flag = service.invokeFeedBack(sessionId,content,device);
							if (flag) {
								// Success shows its toast and closes the screen through mHandler,
								// because this code runs inside the Runnable given to httpManager.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(FeedbackActivity.this, "提交意见成功", Toast.LENGTH_SHORT).show();
										finish();
									}
								});
								
							}
						}else{
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(FeedbackActivity.this, "提交意见失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
				
			}
		});
			
		
	}

	

	private void findViews() {
		modifyconfigButton = (Button) findViewById(R.id.modifyconfigButton);
		nameTabTextView = (TextView) findViewById(R.id.nameTabTextView);
		commitTextView = (TextView) findViewById(R.id.commitTextView);
		feedbackContent=(EditText) findViewById(R.id.feedback_content);
		// Makes the field focusable by touch; the delayed keyboard request in onCreate targets
		// this field.
		feedbackContent.setFocusable(true);
		feedbackContent.setFocusableInTouchMode(true);
	}
	
	

}
