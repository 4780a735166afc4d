/*
 * Wraps a list of ItemtagsEntity values on top of BaseEntity; the list stays null until setTags is
 * called.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class ItemTagsBean extends BaseEntity {
    private List<ItemtagsEntity> tags;

    public List<ItemtagsEntity> getTags() {
        return tags;
    }

    public void setTags(List<ItemtagsEntity> tags) {
        this.tags = tags;
    }
}
