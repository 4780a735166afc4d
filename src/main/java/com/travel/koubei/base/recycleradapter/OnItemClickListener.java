package com.travel.koubei.base.recycleradapter;

/**
 * Another name for OnRVItemClickListener, the click on a whole item view.
 */
public interface OnItemClickListener extends OnRVItemClickListener {
}
