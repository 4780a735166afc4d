/*
 * Defines an Activity that reports its lifecycle to monitoring hooks: pause and resume go to
 * AnalysisModule, and start and stop go to the ApplicationStateMonitor singleton.
 */
package io.rong.imkit;

import android.app.Activity;

import com.blueware.agent.android.api.v2.TraceFieldInterface;
import com.blueware.agent.android.instrumentation.Instrumented;
import com.pelrovo.agent.android.core.background.ApplicationStateMonitor;
import com.pelrovo.agent.android.module.analysis.AnalysisModule;

@Instrumented
public class MainActivity extends Activity implements TraceFieldInterface
{
    @Override
    public void onPause()
    {
        // Each override calls the superclass first, so the platform lifecycle work runs before the
        // hook is notified.
        super.onPause();
        AnalysisModule.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalysisModule.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
