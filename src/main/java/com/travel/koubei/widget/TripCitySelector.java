/*
 * Shows an ordered, editable list of trip cities, and each row has a name, a day-count picker and
 * a swipe-revealed delete button, while drag reorders rows. setList creates the adapter and drag
 * helper on first use and then loads the list. Every edit (day change, delete, move) writes
 * straight into the adapter's beans or list order. Edits that change the totals call changeCount,
 * which reports the city count and summed days to onCountChangeListener. The adapter tracks which
 * swipe rows are open so that opening one closes the others.
 */
package com.travel.koubei.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.base.recycleradapter.helper.ItemTouchHelper;
import com.travel.koubei.base.recycleradapter.helper.ItemTouchHelperAdapter;
import com.travel.koubei.base.recycleradapter.helper.SimpleItemTouchHelperCallback;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.numberselector.NumberSelectorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TripCitySelector extends RecyclerView {

    private Adapter adapter;
    private OnMoveListener onMoveListener;
    public OnCountChangeListener onCountChangeListener;

    public TripCitySelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The adapter and drag helper are created only on the first call, and later calls reuse them
     * and just replace the data. Country names are appended only when the cities span more than
     * one distinct country id: ids 1, 1, 2 give a set of size 2 and turn them on, while an empty
     * or one-country list turns them off.
     */
    public void setList(List<CitySelectBean> list) {
        if (adapter == null) {
            adapter = new Adapter(this);
            setAdapter(adapter);
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
            // This assigns a static field of the helper class, so the value is shared by every
            // helper rather than set on this one alone.
            ItemTouchHelper.longTouchId = R.id.navigationBar;
            mItemTouchHelper.attachToRecyclerView(this);
        }
        Set<Integer> countryIdSet = new HashSet<>();
        for (CitySelectBean country : list) {
            countryIdSet.add(country.getCountryId());
        }
        adapter.isShowCountryName = countryIdSet.size() > 1;
        adapter.setDatas(list);
        changeCount();
    }

    /**
     * Sums getDays over the current list and reports it with the list size, so cities with 2, 3
     * and 1 days give onCountChange(3, 6). It does nothing without a listener, and it reads the
     * adapter, so setList must have run at least once.
     */
    public void changeCount() {
        if (onCountChangeListener != null) {
            List<CitySelectBean> list = adapter.getDatas();
            int day = 0;
            for (CitySelectBean city : list) {
                day += city.getDays();
            }
            onCountChangeListener.onCountChange(list.size(), day);
        }
    }

    public void setOnMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    private class Adapter extends RecyclerViewAdapter<CitySelectBean> implements ItemTouchHelperAdapter {

        /**
         * Swipe rows currently open. The delegate set in fillData closes all of them before adding
         * a newly opened row, so after each open it holds only that row.
         */
        private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
        /**
         * Set by setList before the data is loaded, so every bind that follows sees the current
         * value.
         */
        private boolean isShowCountryName;

        public Adapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.item_trip_city_selector);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (onMoveListener != null) {
                onMoveListener.onMove();
            }
            Collections.swap(mDatas, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        private OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open swipe row is closed first. The size check keeps at least one city: with
                // a single city left, the click does nothing.
                closeOpenedSwipeItemLayoutWithAnim();
                if (mDatas.size() >= 2) {
                    // The tag is the row's bean stored in fillData, so remove(Object) deletes the
                    // city wherever a drag has moved it.
                    mDatas.remove(v.getTag());
                    changeCount();
                    // A full rebind refreshes every row after a removal.
                    notifyDataSetChanged();
                }
            }
        };

        private NumberSelectorView.OnReachBoundaryListener onReachBoundaryListener = new NumberSelectorView.OnReachBoundaryListener() {
            @Override
            public void onReachBoundary(boolean isMax, int value) {
            }
        };

        private NumberSelectorView.OnNumberChangeListener onNumberChangeListener = new NumberSelectorView.OnNumberChangeListener() {
            @Override
            public void onNumberChange(View view, int currentNum) {
                // The tag is the bean bound in fillData, so the new day count goes into the data
                // item itself before the totals are recounted and the rows rebound.
                CitySelectBean item = (CitySelectBean) view.getTag();
                item.setDays(currentNum);
                changeCount();
                notifyDataSetChanged();
            }
        };

        /**
         * Animates every tracked row closed and then forgets them all.
         */
        public void closeOpenedSwipeItemLayoutWithAnim() {
            for (SwipeItemLayout sil : mOpenedSil) {
                sil.closeWithAnim();
            }
            mOpenedSil.clear();
        }

        @Override
        protected void fillData(ViewHolderHelper viewHelper, int position, CitySelectBean model) {
            String name = StringUtils.getLanguageString(model.getName_cn(), model.getName());
            if (isShowCountryName) {
                // With cities from more than one country, the label gets the country in
                // parentheses, like Paris(France).
                name += "(" + model.getCountryName() + ")";
            }
            viewHelper.setText(R.id.cityName, name);

            NumberSelectorView numberSelector = (NumberSelectorView) viewHelper.getView(R.id.numberSelector);
            numberSelector.setValue(model.getDays());
            // The bean is stored as the tag so the number listener knows which city changed.
            numberSelector.setTag(model);
            numberSelector.setOnReachBoundaryListener(onReachBoundaryListener);
            numberSelector.setOnNumberChangeListener(onNumberChangeListener);

            View delete = viewHelper.getView(R.id.delete);
            // Holds the bean itself, so it stays correct when rows are reordered by drag.
            delete.setTag(model);
            delete.setOnClickListener(onClickListener);

            // The row's root view is the swipe layout. A new delegate replaces the earlier one on
            // every bind, so recycled rows report to this adapter's open-row list.
            SwipeItemLayout swipeItemLayout = (SwipeItemLayout) viewHelper.getConvertView();
            swipeItemLayout.setDelegate(new SwipeItemLayout.OnSwipeItemLayoutDelegate() {
                @Override
                public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                    // A row that has finished opening is recorded after the others are closed, so
                    // the next open or a delete can close it.
                    closeOpenedSwipeItemLayoutWithAnim();
                    mOpenedSil.add(swipeItemLayout);
                }

                @Override
                public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                    mOpenedSil.remove(swipeItemLayout);
                }

                @Override
                public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                    closeOpenedSwipeItemLayoutWithAnim();
                }
            });
        }
    }


    public interface OnCountChangeListener {
        void onCountChange(int cityCount, int days);
    }

    public interface OnMoveListener {
        void onMove();
    }

}
