/*
 * Lists content kind names, one row each, with an icon chosen by row position rather than by the
 * name text. Rows are recycled: a ViewHolder is attached at inflation, and its views are looked up
 * again on each bind. setCheckItem only stores an id in the adapter.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;

import java.util.ArrayList;

/**
 * 行程添加页内容分类适配器
 */
public class UserTripAddConKindAdapter extends BaseAdapter {

	private Context context;
	
	private Handler handler;
	
	private ArrayList<String> kindList;
	
	private int checkId = 0;
	
	private int page = 0;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public UserTripAddConKindAdapter(Context context,Handler handler,ArrayList<String> list) {
		this.kindList = list;
		this.context = context;
		this.handler = handler;
	}
	
	public void setCheckItem(int checkId) {
		this.checkId = checkId;
	}
	
	@Override
	public int getCount() {
		return kindList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView kindTextView;
		public ImageView kindImageView;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The label comes from the list, but the icon below comes from the position, so the list
		// order must match the icon order.
		final String kindName = kindList.get(position);
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.user_trip_add_content_kind_item, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.kindTextView = (TextView) convertView.findViewById(R.id.kindTextView);
		holder.kindImageView = (ImageView) convertView.findViewById(R.id.kindImageView);
			
		holder.kindTextView.setText(kindName);
		
		// Only positions 0 to 4 set an icon; any later position sets none, so a recycled view
		// keeps the icon of the row it last showed.
		switch(position) {
			case 0://景点
				holder.kindImageView.setImageResource(R.drawable.l_xuanze_jingse);
				break;
			case 1://餐厅
				holder.kindImageView.setImageResource(R.drawable.l_xuanze_cangting);
				break;
			case 2://住宿
				holder.kindImageView.setImageResource(R.drawable.l_xuanze_jiudian);
				break;
			case 3://购物
				holder.kindImageView.setImageResource(R.drawable.l_xuanze_gouwu);
				break;
			case 4://活动
				holder.kindImageView.setImageResource(R.drawable.l_xuanze_huodong);
				break;
		}
		
		return convertView;
	}
}
