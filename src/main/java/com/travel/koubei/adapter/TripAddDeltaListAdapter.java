/*
 * Lists continents for adding a trip, with exactly one highlighted row: the one whose position
 * equals checkId. That row shows the check image and green text, while every other row hides the
 * check and uses the title color. Rows reuse convertView with a ViewHolder kept in its tag.
 * setCheck only stores the index, which is read on the next getView.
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
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.utils.ColorUtils;

import java.util.ArrayList;

public class TripAddDeltaListAdapter extends BaseAdapter{


	/**
	 * The default of 0 highlights the first row until setCheck is called. An index outside 0 to
	 * count-1 highlights no row.
	 */
	private int checkId = 0;
	private Context context;
	private Handler handler;
	private ArrayList<ContinentEntity> continentList;
	
	/**
	 * 构造方法
	 * @param context
	 * @param handler
	 * @param continentList
	 */
	public TripAddDeltaListAdapter(Context context,Handler handler,ArrayList<ContinentEntity> continentList){
		this.continentList = continentList;
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 设置显示的数据
	 * @param dataList
	 */

	public void setDataSource(ArrayList<ContinentEntity> dataList) {
		// The data is copied into the constructor's list, so the caller's list changes too.
		// Passing that same list object empties it.
		this.continentList.clear();
		this.continentList.addAll(dataList);
	}
	
	/**
	 * 返回数据
	 * @return
	 */
	public ArrayList<ContinentEntity> getDataSource() {
		return this.continentList;
	}
	
	/**
	 * 设置选中的位置
	 * @param checkIdPar
	 */
	public void setCheck(int checkIdPar){
		checkId=checkIdPar;
	}
	
	public int getCount() {
		return continentList.size();
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation and view lookups happen only for a new row. A recycled row gives its holder
		// back through getTag.
		if(null == view ){
			//关联需要显示的view
			view = LayoutInflater.from(context).inflate(R.layout.user_trip_add_delta_item, null);
			viewHolder = new ViewHolder();
			//将对应的组件找到（textView 和checkImageView）
			viewHolder.deltaNameText = (TextView) view.findViewById(R.id.deltaNameText);
			viewHolder.checkImageView = (ImageView) view.findViewById(R.id.checkImageView);
				view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		//获取这个数组位置上的内容
		ContinentEntity continentEntity=continentList.get(position);
		//将显示的内容用变量传递、关联
		String deltaName = continentEntity.getNameCn();
		ArrayList<CountryEntity>  countryList=continentEntity.getContryEntity();
		countryList.size();
		//将控件与显示的内容关联
		viewHolder.deltaNameText.setText(deltaName);
		//进行点击之后的色彩和样式的控制
		if(position==checkId){
			viewHolder.checkImageView.setVisibility(View.VISIBLE);
			viewHolder.deltaNameText.setTextColor(ColorUtils.getCommonGreen());
		}else{
			viewHolder.checkImageView.setVisibility(View.GONE);
			viewHolder.deltaNameText.setTextColor(ColorUtils.getAddTripTitle());
		}
		
		return view;
	}

/**
 * Static, so it holds no reference to the adapter.
 */
private static class ViewHolder{
	TextView deltaNameText;
	ImageView checkImageView;
}
	
}
