/*
 * Wraps one UserBean; getUser returns null when no user was set, so callers check before reading
 * it.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

/**
 * Answer of a user's info.
 */
public class UserInfoBean extends BaseEntity {

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
