/*
 * Provides an activity's name through one getter for callers.
 */
package com.travel.koubei.activity.base;

/**
 * 接口，获取Activity名
 */
public interface IActivityName {
    String getActivityName();
}
