/*
 * Lists module types in a RecyclerView and marks one item as selected through its image's selected
 * state, redrawing only the rows whose state changes.
 */
package com.travel.koubei.adapter;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ModuleBean;

import java.util.List;

public class OutProductTypeAdapter1 extends RecyclerViewAdapter<ModuleBean.ModulesBean> {

    private int selected = 0;
    private int oldSelect = 0;

    public OutProductTypeAdapter1(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_out_product_type_choose_item1);
    }

    @Override
    public void setDatas(List<ModuleBean.ModulesBean> datas) {
        // New data always starts with the first item selected.
        oldSelect = 0;
        selected = 0;
        super.setDatas(datas);
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // Refreshing both rows clears the old mark and sets the new one. Going from 0 to 3 redraws
        // rows 0 and 3 and then keeps 3 as oldSelect.
        notifyItemChanged(oldSelect);
        notifyItemChanged(selected);
        oldSelect = this.selected;
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, ModuleBean.ModulesBean entity) {
        setter.setText(R.id.text, getItem(position).getTitle());
        if(selected == position){
            setter.getImageView(R.id.image).setSelected(true);
        }else{
            setter.getImageView(R.id.image).setSelected(false);
        }
    }
}
