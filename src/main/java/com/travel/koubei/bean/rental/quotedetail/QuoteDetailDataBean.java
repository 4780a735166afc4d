/*
 * Wraps one QuoteDetailBean in its data field, on top of whatever BaseEntity carries; data starts
 * null.
 */
package com.travel.koubei.bean.rental.quotedetail;

import com.travel.koubei.bean.entity.BaseEntity;

public class QuoteDetailDataBean extends BaseEntity {

    private QuoteDetailBean data;

    public QuoteDetailBean getData() {
        return data;
    }

    public void setData(QuoteDetailBean data) {
        this.data = data;
    }

}
