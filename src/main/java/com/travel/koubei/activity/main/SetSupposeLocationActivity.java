/*
 * Each text change cancels the previous search and either starts a new one or clears the list when
 * the box is empty. Results fill two parallel lists: places holds the beans and the adapter holds
 * their display names in the same order. That order lets a clicked row position index straight
 * into places. Picking a row writes the choice through CommonPreferenceDAO and closes the screen.
 */
package com.travel.koubei.activity.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.bean.SearchContinentBean;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the supposed location: the user searches a place (within the "placeId" extra's place, all
 * places without it) and picks one. Its coordinates and name are saved as the supposed location,
 * which is switched on, and the screen closes with RESULT_OK; the caller reads them back from the
 * preferences.
 */
public class SetSupposeLocationActivity extends BaseActivity {

    /**
     * Same size and order as the adapter rows. show() clears and refills both together to keep
     * them aligned.
     */
    private final List<SearchedPlaceBean> places = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * The latest request, kept so the next edit can cancel it.
     */
    private RequestCallBack<SearchContinentBean> request;
    private String placeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_suppose_location);
        activityName = "设置假设位置";
        placeId = getIntent().getStringExtra("placeId");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.placeListView);
        // Backed by a mutable ArrayList, so the clear and add calls in show() work.
        adapter = new ArrayAdapter<>(this, R.layout.list_dialog_item, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for places because show() keeps it aligned with the adapter.
                choose(places.get(position));
            }
        });
        EditText searchEdit = (EditText) findViewById(R.id.searchEditText);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Input of only spaces trims to empty and clears the list.
                search(s.toString().trim());
            }
        });
    }

    private void search(String keywords) {
        // The previous request is cancelled before anything else, even when the new keywords are
        // empty.
        if (request != null) {
            request.cancelRequest();
        }
        if (TextUtils.isEmpty(keywords)) {
            // Empty keywords send no request and just empty the list.
            show(new ArrayList<SearchedPlaceBean>());
            return;
        }
        request = new RequestCallBack<SearchContinentBean>() {
            @Override
            public void onSuccess(SearchContinentBean bean) {
                show(bean.getList());
            }

            @Override
            public void onException(Throwable e) {
                // A failed search shows an empty list.
                show(new ArrayList<SearchedPlaceBean>());
            }

            @Override
            public boolean isToast() {
                return false;
            }
        };
        // Without a placeId extra the place argument is an empty string.
        TravelApi.searchAllPlace(keywords, "", 1, placeId == null ? "" : placeId, request);
    }

    private void show(List<SearchedPlaceBean> list) {
        places.clear();
        adapter.clear();
        // A null result list leaves both lists empty.
        if (list != null) {
            for (SearchedPlaceBean place : list) {
                places.add(place);
                // The row text is chosen by StringUtils.getLanguageString from the Chinese and the
                // other name.
                adapter.add(StringUtils.getLanguageString(place.getName_cn(), place.getName()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void choose(SearchedPlaceBean place) {
        // Every value is written before the switch is turned on and before the toast reads the
        // name back.
        commonPreferenceDAO.setLatitude(place.getLat());
        commonPreferenceDAO.setLongitude(place.getLng());
        commonPreferenceDAO.setSupposePlaceNameCn(place.getName_cn());
        commonPreferenceDAO.setSupposePlaceNameEn(place.getName());
        commonPreferenceDAO.setIsSupposeLocation(true);
        T.show(this, getString(R.string.suppose_location_set) + commonPreferenceDAO.getSupposePlaceName());
        // No data is attached to the result. The caller reads the saved values from the
        // preferences.
        setResult(RESULT_OK);
        finish();
    }
}
