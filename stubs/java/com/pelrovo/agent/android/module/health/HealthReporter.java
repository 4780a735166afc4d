// Stand-in for the Pelrovo agent's self-health report: the error goes to the log only.
package com.pelrovo.agent.android.module.health;

import android.util.Log;

public class HealthReporter {
    public static void error(Throwable error, String message) {
        Log.w("PelroVoAgent", message, error);
    }
}
