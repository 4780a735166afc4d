/*
 * Lets the user pick a currency, either from a list of hot currencies followed by the full list or
 * by searching Chinese names, then saves the pick through CommonPreferenceDAO and closes. onCreate
 * binds the views and the search adapter, reads the "flag" extra, and then calls initViews and
 * initClicks in that order. initViews builds both lists from parallel string-array resources and
 * rewrites the DAO's stored names from the full list. initClicks switches between browse and
 * search mode and runs a DAO query on every edit. Taps in either list end in choiceFinish, which
 * picks the preference slot from flag.
 */
package com.travel.koubei.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.ExchangeCurrencySearchAdapter;
import com.travel.koubei.adapter.ExchangeRateCurrencyAdapter;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.dao.ExchangeRateNameDAO;
import com.travel.koubei.bean.entity.ExchangeNameEntity;
import com.travel.koubei.widget.SideBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ExchangeRateChoiceActivity extends BaseActivity {
	private ListView currencyListview;
	private ListView searchListView;
	private ExchangeRateCurrencyAdapter currencyAdapter;
	private ExchangeCurrencySearchAdapter searchAdapter;
	private SideBar sideBar;
	private EditText searchEditText;
	
	private RelativeLayout searchRelativeLayout;
	private RelativeLayout exchangeTopRelativeLayout;
	private RelativeLayout returnRelativeLayout;
	private RelativeLayout exchangeBackRelativeLayout;
	private ArrayAdapter<String> aAdapter;
	private ArrayList<ExchangeNameEntity> exchangeNameList;
	private ArrayList<ExchangeNameEntity> exchangeHotNameList;
	private ArrayList<ExchangeNameEntity> searchList;
	private String[] exchangeNameCn;
	private String[] exchangeHotNameCn;
	private String[] exchangeNameEn;
	private String[] exchangeHotNameEn;
	private String[] exchangeNamePre;
	private String[] exchangeHotNamePre;
	private TextView exchangeTitleName;
	private TextView cancelTextView;//搜索取消
	private RelativeLayout currencySearchRel;
	
	private ExchangeRateNameDAO rateNameDAO;
	/**
	 * Which preference pair a pick is written to: 1 is the "from" currency, 2 the "to" currency
	 * and 3 the default currency; any other value saves nothing and only closes the screen.
	 */
	private int flag;
	private CommonPreferenceDAO commonPreferenceDAO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.older_exchange_rate_choice_view);
		activityName="ExchangeRateChoiceActivity";
		super.onCreate(savedInstanceState);
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		currencyListview = (ListView) findViewById(R.id.currencyListview);
		searchListView = (ListView) findViewById(R.id.searchListView);
		currencySearchRel = (RelativeLayout) findViewById(R.id.currencySearchRel);
		searchRelativeLayout = (RelativeLayout) findViewById(R.id.searchRelativeLayout);
		exchangeTopRelativeLayout = (RelativeLayout)findViewById(R.id.exchangeTopRelativeLayout);
		returnRelativeLayout = (RelativeLayout)findViewById(R.id.returnRelativeLayout);
		exchangeBackRelativeLayout = (RelativeLayout)findViewById(R.id.exchangeBackRelativeLayout);
		sideBar = (SideBar) findViewById(R.id.sideBar);
		exchangeTitleName = (TextView) findViewById(R.id.exchangeTitleName);
		cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		
		exchangeNameList = new ArrayList<ExchangeNameEntity>();
		exchangeHotNameList = new ArrayList<ExchangeNameEntity>();
		searchList = new ArrayList<ExchangeNameEntity>();
		rateNameDAO = new ExchangeRateNameDAO(getApplicationContext());
		// With no "flag" extra in the intent, picks go to the "from" currency.
		flag = getIntent().getIntExtra("flag", 1);
		
			// The search adapter starts on the empty searchList; afterTextChanged later hands it
			// each new query result.
			searchAdapter = new ExchangeCurrencySearchAdapter(getApplicationContext(), searchList);
			searchListView.setAdapter(searchAdapter);
			commonPreferenceDAO = new CommonPreferenceDAO(getApplicationContext());
			
		
		initViews();
		initClicks();
	}

	private void initViews() {
		exchangeTitleName.setText(getResources().getString(R.string.tool_bar_rate_choice_title));
		exchangeNameCn = getResources().getStringArray(R.array.exchange_rate_name_cn);
		exchangeNameEn = getResources().getStringArray(R.array.exchange_rate_name_en);
		exchangeNamePre = getResources().getStringArray(R.array.exchange_rate_name_pre);
		// The cn, en and pre arrays are read with the same index, so the en and pre arrays need at
		// least as many entries as the cn array.
		for (int i = 0; i < exchangeNameCn.length; i++) {
			ExchangeNameEntity entity = new ExchangeNameEntity();
			entity.setNameCn(exchangeNameCn[i]);
			entity.setName(exchangeNameEn[i]);
			entity.setPre(exchangeNamePre[i]);
			// If getNewLocalId throws, the entity is still added, just without an id set here.
			try {
				entity.setId(rateNameDAO.getNewLocalId());
			} catch (Exception e) {

			}
			exchangeNameList.add(entity);
		}
		// The DAO's stored names are rewritten from the resource list on each creation; the search
		// box queries these stored rows, not exchangeNameList.
		rateNameDAO.delete("", new String[]{});
		rateNameDAO.insert(exchangeNameList);
		exchangeHotNameCn = getResources().getStringArray(R.array.exchange_rate_hot_name_cn);
		exchangeHotNameEn = getResources().getStringArray(R.array.exchange_rate_hot_name_en);
		exchangeHotNamePre = getResources().getStringArray(R.array.exchange_rate_hot_name_pre);
		// Hot entities get no id and are never inserted into the DAO, so search results come only
		// from the full list.
		for (int i = 0; i < exchangeHotNameCn.length; i++) {
			ExchangeNameEntity entity = new ExchangeNameEntity();
			entity.setNameCn(exchangeHotNameCn[i]);
			entity.setName(exchangeHotNameEn[i]);
			entity.setPre(exchangeHotNamePre[i]);
			exchangeHotNameList.add(entity);
		}
		// The adapter gets both lists; the row click handler below relies on the hot rows coming
		// before the full list.
		currencyAdapter = new ExchangeRateCurrencyAdapter(getApplicationContext(),
				exchangeNameList, exchangeHotNameList);
		currencyListview.setAdapter(currencyAdapter);
		sideBar.setListView(currencyListview);
	}

	private void initClicks() {
		currencySearchRel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Enters search mode: the search bar and return area appear, and the search entry
				// row and top bar are hidden.
				searchRelativeLayout.setVisibility(View.VISIBLE);
				currencySearchRel.setVisibility(View.GONE);
				exchangeTopRelativeLayout.setVisibility(View.GONE);
				
				searchEditText.requestFocus();
				// The keyboard request runs 500 ms after requestFocus, on a Timer thread rather
				// than in the click handler.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchEditText, 0);
					}
				}, 500);
				returnRelativeLayout.setVisibility(View.VISIBLE);
				
			}
		});

		
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String kw = s.toString();
				// The keyword is wrapped as %kw%, so any stored name_cn containing the typed text
				// matches; searchList is replaced with a new list on every edit.
				searchList = rateNameDAO.query(null, " name_cn LIKE ?", new String[]{ "%"+kw+"%" }, null);
				
				// Because searchList now refers to a new list, it has to be passed to the adapter;
				// notifyDataSetChanged alone would keep showing the old rows.
				searchAdapter.setDataSource(searchList);
				searchAdapter.notifyDataSetChanged();
		}

	});

		cancelTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exchangeTopRelativeLayout.setVisibility(View.VISIBLE);
				currencySearchRel.setVisibility(View.VISIBLE);
				// Clearing the text fires afterTextChanged, which reruns the query before search
				// mode is hidden.
				searchEditText.setText("");
				returnRelativeLayout.setVisibility(View.GONE);
				searchRelativeLayout.setVisibility(View.GONE);
				try {
					InputMethodManager imm = (InputMethodManager) searchEditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can return null, and the catch keeps the cancel tap from
					// crashing in that case.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
				
				}
			}
		});

		currencyListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ExchangeNameEntity entity;
				// the first rows, one per hot currency, are the hot list, the rest the full list
				if (position < exchangeHotNameList.size()) {
					entity = exchangeHotNameList.get(position);
				} else {
					// Worked example: with 11 hot rows, position 14 maps to index 3 of exchangeNameList.
					int pos = position - exchangeHotNameList.size();
					entity = exchangeNameList.get(pos);

				}
				String nameCn = entity.getNameCn();
				String nameEn = entity.getName();
				choiceFinish(nameCn, nameEn);
			}
		});

		searchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Reads from the adapter's own data source so the tapped position indexes the rows
				// actually shown.
				ExchangeNameEntity entity = searchAdapter.getDataSource().get(position);
				String nameCn = entity.getNameCn();
				String nameEn = entity.getName();
				choiceFinish(nameCn, nameEn);
			}
		});
		// The back button closes the screen without writing any preference.
		exchangeBackRelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}

	/**
	 * Writes the Chinese and English names into the pair chosen by flag, then finishes in every
	 * case, including values outside 1 to 3 that save nothing.
	 */
	private void choiceFinish(String nameCn, String nameEn) {
		switch (flag) {
		case 1:
			commonPreferenceDAO.setExchangeFromCn(nameCn);
			commonPreferenceDAO.setExchangeFromEn(nameEn);
			break;
		case 2:
			commonPreferenceDAO.setExchangeToCn(nameCn);
			commonPreferenceDAO.setExchangeToEn(nameEn);
			break;
		case 3:
			commonPreferenceDAO.setDefaultCurrenryCN(nameCn);
			commonPreferenceDAO.setDefaultCurrenryEn(nameEn);
		default:
			break;
		}
		finish();
	}
	
}
