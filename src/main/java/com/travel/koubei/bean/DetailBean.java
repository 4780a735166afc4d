/*
 * Holds a title, its list of ContentBean sections and a fold flag.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.rental.ContentBean;

import java.util.List;

/**
 * A titled group of description sections of a product; isMore tells whether it folds.
 */
public class DetailBean extends BaseEntity {

    private String title;
    private List<ContentBean> section;
    private boolean isMore;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ContentBean> getSection() {
        return section;
    }

    public void setSection(List<ContentBean> section) {
        this.section = section;
    }

    /**
     * setIsMore and setMore both write the same isMore field; either works, and the flag reads
     * false until one of them is called.
     */
    public void setIsMore(boolean isMore) {
        this.isMore = isMore;
    }

    /**
     * The one getter for the flag, whichever setter wrote it.
     */
    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        this.isMore = more;
    }
}
