/*
 * Shows one currency per row, writing getNameCn and getName into a single text view joined by four
 * spaces.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.entity.ExchangeNameEntity;

public class ExchangeCurrencySearchAdapter extends RecyclerViewAdapter<ExchangeNameEntity> {

    public ExchangeCurrencySearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.exchange_rate_currency_item);
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, ExchangeNameEntity entity) {
        // Java string concatenation turns a null name into the text "null" here.
        setter.setText(R.id.currencyTextView,entity.getNameCn()+"    "+entity.getName());
    }
}
