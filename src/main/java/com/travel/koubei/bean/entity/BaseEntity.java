/*
 * Adds ret and msg to a superclass that shares its simple name, which is why the extends clause
 * must spell out the full package.
 */
package com.travel.koubei.bean.entity;

/**
 * Base of every answer of the backend: ret is 1 on success and 0 on failure, msg says why.
 */
public class BaseEntity extends com.travel.koubei.service.entity.BaseEntity {

    /**
     * ret reads 0 until set, which matches the failure value.
     */
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
