/*
 * Fills search result rows with an icon chosen by the module type and a title colour. It shows the
 * name in the chosen language, with the parent place in the kuohao format when there is one. Types
 * not listed in the switch leave the icon and colour as they were.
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

public class SearchAllAdapter extends RecyclerViewAdapter<SearchedPlaceBean> {
	public SearchAllAdapter(RecyclerView recyclerView) {
		super(recyclerView, R.layout.continent_search_item_view);
	}

	@Override
	protected void fillData(ViewHolderHelper setter, int position, SearchedPlaceBean entity) {
		// Every listed type sets the same grey title colour; only the icon differs, and the city
		// and hot-search-city types share an icon.
		switch (entity.getModuleType()) {
			case ContientEntity.MODULE_ATTRACTION:
				setter.setImageResource(R.id.moduleImageView, R.drawable.search_view).setTextColor(R.id.userNameText, getNormalColor());
				break;
			case ContientEntity.MODULE_SHOPPING:
				setter.setImageResource(R.id.moduleImageView, R.drawable.search_shop).setTextColor(R.id.userNameText, getNormalColor());
				break;
			case ContientEntity.MODULE_CITY:
				setter.setImageResource(R.id.moduleImageView, R.drawable.search_city).setTextColor(R.id.userNameText, getNormalColor());
				break;
			case ContientEntity.MODULE_ACTIVITY:
				setter.setImageResource(R.id.moduleImageView, R.drawable.search_activity).setTextColor(R.id.userNameText, getNormalColor());
				break;
			case ContientEntity.MODULE_HOTEL:
				setter.setImageResource(R.id.moduleImageView, R.drawable.search_hotel).setTextColor(R.id.userNameText, getNormalColor());
				break;
			case ContientEntity.MODULE_RESTAURANT:
				setter.setImageResource(R.id.moduleImageView, R.drawable.search_restaurant).setTextColor(R.id.userNameText, getNormalColor());
				break;
			case ContientEntity.MODULE_COUNTRY:
				setter.setImageResource(R.id.moduleImageView, R.drawable.search_country).setTextColor(R.id.userNameText, getNormalColor());
				break;
			case ContientEntity.MODULE_RENTAL:
				setter.setImageResource(R.id.moduleImageView, R.drawable.search_car).setTextColor(R.id.userNameText, getNormalColor());
				break;
			case ContientEntity.MODULE_HOT_SEARCH_CITY:
				setter.setImageResource(R.id.moduleImageView, R.drawable.search_city).setTextColor(R.id.userNameText, getNormalColor());
				break;
		}

		// getLanguageString picks between the Chinese and the original value for both names.
		String nameCn = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
		String parentnameCn = StringUtils.getLanguageString(entity.getParent_cn(), entity.getParent());

		setter.setText(R.id.userNameText, nameCn);
		// The parent name goes into the kuohao format string; when it is empty the view is hidden,
		// because a recycled row may still show an earlier parent.
		if (!TextUtils.isEmpty(parentnameCn)) {
			setter.setVisibility(R.id.parentNameText, View.VISIBLE).setText(R.id.parentNameText, mContext.getString(R.string.kuohao, parentnameCn));
		} else {
			setter.setVisibility(R.id.parentNameText, View.GONE);
		}
	}

	/**
	 * Parses the colour string again on every call.
	 */
	private int getNormalColor() {
		return Color.parseColor("#535353");
	}
}
