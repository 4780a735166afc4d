package com.travel.koubei.service.entity;

import com.travel.koubei.bean.LoginBean;

/**
 * The answer of the older login, register and password calls: the session and its user, as the
 * LoginBean that UserDAO keeps.
 */
public class LoginEntity extends LoginBean {
}
