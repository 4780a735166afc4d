/*
 * Binds each saved trip to a swipeable row. On the first bind the trip's city list is parsed and
 * cached, then shown as a label of at most two names. The row also shows the title, the day and
 * city counts, and a dotted date or date range, and it wires the delete and download child clicks.
 * A single delegate shared by all rows records which swipe layouts are open in mOpenedSil, so that
 * opening one row first closes the others.
 */
package com.travel.koubei.adapter.recycler;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.TripCityBean;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.SwipeItemLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AllTripAdapter extends RecyclerViewAdapter<UserTripEntity> {
	public AllTripAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.activity_all_trip_list_item);
	}

	/**
	 * Scans mDatas in order and removes only the first entity whose id equals tripID. A null
	 * tripID or an id with no match leaves the list unchanged.
	 */
	public void removeItemById(String tripID) {
		UserTripEntity removeEntity=null;
		for (UserTripEntity userTripEntity : mDatas) {
			if(tripID!=null&&tripID.equals(userTripEntity.getId())){
				removeEntity=userTripEntity;
				break;
			}
		}
		if(removeEntity!=null){
			removeItem(removeEntity);
		}
	}

	@Override
	protected void fillData(ViewHolderHelper setter, int position, final UserTripEntity entity) {
		// The parsed city list is stored back on the entity, so later rebinds of the same trip
		// skip both parsing branches.
		List<TripCityBean> ar =entity.getCityBeens();
		if(ar==null){
			if(TextUtils.isEmpty(entity.getCitylist())) {//没有citylist字段时从citys解析
				ar = new ArrayList<>();
				String citys = entity.getCitys();
				// Drops the first and last characters and every double quote, then splits on
				// commas; for example ["Paris","Rome"] becomes the entries Paris and Rome.
				String[] cityArr = citys.substring(1, citys.length() - 1).replaceAll("\"", "").split(",");
				for (String str : cityArr) {
					TripCityBean tripCityBean = new TripCityBean(str);
					ar.add(tripCityBean);
				}
			}else{
				ar = JSON.parseArray(entity.getCitylist(), TripCityBean.class);
			}
			entity.setCityBeens(ar);
		}
		if(ar.size()==0){
			setter.setVisibility(R.id.city, View.GONE);
		}else{
			setter.setVisibility(R.id.city, View.VISIBLE);
			StringBuilder s = new StringBuilder();
			// At most two names are joined. With three or more cities, for example A, B, C, D, the
			// text "A B" is passed into the and_more string.
			int size=2;
			if (ar.size() < 3) {
				size=ar.size();
			}
			for (int i = 0; i < size; i++) {
				s.append(StringUtils.getLanguageString(ar.get(i).getName_cn(), ar.get(i).getName())).append(" ");
			}
			// Removes the trailing space appended after the last name.
			if(s.length()>0){
				s.deleteCharAt(s.length()-1);
			}
			String value=s.toString();
			if(ar.size()>=3){
				value= mContext.getString(R.string.and_more,s.toString());
			}
			setter.setText(R.id.city,value);
		}
		SingleImageLoader.getInstance().setHotCityImage(setter.getImageView(R.id.image),entity.getCover());
				setter
				.setText(R.id.title, entity.getName())
				.setText(R.id.content, mContext.getString(R.string.mian_trip_items,String.valueOf(entity.getDayCount()),String.valueOf(entity.getCityCount())));

				// A trip of more than one day shows its start and end date. For example, a
				// dayCount of 3 gives the departure date plus two days as the end, and both dates
				// use dots instead of hyphens.
				if(entity.getDayCount()>1){
					setter.setText(R.id.time, convertDateFormat(entity.getDeparture())+"-"+getLeaveDay(entity.getDeparture(), entity.getDayCount()));
				} else {
					setter.setText(R.id.time, convertDateFormat(entity.getDeparture()));
				}
		setter.getView(R.id.delete).setTag(entity);
		setter.setItemChildClickListener(R.id.delete);
		setter.setItemChildClickListener(R.id.download);

		((SwipeItemLayout)setter.getView(R.id.swipe_layout)).setDelegate(mOnSwipeItemLayoutDelegate);
	}

	/**
	 * Swaps every hyphen for a dot, so a yyyy-MM-dd date is displayed as yyyy.MM.dd.
	 */
	private String convertDateFormat(String date){
		return date.replaceAll("-",".");
	}

	/**
	 * Adds day-1 days to the departure date because the departure counts as day one. If the input
	 * can't be parsed as yyyy-MM-dd, it prints the stack trace and returns an empty string.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getLeaveDay(String inputDate,int day) {
		String leaveDate = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar leaveDernier = Calendar.getInstance();
		try {
			// 设置日历时间
			leaveDernier.setTime(formatter.parse(inputDate));
			// 在日历中添加X天
			leaveDernier.add(Calendar.DATE, day-1);
			// 获得添加天之后的日期
			leaveDate =  formatter.format(leaveDernier.getTime());
			leaveDate=convertDateFormat(leaveDate);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return leaveDate;
	}


	/**
	 * Holds the swipe layouts that are currently open. The delegate adds a layout when it opens
	 * and removes it when it closes; closeOpenedSwipeItemLayoutWithAnim empties the list.
	 */
	private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
	/**
	 * Opening a row, or starting to open one, first closes every tracked row, so at most one row
	 * stays open at a time.
	 */
	private SwipeItemLayout.OnSwipeItemLayoutDelegate mOnSwipeItemLayoutDelegate = new SwipeItemLayout.OnSwipeItemLayoutDelegate() {
		@Override
		public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
			closeOpenedSwipeItemLayoutWithAnim();
			mOpenedSil.add(swipeItemLayout);
		}

		@Override
		public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
			mOpenedSil.remove(swipeItemLayout);
		}

		@Override
		public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
			closeOpenedSwipeItemLayoutWithAnim();
		}
	};

	/**
	 * The list is cleared right after each tracked row is asked to animate closed, rather than
	 * waiting for each close callback to remove it.
	 */
	public void closeOpenedSwipeItemLayoutWithAnim() {
		for (SwipeItemLayout sil : mOpenedSil) {
			sil.closeWithAnim();
		}
		mOpenedSil.clear();
	}
}
