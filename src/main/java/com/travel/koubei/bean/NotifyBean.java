package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the notice list.
 */
public class NotifyBean extends BaseEntity {

    private List<NotifyEntity> notifys;

    public List<NotifyEntity> getNotifys() {
        return notifys;
    }

    public void setNotifys(List<NotifyEntity> notifys) {
        this.notifys = notifys;
    }

    public static class NotifyEntity implements Serializable {
    }
}
