/*
 * One tab of the guess list. It pages through TravelApi.searchPlace results for a single module
 * and opens the matching detail activity on tap. onViewCreated reads the arguments from
 * newInstance after super runs, then gives the adapter the module and the location. requestData
 * sends each page through the inherited requestCallBack, and getDatas turns each response into the
 * item list. refresh swaps the sort and preference values, writes them back to the arguments,
 * cancels the in-flight request and reloads.
 */
package com.travel.koubei.activity.main.guess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.adapter.recycler.CommonListAdapter;
import com.travel.koubei.base.BaseListFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.TravelApi;

import java.util.ArrayList;
import java.util.List;

public class GuessItemFragment extends BaseListFragment<SearchBean, SearchBean.SearchEntity> {

    private String module;// 类型: attraction / restaurant / hotel
    private String placeId;// 出发地id
    private String order; // 排序方式 sort_id
    private String placeName;
    private String countryId;// 国家id
    private String preferences;// 偏好
    /**
     * This fixed distance value is sent as a string with every search request.
     */
    private String hotelDistance = "20000";

    public static GuessItemFragment newInstance(String module, String placeId, String order,String placeName, String CountryId,String preferences,double lat,double lng,String locationName){
        GuessItemFragment guessItemFragment= new GuessItemFragment();
        Bundle bundle= new Bundle();
        bundle.putString("module", module);
        bundle.putString("placeId",placeId);
        bundle.putString("order",order);
        bundle.putString("placeName",placeName);
        bundle.putString("countryId",CountryId);
        bundle.putString("preferences",preferences);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        bundle.putString("locationName",locationName);
        guessItemFragment.setArguments(bundle);
        return guessItemFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle= getArguments();
        module = bundle.getString("module");
        placeId= bundle.getString("placeId");
        order= bundle.getString("order");
        placeName= bundle.getString("placeName");
        countryId= bundle.getString("countryId");
        preferences= bundle.getString("preferences");
        // The latitude, longitude and location name stay local: they are handed to the adapter
        // here and used nowhere else in this class.
        double lat= bundle.getDouble("lat", 0);
        double lng= bundle.getDouble("lng", 0);
        String currentLocationName = bundle.getString("locationName");

        recyclerView.setBackgroundResource(R.color.white);
        ((CommonListAdapter )mAdapter).setModule(module).setLocal(lat, lng, currentLocationName);
        mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup recyclerView, View view, int position) {

                // The click position is shifted by one before the lookup, so position 1 yields
                // item 0.
                SearchBean.SearchEntity entity = mAdapter.getItem(position - 1);

                // A module other than these three cases opens nothing.
                switch (module){
                    case "hotel":
                        gotoDetailAdtivity(entity,
                                HotelDetailActivity.class);
                        break;
                    case "restaurant":
                        gotoDetailAdtivity(entity,
                                RestaurantDetailActivity.class);
                        break;
                    case "attraction":
                        gotoDetailAdtivity(entity,
                                AttractionDetailActivity.class);
                        break;
                }

            }
        });
    }

    @Override
    protected RecyclerViewAdapter<SearchBean.SearchEntity> getAdapter() {
        return new CommonListAdapter(recyclerView, module).setIsSign(true);
    }

    @Override
    protected List<SearchBean.SearchEntity> getDatas(SearchBean entity) {
        List<SearchBean.SearchEntity> list = entity.getList();
        // A response with no list becomes an empty list, so this method never returns null.
        return list != null ? list : new ArrayList<SearchBean.SearchEntity>();
    }

    @Override
    protected void requestData(int pageNum) {
        // Page size is 20 and the page is pageNum; lat and lng are sent
        // as 0.00 instead of the stored location.
        TravelApi.searchPlace(20, pageNum, placeId, module, order, null, null, null, null, null, placeName, hotelDistance, 0.00, 0.00, null, null, null, countryId, preferences, 0, requestCallBack);
    }

    /**
     * The whole search entity is passed as a Serializable extra under the key "entity", rather
     * than only its id.
     */
    protected void gotoDetailAdtivity(SearchBean.SearchEntity searchEntity, Class<?> cls) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", searchEntity);
        intent.putExtras(bundle);
        intent.setClass(mContext, cls);
        startActivity(intent);
    }

    public void refresh(String order, String preferences){
        // This is reset before onRefresh so the reload starts from the not-yet-loaded state.
        isFirstLoadSuccess = false;
        this.order = order;
        this.preferences = preferences;
        // Writing the values back keeps them if onViewCreated runs again, since it would otherwise
        // restore the old order and preferences from the bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putString("order", order);
            bundle.putString("preferences", preferences);
        }

        // The pending request is cancelled first so that a response for the old sort order cannot
        // arrive after the reload starts.
        requestCallBack.cancelRequest();
        onRefresh();
    }

}
