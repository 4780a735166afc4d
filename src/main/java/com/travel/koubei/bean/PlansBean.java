/*
 * Carries a plan list typed as ArrayList rather than List, so setPlans accepts only an ArrayList;
 * getPlans returns it unchanged, null until set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.ArrayList;

public class PlansBean extends BaseEntity {

    private ArrayList<PlanEntity> plans;

    public ArrayList<PlanEntity> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<PlanEntity> plans) {
        this.plans = plans;
    }

}
