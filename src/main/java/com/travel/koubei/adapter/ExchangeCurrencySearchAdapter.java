/*
 * Backs a currency search result list, showing each ExchangeNameEntity as its Chinese name, four
 * spaces, then its name, with the section header always hidden. The adapter holds the caller's
 * list by reference. addNextData and clearAll change that list in place, while setDataSource swaps
 * in another list. None of them notify the view, so the list shows the change only after
 * notifyDataSetChanged.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.entity.ExchangeNameEntity;

import java.util.ArrayList;

public class ExchangeCurrencySearchAdapter extends BaseAdapter {

	private ArrayList<ExchangeNameEntity> exchangeNameList;
	private Context mContext;
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();

	public ExchangeCurrencySearchAdapter(Context context,
			ArrayList<ExchangeNameEntity> exchangeNameList) {
		mContext = context;
		this.exchangeNameList = exchangeNameList;
	}

	/**
	 * Appends to the held list and returns that same list, not a copy, so the caller and the
	 * adapter keep sharing it.
	 */
	public ArrayList<ExchangeNameEntity> addNextData(
			ArrayList<ExchangeNameEntity> list) {
		exchangeNameList.addAll(list);
		return exchangeNameList;
	}

	public void clearAll() {
		if (exchangeNameList.size() > 0) {
			exchangeNameList.clear();
		}
	}

	public ArrayList<ExchangeNameEntity> getDataSource() {
		return exchangeNameList;
	}

	public void setDataSource(ArrayList<ExchangeNameEntity> list) {
		exchangeNameList = list;
	}

	public void setCheck(ArrayList<Integer> posArrayList) {
		this.posArrayList = posArrayList;
	}

	@Override
	public int getCount() {
		return exchangeNameList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return exchangeNameList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Child views are looked up only when a row is first inflated, then taken back from the
		// tag. This relies on every convertView coming from this same layout with a ViewHolder
		// tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.older_exchange_rate_currency_item, null);
			holder.section = (LinearLayout) convertView
					.findViewById(R.id.section);
			holder.currencyTextView = (TextView) convertView
					.findViewById(R.id.currencyTextView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ExchangeNameEntity entity = exchangeNameList.get(position);
		// String.valueOf turns a null Chinese name into the text "null" rather than throwing; a
		// null English name also appears as "null" through concatenation.
		String nameString = String.valueOf(entity.getNameCn())+"    "+entity.getName();
		holder.currencyTextView.setText(nameString);
		holder.section.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		public LinearLayout section;
		public TextView currencyTextView;
	}
}
