/*
 * Lists currencies with their English and Chinese names in two text views per row. The list is
 * held by reference, and setDataSource only swaps that reference, so the rows change after
 * notifyDataSetChanged is called.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.entity.ExchangeNameEntity;

import java.util.ArrayList;

public class ExchangeListAdapter extends BaseAdapter {
	
	private Context context;
	private Handler handler;
	private ArrayList<ExchangeNameEntity> exchangeLists;
	private int checkId = 0;
	
	public ExchangeListAdapter(Context context,Handler handler,ArrayList<ExchangeNameEntity> exchangeLists){
		this.exchangeLists = exchangeLists;
		this.context = context;
		this.handler = handler;
	}
	
	public void setCheckItem(int checkId){
		this.checkId = checkId;
	}
	
	public ArrayList<ExchangeNameEntity> getDataSource(){
		return exchangeLists;
	}
	
	public void setDataSource(ArrayList<ExchangeNameEntity> dataList){
		exchangeLists = dataList;
	}
	
	@Override
	public int getCount() {
		return exchangeLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the entity; the entity is reached through
		// getDataSource().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExchangeNameEntity entity = exchangeLists.get(position);
		// The holder is attached as the tag when a row is inflated, but its fields are filled by
		// findViewById on every call, reused rows included. The tagged holder therefore always
		// points at the current row's views.
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(context).
					inflate(R.layout.exchange_rate_list_item_view, null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.nameEnText = (TextView) convertView.findViewById(R.id.nameEnText);
		holder.nameCnText = (TextView) convertView.findViewById(R.id.nameCnText);
		
		holder.nameEnText.setText(entity.getName());
		holder.nameCnText.setText(entity.getNameCn());
		
		
		return convertView;
	}
	
	private class ViewHolder{
		public TextView nameEnText;
		public TextView nameCnText;
		
	}

}
