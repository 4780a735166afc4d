/*
 * Shows a single topic's items as one list built by BaseListActivity, without paging. The topic id
 * and title come from the launching intent, requestData fetches the whole topic on every call, and
 * getDatas turns the response into rows. Refresh and load-more are both off and row clicks do
 * nothing. Only a tap on a row's cover opens a detail screen, chosen by the item's module.
 */
package com.travel.koubei.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.main.detail.ActivityDetailActivity;
import com.travel.koubei.activity.main.detail.AttractionDetailActivity;
import com.travel.koubei.activity.main.detail.HotelDetailActivity;
import com.travel.koubei.activity.main.detail.RestaurantDetailActivity;
import com.travel.koubei.activity.main.detail.ShoppingDetailActivity;
import com.travel.koubei.adapter.recycler.TopicAdapter;
import com.travel.koubei.base.BaseListActivity;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.TopicBean;
import com.travel.koubei.bean.TopicNetBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.List;

public class TopicActivity extends BaseListActivity<TopicNetBean, TopicBean.MddsBean> {

    private String id, title;

    @Override
    protected String getActivityNameString() {
        return "专题详情";
    }

    @Override
    protected boolean getIntentData(Intent intent) {
        // Always returns true, even when the extras are absent and id or title stay null.
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        return true;
    }

    @Override
    protected String getTitleString() {
        return title;
    }

    @Override
    protected RecyclerViewAdapter<TopicBean.MddsBean> getAdapter(RecyclerView recyclerView) {
        return new TopicAdapter(recyclerView);
    }

    @Override
    protected List<TopicBean.MddsBean> getDatas(TopicNetBean entity) {
        // A ret of 0 yields null rows; any other ret reads the topic's mdds list.
        return entity.getRet() == 0 ? null : entity.getTopic().getMdds();
    }

    @Override
    protected void requestData(int page, RequestCallBack<TopicNetBean> request) {
        // The page argument is ignored, so every call requests the same whole topic.
        TravelApi.topic(id, request);
    }

    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    protected boolean canLoadmore() {
        return false;
    }

    @Override
    protected void onItemClick(View view, int position, TopicBean.MddsBean entity) {

    }

    @Override
    protected void onRVItemChildClick(View view, int position, TopicBean.MddsBean entity) {
        // Only a tap on the cover child opens anything; taps on other children of the row are
        // ignored.
        if (view.getId() == R.id.cover) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("recordId", entity.getRecordId());
            // Each module opens its own detail screen through the shared "recordId" extra. A
            // module that is missing or matches no case opens nothing.
            switch (String.valueOf(entity.getModule())) {
                case "attraction":
                    intent.setClass(mContext, AttractionDetailActivity.class);
                    break;
                case "restaurant":
                    intent.setClass(mContext, RestaurantDetailActivity.class);
                    break;
                case "hotel":
                    intent.setClass(mContext, HotelDetailActivity.class);
                    break;
                case "shopping":
                    intent.setClass(mContext, ShoppingDetailActivity.class);
                    break;
                case "activity":
                    intent.setClass(mContext, ActivityDetailActivity.class);
                    break;
                case "place":
                    intent.setClass(mContext, TravelActivity.class);
                    intent.putExtra("isPageOne", true);
                    // The place case turns off the true-location flag and clears the stored
                    // coordinates and location flags before opening the city screen as page one.
                    MtaTravelApplication.trueLocation = false;

                    // Appending "" yields a String; a null record id becomes the text "null"
                    // rather than null.
                    bundle.putString("cityId", entity.getRecordId() + "");
                    bundle.putString("imageUrl", entity.getCover());

                    commonPreferenceDAO.setLatitude("");
                    commonPreferenceDAO.setLongitude("");
                    commonPreferenceDAO.setIsSupposeLocation(false);
                    commonPreferenceDAO.setIsForeign(false);
                    break;
                default:
                    return;
            }
            intent.putExtras(bundle);
            // FLAG_ACTIVITY_NEW_TASK is set for every module that reaches this point.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
