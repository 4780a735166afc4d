/*
 * Renders one row per payment option of a quote: a type label, a price line and an order button,
 * with the divider under the last row hidden. Each row's order button carries its own item as a
 * view tag. One shared click listener reads that tag back and passes the item to whatever
 * OnOrderClickListener is registered at click time, so the listener can be set before or after
 * rows are drawn.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.rental.CompactQuoteBean;

import java.util.ArrayList;
import java.util.List;

public class PackageChooseAdapter extends CommonBaseAdapter<CompactQuoteBean.PayClassifyBean> {

    private Resources resources;
    private OnOrderClickListener onOrderClickListener;

    public interface OnOrderClickListener {
        void onOrderClick(CompactQuoteBean.PayClassifyBean payClassify);
    }

    /**
     * Shared by every row's order button; it depends on drawView having stored the row's item as
     * the button's tag, and does nothing while no order listener is registered or the tag is null.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CompactQuoteBean.PayClassifyBean payClassify = (CompactQuoteBean.PayClassifyBean) v.getTag();
            if(null != onOrderClickListener && null != payClassify) {
                onOrderClickListener.onOrderClick(payClassify);
            }
        }
    };

    public void setOnOrderClickListener(OnOrderClickListener onOrderClickListener) {
        this.onOrderClickListener = onOrderClickListener;
    }

    public PackageChooseAdapter(Context context, ArrayList<CompactQuoteBean.PayClassifyBean> mData) {
        super(context, mData);
        // Kept once so drawView can build its label and price strings without going back to the
        // context on every row.
        resources = context.getResources();
    }

    @Override
    protected int getParentLayoutId() {
        return R.layout.item_package_choose;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        List<Integer> ids = new ArrayList<>();
        ids.add(R.id.tvType);
        ids.add(R.id.tvPrice);
        ids.add(R.id.btnOrder);
        ids.add(R.id.line);
        return ids;
    }

    @Override
    protected void drawView(int position, ViewSetter vs, CompactQuoteBean.PayClassifyBean item) {
        // The divider is set both ways rather than only hidden for the last row, so a row view
        // that earlier showed the last position gets its divider back when it is reused for
        // another position.
        if (position == getCount() - 1){
            vs.goneView(R.id.line);
        }else{
            vs.showView(R.id.line);
        }
        // Pay types other than these three leave the type and price text exactly as the row view
        // had it.
        switch (item.getPayType()) {
            case Post:
                vs.setText(R.id.tvType, resources.getString(R.string.post_paid));
                String strPrice = resources.getString(R.string.post_paid) + ":" + resources.getString(R.string.RMB_char) + item.getPriceTotal();
                vs.setText(R.id.tvPrice, strPrice);
                break;
            case Pre:
                vs.setText(R.id.tvType, resources.getString(R.string.pre_paid));
                strPrice = resources.getString(R.string.pre_paid) + ":" + resources.getString(R.string.RMB_char) + item.getPriceTotal();
                vs.setText(R.id.tvPrice, strPrice);
                break;
            case Part:
                vs.setText(R.id.tvType, resources.getString(R.string.part_paid));
                // Part payment splits the total into the upfront part and the remainder, e.g.
                // total 500 and pre-paid 200 gives "<pre_pay_part>:<RMB_char>200
                // <post_paid>:<RMB_char>300".
                strPrice = resources.getString(R.string.pre_pay_part) + ":" + resources.getString(R.string.RMB_char) + item.getPricePrePaid() + "  "
                        + resources.getString(R.string.post_paid) + ":" + resources.getString(R.string.RMB_char) + (item.getPriceTotal() - item.getPricePrePaid());
                vs.setText(R.id.tvPrice, strPrice);
                break;
        }
        View btnOrder = vs.getView(R.id.btnOrder);
        // The tag is what the shared onClickListener reads back to know which option was ordered.
        btnOrder.setTag(item);
        btnOrder.setOnClickListener(onClickListener);
    }
}
