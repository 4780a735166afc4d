/*
 * Binds country code search results to the shared place item layout and hides its add image. Each
 * row shows the name from StringUtils.getLanguageString followed by " +" and the area code, e.g.
 * "Name +44".
 */
package com.travel.koubei.activity.transfer.code;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.CodeAreaBean;
import com.travel.koubei.utils.StringUtils;

public class CodeSearchAdapter extends RecyclerViewAdapter<CodeAreaBean> {

    public CodeSearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.user_trip_add_places_item);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, CodeAreaBean entity) {
        setter.setVisibility(R.id.addImageView,View.GONE);
        setter.setText(R.id.hotPlaceName, StringUtils.getLanguageString(entity.getName_cn(),entity.getName()) + " +"+entity.getArea());
    }

}
