/*
 * Wraps the company part of the rental detail. Inside this file the nested CompanyBean shadows the
 * package's own CompanyBean, so the company field holds an id, name, score and review count rather
 * than a desk's address and phone.
 */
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

    /**
     * Serializable, so the company summary can go into an Intent or Bundle extra on its own, apart
     * from the outer bean.
     */
    public static class CompanyBean implements Serializable {

        private int id;
        private String name;
        /**
         * The score is text, while reviewCount is an int that stays 0 when the answer leaves it
         * out.
         */
        private String score;
        private int reviewCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getReviewCount() {
            return reviewCount;
        }

        public void setReviewCount(int reviewCount) {
            this.reviewCount = reviewCount;
        }
    }
}
