/*
 * Shows one rental store on a web-based map. The store entry arrives as the serializable extra
 * "RENTALDETAIL" and sets the screen title, and an optional "company" extra fills a details panel.
 * Once the base map signals afterLoad, the store is sent to the page as a marker and the view is
 * fitted to it. The store is wrapped in a one-element list because marker rendering takes a list.
 */
package com.travel.koubei.activity.order.rental;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.newmap.NewBaseMapActivity;
import com.travel.koubei.bean.MapBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.rental.CompanyBean;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class RentalDetailMapActivity extends NewBaseMapActivity {

	List<SearchBean.SearchEntity> hotelList;

	private SearchBean.SearchEntity hotelEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hotel_detail_map_view);
		super.onCreate(savedInstanceState);
		activityName = "租车详情——门店地点展示";
		hotelEntity = (SearchBean.SearchEntity) getIntent().getExtras().getSerializable("RENTALDETAIL");
		// Without a store entry there is nothing to show, so the screen closes and hotelList stays
		// null.
		if (hotelEntity == null)
			finish();
		else {
			TitleView titleView = (TitleView) findViewById(R.id.titleView);
			titleView.setTitleName(StringUtils.getLanguageString(hotelEntity.getName_cn(), hotelEntity.getName()));

			hotelList = new ArrayList<SearchBean.SearchEntity>();
			hotelList.add(hotelEntity);
			initCompany();
		}
	}

	private void initCompany() {
		CompanyBean company = (CompanyBean) getIntent().getExtras().getSerializable("company");
		if(company != null){
			findViewById(R.id.llCompany).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvCompanyName)).setText(company.getName());
			((TextView) findViewById(R.id.tvCompanyAddress)).setText(company.getAddress());
			((TextView) findViewById(R.id.tvCompanyPhone)).setText(company.getPhone());
			((TextView) findViewById(R.id.tvCompanyOpeningTime)).setText(company.getOpeningTime());
		}
	}

	@Override
	protected void afterLoad() {
		initMarkers(hotelList, 6, 1);
		fitBounds();
	}

	protected <T extends MapBean> void initMarkers(List<T> list, int module, int page) {
		// The list is serialized together with the module and page values and spliced directly
		// into a javascript: URL, so refreshMarker in the loaded page receives it as a literal
		// argument.
		String jsonString = StringUtils.objectToJsonString(list, module, page);
		mWebView.loadUrl("javascript:refreshMarker(" + jsonString + ");");
	}

}
