package com.travel.koubei.service.entity;

import com.travel.koubei.bean.UserBean;

/**
 * An account as the older calls (login, reg, setuserinfo, setface, wx) give it: the UserBean that
 * UserDAO keeps.
 */
public class UserEntity extends UserBean {
}
