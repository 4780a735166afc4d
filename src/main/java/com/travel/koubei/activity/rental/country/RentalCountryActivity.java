/*
 * Lets the user pick a rental place and hands it back to the calling screen. initViews wires the
 * continent list, the country grid and a search overlay that is built on first use, while
 * initDataByNet fills both adapters from the network. Tapping a continent swaps the grid's
 * contents. Tapping a grid item either returns a place at once or opens RentalCityActivity, whose
 * pick is forwarded. Every path that picks a place ends in gotoRentalPlace, which finishes with
 * result 666.
 */
package com.travel.koubei.activity.rental.country;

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
import com.travel.koubei.activity.rental.city.RentalCityActivity;
import com.travel.koubei.adapter.ContinentAdapter;
import com.travel.koubei.adapter.CountryAdapter;
import com.travel.koubei.adapter.recycler.RentalSearchAdapter;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.CountriesBean;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.TitleBar;
import com.travel.koubei.widget.searchview.SearchView;

import java.util.List;

public class RentalCountryActivity extends BaseActivity {
    private ListView listView;
    private GridView gridView;

    /**
     * Continents from the network, with a "Hot City" group put at index 0 when recommended places
     * exist; both adapters and both click handlers index into it, and it stays null until the
     * first successful response.
     */
    private List<ContinentEntity> list;

    private CountryAdapter countryAdapter;
    private ContinentAdapter continentAdapter;

    /**
     * Inflated from its ViewStub on the first search tap and kept afterwards; onBackPressed checks
     * it for null before using it.
     */
    private SearchView<PlaceEntity> searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_country_choose);
        activityName="租车预订--国家选择";
        enableTrasparentStatusBar();
        initViews();
        // Runs after initViews because the response callback sets adapters on listView and
        // gridView, which must already be found.
        initDataByNet();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findView(R.id.title_view);
        listView = (ListView) findView(R.id.deltaListView);
        gridView = (GridView) findView(R.id.countryGridView);

        ScreenUtils.moveStatusMargin(titleBar);
        findView(R.id.search_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflating a ViewStub replaces it in the layout, so this branch runs only once;
                // the inflated view is set up here, and later taps just show it again.
                if (searchView == null) {
                    searchView = (SearchView) ((ViewStub) findViewById(R.id.searchView)).inflate();
                    ScreenUtils.moveStatusMargin(searchView);
                    View rootView = findViewById(android.R.id.content);


                    searchView.setBlurredView(rootView,null);
                    searchView.setSearchPresenter(new RentalSearchPresenter(searchView));
                    searchView.setAdapter(new SearchView.OnSetAdapterListener<PlaceEntity>() {
                        @Override
                        public RecyclerViewAdapter<PlaceEntity> onSetAdapter(RecyclerView recyclerView) {
                            return new RentalSearchAdapter(recyclerView);
                        }
                    });
                    searchView.setHint(getString(R.string.rental_search_title));
                    searchView.setEmptyTip(getString(R.string.trip_country_search_no_result));
                    searchView.setOnSingleClickListener(new SearchView.OnSingleClickListener<PlaceEntity>() {
                        @Override
                        public void onSingleClick(PlaceEntity entity) {
                            // A picked search result is returned at once under its own id,
                            // skipping the continent and country steps.
                            gotoRentalPlace(entity.getId(),StringUtils.getLanguageString(entity.getNameCn(),entity.getName()),entity.getCountryName());
                        }
                    });
                } else {
                    searchView.show();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped continent and gives the grid a new adapter for its countries;
                // countryAdapter must be replaced too, since the grid click handler reads items
                // from it.
                continentAdapter.setCheck(position);
                countryAdapter = new CountryAdapter(RentalCountryActivity.this, list.get(position).getCountrys());
                gridView.setAdapter(countryAdapter);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryEntity countryEntity = countryAdapter.getItem(position);
                // With the first group selected and its id 0, the item is returned as a place
                // under its own id; otherwise a country with a positive capital id returns its
                // capital; otherwise its cities are opened and the pick comes back through
                // onActivityResult.
                if (continentAdapter.getCheck() == 0 && continentAdapter.getItem(0).getId() == 0) {
                    commonPreferenceDAO.setIsSupposeLocation(false);//手动选的，清除定位的标志
                    gotoRentalPlace(countryEntity.getId(), StringUtils.getLanguageString(countryEntity.getNameCn(), countryEntity.getName()),countryEntity.getCountryName());
                } else if (countryEntity.getCapitalId() > 0) {
                    gotoRentalPlace(countryEntity.getCapitalId(), StringUtils.getLanguageString(countryEntity.getNameCn(), countryEntity.getName()),countryEntity.getCountryName());
                } else {
                    gotoCityTab(countryEntity.getId()+"", StringUtils.getLanguageString(countryEntity.getName_cn(), countryEntity.getName()));
                }
            }
        });
    }

    /**
     * Request code 666 is matched in onActivityResult, which expects the city screen to answer
     * with result code 666 and a serializable "placeEntity" extra.
     */
    private void gotoCityTab(String countryId, String countryName) {
        Intent intent = new Intent(this, RentalCityActivity.class);
        intent.putExtra("countryId", countryId);
        intent.putExtra("countryName", countryName);
        startActivityForResult(intent, 666);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666 && resultCode == 666) {
            PlaceEntity placeEntity = (PlaceEntity) data.getSerializableExtra("placeEntity");
            gotoRentalPlace(placeEntity.getId(), StringUtils.getLanguageString(placeEntity.getNameCn(), placeEntity.getName()),placeEntity.getCountryName());
        }
    }

    /**
     * Finishes with result code 666 and the extras cityName, countryName and placeId, which
     * RentalFillActivity reads; the id is sent as a string, so 42 becomes "42".
     */
    private void gotoRentalPlace(int id,String cityName,String countryName) {
        Intent intent = new Intent();
        intent.putExtra("cityName",cityName);
        intent.putExtra("countryName",countryName);
        intent.putExtra("placeId",id+"");
        setResult(666,intent);
        finish();
    }

    private RequestCallBack<CountriesBean> request;

    protected void initDataByNet() {
        // The callback is built once and reused if the data is requested again.
        if (request == null) {
            request = new RequestCallBack<CountriesBean>() {
                @Override
                public void onSuccess(CountriesBean countriesBean) {
                    list = countriesBean.getContinents();


                    //RecommendPlaces
                    if (countriesBean.getRecommendplaces() != null && countriesBean.getRecommendplaces().size() > 0) {
                        ContinentEntity continent = new ContinentEntity();
                        continent.setName("Hot City");
                        continent.setName_cn("热门城市");
                        continent.setCountrys(countriesBean.getRecommendplaces());
                        list.add(0, continent);
                    }


                    continentAdapter = new ContinentAdapter(RentalCountryActivity.this, list);
                    listView.setAdapter(continentAdapter);
                    // The grid starts with the first group's entries; this and the check in the
                    // grid click handler both depend on what sits at index 0.
                    countryAdapter = new CountryAdapter(RentalCountryActivity.this, list.get(0).getCountrys());
                    gridView.setAdapter(countryAdapter);
                }

                @Override
                public void onException(Throwable e) {

                }

            };
        }
        TravelApi.rentalCountries(request);

    }

    @Override
    public void onBackPressed() {
        // Back closes a visible search overlay first and leaves the screen only when no overlay is
        // showing.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }
}
