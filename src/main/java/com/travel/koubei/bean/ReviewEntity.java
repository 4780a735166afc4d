/*
 * Holds one review as flat fields: author, title and comment each in a plain and a _cn form, plus
 * siteName, score, pros, cons, location, time and two int fields. The three _cn fields each have
 * two accessor pairs, snake style such as getAuthor_cn and camel style such as getAuthorCn, both
 * bound to the same field, so a value set through one name is read through the other. All other
 * members are single getter and setter pairs with no checks.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * A review of a place from one site; translate is 0 until the comment has a translation.
 */
public class ReviewEntity extends BaseEntity {

    private int id;
    private String author;
    private String author_cn;
    private String userFace;
    private String siteName;
    /**
     * score is a String, so comparing or averaging scores needs parsing first; a missing score
     * reads null.
     */
    private String score;
    private String title;
    private String title_cn;
    private String comment;
    private String comment_cn;
    private String pros;
    private String cons;
    private String location;
    private String time;
    /**
     * translate and state are both ints that read 0 when the data leaves them out, so an absent
     * value and an explicit 0 cannot be told apart here.
     */
    private int translate;
    private int state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_cn() {
        return author_cn;
    }

    public void setAuthor_cn(String author_cn) {
        this.author_cn = author_cn;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_cn() {
        return title_cn;
    }

    public void setTitle_cn(String title_cn) {
        this.title_cn = title_cn;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment_cn() {
        return comment_cn;
    }

    public void setComment_cn(String comment_cn) {
        this.comment_cn = comment_cn;
    }

    public String getPros() {
        return pros;
    }

    public void setPros(String pros) {
        this.pros = pros;
    }

    public String getCons() {
        return cons;
    }

    public void setCons(String cons) {
        this.cons = cons;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTranslate() {
        return translate;
    }

    public void setTranslate(int translate) {
        this.translate = translate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Camel-style twin of getAuthor_cn; returns the same author_cn field.
     */
    public String getAuthorCn() {
        return author_cn;
    }

    public void setAuthorCn(String author_cn) {
        this.author_cn = author_cn;
    }

    /**
     * Reads title_cn, the same field as getTitle_cn.
     */
    public String getTitleCn() {
        return title_cn;
    }

    public void setTitleCn(String title_cn) {
        this.title_cn = title_cn;
    }

    /**
     * Reads comment_cn, the same field as getComment_cn.
     */
    public String getCommentCn() {
        return comment_cn;
    }

    public void setCommentCn(String comment_cn) {
        this.comment_cn = comment_cn;
    }
}
