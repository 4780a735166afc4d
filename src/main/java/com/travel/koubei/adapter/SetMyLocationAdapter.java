/*
 * Lists places as "Chinese name(name)" rows followed by one extra trailing "更多" row. The adapter
 * works on its own copy of the places, which is replaced in place on each reload.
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
import com.travel.koubei.bean.PlaceEntity;

import java.util.ArrayList;

public class SetMyLocationAdapter extends BaseAdapter
{
	private Context context;
	private Handler handler;
	private ArrayList<PlaceEntity> placeList;
	private ArrayList<String> listTitle;
	private ArrayList<String> listDes;

	public SetMyLocationAdapter(Context context, Handler handler, ArrayList<PlaceEntity> placeList)
	{
		this.context = context;
		this.handler = handler;
		// The list passed in is copied, so the clear-and-add in setDataSource never touches the
		// caller's list.
		this.placeList = new ArrayList<PlaceEntity>(placeList);

	}

	/**
	 * The adapter keeps its own copy of the places, so the caller's lists are never emptied, even
	 * when the same list is passed again.
	 */
	public void setDataSource(ArrayList<PlaceEntity> dataList)
	{
		placeList.clear();
		placeList.addAll(dataList);
	}

	@Override
	public int getCount()
	{
		// The extra count is the trailing "更多" row.
		return placeList.size() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row reuses the holder stored in its tag, while a new row stores this fresh
		// holder.
		ViewHolder holder = new ViewHolder();
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.set_mylocation_list_item, null);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.placeTextView = (TextView)convertView.findViewById(R.id.placeTextView);
		// The index equal to the list size is the extra row, so an empty list shows only "更多".
		if(position==placeList.size()){
			holder.placeTextView.setText("更多");
		}else{
			holder.placeTextView.setText(placeList.get(position).getNameCn()+"("+placeList.get(position).getName()+")");
		}
		return convertView;
	}

	private class ViewHolder
	{
		public TextView placeTextView;
	}
}
