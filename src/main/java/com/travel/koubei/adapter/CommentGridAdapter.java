package com.travel.koubei.adapter;

/**
 * 设置页“给我们评分”的应用市场表格的适配器；设置页只声明它，没有使用任何成员
 */
public class CommentGridAdapter {
}
