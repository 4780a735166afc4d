/*
 * Binds each saved CarPlaceBean to a history row that shows its localized name. The divider is
 * hidden on the first row and shown on all other rows.
 */
package com.travel.koubei.activity.transfer.searchplace;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.rental.CarPlaceBean;
import com.travel.koubei.utils.StringUtils;

public class SearchHistoryAdapter extends RecyclerViewAdapter<CarPlaceBean>{

    public SearchHistoryAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_car_place_search_history);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, CarPlaceBean entity) {
        // Rows are recycled, so positions other than 0 must re-show a divider that an earlier
        // binding may have hidden.
        if (position == 0) {
            setter.hideView(R.id.divider);
        } else {
            setter.showView(R.id.divider);
        }
        setter.setText(R.id.name, StringUtils.getLanguageString(entity.getName_cn(), entity.getName
                ()));
    }
}
