/*
 * Extends UserInfoBean with a session id, a TrackInfoBean of four int counters and a list of
 * ContactBean.ContactsBean. Both LoginBean and its nested TrackInfoBean implement Serializable, so
 * an instance can go through Java serialization only if the inherited state, the list
 * implementation and the contact type are serializable too.
 */
package com.travel.koubei.bean;

import java.io.Serializable;
import java.util.List;

public class LoginBean extends UserInfoBean implements Serializable {
    /**
     * Fixed stream version id: serialized LoginBean data deserializes only into a class declaring
     * this same value, otherwise reading it throws InvalidClassException.
     */
    private static final long serialVersionUID = -499355034995369165L;
    private String sessionId;
    private TrackInfoBean trackInfo;
    private List<ContactBean.ContactsBean> contacts;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public TrackInfoBean getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(TrackInfoBean trackInfo) {
        this.trackInfo = trackInfo;
    }

    public List<ContactBean.ContactsBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactBean.ContactsBean> contacts) {
        this.contacts = contacts;
    }

    /**
     * Declares no serialVersionUID, so Java derives one from the class structure and any change to
     * its members changes it.
     */
    public static class TrackInfoBean implements Serializable{
        private int countryCount;
        private int cityCount;
        private int attractionCount;
        private int trackCount;

        public int getCountryCount() {
            return countryCount;
        }

        public void setCountryCount(int countryCount) {
            this.countryCount = countryCount;
        }

        public int getCityCount() {
            return cityCount;
        }

        public void setCityCount(int cityCount) {
            this.cityCount = cityCount;
        }

        public int getAttractionCount() {
            return attractionCount;
        }

        public void setAttractionCount(int attractionCount) {
            this.attractionCount = attractionCount;
        }

        public int getTrackCount() {
            return trackCount;
        }

        public void setTrackCount(int trackCount) {
            this.trackCount = trackCount;
        }
    }


}
