/*
 * Lists voice languages, showing each entry's name and an icon found by treating the entry's pic
 * string as a drawable resource name in the app package. setDataSource swaps the backing list, and
 * getCount and getView always read the current one.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.service.entity.VoiceLanguageEntity;

import java.util.ArrayList;

public class VoiceLanguageAdapter extends BaseAdapter {
	private ArrayList<VoiceLanguageEntity> languageLists; //数据源
	private Context context;
	
	
	public VoiceLanguageAdapter(Context context,ArrayList<VoiceLanguageEntity> languageLists) {
		this.languageLists = languageLists;
		this.context = context;
	}

	/**
	 * Returns the same list object the adapter reads, not a copy.
	 */
	public ArrayList<VoiceLanguageEntity> getDataSource() {
		return languageLists;
	}

	public void setDataSource(ArrayList<VoiceLanguageEntity> dataList) {
		languageLists = dataList;
	}
	
	@Override
	public int getCount() {
		return languageLists.size();
	}


	/**
	 * Returns the position itself, not the entity.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VoiceLanguageEntity entity = languageLists.get(position);
		
		// A holder is tagged only on newly inflated rows, and recycled rows reuse the tagged one.
		// Either way, its views are looked up again below.
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.voice_language_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.languageImageView = (ImageView) convertView.findViewById(R.id.languageImageView);
		holder.languageTextView = (TextView) convertView.findViewById(R.id.languageTextView);
		

		String name = entity.getName();
		holder.languageTextView.setText(name);
		String labelImageString = entity.getPic();

	
		ApplicationInfo appInfo = context.getApplicationInfo();
		// getIdentifier returns 0 when no drawable has that name, and that value is passed on to
		// setImageResource as is.
		int resID = context.getResources().getIdentifier(labelImageString,"drawable", appInfo.packageName);
		holder.languageImageView.setImageResource(resID);

		return convertView;
	}

	private class ViewHolder {
		public ImageView languageImageView;
		public TextView languageTextView;
	}
}
