/*
 * Binds place search results into rows showing the localized name, a type icon, an optional parent
 * name in parentheses, the plain name when Constants.IS_ZH is set, and an add button. At most one
 * row is selected at a time, held as a position in `selected` (-1 for none). Tapping an add button
 * toggles that position, reports the bean and the new state to OnSelectedListener, then redraws
 * every row so only the selected row shows the pressed icon. Country rows get no add button, so
 * they can never be selected.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.entity.ContientEntity;
import com.travel.koubei.constants.Constants;
import com.travel.koubei.utils.StringUtils;

import java.util.List;

/**
 * 编辑行程--选择城市---搜索列表适配器
 *
 */
public class TripContentSearchListAdapter extends RecyclerViewAdapter<SearchedPlaceBean> {

    /**
     * Optional callback; taps on the add button still toggle the selection when it is null.
     */
    private OnSelectedListener onSelectedListener;

    /**
     * Position of the selected row, or -1 for none; setDatas leaves it unchanged, so clearSelected
     * is the way to drop a selection after the list is replaced.
     */
    private int selected = -1;

    public TripContentSearchListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.trip_content_search_item_view);
    }

    /**
     * Drops the selection and redraws all rows so no add button stays pressed.
     */
    public void clearSelected() {
        selected = -1;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, SearchedPlaceBean model) {
        setter.setText(R.id.placeNameText, StringUtils.getLanguageString(model.getName_cn(), model.getName()));
        // City and hot-search city share one icon; a module type with no case sets no icon, so the
        // view keeps whatever image it already shows.
        switch (model.getModuleType()) {
            case ContientEntity.MODULE_CITY://城市
            case ContientEntity.MODULE_HOT_SEARCH_CITY:
                setter.setImageResource(R.id.kindPlaceImageView, R.drawable.search_city);
                break;
            case ContientEntity.MODULE_HOTEL://酒店
                setter.setImageResource(R.id.kindPlaceImageView, R.drawable.search_hotel);
                break;
            case ContientEntity.MODULE_RESTAURANT://餐厅
                setter.setImageResource(R.id.kindPlaceImageView, R.drawable.search_restaurant);
                break;
            case ContientEntity.MODULE_ATTRACTION://景点
                setter.setImageResource(R.id.kindPlaceImageView, R.drawable.search_view);
                break;
            case ContientEntity.MODULE_SHOPPING://商店
                setter.setImageResource(R.id.kindPlaceImageView, R.drawable.search_shop);
                break;
            case ContientEntity.MODULE_ACTIVITY://活动
                setter.setImageResource(R.id.kindPlaceImageView, R.drawable.search_activity);
                break;
            case ContientEntity.MODULE_RENTAL://用车
                setter.setImageResource(R.id.kindPlaceImageView, R.drawable.search_car);
                break;
            case ContientEntity.MODULE_COUNTRY://国家
                setter.setImageResource(R.id.kindPlaceImageView, R.drawable.search_country);
                break;
            default:
                break;
        }
        // Only the last row hides its divider, e.g. with 5 items only position 4 does.
        if (position == getItemCount() - 1) {
            setter.goneView(R.id.dividerImageView);
        } else {
            setter.showView(R.id.dividerImageView);
        }
        ImageView imageAdd = setter.getView(R.id.addPlaceImageView);
        // Country rows hide the add button, so no tag or listener is set and they cannot be
        // selected.
        if (ContientEntity.MODULE_COUNTRY == model.getModuleType()) {//国家类型，不允许添加
            imageAdd.setVisibility(View.GONE);
        } else {
            imageAdd.setVisibility(View.VISIBLE);
            // Position and model go into view tags so the single shared onAddClickListener can
            // tell which row was tapped.
            imageAdd.setTag(R.id.tag_position, position);
            boolean isSelected = selected == position;
            imageAdd.setTag(R.id.tag_value, model);
            if (isSelected) {
                imageAdd.setImageResource(R.drawable.tianjia_jiahao_press);
            } else {
                imageAdd.setImageResource(R.drawable.tianjia_jiahao_zhengchang);
            }
            imageAdd.setOnClickListener(onAddClickListener);

        }
        // The parent name is wrapped by the R.string.kuohao format and hidden when empty.
        String parentStr = StringUtils.getLanguageString(model.getParent_cn(),model.getParent());
        if (!StringUtils.isEmpty(parentStr)) {
            setter.showView(R.id.parentTextView)
                    .setText(R.id.parentTextView, mContext.getString(R.string.kuohao, parentStr));
        } else {
            setter.goneView(R.id.parentTextView);
        }

        // In Chinese mode the plain getName value is shown in an extra view next to the localized
        // name.
        if (Constants.IS_ZH) {
            setter.showView(R.id.en_name);
            setter.setText(R.id.en_name, model.getName());
        } else {
            setter.goneView(R.id.en_name);
        }
    }

    /**
     * Tapping the selected row clears it, and tapping any other row moves the selection there;
     * isAdd is true only when the tapped row is now selected, e.g. selected=2, tap 2 gives -1 and
     * false, tap 3 gives 3 and true. A full redraw resets the previously pressed icon.
     */
    private View.OnClickListener onAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag(R.id.tag_position);
            if (position == selected)
                selected = -1;
            else
                selected = position;
            if (onSelectedListener != null) {
                onSelectedListener.onSelected((SearchedPlaceBean) v.getTag(R.id.tag_value), position, position == selected);
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Passes the list straight to the base adapter; the selected position is kept.
     */
    @Override
    public void setDatas(List<SearchedPlaceBean> datas) {
        super.setDatas(datas);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * pos is the adapter position of the tapped row and isAdd is true when that row has just
     * become selected.
     */
    public interface OnSelectedListener {
        void onSelected(SearchedPlaceBean bean, int pos, boolean isAdd);
    }
}
