/*
 * Lists candidate places to add to a trip and lets the user select them, with the selection logic
 * held by TripAddAdapterPresenter. Data calls such as setDatas and addMoreDatas go through the
 * presenter. The presenter answers through the ITripAddAdapterView callbacks, which store the
 * preset list, selected positions and single-check mode before handing rows to the base adapter.
 * fillData draws each add button from that stored state and tags it with its position and item, so
 * a click goes back to presenter.select. Changes to the selected list are passed on to the
 * OnBottomChangeListener given to the constructor, and place-name text changes go to an optional
 * listener.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.IActivityName;
import com.travel.koubei.activity.newtrip.add.presetation.presenter.TripAddAdapterPresenter;
import com.travel.koubei.activity.newtrip.add.presetation.ui.ITripAddAdapterView;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.GpsUtil;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TripContentSearchAdapter extends RecyclerViewAdapter<UserTripContentEntity>
        implements ITripAddAdapterView, IActivityName {

    private boolean isShowDistance;
    private String module;
    private OnPlaceStringChangedListener onPlaceStringChangedListener;
    private String placeId;
    /**
     * Reads the tags set in fillData. tag_value says whether the row is already selected, so the
     * third argument to select is true to add and false to remove. The click is also logged as an
     * event under this adapter's activity name.
     */
    private View.OnClickListener onCheckClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            EventManager.getInstance().onEvent(TripContentSearchAdapter.this, "trip_add_click_plus");
            boolean isRemove = (boolean) v.getTag(R.id.tag_value);
            int pos = (int) v.getTag(R.id.tag_position);
            UserTripContentEntity item = (UserTripContentEntity) v.getTag(R.id.tag_value_2);
            presenter.select(item, pos, !isRemove);
        }
    };
    /**
     * Passes the row position, the item id from tag_value, and whether that position is currently
     * selected.
     */
    private View.OnClickListener onJumpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (int) v.getTag(R.id.tag_position);
            String recordId = (String) v.getTag(R.id.tag_value);
            if (onJumpDetailListener != null) {
                onJumpDetailListener.onJumpDetail(pos, recordId, checkPosList.contains(pos));
            }
        }
    };
    private OnJumpDetailListener onJumpDetailListener;
    /**
     * Data positions of the selected rows; the presenter callbacks replace the whole list each
     * time.
     */
    private List<Integer> checkPosList = new ArrayList<>();
    /**
     * Places already in the trip, used only to label which day a row was added to.
     */
    private List<UserTripContentEntity> preList = new ArrayList<>();
    private boolean isSingleCheck = false;
    private OnBottomChangeListener onBottomChangeListener;
    private TripAddAdapterPresenter presenter;

    public TripContentSearchAdapter(RecyclerView recyclerView, String[] cityIds, List<List<UserTripContentEntity>> prePlaces, List<UserTripContentEntity> preHotels, OnBottomChangeListener onBottomChangeListener) {
        super(recyclerView, R.layout.trip_search_content_item);
        this.onBottomChangeListener = onBottomChangeListener;
        // The presenter gets the city ids and the preset places and hotels, and keeps the
        // selection state; this adapter acts as its view.
        presenter = new TripAddAdapterPresenter(this, cityIds, prePlaces, preHotels);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, UserTripContentEntity item) {
        ImageView imageView = (ImageView) helper.getView(R.id.addPlaceImageView);
        boolean isRemove;
        // In single-check mode only the first stored position counts as selected, and dot icons
        // are used. Otherwise every stored position is selected, and plus icons are used.
        if (isSingleCheck) {
            isRemove = checkPosList.size() > 0 && position == checkPosList.get(0);
            if (isRemove) {
                imageView.setImageResource(R.drawable.tianjia_dian_press);
            } else {
                imageView.setImageResource(R.drawable.tianjia_dian_zhengchang);
            }
        } else {
            isRemove = checkPosList.contains(position);
            if (isRemove) {
                imageView.setImageResource(R.drawable.tianjia_jiahao_press);
            } else {
                imageView.setImageResource(R.drawable.tianjia_jiahao_zhengchang);
            }
        }
        imageView.setTag(R.id.tag_value, isRemove);
        imageView.setTag(R.id.tag_position, position);
        imageView.setTag(R.id.tag_value_2, item);
        imageView.setOnClickListener(onCheckClickListener);

        ImageView cover = (ImageView) helper.getView(R.id.trip_content_image);
        imageLoader.setNormalImage(cover, item.getCover());

        String score = item.getScore();
        String reviewCount = item.getReviewCount();
        StringBuilder sb = new StringBuilder();
        // A missing score or "0" shows the estimate text and an empty rating bar.
        if (!TextUtils.isEmpty(score) && !"0".equals(score)) {
            sb.append(score).append(mContext.getString(R.string.hotel_filter_score_low));
            float rating = StringUtils.getStarScore(score);
            ((RatingBar) helper.getView(R.id.trip_content_rating_bar)).setRating(rating);
        } else {
            sb.append(mContext.getString(R.string.hotel_filter_score_low_est));
            ((RatingBar) helper.getView(R.id.trip_content_rating_bar)).setRating(0);
        }
        // The review count is appended only when present and nonzero: the score text, then "/",
        // 120 and the review unit.
        if (!TextUtils.isEmpty(reviewCount) && !"0".equals(reviewCount)) {
            sb.append("/").append(reviewCount).append(mContext.getString(R.string.unit_review));
        }
        ((TextView) helper.getView(R.id.trip_content_title))
                .setText(StringUtils.getLanguageString(item.getName_cn(), item.getName()));
        ((TextView) helper.getView(R.id.trip_comment)).setText(sb.toString());

        // The distance is an integer string formatted by GpsUtil. If parsing throws, the catch is
        // empty, and the distance view keeps whatever visibility and text it had before.
        if (isShowDistance && !TextUtils.isEmpty(item.getDIs())) {
            try {
                int distance = Integer.valueOf(item.getDIs());
                helper.setVisibility(R.id.trip_distance, View.VISIBLE);
                helper.setText(R.id.trip_distance, GpsUtil.calDisplaymTokm(distance));
            } catch (Exception e) {
            }
        } else {
            helper.setVisibility(R.id.trip_distance, View.GONE);
        }

        View transparent = helper.getView(R.id.placeRelativeLayout);
        transparent.setTag(R.id.tag_position, position);
        transparent.setTag(R.id.tag_value, item.getId());
        transparent.setOnClickListener(onJumpClickListener);

        // The label is cleared first because row views are reused. If several preset places share
        // the record id, the last one's day is shown.
        helper.setText(R.id.day_has_add, "");
        for (UserTripContentEntity hotel : preList) {
            if (hotel != null && hotel.getRecordId().equals(item.getRecordId())) {
                int day = hotel.getDay();
                helper.setText(R.id.day_has_add, mContext.getString(R.string.day_has_add, day));
            }
        }
    }

    /**
     * Selects the row at pos as an add, as if its button were pressed, but without logging the
     * click event.
     */
    public void addOutSide(int pos) {
        UserTripContentEntity item = getItem(pos);
        presenter.select(item, pos, true);
    }

    @Override
    public void addMoreDatas(List<UserTripContentEntity> list) {
        // Passes the current row count as the offset for the new rows; the rows appear only when
        // the presenter calls onListLoadMore.
        presenter.loadMore(mDatas.size(), list);
    }

    @Override
    public void setDatas(List<UserTripContentEntity> list) {
        // Rows are shown only once the presenter calls onListLoaded, which in turn calls the base
        // setDatas.
        presenter.loadData(list);
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
        presenter.changeCity(placeId);
    }

    public void setModule(String module) {
        this.module = module;
        presenter.changeModule(module);
    }

    public void selectOut(UserTripContentEntity entity, boolean isAdd) {
        // Passes the current rows so the presenter can match an entity that was selected
        // elsewhere.
        presenter.selectOut(entity, mDatas, isAdd);
    }

    @Override
    public void onListLoaded(List<UserTripContentEntity> preList, List<Integer> selectPosList, boolean isSingleCheck, List<UserTripContentEntity> list) {
        this.preList = preList;
        this.checkPosList = selectPosList;
        this.isSingleCheck = isSingleCheck;
        // The state is stored first so that rows bound from the new list read the new selection.
        super.setDatas(list);
    }

    @Override
    public void onListLoadMore(List<Integer> selectPosList, List<UserTripContentEntity> list) {
        this.checkPosList = selectPosList;
        super.addMoreDatas(list);
    }

    @Override
    public void onSelected(List<Integer> selectPosList, int pos) {
        this.checkPosList = selectPosList;
        // A negative position updates the stored list without refreshing any row; otherwise the
        // adapter position one past pos is refreshed.
        if (pos >= 0) {
            notifyItemChanged(pos + 1);
        }
    }

    /**
     * The presenter owns the selected list; this returns its current contents.
     */
    public List<UserTripContentEntity> getCheckedList() {
        return presenter.getCurrentSelectedList();
    }

    @Override
    public void onStringChanged(String s) {
        if (onPlaceStringChangedListener != null) {
            onPlaceStringChangedListener.onPlaceStringChanged(s);
        }
    }

    /**
     * This and the next three callbacks pass straight to the bottom listener without a null check,
     * so the constructor must be given a listener.
     */
    @Override
    public void onSelectedListChanged(List<UserTripContentEntity> list) {
        onBottomChangeListener.onSet(list);
    }

    @Override
    public void onSelectedListAdded(UserTripContentEntity userTripContentEntity) {
        onBottomChangeListener.onAdd(userTripContentEntity);
    }

    @Override
    public void onSelectedListRefreshed() {
        onBottomChangeListener.onRefresh();
    }

    @Override
    public void onSelctedListRemoved(int i) {
        onBottomChangeListener.onRemove(i);
    }

    /**
     * Fixed screen name used when logging events.
     */
    @Override
    public String getActivityName() {
        return "行程规划--添加目的地";
    }

    public void setOnPlaceStringChangedListener(OnPlaceStringChangedListener onPlaceStringChangedListener) {
        this.onPlaceStringChangedListener = onPlaceStringChangedListener;
    }

    public void setOnJumpDetailListener(OnJumpDetailListener onJumpDetailListener) {
        this.onJumpDetailListener = onJumpDetailListener;
    }

    public void setIsShowDistance(boolean isShowDistance) {
        this.isShowDistance = isShowDistance;
    }

    public String getModule() {
        return module;
    }

    public String getPlaceId() {
        return placeId;
    }

    public TripAddAdapterPresenter getPresenter() {
        return presenter;
    }

    public interface OnPlaceStringChangedListener {
        void onPlaceStringChanged(String str);
    }

    public interface OnJumpDetailListener {
        void onJumpDetail(int pos, String recordId, boolean isChecked);
    }

    public interface OnBottomChangeListener {

        void onSet(List<UserTripContentEntity> list);

        void onAdd(UserTripContentEntity userTripContentEntity);

        void onRefresh();

        void onRemove(int i);
    }
}
