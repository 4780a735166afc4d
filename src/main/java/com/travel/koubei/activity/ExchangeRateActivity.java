/*
 * Converts an amount between two user-chosen currencies, keeping two linked amount fields in step
 * as either one is edited. Rates come from a locally cached list, shown at once if present, then
 * replaced by a background fetch that is written back to the cache with a time string kept in
 * preferences. Tapping a currency opens a chooser activity; on resume the chosen names and codes
 * are read from preferences and the conversion is redone. setExchange must run before
 * startExchange, since it resolves the two prices the formula uses, swapped to match isFrom, while
 * isSetFrom and isSetTo stop each field's watcher from reacting to text written by the other.
 */
package com.travel.koubei.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.ExchangeListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ExchangeDAO;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.ColorUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses activityName, mHandler and httpManager, which are not declared in this class.
 */
public class ExchangeRateActivity extends BaseActivity {

	private RelativeLayout exchangeBackRelativeLayout;
	private RelativeLayout processRelativeLayout;
	
	private RelativeLayout fromRelativeLayout;
	private RelativeLayout toRelativeLayout;
	
	private RelativeLayout fromContentRelativeLayout;
	private RelativeLayout toContentRelativeLayout;
	
	private RelativeLayout fromNumRelativeLayout;
	private RelativeLayout toNumRelativeLayout;
	
	private TextView fromNameTextView;
	private TextView fromLetterTextView;
	private TextView fromNumNameTextView;
	
	private TextView toNameTextView;
	private TextView toLetterTextView;
	private TextView toNumNameTextView;
	
	private TextView update_time;
	
	private EditText fromNumEditText;
	private EditText toNumEditText;
	
	private AlertDialog alertDialog;
	
	private ImageView progressImageView;
	private AnimationDrawable placeAnimaition;

	/**
	 * Rate entries matched by names of the form "USD/XXX"; loaded from the cache in onCreate and
	 * reassigned inside the runnable submitted by getAllExchange.
	 */
	private ArrayList<ExchangeEntity> exchangeList;
	private ExchangeListAdapter exchangeListAdapter;
	private ExchangeDAO exchangeDAO;
	private String[] exchangeNameCn;
	private String[] exchangeNameEn;
	
	private CommonPreferenceDAO commonPreferenceDAO;
	
	/**
	 * Direction of the last conversion: true means the from field is the input and the to field
	 * the output. Set by the currency taps and the field watchers, and read by setExchange and
	 * startExchange.
	 */
	private boolean isFrom = false;
	/**
	 * Only the field whose flag is set reacts to its own text changes, so writing a result into
	 * the other field does not convert back. Focus sets one and clears the other; the to field
	 * starts as the active one.
	 */
	private boolean isSetFrom = false;
	private boolean isSetTo = true;
	private boolean isFirstSetTo = false;
	/**
	 * Prices found by setExchange for the input and output currency; NaN when a code has no entry.
	 * Both start at 1, so before any lookup the amount is copied 1:1, rounded.
	 */
	private double fromPrice = 1;
	private double toPrice = 1;
	
	private String fromCn = "";
	private String fromEn = "";
	private String fromExchange = "";
	
	private String toCn = "";
	private String toEn = "";
	private String toExchange = "";
	
	/**
	 * Loads cached rates, wires the views and starts a refresh; the letter views hold the currency
	 * codes that setExchange reads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.older_exchange_rate_view);
		activityName = "ExchangeRateActivity";
		super.onCreate(savedInstanceState);
		
		fromNumEditText = (EditText) findViewById(R.id.fromNumEditText);
		toNumEditText = (EditText) findViewById(R.id.toNumEditText);
	
		progressImageView = (ImageView) findViewById(R.id.progressImageView);
		exchangeBackRelativeLayout = (RelativeLayout) findViewById(R.id.exchangeBackRelativeLayout);
		processRelativeLayout = (RelativeLayout) findViewById(R.id.processRelativeLayout);
		
		fromRelativeLayout = (RelativeLayout) findViewById(R.id.fromRelativeLayout);
		toRelativeLayout = (RelativeLayout) findViewById(R.id.toRelativeLayout);
		
		fromContentRelativeLayout = (RelativeLayout) findViewById(R.id.fromContentRelativeLayout);
		toContentRelativeLayout = (RelativeLayout) findViewById(R.id.toContentRelativeLayout);
		
		fromNumRelativeLayout = (RelativeLayout) findViewById(R.id.fromNumRelativeLayout);
		toNumRelativeLayout = (RelativeLayout) findViewById(R.id.toNumRelativeLayout);
		
		fromNameTextView = (TextView) findViewById(R.id.fromNameTextView);
		fromLetterTextView = (TextView) findViewById(R.id.fromLetterTextView);
		fromNumNameTextView = (TextView) findViewById(R.id.fromNumNameTextView);
		
		toNameTextView = (TextView) findViewById(R.id.toNameTextView);
		toLetterTextView = (TextView) findViewById(R.id.toLetterTextView);
		toNumNameTextView = (TextView) findViewById(R.id.toNumNameTextView);
		
		update_time = (TextView) findViewById(R.id.update_time);
		update_time.setText("");
		
		exchangeDAO = new ExchangeDAO(this
				.getApplicationContext());
		
		// The empty selection loads every cached rate row; an empty result makes initViews skip
		// the first conversion and getAllExchange show its progress overlay.
		exchangeList = exchangeDAO.query(null,
				"", new String[] {}, null);
		commonPreferenceDAO = new CommonPreferenceDAO(this.getApplicationContext());
		// Replaces the DAO created above; the cached list has already been read through the first
		// one.
		exchangeDAO = new ExchangeDAO(this.getApplicationContext());
		
		initViews();
		initClicks();
	}
	
	/**
	 * With a non-empty cache, shows the saved refresh time, focuses the to field and converts from
	 * it at once; getAllExchange runs either way to refresh the rates.
	 */
	private void initViews(){
		if(exchangeList.size() > 0){
			//刷新数据的时间
			String date = commonPreferenceDAO.getRateUpdateTime();
			if(!TextUtils.isEmpty(date)){
				update_time.setText(getString(R.string.rateupdatetime) + date);
			}
			toNumEditText.requestFocus();
			// The keyboard request runs 500 ms later on a Timer thread rather than right after
			// requestFocus.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(toNumEditText, 0);
				}
			}, 500); 
			
			// isFrom is still false here, so this converts the to field's amount into the from
			// field.
			setExchange();
			startExchange();
			toNumEditText.setSelection(toNumEditText.getText().toString().length());
		}
		getAllExchange();
	}
	
	/**
	 * Each currency tap records the direction and highlights its side before opening
	 * ExchangeRateChoiceActivity with flag 1 for from or 2 for to; the choice comes back through
	 * preferences read in onResume.
	 */
	private void initClicks(){
		exchangeBackRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		fromRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFrom = true;
				fromContentRelativeLayout.setBackgroundColor(ColorUtils.getWhite());
				toContentRelativeLayout.setBackgroundColor(ColorUtils.getCommonGray());
				Intent intent = new Intent();
				intent.putExtra("flag", 1);
				intent.setClass(ExchangeRateActivity.this.getApplicationContext(), ExchangeRateChoiceActivity.class);
				ExchangeRateActivity.this.startActivity(intent);
			}
		});
		
		toRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFrom = false;
				toContentRelativeLayout.setBackgroundColor(ColorUtils.getWhite());
				fromContentRelativeLayout.setBackgroundColor(ColorUtils.getCommonGray());
				Intent intent = new Intent();
				intent.putExtra("flag", 2);
				intent.setClass(ExchangeRateActivity.this.getApplicationContext(), ExchangeRateChoiceActivity.class);
				ExchangeRateActivity.this.startActivity(intent);
			}
		});
		
		fromNumRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				fromNumEditText.requestFocus();
			}
		});
		
		// Focus makes the from field the active input: its side is highlighted and only its
		// watcher stays live.
		fromNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					fromContentRelativeLayout.setBackgroundColor(ColorUtils.getWhite());
					toContentRelativeLayout.setBackgroundColor(ColorUtils.getCommonGray());
					isSetFrom = true;
					isSetTo = false;
					// The cursor move is posted to mHandler with a 10 ms delay, so it runs after
					// this focus callback returns.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							fromNumEditText.setSelection(fromNumEditText.getText().toString().length());
						}
					}, 10);
				}
			}
		});
		
		fromNumEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Skipped while the to field is active, which is the case when startExchange
				// writes a result into this field.
				if(isSetFrom){
					// Clearing the input clears the result; that write reaches the to watcher,
					// which ignores it because isSetTo is false.
					if(TextUtils.isEmpty(fromNumEditText.getText().toString())){
						toNumEditText.setText("");
					}else{
						isFrom = true;
						setExchange();
						startExchange();
					}
				}
			}
		});
		
		
		toNumRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				toNumEditText.requestFocus();
			}
		});
		
		toNumEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					toContentRelativeLayout.setBackgroundColor(ColorUtils.getWhite());
					fromContentRelativeLayout.setBackgroundColor(ColorUtils.getCommonGray());
					isSetFrom = false;
					isSetTo = true;
					isFirstSetTo = true;
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							toNumEditText.setSelection(toNumEditText.getText().toString().length());
						}
					}, 10);
				}
			}
		});
		
		toNumEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same guard as the from watcher with roles swapped: isFrom becomes false, so
				// setExchange swaps the prices and the result goes into the from field.
				if(isSetTo){
					if(TextUtils.isEmpty(toNumEditText.getText().toString())){
						fromNumEditText.setText("");
					}else{
						isFrom = false;
						setExchange();
						startExchange();
					}
				}
			}
		});
		
	}
	
	/**
	 * Builds the two "USD/XXX" keys from the currency codes shown and looks up their prices in
	 * exchangeList. If either code is empty, nothing changes. If a key has no entry, its price
	 * becomes NaN and startExchange clears the other amount instead of converting.
	 */
	private void setExchange(){
		String fromName = fromLetterTextView.getText().toString();
		String toName = toLetterTextView.getText().toString();
		if(!TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(toName)){
			// In the to-to-from direction the keys are swapped, so fromPrice belongs to the field
			// being typed in and startExchange uses one formula for both directions.
			if(isFrom){
				fromExchange = "USD/" + fromName;
				toExchange = "USD/" + toName;
			}else{
				fromExchange = "USD/" + toName;
				toExchange = "USD/" + fromName;
			}
			
			// Reset to NaN so a code missing from the list cannot keep the previous pair's price;
			// USD/USD is set to 1 directly so it converts without a list entry.
			fromPrice = Double.NaN;
			toPrice = Double.NaN;
			if(fromExchange.equals("USD/USD")){
				fromPrice = 1;
			}
			if(toExchange.equals("USD/USD")){
				toPrice = 1;
			}
			
			// The first entry with a matching name wins; later duplicates are ignored.
			for(int i = 0;i<exchangeList.size();i++){
				ExchangeEntity exchangeEntity = exchangeList.get(i);
				if(exchangeEntity.getName().equals(fromExchange)){
					fromPrice = exchangeEntity.getPrice();
					break;
				}
			}
			
			for(int i = 0;i<exchangeList.size();i++){
				ExchangeEntity exchangeEntity = exchangeList.get(i);
				if(exchangeEntity.getName().equals(toExchange)){
					toPrice = exchangeEntity.getPrice();
					break;
				}
			}
		}
	}

	/**
	 * Reads the input field chosen by isFrom, converts its amount and writes the result into the
	 * other field, rounded to two decimals.
	 */
	private void startExchange(){
			// Any failure, such as Double.valueOf rejecting text like ".", is swallowed and leaves
			// the output field as it was.
			try{
				double number = 0;
				if(isFrom){
					String fromString = fromNumEditText.getText().toString();
					if(!TextUtils.isEmpty(fromString)){
						number = Double.valueOf(fromString);
						// Divides by the input price and multiplies by the output price: with
						// fromPrice 2, toPrice 0.5 and input 10, (1/2)*10*0.5 gives 2.5.
						double to = (1/fromPrice)*number*toPrice;
						// A NaN price carries into the result, so an unknown currency clears the
						// output instead of showing a number.
						if(Double.isNaN(to)){
							toNumEditText.setText("");
							return;
						}
						// Rounds half up to two decimals: 3.14159 becomes 314.159, then 314, then
						// 3.14.
						to = Math.round(to*100)/100.0;
						// Concatenation uses Double's string form, so 2.5 shows as 2.5 rather than
						// 2.50, and 3 shows as 3.0.
						toNumEditText.setText(to + "");
					}
				}else{
					String fromString = toNumEditText.getText().toString();
					if(!TextUtils.isEmpty(fromString)){
						number = Double.valueOf(fromString);
						// Same formula; setExchange has swapped the prices, so fromPrice here
						// belongs to the to field's currency.
						double to = (1/fromPrice)*number*toPrice;
						if(Double.isNaN(to)){
							fromNumEditText.setText("");
							return;
						}
						to = Math.round(to*100)/100.0;
						fromNumEditText.setText(to + "");
					}
				}
			}catch (Exception e) {
			}
	}
	
	/**
	 * Fetches every rate through httpManager, replaces the cache and the in-memory list, records
	 * the fetch time, then redoes the conversion via mHandler. The looping progress animation is
	 * shown only when there was no cached data to display meanwhile.
	 */
	private void getAllExchange(){
		if(exchangeList.size() == 0){
			processRelativeLayout.setVisibility(View.VISIBLE);
			progressImageView.setBackgroundResource(R.anim.process_anim);
			placeAnimaition = (AnimationDrawable) progressImageView.getBackground();
			placeAnimaition.setOneShot(false);
			placeAnimaition.start();
		}
			
		httpManager.submit(new Runnable() {	
			public void run() {	
				try{
					TravelService travelService = new TravelService();
					exchangeList = travelService.invokeExchangeAll();
					
					// The cache is emptied and refilled with the fetched list, so rows absent from
					// the new list do not linger.
					exchangeDAO.delete("", new String[]{});
					exchangeDAO.insert(exchangeList);
					
					// Minute precision; the same string is shown in the label and saved to
					// preferences for the next launch's initViews.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");    
                	Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
                	final String mydate = formatter.format(curDate);
                	
               	 	// The label update is posted to mHandler 500 ms later; the preference write
               	 	// below does not wait for it.
               	 	mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							update_time.setText(getString(R.string.rateupdatetime) + mydate);
						}
					}, 500);
               	 	commonPreferenceDAO.setRateUpdateTime(mydate);
				}catch(ServiceException e){
					return;
				}catch(Exception e){
					return;
				}finally{
					// finally also runs after either catch returns, so the overlay is hidden and
					// the conversion redone, with the old list if invokeExchangeAll itself threw.
					mHandler.post(new Runnable() {	
						public void run() {
							processRelativeLayout.setVisibility(View.GONE);
							// placeAnimaition is only assigned when the overlay was shown, hence
							// the null check.
							if(placeAnimaition != null){
								placeAnimaition.stop();
							}
							toNumEditText.requestFocus();
							new Timer().schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									inputMethodManager.showSoftInput(toNumEditText, 0);
								}
							}, 500); 
							setExchange();
							startExchange();
							toNumEditText.setSelection(toNumEditText.getText().toString().length());
						}		
					});
				}
			}		
		});
	}
	
	/**
	 * Requests the keyboard for the from field after 500 ms and moves its cursor to the end;
	 * onResume calls it after either currency changes, even when the to currency was picked.
	 */
	private void showKeyboard(){
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(fromNumEditText, 0);
			}
		}, 500); 
		fromNumEditText.setSelection(fromNumEditText.getText().toString().length());
	}
	
	/**
	 * Also runs right after onCreate. When the preference DAO reports a newly chosen from or to
	 * currency, its name and code are shown, the conversion is redone, and a Umeng analytics event
	 * is sent for two specific currency names.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(commonPreferenceDAO.getExchangeRateFromFresh()){
			fromCn = commonPreferenceDAO.getExchangeFromCn();
			fromEn = commonPreferenceDAO.getExchangeFromEn();
			fromNameTextView.setText(fromCn);
			fromLetterTextView.setText(fromEn);
			fromNumNameTextView.setText(fromCn);
			// Uses whatever isFrom the last tap or edit left, so the conversion direction stays
			// the same.
			setExchange();
			startExchange();
			 
			showKeyboard();
			if(fromCn.equals("人民币")){
				MobclickAgent.onEvent(this.getApplicationContext(), "huiren");
			}
			if(fromCn.equals("美元")){
				MobclickAgent.onEvent(this.getApplicationContext(), "huimei");
			}
		}
		
		if(commonPreferenceDAO.getExchangeRateToFresh()){
			toCn = commonPreferenceDAO.getExchangeToCn();
			toEn = commonPreferenceDAO.getExchangeToEn();
			toNameTextView.setText(toCn);
			toLetterTextView.setText(toEn);
			toNumNameTextView.setText(toCn);
			setExchange();
			startExchange();
			 
			showKeyboard();
			if(toCn.equals("人民币")){
				MobclickAgent.onEvent(this.getApplicationContext(), "huiren");
			}
			if(toCn.equals("美元")){
				MobclickAgent.onEvent(this.getApplicationContext(), "huimei");
			}
		}
	}
}
