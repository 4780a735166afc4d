/*
 * Lists the places linked to one city tag, fetched by a single refreshable request with no paging.
 * Tapping an item opens the detail screen for the module, and the result coming back updates that
 * item's favourite flag. A favourite button toggles the flag through add or delete requests, with
 * isNeting blocking overlapping requests. A review button loads review tags first and then opens
 * the review screen with them.
 */
package com.travel.koubei.activity.main.poi.tags;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.center.LoginActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.activity.main.review.ReviewActivity;
import com.travel.koubei.adapter.TagPOIAdapter;
import com.travel.koubei.base.BaseListActivity;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.FavourBean;
import com.travel.koubei.bean.PlaceTagBean;
import com.travel.koubei.bean.ReviewTagsBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.TagPOIBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.IntentUtils;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagsPOIActivity extends BaseListActivity<TagPOIBean, SearchBean.SearchEntity> {

    private String module;
    private String placeId;
    private String cityName;
    private PlaceTagBean.TagsBean tagsBean;
    private double lat;
    private double lng;

    /**
     * Index of the item last opened for detail. It is -1 until a tap, and onActivityResult uses it
     * to apply the returned favourite state.
     */
    private int turnPos = -1;
    /**
     * True while a favourite add or delete request is running, so further favourite taps are
     * ignored.
     */
    private boolean isNeting = false;


    @Override
    protected String getActivityNameString() {
        return "城市标签-POI列表";
    }

    @Override
    protected boolean getIntentData(Intent intent) {
        placeId = intent.getStringExtra("placeId");
        module = intent.getStringExtra("module");
        cityName = intent.getStringExtra("cityName");
        lat = intent.getDoubleExtra("lat", 0);
        lng = intent.getDoubleExtra("lng", 0);
        tagsBean = (PlaceTagBean.TagsBean) intent.getSerializableExtra("tag");
        // The intent is accepted only if it carries a tag with a non-empty tag id. lat and lng
        // default to 0 when absent.
        return tagsBean != null && !StringUtils.isEmpty(tagsBean.getTagId());
    }

    @Override
    protected String getTitleString() {
        // Example: cityName "Paris" and tag name "Food" give "Paris Food", while an empty cityName
        // gives just "Food".
        return TextUtils.isEmpty(cityName) ? tagsBean.getName() : cityName + " " + tagsBean.getName();
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean canLoadmore() {
        // Load-more is off, so the whole list arrives in one request.
        return false;
    }

    @Override
    protected List<SearchBean.SearchEntity> getDatas(TagPOIBean entity) {
        return entity.getList();
    }

    @Override
    protected RecyclerViewAdapter<SearchBean.SearchEntity> getAdapter(RecyclerView recyclerView) {
        TagPOIAdapter adapter = new TagPOIAdapter(recyclerView, module);
        adapter.setLocal(lat, lng);
        return adapter;
    }

    @Override
    protected void requestData(int page, RequestCallBack<TagPOIBean> request) {
        // page is not sent, because the tag's whole list comes back in one call.
        TravelApi.getPlaceTagpois(commonPreferenceDAO.getSessionId(), placeId, module, tagsBean.getTagId(), request);
    }

    @Override
    protected void onItemClick(View view, final int position, final SearchBean.SearchEntity searchEntity) {
        // Recorded before launching the detail screen so onActivityResult can find the item again.
        turnPos = position;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", searchEntity);
        intent.putExtras(bundle);
        // An unrecognised module returns here, before the detail screen starts and before the
        // event is logged.
        switch (module) {
            case "attraction": {
                intent.setClass(this, AttractionDetailActivity.class);
            }
            break;
            case "hotel": {
                intent.setClass(this, HotelDetailActivity.class);
            }
            break;
            case "restaurant": {
                intent.setClass(this, RestaurantDetailActivity.class);
            }
            break;
            case "shopping": {
                intent.setClass(this, ShoppingDetailActivity.class);
            }
            break;
            case "activity": {
                intent.setClass(this, ActivityDetailActivity.class);
            }
            break;
            default:
                return;
        }
        startActivityForResult(intent, IntentUtils.POI_COLLECT_REQUEST_CODE);

        HashMap<String, String> map = new HashMap<>();
        map.put("module", module);
        EventManager.getInstance().onEvent(this, "service_list_detail", map);
    }

    @Override
    protected void onRVItemChildClick(View view, final int position, final SearchBean.SearchEntity searchEntity) {
        switch (view.getId()) {
            case R.id.soucang: {
                // A second tap while a request is running is dropped, which keeps two requests
                // from flipping the same flag.
                if (isNeting) {
                    return;
                }
                isNeting = true;
                if (!commonPreferenceDAO.isLogined()) {
                    // No request is made when logged out, so the flag is cleared at once. The
                    // login screen is given this class's name as from_type.
                    isNeting = false;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("from_type", getClass().toString());
                    IntentUtils.gotoLogin(this, intent);
                } else {
                    // Favoured value 1 means the place is already a favourite, so the tap deletes
                    // it. Any other value adds it.
                    if (searchEntity.getFavoured() == 1) {
                        TravelApi.deleteFavour(commonPreferenceDAO.getSessionId(), searchEntity.getModule(), String.valueOf(searchEntity.getId()), new RequestCallBack<BaseEntity>() {
                            @Override
                            public void onSuccess(BaseEntity entity) {
                                isNeting = false;
                                // The adapter item at position is updated in place. Its view is
                                // refreshed at position plus the header count, so position 2 with
                                // one header refreshes row 3.
                                mAdapter.getItem(position).setFavoured(0);
                                mAdapter.notifyItemChanged(position + recyclerView.getHeaderSize());
                            }

                            @Override
                            public void onException(Throwable ex) {
                                // On failure the flag is cleared so the button works again, and
                                // the favourite state stays as it was.
                                isNeting = false;
                            }
                        });
                    } else {
                        TravelApi.addFavour(commonPreferenceDAO.getSessionId(), searchEntity.getModule(), String.valueOf(searchEntity.getId()), new RequestCallBack<FavourBean>() {
                            @Override
                            public void onSuccess(FavourBean entity) {
                                isNeting = false;

                                mAdapter.getItem(position).setFavoured(1);
                                mAdapter.notifyItemChanged(position + recyclerView.getHeaderSize());
                            }

                            @Override
                            public void onException(Throwable ex) {
                                isNeting = false;
                            }
                        });
                    }
                }
            }
            break;
            case R.id.review: {
                final String recordId = "" + searchEntity.getId();
                // Order matters to the receiver: total, positive, neutral, then negative review
                // counts.
                final ArrayList<Integer> reviewCounts = new ArrayList<>();
                reviewCounts.add(searchEntity.getReviewCount());
                reviewCounts.add(searchEntity.getPositiveReviewCount());
                reviewCounts.add(searchEntity.getNeutralReviewCount());
                reviewCounts.add(searchEntity.getNegativeReviewCount());

                TravelApi.reviewTags(recordId, module, new RequestCallBack<ReviewTagsBean>() {
                    @Override
                    public void onStart() {
                        waitingLayout.postLoading();
                    }

                    @Override
                    public void onSuccess(ReviewTagsBean entity) {
                        waitingLayout.successfulLoading();
                        Intent i = new Intent();
                        i.putExtra("hotelId", recordId);
                        i.putParcelableArrayListExtra("REVIEW_LABEL", (ArrayList<? extends Parcelable>) entity.getTags());
                        // cityName is sent under the hotelName key.
                        i.putExtra("hotelName", cityName);
                        i.putExtra("module", module);
                        i.putExtra("label", -1);// 默认选中
                        i.putIntegerArrayListExtra("reviewCount", reviewCounts);
                        i.setClass(mContext, ReviewActivity.class);
                        startActivity(i);
                    }

                    @Override
                    public void onException(Throwable ex) {
                        // On failure the loading view is cleared and the review screen is not
                        // opened.
                        waitingLayout.successfulLoading();
                    }
                });
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a matching request and result code pair is handled here, and every other result
        // goes to the base class.
        if (requestCode == IntentUtils.POI_COLLECT_REQUEST_CODE && resultCode == IntentUtils.POI_COLLECT_RESULT_CODE) {
            // If hasData is false the item is left unchanged. Otherwise the returned collect
            // value, 0 by default, becomes the favoured flag of the item at turnPos.
            if (data.getBooleanExtra("hasData", false)) {
                SearchBean.SearchEntity searchEntity = mAdapter.getItem(turnPos);
                searchEntity.setFavoured(data.getIntExtra("collect", 0));
                mAdapter.notifyItemChanged(turnPos + recyclerView.getHeaderSize());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onLoginSuccess(Intent data) {
        super.onLoginSuccess(data);
        // After the base class has handled the login, the list is put back into its loading state.
        recyclerView.setLoading(true);
    }
}
