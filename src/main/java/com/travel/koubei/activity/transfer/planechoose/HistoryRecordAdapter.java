/*
 * Shows each history string in a row and registers clicks on both the text and the remove view, so
 * the item-child listener can tell selecting from deleting by the clicked view's id.
 */
package com.travel.koubei.activity.transfer.planechoose;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;

public class HistoryRecordAdapter extends RecyclerViewAdapter<String> {

    public HistoryRecordAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView, R.layout.item_history_record);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, String s) {
        setter.setText(R.id.text, s);

        setter.setItemChildClickListener(R.id.text);
        setter.setItemChildClickListener(R.id.remove);
    }
}
