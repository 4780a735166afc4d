/*
 * Lets the user pick a rental place by continent and country, then returns its id, city name and
 * country name to the caller with result code 666. loadCountries fetches the continents. When the
 * server also sends recommended places, it adds a "Hot City" entry with id -1 at the front of the
 * list. Tapping a continent rebuilds the country grid. Tapping a country either finishes at once
 * or opens RentalCityActivity for a result, which is forwarded the same way. Search is inflated
 * from a ViewStub on first use, and Back closes it before leaving the screen.
 */
package com.travel.koubei.activity.main.rental.country;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.activity.main.rental.city.RentalCityActivity;
import com.travel.koubei.activity.rental.country.RentalSearchPresenter;
import com.travel.koubei.adapter.ContinentAdapter;
import com.travel.koubei.adapter.CountryAdapter;
import com.travel.koubei.adapter.recycler.RentalSearchAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.CountriesBean;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils2;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.searchview.SearchView;

import java.util.List;

/**
 * 国家列表
 */
public class RentalCountryActivity extends BaseActivity {
	private ListView continentList;
	private GridView countryGrid;
	private SearchView<PlaceEntity> searchView;
	
	/**
	 * Filled only by loadSuccess; the continent click handler indexes into it by list position.
	 */
	private List<ContinentEntity> continents;
	/**
	 * Both adapters are created in loadSuccess; countryAdapter is replaced each time a continent
	 * is tapped.
	 */
	private ContinentAdapter continentAdapter;
	private CountryAdapter countryAdapter;
	
	/**
	 * Built once and reused, so every loadCountries call sends a new fetch with the same callback.
	 */
	private HttpAsync countriesRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rental_country_choose);
		pageName = "租车——国家选择";
		initBaseViews();
		
		initViews();
		// Runs after initViews because loadSuccess sets adapters on continentList and countryGrid,
		// which initViews looks up.
		loadCountries();
		
	}
	
	private void initViews() {
		TitleBar titleBar = findView(R.id.title_view);
		continentList = findView(R.id.deltaListView);
		countryGrid = findView(R.id.countryGridView);
		
		ScreenUtils.fitStatusBar(titleBar);
		
		findView(R.id.search_enter).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A ViewStub can be inflated only once, so the first tap inflates and configures
				// the search view; later taps just show it again.
				if (searchView == null) {
					// 获取SearchView组件对象
					searchView = (SearchView<PlaceEntity>) ((ViewStub) findViewById(R.id.searchView)).inflate();
					ScreenUtils.fitStatusBar(searchView);
					View blurredView = findViewById(android.R.id.content);
					searchView.setBlurredView(blurredView, null);
					
					// 为SearchView设置presenter
					searchView.setSearchPresenter(new RentalSearchPresenter(searchView));
					
					searchView.setAdapter(new SearchView.OnSetAdapterListener<PlaceEntity>() {

						@Override
						public RecyclerViewAdapter<PlaceEntity> onSetAdapter(RecyclerView recyclerView) {
							return new RentalSearchAdapter(recyclerView);
						}
					});
					// 设置hint
					searchView.setHint(getString(R.string.rental_search_title));
					// 设置空提示
					searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));

					// 设置搜索点击监听
					searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener() {

						@Override
						public void onSingleClick(Object object) {
							// 触发搜索项的点击回调
							onPlaceClick((PlaceEntity)object);
						}
						
						public void onPlaceClick(PlaceEntity item) {
							// A search hit is returned with its own place id; the name is picked
							// for the current language.
							returnPlaceResult(item.getId(), StringUtils2.chooseByLanguage(item.getNameCn(), item.getName()), item.getCountryName());
						}
					});
				} else {
					searchView.show();
				}
			}
		});
		
		continentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				continentAdapter.setCheck(position);
				// The continent is marked as checked, and the grid gets a new adapter over that
				// continent's countries.
				countryAdapter = new CountryAdapter(RentalCountryActivity.this, continents.get(position).getCountrys());
				countryGrid.setAdapter(countryAdapter);
			}
		});
		
		countryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CountryEntity entity = countryAdapter.getItem(position);
				
				// 热门城市直接返回所选城市
				if (continentAdapter.getCheck() == 0 && continentAdapter.getItem(0).getId() == -1) {
					preferences.setHotCityFlag(false);
					returnPlaceResult(entity.getId(), StringUtils2.chooseByLanguage(entity.getNameCn(), entity.getName()), entity.getCountryName());
				} else {
					// A normal country with a positive capitalId returns the capital straight
					// away; with 0 or less, the user picks a city on the next screen.
					if (entity.getCapitalId() > 0) {
						returnPlaceResult(entity.getCapitalId(), StringUtils2.chooseByLanguage(entity.getNameCn(), entity.getName()), entity.getCountryName());
					} else {
						startCityActivity(entity.getId() + "", StringUtils2.chooseByLanguage(entity.getName_cn(), entity.getName()));
					}
				}
			}
		});
		
	}
	
	private void startCityActivity(String countryId, String countryName) {
		Intent intent = new Intent(this, RentalCityActivity.class);
		intent.putExtra("countryId", countryId);
		intent.putExtra("countryName", countryName);
		// Request code 666 must match the check in onActivityResult.
		startActivityForResult(intent, 666);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is accepted only when both codes are 666; the city screen is read for a
		// serialized PlaceEntity under "placeEntity".
		if (requestCode == 666 && resultCode == 666) {
			PlaceEntity placeEntity = (PlaceEntity)data.getSerializableExtra("placeEntity");
			returnPlaceResult(placeEntity.getId(), StringUtils2.chooseByLanguage(placeEntity.getNameCn(), placeEntity.getName()), placeEntity.getCountryName());
		}
	}
	
	/**
	 * Every exit path ends here. placeId is sent as a String, and ChooseActivity checks for result
	 * code 666.
	 */
	private void returnPlaceResult(int placeId, String cityName, String countryName) {
		//处理目的地
		Intent intent = new Intent();
		intent.putExtra("cityName", cityName);
		intent.putExtra("countryName", countryName);
		intent.putExtra("placeId", placeId + "");
		setResult(666, intent);
		finish();
	}
	
	protected void loadCountries() {
		if (countriesRequest == null) {
			countriesRequest = new HttpAsync() {
				
				@Override
				public void loadSuccess(BaseEntity baseEntity) {
					CountriesBean countriesBean = (CountriesBean)baseEntity;
					// The list from the bean is changed in place; for example, 3 continents plus
					// recommended places give 4 rows, with Hot City at index 0.
					continents = countriesBean.getContinents();
					if (countriesBean.getRecommendplaces() != null && countriesBean.getRecommendplaces().size() > 0) {
						ContinentEntity recommendedContinentEntity = new ContinentEntity();
						recommendedContinentEntity.setId(-1);
						recommendedContinentEntity.setName("Hot City");
						recommendedContinentEntity.setName_cn("热门城市");
						recommendedContinentEntity.setCountrys(countriesBean.getRecommendplaces());
						continents.add(0, recommendedContinentEntity);
					}
					continentAdapter = new ContinentAdapter(RentalCountryActivity.this, continents);
					continentList.setAdapter(continentAdapter);
					// The grid first shows the entries of row 0, which is the hot list whenever
					// one was added.
					countryAdapter = new CountryAdapter(RentalCountryActivity.this, continents.get(0).getCountrys());
					countryGrid.setAdapter(countryAdapter);
				}
				
				@Override
				public void httpStart() {
				}
				
				@Override
				public void httpFinish() {
					
				}
				
				@Override
				public void exception() {
					
				}
			};
		}
		
		TravelApi.fetchPopularCountries(countriesRequest);
	}
	
	@Override
	public void onBackPressed() {
		// While search is visible, Back only hides it; otherwise the activity handles Back
		// normally.
		if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
			searchView.hide();
			return;
		}
		super.onBackPressed();
	}
	
}
