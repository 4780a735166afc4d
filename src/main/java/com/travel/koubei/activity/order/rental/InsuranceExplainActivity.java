/*
 * Lists the insurance explanations from the "insurance" extra as a numbered heading and one bullet
 * each, then adds a 10 dp spacer.
 */
package com.travel.koubei.activity.order.rental;

import android.os.Bundle;

import com.travel.koubei.bean.rental.appendix.InsuranceExplainBean;

import java.util.List;

public class InsuranceExplainActivity extends BaseNoteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "租车详情--保险解释";
        @SuppressWarnings("unchecked")
        List<InsuranceExplainBean> insuranceExplains = ((List<InsuranceExplainBean>) getIntent()
                .getExtras().getSerializable("insurance"));
        if (insuranceExplains != null) {
            // The list index is the heading number, so only the first five items get a circled
            // numeral; null items are skipped but still use up their index.
            for (int i = 0; i < insuranceExplains.size(); i++) {
                InsuranceExplainBean bean = insuranceExplains.get(i);
                if (bean != null) {
                    addFirst(i, bean.getName(), 10);
                    StringBuffer content = new StringBuffer(bean.getDescription());
                    // Appends desc in parentheses only when it is present.
                    if (bean.getDesc() != null) {
                        content.append("(").append(bean.getDesc()).append(")");
                    }
                    addSecond(content.toString(), 15);
                }
            }
        }
        addBlank(10);

    }

}
