/*
 * Wraps one AppendixBean as the data payload of a BaseEntity; the payload is null until setData is
 * called.
 */
package com.travel.koubei.bean.rental.appendix;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * 接送机附录数据Bean
 */
public class AppendixDataBean extends BaseEntity {

    private AppendixBean data;

    public AppendixBean getData() {
        return data;
    }

    public void setData(AppendixBean data) {
        this.data = data;
    }
}
