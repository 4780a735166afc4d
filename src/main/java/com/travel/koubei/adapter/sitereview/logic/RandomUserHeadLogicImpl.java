/*
 * Maps a comment id to the resource id of one of nine drawables, head_1 to head_9, in the app's
 * own package.
 */
package com.travel.koubei.adapter.sitereview.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

public class RandomUserHeadLogicImpl implements IObjectSyncRepository
{
    public int commentId;

    @Override
    public Object getData()
    {
        // For example, id 23 gives head_6; Resources.getIdentifier returns 0 for a name it cannot
        // find.
        String headName = "head_" + (commentId % 9 + 1);
        Context context = MtaTravelApplication.getInstance();
        ApplicationInfo appInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(headName, "drawable", appInfo.packageName);
    }
}
