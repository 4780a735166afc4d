/*
 * Shows the order conditions from the "clause" extra, one heading and one bullet per entry in the
 * map's own iteration order, then a 10 dp spacer.
 */
package com.travel.koubei.activity.order.rental;

import android.os.Bundle;

import com.travel.koubei.bean.rental.appendix.OrderConditionBean;

import java.util.Map;

public class OrderClauseActivity extends BaseNoteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "租车详情--订单条款";
        @SuppressWarnings("unchecked")
        Map<String, OrderConditionBean> orderConditionMap = (Map<String, OrderConditionBean>) getIntent()
                .getExtras().getSerializable("clause");
        if (orderConditionMap != null) {
            // Counts only non-null beans, so headings are numbered without gaps, and any after the
            // fifth lose the numeral.
            int count = 0;
            for (Map.Entry<String, OrderConditionBean> beanEntry :
                    orderConditionMap.entrySet()) {
                OrderConditionBean bean = beanEntry.getValue();
                if (bean != null) {
                    addFirst(count++, bean.getTitle(), 10);
                    addSecond(bean.getTitle(), 15);
                }
            }
        }
        addBlank(10);
    }

}
