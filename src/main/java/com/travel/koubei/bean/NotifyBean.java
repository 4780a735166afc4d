/*
 * Holds a list of notices, each naming the receiving user, the sender with name and face, a module
 * and a record id, plus the content, extra info, a status and a creation time. Every field is a
 * String, including ids, status and time, so callers parse them as needed and get null for any
 * field the data did not carry. The entries are Serializable, so a whole entry can be serialized
 * as one object.
 */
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

        private String id;
        private String userId;
        private String fromUserId;
        private String fromUserName;
        private String fromUserFace;
        private String module;
        /**
         * module and recordId are kept as given; nothing here checks that they agree with each
         * other.
         */
        private String recordId;
        private String content;
        private String info;
        /**
         * status is text, not a number or enum, so comparisons must use string equality.
         */
        private String status;
        private String cTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public void setFromUserId(String fromUserId) {
            this.fromUserId = fromUserId;
        }

        public String getFromUserName() {
            return fromUserName;
        }

        public void setFromUserName(String fromUserName) {
            this.fromUserName = fromUserName;
        }

        public String getFromUserFace() {
            return fromUserFace;
        }

        public void setFromUserFace(String fromUserFace) {
            this.fromUserFace = fromUserFace;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * The getter and setter use CTime, so a bean-property mapper that derives names from them
         * sees CTime rather than cTime, while a field-based JSON parser uses the field name cTime.
         */
        public String getCTime() {
            return cTime;
        }

        public void setCTime(String cTime) {
            this.cTime = cTime;
        }
    }
}
