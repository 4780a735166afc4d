package com.travel.koubei.bean.entity;

/**
 * Extra information a photo browser may be opened with; BrowserPageAdapter takes it and keeps
 * nothing of it.
 */
public class Info {
}
