/*
 * Shows one row per preference group, each with a title and a GridView of options. preference_text
 * and preference_value are parallel lists: for each group, element 0 of the text list is the title
 * and the remaining elements are the options. Every getView builds a new PreferenceLabelAdapter
 * over those options. preference_selected_value keeps one chosen value per group, and tapping an
 * option overwrites that group's entry in place.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.travel.koubei.R;

import java.util.ArrayList;
import java.util.List;

public class PreferenceAdapter extends BaseAdapter {
	private Context context;// 上下文
	private ArrayList<List<String>> preference_text;
	private ArrayList<List<String>> preference_value;
	/**
	 * Holds one selected value per group, at the same index as preference_text. getView calls
	 * get(position) on it, so setSelectedValue must supply a list at least as long as
	 * preference_text before rows are drawn.
	 */
	private ArrayList<String> preference_selected_value;

	public PreferenceAdapter(Context context,
			ArrayList<List<String>> preference_text,
			ArrayList<List<String>> preference_value) {
		this.context = context;
		this.preference_text = preference_text;
		this.preference_value = preference_value;
	}

	@Override
	public int getCount() {
		return preference_text.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedValue(ArrayList<String> selectedValue) {
		preference_selected_value = selectedValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_preference_view, null);
			holder.preference_title = (TextView) convertView
					.findViewById(R.id.preference_title);
			holder.gv_preference = (GridView) convertView.findViewById(R.id.gv_preferece);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final List<String> textList = preference_text.get(position);
		final List<String> valueList = preference_value.get(position);
		holder.preference_title.setText(textList.get(0));
		// subList(1, size) drops the title, so grid index i maps to list index i+1. For texts
		// [title, x, y], the grid shows x at 0 and y at 1.
		final PreferenceLabelAdapter preferenceAdapter=new PreferenceLabelAdapter(context, textList.subList(1, textList.size()),valueList.subList(1, valueList.size()));
		// position is copied into selectedPos because the click callback's own position1 parameter
		// refers to the grid cell, not to the group row.
		final int selectedPos=position;
		holder.gv_preference.setAdapter(preferenceAdapter);
		preferenceAdapter.setSelectValue(preference_selected_value.get(position));
		preferenceAdapter.notifyDataSetChanged();
		holder.gv_preference.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				// position1+1 undoes the title offset: tapping grid cell 0 stores
				// valueList.get(1). The value is written into the shared list, so the choice
				// survives when the row is rebuilt and can be read by whoever holds that list.
				preference_selected_value.set(selectedPos, valueList.get(position1+1));
				preferenceAdapter.setSelectValue(preference_selected_value.get(selectedPos));
				preferenceAdapter.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public GridView gv_preference;
		public TextView preference_title;
	}
}
