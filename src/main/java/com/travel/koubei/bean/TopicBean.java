package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A topic (a themed list of destinations) with its cover and the destinations in it.
 */
public class TopicBean extends BaseEntity {

    private String id;
    private String name;
    private String cover;
    private List<MddsBean> mdds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<MddsBean> getMdds() {
        return mdds;
    }

    public void setMdds(List<MddsBean> mdds) {
        this.mdds = mdds;
    }

    public static class MddsBean implements Serializable {
    }
}
