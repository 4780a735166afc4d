/*
 * Shows a full-width popup that lists cities grouped by country and lets the user remove them one
 * tap at a time. The constructor builds the popup once, sized to the space between the status bar
 * and bottomView. setData then rebuilds the content from a map, one titled grid per entry, and
 * show places the popup on screen. Each tap removes the city from its grid, updates that group's
 * count and reports the country id and removed entity to onCityDeleteListener, which is also
 * called when the popup closes.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.widget.xRecyclerView.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteCityDialog {

    private PopupWindow popupWindow;
    private Context context;
    /**
     * Screen density, used in setData to turn the 10dp spacer heights into pixels.
     */
    private float density;
    private LinearLayout container;
    /**
     * Holds the grid of each country group; it is cleared and refilled on every setData call.
     */
    private List<RecyclerView> recyclerViews;
    /**
     * Public field set by the caller. The dismiss listener calls its onDismiss without a null
     * check, so it must be assigned before the popup can close.
     */
    public OnCityDeleteListener onCityDeleteListener;
    private View bottomView;

    public DeleteCityDialog(final Context context, View bottomView) {
        this.context = context;
        density = ScreenUtils.getScreenDensity(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_city, null);
        container = (LinearLayout) view.findViewById(R.id.container);
        // Height is the screen height minus bottomView's measured height minus the status bar, so
        // bottomView must already be measured; e.g. 1920 - 150 - 75 = 1695 px. The final true
        // makes the popup focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) - bottomView.getMeasuredHeight() - ScreenUtils.getStatusHeight(context), true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onCityDeleteListener.onDismiss();
            }
        });
        // Tapping the bac view closes the popup, which in turn runs the onDismiss callback.
        view.findViewById(R.id.bac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Kept only to give show a view whose window the popup attaches to.
        this.bottomView = bottomView;
        recyclerViews = new ArrayList<>();
    }

    public void show() {
        // NO_GRAVITY with offset 0,0 puts the popup's top-left corner at the window's top-left;
        // bottomView only supplies the window token.
        popupWindow.showAtLocation(bottomView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Rebuilds all content on each call. Each key must have the form id_name: the part before the
     * first underscore is the country id passed to the listener and the second part is the title.
     * For example "12_Japan" gives id 12 and name Japan; anything after a second underscore is
     * ignored.
     */
    public void setData(Map<String, List<PlaceEntity>> citys) {
        // Old groups are removed first, then one 10dp spacer goes above the groups and another
        // below them.
        container.removeAllViews();
        View top = new View(context);
        top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (10 * density)));
        container.addView(top);
        recyclerViews.clear();
        for (final String key : citys.keySet()) {
            String[] keyArr = key.split("_");
            final String id = keyArr[0];
            final String name = keyArr[1];
            final List<PlaceEntity> cityList = citys.get(key);
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_delete_city_item, null);
            container.addView(view);
            final TextView countryName = (TextView) view.findViewById(R.id.countryName);
            // The title shows the country name and its city count through the country_city_count
            // format string.
            countryName.setText(context.getString(R.string.country_city_count, name, cityList.size()));
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerViews.add(recyclerView);

            //中文时按名称长度决定所占列数，否则固定占3列
            int spanCount = 12;
            // Each row is 12 spans wide. With the fixed 3-span width used outside Chinese, this
            // gives 4 names per row.
            FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(context, spanCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Span widths by Chinese name length: empty or up to 3 characters take 3 of
                    // 12, exactly 4 take 4, 5 or 6 take 5, and longer names take 6. For example a
                    // 4-character name takes 4 spans, so three fit in one row.
                    int span = 3;
                    if (Constants.IS_ZH) {
                        String name = cityList.get(position).getName_cn();
                        if (TextUtils.isEmpty(name)) {
                            span = 3;
                        } else if (name.length() <= 3) {
                            span = 3;
                        } else if (name.length() == 4) {
                            span = 4;
                        } else if (name.length() <= 6) {
                            span = 5;
                        } else {
                            span = 6;
                        }
                    }
                    return span;
                }
            });
            // Auto-measure and disabled nested scrolling let each grid take its full content
            // height and keep it out of nested scrolling with its parent.
            gridLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            final Adapter adapter = new Adapter(recyclerView);
            adapter.setDatas(cityList);
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(ViewGroup recyclerView, View itemViewGroup, int position) {
                    // The entity is read before removeItem so the listener gets the removed city.
                    // The title is then recomputed from the adapter's remaining count, e.g. 5
                    // cities drop to 4.
                    PlaceEntity bean = adapter.getItem(position);
                    adapter.removeItem(position);
                    countryName.setText(context.getString(R.string.country_city_count, name, adapter.getItemCount()));
                    if (onCityDeleteListener != null) {
                        onCityDeleteListener.onCityDelete(id, bean);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        View bottom = new View(context);
        bottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (10 * density)));
        container.addView(bottom);
    }

    /**
     * Callbacks to the caller. onCityDelete gets the country id from the map key and the removed
     * entity after the grid has updated; onDismiss runs whenever the popup closes.
     */
    public interface OnCityDeleteListener {
        void onCityDelete(String countryId, PlaceEntity bean);

        void onDismiss();
    }

    /**
     * Grid adapter for one country's cities, using the dialog_delete_city_name_iten item layout.
     */
    private class Adapter extends RecyclerViewAdapter<PlaceEntity> {
        public Adapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.dialog_delete_city_name_iten);
        }

        @Override
        protected void fillData(ViewHolderHelper viewHolderHelper, int position, PlaceEntity model) {
            // The label comes from StringUtils.getLanguageString, given the Chinese and the
            // default name. Taps on clickArea reach the item child listener that setData installs
            // to remove the city.
            viewHolderHelper.setText(R.id.name, StringUtils.getLanguageString(model.getName_cn(), model.getName()));
            viewHolderHelper.setItemChildClickListener(R.id.clickArea);
        }
    }
}
