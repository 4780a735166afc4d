/*
 * Holds one insurance item's name, two text fields for its explanation, and a mark, all of which
 * are null until set.
 */
package com.travel.koubei.bean.rental.appendix;

import java.io.Serializable;

/**
 * 接送机保险说明Bean
 */
public class InsuranceExplainBean implements Serializable {
    /**
     * 名称
     */
    private String name;

    /**
     * 说明
     */
    private String description;

    /**
     * 描述
     */
    private String desc;

    /**
     * 标记
     */
    private String mark;

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
    public String getName() {
        return name;
    }

    /**
     * Replaces a null description with an empty string and stores it, so this getter never returns
     * null and writes the field the first time it meets a null. getDesc, by contrast, returns null
     * unchanged.
     */
    public String getDescription() {
        if(description==null){
            description = "";
        }
        return description;
    }

    public String getDesc() {
        return desc;
    }

    public String getMark() {
        return mark;
    }
}
