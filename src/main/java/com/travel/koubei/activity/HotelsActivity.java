package com.travel.koubei.activity;

/**
 * 旧版酒店列表：酒店一页的模块列表（ServiceCommonListActivity 的第 0 页，即它不带 page 时打开的一页），
 * 读取调用者给的 module、lat/lng、recordType。
 */
public class HotelsActivity extends ServiceCommonListActivity {
}
