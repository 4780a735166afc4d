/*
 * State codes and drag callbacks of a refresh header; the ordering of the codes lets callers
 * compare states numerically.
 */
package com.travel.koubei.widget.xRecyclerView;

interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;
    int STATE_ERROR = 4;


    void onMove(float delta);
    boolean releaseAction();
    void refreshComplete();

}
