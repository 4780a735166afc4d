package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

/**
 * Answer of the rental detail: the company and the rules that come with it.
 */
public class CompanyDataBean extends BaseEntity {

    private CompanyBean company;

    public CompanyBean getCompany() {
        return company;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    public static class CompanyBean implements Serializable {
    }
}
