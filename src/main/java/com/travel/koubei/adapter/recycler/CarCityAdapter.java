/*
 * Feeds the alphabet-indexed base adapter with car-rental cities: each city's name in the chosen
 * language and its index prefix from getPre.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.adapter.AlphabetAdapter;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.utils.StringUtils;

public class CarCityAdapter extends AlphabetAdapter<CarCityBean> {
	public CarCityAdapter(RecyclerView recyclerView) {
		super(recyclerView);
	}

	@Override
	protected String getTextString(CarCityBean entity) {
		return StringUtils.getLanguageString(entity.getName_cn(),entity.getName());
	}

	@Override
	protected String getPre(CarCityBean entity) {
		return entity.getPre();
	}

	/**
	 * Converts an adapter position to a data index by subtracting 2; for example, position 5 reads
	 * item 3.
	 */
	@Override
	protected int getItemPosition(int position) {
		return position-2;
	}

}
