/*
 * Shows one fuel policy passed as the serializable extra "policy": its title as an unnumbered
 * heading and its content as a single bullet.
 */
package com.travel.koubei.activity.order.rental;

import android.os.Bundle;

import com.travel.koubei.bean.rental.FuelPolicyBean;

public class FuelPolicyActivity extends BaseNoteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityName = "租车详情--燃油政策";
        FuelPolicyBean bean = (FuelPolicyBean) getIntent().getExtras()
                .getSerializable("policy");
        addFirst(-1, bean.getPolicyTitle(), 10);
        addSecond(bean.getContent(), 15);
    }

}
