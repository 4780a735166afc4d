/*
 * Loads and lists the top-ranked places of one module for one place, one page per request, and
 * opens the matching detail screen on tap. Module and place id come from the arguments written by
 * newInstance. onViewCreated reads them, passes module to the TopAdapter returned by getAdapter,
 * sets a screen name and installs the click handler. requestData calls TravelApi.searchPlace with
 * requestCallBack, and getDatas pulls the row list out of each SearchBean response.
 */
package com.travel.koubei.activity.main.top;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.base.BaseListFragment;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.TravelApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 口碑Top50--fragment
 */

public class TopFragment extends BaseListFragment<SearchBean, SearchBean.SearchEntity> {

    private String placeId;
    private String module;
    /**
     * Sent as the distance argument of every search request, whatever the module.
     */
    private String hotelDistance = "20000";

    public static TopFragment newInstance(String module, String placeId) {
        TopFragment fragment = new TopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("module", module);
        bundle.putString("placeId", placeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must hold a non-null module, since switching on a null string throws.
        module = bundle.getString("module");
        placeId = bundle.getString("placeId");
        recyclerView.setBackgroundResource(R.color.white);
        noRefresh(true);
        ((TopAdapter) mAdapter).setModule(module);
        // fragmentName gets a fixed label per module; unknown modules leave it unchanged.
        switch (module) {
            case "hotel":
                fragmentName = "口碑TOP50--酒店";
                break;
            case "restaurant":
                fragmentName = "口碑TOP50--餐厅";
                break;
            case "attraction":
                fragmentName = "口碑TOP50--景点";
                break;
            case "shopping":
                fragmentName = "口碑TOP50--购物";
                break;
            case "activity":
                fragmentName = "口碑TOP50--活动";
                break;
            default:
                break;
        }
        mAdapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {
                // The clicked position is reduced by one before lookup, so list position 1 maps to
                // the adapter's first item.
                SearchBean.SearchEntity entity = mAdapter.getItem(position - 1);
                // Each module opens its own detail activity; other values do nothing.
                switch (module) {
                    case "hotel":
                        gotoDetailAdtivity(entity, HotelDetailActivity.class);
                        break;
                    case "restaurant":
                        gotoDetailAdtivity(entity, RestaurantDetailActivity.class);
                        break;
                    case "attraction":
                        gotoDetailAdtivity(entity, AttractionDetailActivity.class);
                        break;
                    case "shopping":
                        gotoDetailAdtivity(entity, ShoppingDetailActivity.class);
                        break;
                    case "activity":
                        gotoDetailAdtivity(entity, ActivityDetailActivity.class);
                        break;
                }
            }
        });
    }

    @Override
    protected List<SearchBean.SearchEntity> getDatas(SearchBean searchBean) {
        // A response without a list yields an empty list rather than null, so callers can always
        // iterate.
        List<SearchBean.SearchEntity> list = searchBean.getList();
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    protected void requestData(int page) {
        // Pages below 5 keep load-more on; from page 5 on it is switched off. Each request asks
        // for 10 items.
        if (page < 5) {
            loadMore(true);
        } else {
            loadMore(false);
        }
        TravelApi.searchPlace(10, page, placeId, module, null, null, null, null, null, null, null, hotelDistance, 0.0, 0.0, null, null, null, null, "", 0, requestCallBack);
    }

    @Override
    protected RecyclerViewAdapter<SearchBean.SearchEntity> getAdapter() {
        return new TopAdapter(recyclerView);
    }

    /**
     * Passes the whole entity as a Serializable extra under "entity" to the chosen detail
     * activity.
     */
    protected void gotoDetailAdtivity(SearchBean.SearchEntity searchEntity, Class<?> cls) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", searchEntity);
        intent.putExtras(bundle);
        intent.setClass(mContext, cls);
        startActivity(intent);
    }
}
