// Stand-in for the Pelrovo agent's page analysis: records nothing.
package com.pelrovo.agent.android.module.analysis;

public class AnalysisModule {
    public static void onResume() {
    }

    public static void onPause() {
    }
}
