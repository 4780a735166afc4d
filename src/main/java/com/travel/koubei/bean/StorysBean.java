/*
 * Holds a story list response as a list of static nested StoryBean items. Each story keeps its ids
 * as Strings, the author as a UserBean, its place, content and cover, the cover's width and
 * height, and several int counters and flags. StoryBean is also the type of the story field in
 * StoryReplysBean.ReplysBean, so changes here reach both responses. Every member is a plain getter
 * or setter with no checks or derived values.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a story list.
 */
public class StorysBean extends BaseEntity {

    /**
     * Null until set; the setter stores the given list itself.
     */
    private List<StoryBean> storys;

    public List<StoryBean> getStorys() {
        return storys;
    }

    public void setStorys(List<StoryBean> storys) {
        this.storys = storys;
    }

    public static class StoryBean implements Serializable {

        /**
         * id, userId and placeId are Strings, so compare them with equals, not ==.
         */
        private String id;
        private String userId;
        private UserBean user;
        private String placeId;
        private String placeName;
        private String placeCover;
        private String content;
        private String cover;
        /**
         * width and height are ints that read 0 when unset, so dividing one by the other to get an
         * aspect ratio must first rule out a zero height.
         */
        private int width;
        private int height;
        private int status;
        /**
         * replyCount and zanCount are stored values; nothing here updates them when replies or
         * zaned change.
         */
        private int replyCount;
        private int zanCount;
        /**
         * zaned is an int, not a boolean, and reads 0 when unset; the class gives no meaning to
         * other values.
         */
        private int zaned;
        private String cTime;
        /**
         * Starts false and changes only through setPlayAnimation; no other member reads or writes
         * it.
         */
        private boolean playAnimation;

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

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getPlaceId() {
            return placeId;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public String getPlaceName() {
            return placeName;
        }

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        public String getPlaceCover() {
            return placeCover;
        }

        public void setPlaceCover(String placeCover) {
            this.placeCover = placeCover;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public int getZanCount() {
            return zanCount;
        }

        public void setZanCount(int zanCount) {
            this.zanCount = zanCount;
        }

        public int getZaned() {
            return zaned;
        }

        public void setZaned(int zaned) {
            this.zaned = zaned;
        }

        public String getCTime() {
            return cTime;
        }

        public void setCTime(String cTime) {
            this.cTime = cTime;
        }

        public boolean isPlayAnimation() {
            return playAnimation;
        }

        public void setPlayAnimation(boolean playAnimation) {
            this.playAnimation = playAnimation;
        }
    }
}
