/*
 * Lists places by display name, preferring getNameCn and falling back to getName when that is
 * empty. A plus icon marks whether each position is in the checked list, and in city-add mode the
 * icon is hidden. setDataSource and setCheck swap references and do not refresh the list, so the
 * caller triggers the redraw.
 */
package com.travel.koubei.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.bean.PlaceEntity;

import java.util.ArrayList;

/**
 * 用户行程添加地点适配器
 */
public class UserTripAddPlaceAdapter extends BaseAdapter {
	
	private Context context;
	
	private Handler handler;
	
	/** 需要显示的数据集合 **/
	private ArrayList<PlaceEntity> placeList;
	
	private boolean isAddCity = false;
	private ArrayList<Integer> posArrayList = new ArrayList<Integer>();
	
	private class ViewHolder {
		public ImageView addImageView;
		public TextView hotPlaceName;
	}
	
	/**
	 * 构造函数
	 * @param context
	 */
	public UserTripAddPlaceAdapter(Context context,Handler handler,ArrayList<PlaceEntity> placeList,boolean isAddPlace) {
		this.context = context;
		this.handler = handler;
		this.placeList = placeList;
		// When true, every row hides its add icon, leaving only the name.
		isAddCity = isAddPlace;
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	@Override
	public int getCount() {
		return placeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 添加数据源
	 * @param dataList
	 */
	public void setDataSource(ArrayList<PlaceEntity> dataList) {
		// Keeps the caller's list by reference, so later edits to it are seen on the next bind.
		placeList = dataList;
	}
	
	/**
	 * 获取数据源
	 * @return
	 */
	public ArrayList<PlaceEntity> getDataSource() {
		return placeList;
	}
	
	public void setCheck(ArrayList<Integer> posList) {
		// contains() compares the autoboxed row position by value. For a list [0, 3], rows 0 and 3
		// show the pressed icon and all others show the normal one.
		posArrayList = posList;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_trip_add_places_item, null);
			holder.addImageView = (ImageView) convertView.findViewById(R.id.addImageView);
			holder.hotPlaceName = (TextView) convertView.findViewById(R.id.hotPlaceName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PlaceEntity entity = placeList.get(position);
		
		String hotPlaceName = "";
		// An empty or null Chinese name selects getName, which may itself be empty.
		if (TextUtils.isEmpty(entity.getNameCn())) {
			hotPlaceName = entity.getName();
		} else {
			hotPlaceName = entity.getNameCn();
		}
		holder.hotPlaceName.setText(hotPlaceName);
		
		// The icon is set on every bind, so a recycled row never keeps another position's checked
		// state.
		if(posArrayList.contains(position)) {
			holder.addImageView.setImageResource(R.drawable.tianjia_jiahao_press);
		} else {
			holder.addImageView.setImageResource(R.drawable.tianjia_jiahao_zhengchang);
		}
		
		// The icon image is still chosen above even when hidden; the flag only controls
		// visibility.
		if(isAddCity) {
			holder.addImageView.setVisibility(View.GONE);
		} else {
			holder.addImageView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
}
