/*
 * Receives the selector's new value and the notice that a bound was hit.
 */
package com.travel.koubei.widget.numberselector.presentation.ui;

public interface IView {
    void onResultRetrieved(int value);
    void onBoundReached(int max);
}
