/*
 * Adds nothing to ViewHolderHelper: the constructor passes parent and row view straight on, so
 * view lookups and setters come from there.
 */
package com.travel.koubei.widget.nestfull;

import android.view.View;
import android.view.ViewGroup;

import com.travel.koubei.base.recycleradapter.ViewHolderHelper;

/**
 * Holder of one row of a FullListViewAdapter: the list's ViewHolderHelper (getView, setText...).
 */
public class NestFullViewHolder extends ViewHolderHelper {

    public NestFullViewHolder(ViewGroup parent, View itemView) {
        super(parent, itemView);
    }
}
