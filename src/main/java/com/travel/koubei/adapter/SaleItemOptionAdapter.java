/*
 * Lists the options of a sale item. Each row shows a name, the unit price times the quantity, and
 * a number selector for the quantity. The adapter keeps running totals of quantity and price
 * across all options. The totals are recomputed from the whole list when a new list is set and
 * whenever a selector changes, after the new count is written back into its option; getTotalPrice
 * and getTotalNum read them. Each selector is tagged with its option so the shared listeners can
 * find it.
 */
package com.travel.koubei.adapter;

import android.content.Context;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.commonadapter.CommonBaseAdapter;
import com.travel.koubei.base.commonadapter.ViewSetter;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.utils.StringUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.numberselector.NumberSelectorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SaleItemOptionAdapter extends CommonBaseAdapter<SaleItemDetailBean.SaleItemBean.OptionsEntity> {


    private Context context;
    /**
     * Formats prices with exactly two decimals, e.g. 8 as 8.00 and 3.5 as 3.50.
     */
    private DecimalFormat formatter;
    private String RMBChar;

    public SaleItemOptionAdapter(Context context, ArrayList<SaleItemDetailBean.SaleItemBean.OptionsEntity> list) {
        super(context, list);
        this.context = context;
        RMBChar = context.getString(R.string.RMB_char);
        formatter = new DecimalFormat("0.00");
    }

    @Override
    public void setList(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> list) {
        // The totals are reset and summed before the base class stores the list; e.g. options
        // priced 10.0 with quantity 2 and 5.5 with quantity 1 give totalPrice 25.5 and totalNum 3.
        totalPrice = 0;
        totalNum = 0;
        for (SaleItemDetailBean.SaleItemBean.OptionsEntity entity : list) {
            totalPrice += entity.getNum() * entity.getPrice();
            totalNum += entity.getNum();
        }
        super.setList(list);
    }


    @Override
    protected void drawView(int position, ViewSetter setter, SaleItemDetailBean.SaleItemBean.OptionsEntity item) {
        // A description such as a_b is shown as name(a-b); an empty description shows the name
        // alone.
        setter.setText(R.id.tvName, item.getName() + (StringUtils.isEmpty(item.getDescription()) ? "" :
                ("(" + item.getDescription().replaceAll("_", "-") + ")")));
        setter.setText(R.id.tvPrice, RMBChar + formatter.format(item.getPrice()) + " * " + item.getNum());
        NumberSelectorView selector = (NumberSelectorView) setter.getView(R.id.numberSelector);
        // The minimum, the starting count and the maximum are set on every bind, from the option
        // being drawn.
        selector.setMin(item.getMin_num());
        selector.setStartValue(item.getNum());
        // A max_num of 0 or less means the selector gets no upper limit.
        if (item.getMax_num() > 0) {
            selector.setMax(item.getMax_num());
        } else {
            selector.setMax(Integer.MAX_VALUE);
        }
        // The tag lets the shared listeners find the option a selector belongs to.
        selector.setTag(item);
        selector.setOnNumberChangeListener(onNumberChangeListener);
        selector.setOnReachBoundaryListener(onReachBoundaryListener);
    }

    /**
     * Running totals, rebuilt from every option on each change rather than adjusted by the
     * difference.
     */
    private int totalNum;
    private double totalPrice;
    private NumberSelectorView.OnNumberChangeListener onNumberChangeListener = new NumberSelectorView.OnNumberChangeListener() {
        @Override
        public void onNumberChange(View v, int currentNum) {
            SaleItemDetailBean.SaleItemBean.OptionsEntity entity = (SaleItemDetailBean.SaleItemBean.OptionsEntity) v.getTag();
            // The new count is written into the option before the totals loop, so the sum includes
            // it.
            entity.setNum(currentNum);
            totalPrice = 0;
            totalNum = 0;
            for (SaleItemDetailBean.SaleItemBean.OptionsEntity entity1 : list) {
                totalPrice += entity1.getNum() * entity1.getPrice();
                totalNum += entity1.getNum();
            }
            // Redraws the rows so the price text shows the new count.
            notifyDataSetChanged();
        }
    };
    private NumberSelectorView.OnReachBoundaryListener onReachBoundaryListener = new NumberSelectorView.OnReachBoundaryListener() {
        @Override
        public void onReachBoundary(boolean isMax, int boundary) {
            // Only reaching the maximum shows a message, with the limit filled into the string;
            // reaching the minimum shows nothing.
            if (isMax) {
                T.show(context, context.getString(R.string.ticket_max_choose, boundary));
            }
        }
    };


    @Override
    protected int getParentLayoutId() {
        return R.layout.saleitem_option_item;
    }

    @Override
    protected List<Integer> getTemplateViewIds() {
        List<Integer> list = new ArrayList<>();
        list.add(R.id.tvName);
        list.add(R.id.tvPrice);
        list.add(R.id.numberSelector);
        return list;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public int getTotalNum() {
        return totalNum;
    }


}
