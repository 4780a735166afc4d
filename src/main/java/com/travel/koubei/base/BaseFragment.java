/*
 * Base fragment that reports page visibility to EventManager and lifecycle changes to the analysis
 * and application state monitors. Page begin and end events are sent only when a subclass has set
 * fragmentName. They follow both resume/pause and show/hide changes, so a fragment that is hidden
 * without pausing still ends its page.
 */
package com.travel.koubei.base;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.blueware.agent.android.api.v2.TraceFieldInterface;
import com.blueware.agent.android.instrumentation.Instrumented;
import com.pelrovo.agent.android.core.background.ApplicationStateMonitor;
import com.pelrovo.agent.android.module.analysis.AnalysisModule;
import com.travel.koubei.activity.base.IActivityName;
import com.travel.koubei.utils.EventManager;

@Instrumented
public class BaseFragment extends Fragment implements IActivityName, TraceFieldInterface {
    protected String fragmentName;

    @Override
    public void onResume() {
        // The analysis hook runs before the superclass callback here, while onStart and onStop
        // call their monitor after it.
        AnalysisModule.onResume();
        super.onResume();
        if (!TextUtils.isEmpty(fragmentName)) {
            EventManager.getInstance().onBeginPage(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!TextUtils.isEmpty(fragmentName)) {
            if (hidden) {
                EventManager.getInstance().onEndPage(this);
            } else {
                EventManager.getInstance().onBeginPage(this);
            }
        }
    }

    @Override
    public void onPause() {
        AnalysisModule.onPause();
        super.onPause();
        if (!TextUtils.isEmpty(fragmentName)) {
            EventManager.getInstance().onEndPage(this);
        }
    }

    public String getFragmentName() {
        return fragmentName;
    }

    @Override
    public String getActivityName() {
        return fragmentName;
    }

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

}
