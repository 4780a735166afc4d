/*
 * Shows each mall grid tile's icon and title, using the fragment_shop_item layout.
 */
package com.travel.koubei.activity.fragment.shop;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ModuleBean;
import com.travel.koubei.utils.StringUtils;

public class ShopItemAdapter extends RecyclerViewAdapter<ModuleBean.ModulesBean> {

    public ShopItemAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_shop_item);
    }

    @Override
    protected void fillData(ViewHolderHelper helper, int position, ModuleBean.ModulesBean model) {
        // 占位补齐的空项不显示内容
        if (StringUtils.isEmpty(model.getTitle())) return;
        // The icon resource is set in ShopFragment's module response handler from the module code,
        // not taken from the response.
        helper.getImageView(R.id.image).setImageResource(model.getImageRes());
        helper.setText(R.id.title, model.getTitle());
    }
}
