/*
 * Holds a story reply response: a replyCount int and a list of ReplysBean. Each reply keeps its
 * author as a UserBean, a second UserBean in replyUser alongside replyContent, status and counters
 * as ints, and the StorysBean.StoryBean it belongs to. playAnimation is a boolean kept on each
 * reply apart from the response data.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of a story's replies.
 */
public class StoryReplysBean extends BaseEntity {

    /**
     * replyCount is a separate int, not taken from replys.size(), and nothing here keeps the two
     * equal; it reads 0 when unset.
     */
    private int replyCount;
    private List<ReplysBean> replys;

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<ReplysBean> getReplys() {
        return replys;
    }

    public void setReplys(List<ReplysBean> replys) {
        this.replys = replys;
    }

    public static class ReplysBean implements Serializable {

        private String id;
        private String userId;
        /**
         * user and replyUser are separate UserBean references, each null until set; no check ties
         * replyUser to replyContent.
         */
        private UserBean user;
        private UserBean replyUser;
        private String content;
        private String replyContent;
        private int status;
        private int zanCount;
        /**
         * zaned is an int alongside zanCount; neither setter changes the other field, so a caller
         * updating one must update the other itself.
         */
        private int zaned;
        private String cTime;
        /**
         * Reuses StorysBean.StoryBean, so a change to that class alters the story carried here.
         */
        private StorysBean.StoryBean story;
        /**
         * Starts false and changes only through setPlayAnimation; no other member reads it.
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

        public UserBean getReplyUser() {
            return replyUser;
        }

        public void setReplyUser(UserBean replyUser) {
            this.replyUser = replyUser;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public StorysBean.StoryBean getStory() {
            return story;
        }

        public void setStory(StorysBean.StoryBean story) {
            this.story = story;
        }

        public boolean isPlayAnimation() {
            return playAnimation;
        }

        public void setPlayAnimation(boolean playAnimation) {
            this.playAnimation = playAnimation;
        }
    }
}
