/*
 * Edits one insured person's details that arrive in the launching intent under "entity" and
 * "position", and returns a rebuilt entity under the same key with RESULT_OK. findViewById binds
 * the views and listeners, initData fills the form, and validate checks the fields in order,
 * stopping at the first failure with an error on that field. The birthday and gender rows are
 * toggled by the right radio button (identity type "3"), and only then are birthday and gender
 * copied into the result. The gender choice is held in sexPos and the birthday as "yyyy-MM-dd"
 * text.
 */
package com.travel.koubei.activity.order.insur;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.bean.product.TravellersBean;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 被保人信息填写页面
 */
public class InsurantBlackActivity extends NewBaseActivity {
	private EditText edtLast, edtFirst, edtIdentity, edtPhone;
	private TextView travellerSex, travellerBirthday;
	private RadioButton rdbLeft, rdbRight;
	private DatePickerDialog datePickerDialog;
	private AlertDialog.Builder sexDialog;
	/**
	 * Index into sexString: 1 maps to "FEMALE" and any other value maps to "MALE".
	 */
	private int sexPos;
	private String[] sexString;
	private View birthdayLayout;
	private View sexLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurant_blank);
		activityName = "保险商品预订--被保人信息填写";
		// Views must be bound before initData writes to them.
		findViewById();
		initData();
	}

	private void initData() {
		Bundle data = getIntent().getExtras();
		// The extras and the "entity" value are read without a null check, so the caller must
		// supply both.
		TravellersBean.TravellerEntity entity = (TravellersBean.TravellerEntity) data.getSerializable("entity");
		int position = data.getInt("position", 0);
		edtLast.setText(entity.getSurname());
		edtFirst.setText(entity.getFirstname());
		edtIdentity.setText(entity.getIdentity_num());
		edtPhone.setText(entity.getPhone());
		travellerBirthday.setText(entity.getBirth());
		// Any gender other than "FEMALE", including null, starts on index 0.
		if ("FEMALE".equals(entity.getGender())) {
			sexPos = 1;
		} else {
			sexPos = 0;
		}
		sexString = getResources().getStringArray(R.array.gender_choice);
		travellerSex.setText(sexString[sexPos]);
		// The rdbRight listener is already registered by findViewById, so checking it here shows
		// the birthday and gender rows.
		if ("3".equals(entity.getIdentity_type())) {
			rdbRight.setChecked(true);
		} else { // 默认选中身份证
			rdbLeft.setChecked(true);
		}
		TitleView titleView = (TitleView) findViewById(R.id.titleView);
		// The title shows a 1-based number, so position 0 gives "1".
		titleView.setTitleName(getString(R.string.insurant, String.valueOf(position + 1)));
	}

	private void findViewById() {
		edtLast = (EditText) findView(R.id.traveller_last_name);
		edtFirst = (EditText) findView(R.id.traveller_first_name);
		edtIdentity = (EditText) findView(R.id.traveller_card_no);
		edtPhone = (EditText) findView(R.id.traveller_phone);
		rdbLeft = (RadioButton) findView(R.id.left_button);
		rdbRight = (RadioButton) findView(R.id.right_button);
		// 出生日期
		travellerBirthday = (TextView) findView(R.id.traveller_birthday);
		birthdayLayout = findViewById(R.id.birthday_layout);
		sexLayout = findViewById(R.id.sex_layout);
		// 性别
		travellerSex = (TextView) findView(R.id.traveller_sex);
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TravellersBean.TravellerEntity entity = validate();// 验证输入信息
				if (entity != null) {
					// The launching intent and its extras are reused, so the caller gets
					// "position" and the other original extras back with "entity" replaced.
					Intent intent = getIntent();
					Bundle bundle = getIntent().getExtras();
					bundle.putSerializable("entity", entity);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		birthdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		sexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
		// Only the right button has a listener; choosing the left one unchecks it, isChecked is
		// false, and the rows hide.
		rdbRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					birthdayLayout.setVisibility(View.VISIBLE);
					sexLayout.setVisibility(View.VISIBLE);
				}else{
					birthdayLayout.setVisibility(View.GONE);
					sexLayout.setVisibility(View.GONE);
				}
				
			}
		});
	}

	// 验证输入的信息
	private TravellersBean.TravellerEntity validate() {
		TravellersBean.TravellerEntity entity = new TravellersBean.TravellerEntity();
		String temp = getEdtString(edtLast);
		if (TextUtils.isEmpty(temp)) {
			edtLast.setError(getString(R.string.confirm_tip_lastname));
			edtLast.requestFocus();
			return null;
		}
		entity.setSurname(temp);
		temp = getEdtString(edtFirst);
		if (TextUtils.isEmpty(temp)) {
			edtFirst.setError(getString(R.string.confirm_tip_firstname));
			edtFirst.requestFocus();
			return null;
		}
		entity.setFirstname(temp);
		temp = getEdtString(edtIdentity);
		if (TextUtils.isEmpty(temp)) {
			edtIdentity.setError(getString(R.string.confirm_tip_identity));
			edtIdentity.requestFocus();
			return null;
		}
		// 判断身份证还是护照，并作相应的验证
		if (rdbRight.isChecked() && !StringUtils.isPassportNO(temp)
				|| rdbLeft.isChecked() && !StringUtils.isCDNO(temp)) {
			edtIdentity.setError(getString(R.string.confirm_tip_identity_validate));
			edtIdentity.requestFocus();
			return null;
		}

		entity.setIdentity_num(temp);
		temp = getEdtString(edtPhone);
		if (TextUtils.isEmpty(temp)) {
			edtPhone.setError(getString(R.string.confirm_tip_phone));
			edtPhone.requestFocus();
			return null;
		}
		if (!StringUtils.isMobileNO(temp)) {
			edtPhone.setError(getString(R.string.confirm_tip_phone_error));
			edtPhone.requestFocus();
			return null;
		}
		entity.setPhone(temp);
		// Type "1" leaves birth and gender unset on the new entity, even if they were prefilled.
		if (rdbLeft.isChecked()) {
			entity.setIdentity_type("1");
		} else {
			entity.setIdentity_type("3"); // 护照
			temp = getEdtString(travellerBirthday);
			// A missing birthday opens the picker instead of setting an error and drops this save,
			// so the user must tap save again.
			if (StringUtils.isEmpty(temp)) {
				showDatePicker();
				return null;
			}
			entity.setBirth(temp);
			if (sexPos == 1) { // 选择了女生
				entity.setGender("FEMALE");
			} else {
				entity.setGender("MALE");
			}
		}
		return entity;
	}

	private void showSexDialog() {
		if (sexDialog == null) {
			sexDialog = new AlertDialog.Builder(this);
			sexDialog.setTitle(getString(R.string.product_blank_gender));
		}
		// Items are set again on every show so the checked item follows the current sexPos.
		sexDialog.setSingleChoiceItems(sexString, sexPos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				travellerSex.setText(sexString[which]);
				sexPos = which;
				dialog.dismiss();
			}
		});
		sexDialog.show();
	}

	// 出生日期选择
	@SuppressLint("SimpleDateFormat")
	private void showDatePicker() {
		// cal ends as today at 00:00:00 and later becomes the picker's max date, so no future
		// birthday can be chosen.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		cal.set(year, month, day, 0, 0, 0);
		String dateText = getEdtString(travellerBirthday);
		// If the text fails to parse, the stack trace is printed and today's date is kept as the
		// start date.
		if (!TextUtils.isEmpty(dateText)) {
			try {
				Calendar calSelect = Calendar.getInstance();
				calSelect.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dateText));
				year = calSelect.get(Calendar.YEAR);
				month = calSelect.get(Calendar.MONTH);
				day = calSelect.get(Calendar.DATE);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The dialog is built once, so year, month and day set its start date only the first time;
		// later shows keep the picker's last position.
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(this, null, year, month, day);
			datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,getString(R.string.tips_complete), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					DatePicker datePicker = datePickerDialog.getDatePicker();
					// Calendar months are 0-based and the pattern's MM is 1-based, so picking
					// 1990, month 0, day 5 gives "1990-01-05".
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, datePicker.getYear());
					c.set(Calendar.MONTH, datePicker.getMonth());
					c.set(Calendar.DAY_OF_MONTH,datePicker.getDayOfMonth());
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String date = simpleDateFormat.format(c.getTime()); // 选取好的日期
					travellerBirthday.setText(date);
					dialog.dismiss();
				}
			});
			// Cancel only dismisses, leaving the birthday text unchanged.
			datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,getString(R.string.tips_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// The max date is applied after show, on every call.
		datePickerDialog.show();
		DatePicker dp = datePickerDialog.getDatePicker();
		long time = cal.getTimeInMillis();
		dp.setMaxDate(time);
	}
}
