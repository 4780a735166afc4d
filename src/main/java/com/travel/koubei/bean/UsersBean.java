/*
 * Holds one List of UserBean; getUsers returns the stored reference itself, so changes a caller
 * makes to it show in this object.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

/**
 * Answer of a list of users (follows, fans).
 */
public class UsersBean extends BaseEntity {

    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }
}
