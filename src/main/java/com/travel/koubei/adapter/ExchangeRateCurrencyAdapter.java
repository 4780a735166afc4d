/*
 * Drives a currency picker list with an index bar: the hot currencies come first, then every entry
 * of exchangeNameList, grouped by the value of getPre. getView picks the row layout from the
 * position. It shows a header above the first hot row, and above each regular row whose getPre
 * differs from the row before; setSection rebuilds that header's label. getPositionForSection
 * turns a section index back into a list position using the same hot-list offset, so the index
 * lands on the header row. Rows are inflated fresh on every call, so views are never recycled
 * between the two layouts.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.entity.ExchangeNameEntity;
import com.travel.koubei.utils.DensityUtil;

import java.util.ArrayList;

public class ExchangeRateCurrencyAdapter extends BaseAdapter implements
		SectionIndexer {

	private ArrayList<ExchangeNameEntity> exchangeNameList;
	private ArrayList<ExchangeNameEntity> exchangeHotNameList;
	private CommonPreferenceDAO preferenceDAO;
	private Context context;
	private String currentPlace = "";
	private int prePos = -1;

	public ExchangeRateCurrencyAdapter(Context context,
			ArrayList<ExchangeNameEntity> exchangeNameList,
			ArrayList<ExchangeNameEntity> exchangeHotNameList) {
		this.exchangeNameList = exchangeNameList;
		this.exchangeHotNameList = exchangeHotNameList;
		this.context = context;
		preferenceDAO = new CommonPreferenceDAO(context);
	}

	/**
	 * Clearing first empties the previously held list, which any caller still holding it also
	 * sees. Passing in the very same list leaves the adapter with an empty one.
	 */
	public void setDataSource(ArrayList<ExchangeNameEntity> exchangeNameList) {
		this.exchangeNameList.clear();
		this.exchangeNameList = exchangeNameList;
	}

	public void setHotDataSource(ArrayList<ExchangeNameEntity> exchangeHotNameList) {
		this.exchangeHotNameList.clear();
		this.exchangeHotNameList = exchangeHotNameList;
	}

	public void setCityName(String currentPlace) {
		this.currentPlace = currentPlace;
	}

	public ArrayList<ExchangeNameEntity> getDataSource() {
		return exchangeNameList;
	}

	@Override
	public int getCount() {
		// Each hot entry adds one row before the regular entries, e.g. 3 hot and 40 regular give
		// 43 rows.
		int count = exchangeNameList.size() + exchangeHotNameList.size();
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return exchangeNameList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// The first rows, one per hot entry, come from the hot list; the rows after them map to
		// exchangeNameList[position - hotSize]. For example, with 11 hot entries, position
		// 15 shows entry 4.
		if (position < exchangeHotNameList.size()) {
			
				view = LayoutInflater.from(context).inflate(
						R.layout.exchange_rate_hot_currency_item, null);
				LinearLayout sectionLinearLayout = (LinearLayout) view
						.findViewById(R.id.sectionLinearLayout);
				TextView currencyHotTextView = (TextView) view
						.findViewById(R.id.currencyHotTextView);
				if (position == 0) {
					sectionLinearLayout.setVisibility(View.VISIBLE);
				} else {
					sectionLinearLayout.setVisibility(View.GONE);
				}
				
				ExchangeNameEntity entity = exchangeHotNameList.get(position);
				String name = String.valueOf(entity.getNameCn())+"    "+entity.getName();
				currencyHotTextView.setText(name);

		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.older_exchange_rate_currency_item, null);
			TextView currencyTextView = (TextView) view
					.findViewById(R.id.currencyTextView);
			LinearLayout section = (LinearLayout) view
					.findViewById(R.id.section);
			int pos = position - exchangeHotNameList.size();
			ExchangeNameEntity entity = exchangeNameList.get(pos);
			String nameString = String.valueOf(entity.getNameCn())+"    "+entity.getName();
			currencyTextView.setText(nameString);
			// A header appears whenever getPre changes from the previous entry, so
			// exchangeNameList is expected to be grouped by that value. A value split into two
			// runs gets two headers. getPre must be non-null, since equals is called on it.
			String firstString = entity.getPre();
			if (pos == 0) {
				section.setVisibility(View.VISIBLE);
				setSection(section, firstString);
			} else {
				String preFirstString = exchangeNameList.get(pos - 1).getPre();
				if (!firstString.equals(preFirstString)) {
					section.setVisibility(View.VISIBLE);
					setSection(section, firstString);
				} else {
					section.setVisibility(View.GONE);
				}
			}
		}
		return view;
	}

	private void setSection(LinearLayout header, String label) {
		// Removing the earlier children keeps exactly one label TextView in the header.
		header.removeAllViews();
		TextView text = new TextView(context);
		header.setBackgroundColor(Color.WHITE);
		text.setTextColor(Color.parseColor("#9a434343"));
		text.setText(label);
		// The dp value is converted to pixels and passed as pixels.
		text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(context, 7));
		text.setPadding(DensityUtil.dip2px(context, 14), 0, 0, 0);
		text.setGravity(Gravity.CENTER_VERTICAL);
		header.addView(text);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Index 35 jumps straight to position 0, the first hot row.
		if (sectionIndex == 35) {
			return 0;
		}
		// Returning i + 1 + (hotSize - 1) equals i + hotSize, the same offset getView uses. With 3
		// hot entries and the first match at i = 2, this returns 5; with no hot entries it returns
		// i.
		int count = exchangeHotNameList.size() - 1;
		for (int i = 0; i < exchangeNameList.size(); i++) {
			ExchangeNameEntity entity = exchangeNameList.get(i);
			String firstString = entity.getPre();
			// sectionIndex is compared as a char code with the upper-cased first character of
			// getPre. An index of 66 ('B') therefore finds the first entry starting with b or B.
			// An empty getPre throws here.
			char first = firstString.toUpperCase().charAt(0);
			if (first == sectionIndex) {
				return i + 1 + count;
			}
		}
		// No entry starts with that character, so -1 is returned.
		return -1;

	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

}
