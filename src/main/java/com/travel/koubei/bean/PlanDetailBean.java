/*
 * Wraps one PlanContentEntity on top of BaseEntity; getPlan returns whatever setPlan stored, null
 * by default.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

public class PlanDetailBean extends BaseEntity {
    private PlanContentEntity plan;

    public PlanContentEntity getPlan() {
        return plan;
    }

    public void setPlan(PlanContentEntity plan) {
        this.plan = plan;
    }
}
