package com.travel.koubei.activity;

/**
 * 旧版目的地首页（带侧滑菜单的版本）：选定城市、设定位置或退出登录后打开它（typeFrom 为 0 的入口，
 * 侧滑菜单的"首页"，下载通知）。它显示的与 NoSlideMainActivity 相同：当前地点的名称、封面和各模块入口。
 */
public class MainActivity extends NoSlideMainActivity {
}
