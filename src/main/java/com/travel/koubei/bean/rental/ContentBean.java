/*
 * Carries one block of a product description as plain fields. Its inner sections reuse the entity
 * type nested in FullDetailBean, so this bean and the full detail share one shape for nested
 * sections, and a change there changes this list too.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.FullDetailBean;
import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

/**
 * One section of a product's description: title, text, image and its inner sections.
 */
public class ContentBean extends BaseEntity {

    private String name;
    private String title;
    private String content;
    private String image;
    /**
     * A primitive boolean, so it reads false when the answer leaves it out.
     */
    private boolean more;
    /**
     * Stays null until it is set, so an answer without sections leaves it null rather than empty.
     */
    private List<FullDetailBean.SectionEntity.InnerSectionEntity> sectionList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public List<FullDetailBean.SectionEntity.InnerSectionEntity> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<FullDetailBean.SectionEntity.InnerSectionEntity> sectionList) {
        this.sectionList = sectionList;
    }
}
