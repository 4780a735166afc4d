/*
 * Callbacks for a track-editing screen: loading, edit failed, edit succeeded and closing.
 */
package com.travel.koubei.activity.center.trackoperate.view;

public interface IEditTrackView {
    void onPostLoading();

    void onEditFailed();

    void onEditSuccess();

    void onWaitingClose();
}
