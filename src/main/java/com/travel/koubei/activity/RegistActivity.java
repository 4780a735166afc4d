/*
 * Registers a new account from email, nickname and two password fields. register checks the inputs
 * in a fixed order and stops at the first failure with a toast. It then shows a progress dialog
 * and calls TravelService.invokeRegister on httpManager. Every outcome posts back through
 * mHandler, where the dialog is dismissed. On success the login is stored through UserDAO, the
 * session id is stored in CommonPreferenceDAO, and the screen finishes with RESULT_OK. A null
 * entity, a ServiceException and any other exception each show their own toast and leave the form
 * open.
 */
package com.travel.koubei.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.travel.koubei.R;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.UserDAO;
import com.travel.koubei.service.entity.LoginEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.EditTextWatcher;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.ToastUtil;

/**
 * 注册界面
 *
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView register_btn;
	private TextView logintitle ;
	private EditText emailEdit;
	private EditText nameEdit;
	private EditText passwordEdit;
	private EditText againPasswordedit;
	private ProgressDialog pd;
	private TextView regist_email_phone_text, regist_name_text, regist_password_text;
	private TextView regist_againpassword_text, regist_email_phone_edit, regist_name_edit;
	private TextView regist_password_edit, regist_againpassword_edit;
	private CommonPreferenceDAO cpd;
	private UserDAO userDAO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activityName is set before super.onCreate. setContentView comes after it, so init and
		// initFont run once the layout exists.
		activityName = "RegistActivity";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
		initFont();
	}

	private void init() {		
		cpd = new CommonPreferenceDAO(this);
		userDAO = new UserDAO(this);
		emailEdit=(EditText)findViewById(R.id.regist_email_phone_edit);		
		nameEdit=(EditText)findViewById(R.id.regist_name_edit);
		passwordEdit=(EditText)findViewById(R.id.regist_password_edit);
		againPasswordedit=(EditText)findViewById(R.id.regist_againpassword_edit);
		register_btn = (TextView) findViewById(R.id.register_btn);
		
		// The email field is passed 64 and the other three 32, each with its own remove view.
		EditTextWatcher.setWatcher(emailEdit, 64, findViewById(R.id.email_remove),null);
		EditTextWatcher.setWatcher(nameEdit, 32, findViewById(R.id.regist_remove),null);
		EditTextWatcher.setWatcher(passwordEdit, 32, findViewById(R.id.password_remove),null);
		EditTextWatcher.setWatcher(againPasswordedit, 32, findViewById(R.id.password_again_remove),null);

		register_btn.setOnClickListener(this);
		findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击空白关闭虚拟键盘
				InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	private void initFont(){
		logintitle = (TextView) findViewById(R.id.logintitle);
		logintitle.setTypeface(texTypefaceNormal);
		regist_email_phone_text = (TextView) findViewById(R.id.regist_email_phone_text);
		regist_email_phone_text.setTypeface(texTypefaceNormal);
		regist_name_text = (TextView) findViewById(R.id.regist_name_text);
		regist_name_text.setTypeface(texTypefaceNormal);
		regist_password_text = (TextView) findViewById(R.id.regist_password_text);
		regist_password_text.setTypeface(texTypefaceNormal);
		regist_againpassword_text = (TextView) findViewById(R.id.regist_againpassword_text);
		regist_againpassword_text.setTypeface(texTypefaceNormal);
		register_btn.setTypeface(texTypefaceNormal);
		// These are the same views as the EditTexts, fetched again as TextView to apply the
		// lighter typeface to the inputs; labels and the button use texTypefaceNormal.
		regist_email_phone_edit = (TextView) findViewById(R.id.regist_email_phone_edit);
		regist_email_phone_edit.setTypeface(texTypefaceXiBlack);
		regist_name_edit = (TextView) findViewById(R.id.regist_name_edit);
		regist_name_edit.setTypeface(texTypefaceXiBlack);
		regist_password_edit = (TextView) findViewById(R.id.regist_password_edit);
		regist_password_edit.setTypeface(texTypefaceXiBlack);
		regist_againpassword_edit = (TextView) findViewById(R.id.regist_againpassword_edit);
		regist_againpassword_edit.setTypeface(texTypefaceXiBlack);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:
			register();
			break;
		}
	}
	
	/**
	 * 注册
	 */
	private void register(){
		final String email=emailEdit.getText().toString();
		if(StringUtils.isNone(email)){
			//邮箱不能为空
			Toast.makeText(this, getResources().getString(R.string.register_put_email), Toast.LENGTH_SHORT).show();
			return;
		}
		// An email longer than 50 characters gets the same wrong-format message as an invalid
		// address.
		if(email.length() > 50) {
			Toast.makeText(this, R.string.register_unright_email, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!StringUtils.isEmail(email)){
			//邮箱格式不正确
			Toast.makeText(this, getResources().getString(R.string.register_unright_email), Toast.LENGTH_SHORT).show();
			return;
		}
		
		final String name=nameEdit.getText().toString();
		if(StringUtils.isNone(name)){
			//昵称不能为空
			Toast.makeText(this, getResources().getString(R.string.register_put_nicheng), Toast.LENGTH_SHORT).show();
			return;
		}
		
		final String password=passwordEdit.getText().toString();
		if(StringUtils.isNone(password)){
			//密码不能为空
			Toast.makeText(this, getResources().getString(R.string.register_put_pws), Toast.LENGTH_SHORT).show();
			return;
		}
		// Length counts characters as typed. For example "abc12" has 5 and is rejected, while
		// "abc123" passes.
		if(password.length()<6){
			//密码不能少于六位
			Toast.makeText(this, getResources().getString(R.string.register_pws_less), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String againPassword = againPasswordedit.getText().toString();
		if(StringUtils.isNone(againPassword)){
			//再次输入密码不能为空
			Toast.makeText(this, getResources().getString(R.string.register_put_config_pws), Toast.LENGTH_SHORT).show();
			return;
		}
		// Compared with equals, so the check is exact and case-sensitive: "Abc123" and "abc123" do
		// not match.
		if(!password.equals(againPassword)){
			//两次输入密码不一致
			Toast.makeText(this, getResources().getString(R.string.register_pws_diff), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The dialog is shown before the worker starts. Every path below dismisses it: success, a
		// null entity, a ServiceException and any other exception.
		pd=ProgressDialog.show(this, getResources().getString(R.string.registering), "");
		httpManager.submit(new Runnable() {
			
			@Override
			public void run() {
				try {
					TravelService travelService=new TravelService();
					
					// email, name and password are final locals captured by this Runnable;
					// againPassword is not needed past the match check.
					final LoginEntity loginEntity = travelService.invokeRegister(email, name, password);
					if (loginEntity!=null) {
						// Both stores are written on the worker before the UI callback is posted,
						// so the login is saved before the screen finishes.
						userDAO.setLogin(loginEntity);
						// the older answer has no track counts, so setLogin keeps no session: it is kept here
						cpd.setSessionId(loginEntity.getSessionId());
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								pd.dismiss();
								// RESULT_OK lets the caller that started this screen for a result
								// tell that registration succeeded; finishing happens before the
								// TalkingData report and the toast.
								setResult(RESULT_OK);
								RegistActivity.this.finish();
								TalkingDataAppCpa.onRegister(loginEntity.getSessionId());
								ToastUtil.show(RegistActivity.this, getResources().getString(R.string.register_success));
							}
						});
					}else{
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								pd.dismiss();
								ToastUtil.show(RegistActivity.this, getResources().getString(R.string.register_fail));
							}
						});
					}
				} catch (final ServiceException e) {					
					// The service message is copied into a final local so the posted Runnable can
					// show it as the toast text.
					final String msg = e.getMessage();
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							pd.dismiss();
							ToastUtil.show(RegistActivity.this, msg);
						}
					});
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							pd.dismiss();
							ToastUtil.show(RegistActivity.this, R.string.network_bad);
						}
					});				}
			}
		});
	}

}
