/*
 * Binds place-search results: the name in the chosen language and an icon chosen by module. It
 * also hides the divider on the last row and hides the add-place icon on every row.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.utils.StringUtils;

/**
 * 基础类型(酒店、活动、美食、景点、购物)搜索列表
 */
public class CommonListSearchAdapter extends RecyclerViewAdapter<SearchedPlaceBean> {
	public String module;
	public CommonListSearchAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.common_search_item_view);
	}
	@Override
	protected void fillData(ViewHolderHelper setter, int position, final SearchedPlaceBean item) {
		//地点名
		setter.setText(R.id.placeNameText, StringUtils.getLanguageString(item.getName_cn(),item.getName()));
		ImageView imageIcon=(ImageView)setter.getView(R.id.kindPlaceImageView);
		//地点类型
		switch (item.getModule()){
			case "activity"://活动
				imageIcon.setImageResource(R.drawable.search_activity);
				break;
			case "attraction"://景点
				imageIcon.setImageResource(R.drawable.search_view);
				break;
			case "shopping"://购物
				imageIcon.setImageResource(R.drawable.search_shop);
				break;
			case "restaurant"://美食
				imageIcon.setImageResource(R.drawable.search_restaurant);
				break;
			case "hotel"://酒店
				imageIcon.setImageResource(R.drawable.search_hotel);
				break;
			default:
				break;
		}
		//尾标记
		if(position==getItemCount()-1){
			setter.goneView(R.id.dividerImageView);
		} else {
			setter.showView(R.id.dividerImageView);
		}
		setter.hideView(R.id.addPlaceImageView);
	}
}
