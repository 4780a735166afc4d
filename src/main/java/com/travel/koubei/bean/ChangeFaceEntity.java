/*
 * Pairs a face's server id with its cover; both are strings with no checks, and both stay null
 * until set.
 */
package com.travel.koubei.bean;

/**
 * One of the built-in faces: its id on the server (face_id) and its drawable name (face_cover).
 */
public class ChangeFaceEntity {

    private String id;
    private String cover;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
