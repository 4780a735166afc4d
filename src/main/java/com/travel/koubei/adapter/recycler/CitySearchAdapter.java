/*
 * Binds city-search results: picks an icon from the result's module type, shows the name in the
 * chosen language, and shows the parent name wrapped by the kuohao string, or hides that line when
 * there is no parent.
 */
package com.travel.koubei.adapter.recycler;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.entity.ContientEntity;
import com.travel.koubei.utils.StringUtils;

public class CitySearchAdapter extends RecyclerViewAdapter<SearchedPlaceBean> {
	/**
	 * One grey color, applied to the name text for every module type the switch recognises.
	 */
	private   int color=Color.parseColor("#535353");
	public CitySearchAdapter(RecyclerView recyclerView){
		super(recyclerView, R.layout.continent_search_item_view);
	}
	/**
	 * 填充数据
	 */
	@Override
	protected void fillData(ViewHolderHelper setter, int position,
							SearchedPlaceBean entity) {
		String nameCnString= StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
		String parentString=StringUtils.getLanguageString(entity.getParent_cn(),entity.getParent());
		// Each recognised module type sets both the icon and the name color. An unknown type
		// changes neither, so a recycled row keeps whatever it showed before.
		switch (entity.getModuleType()){
			case ContientEntity.MODULE_HOTEL://hotel
				setter.setImageResource(R.id.moduleImageView,R.drawable.search_hotel)
					.setTextColor(R.id.userNameText,color);
				break;
			case ContientEntity.MODULE_RESTAURANT://restaurant
				setter.setImageResource(R.id.moduleImageView,R.drawable.search_restaurant)
					.setTextColor(R.id.userNameText,color);
				break;
			case ContientEntity.MODULE_ATTRACTION://attraction
				setter.setImageResource(R.id.moduleImageView,R.drawable.search_view)
					.setTextColor(R.id.userNameText,color);
				break;
			case ContientEntity.MODULE_SHOPPING://shopping
				setter.setImageResource(R.id.moduleImageView,R.drawable.search_shop)
					.setTextColor(R.id.userNameText,color);
				break;
			case ContientEntity.MODULE_ACTIVITY://activity
				setter.setImageResource(R.id.moduleImageView,R.drawable.search_activity)
					.setTextColor(R.id.userNameText,color);
				break;
			case ContientEntity.MODULE_RENTAL://car
				setter.setImageResource(R.id.moduleImageView,R.drawable.search_car)
					.setTextColor(R.id.userNameText,color);
				break;
			case ContientEntity.MODULE_COUNTRY://country
				setter.setImageResource(R.id.moduleImageView,R.drawable.search_country)
					.setTextColor(R.id.userNameText,color);
				break;
			case ContientEntity.MODULE_CITY:// city
			// Type 12, marked as region, shares the city icon with MODULE_CITY.
			case 12://region
				setter.setImageResource(R.id.moduleImageView,R.drawable.search_city)
						.setTextColor(R.id.userNameText,color);
				break;
			default:
				break;
		}
		//地名
		setter.setText(R.id.userNameText,nameCnString);
		//所在国家
		if(!TextUtils.isEmpty(parentString)){
			setter.setVisibility(R.id.parentNameText,View.VISIBLE)
				.setText(R.id.parentNameText,mContext.getString(R.string.kuohao,parentString));
		}else {
			setter.setVisibility(R.id.parentNameText, View.GONE);
		}
	}

}
