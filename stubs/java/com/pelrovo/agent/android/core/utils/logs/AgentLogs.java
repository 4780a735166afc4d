// Stand-in for the Pelrovo agent's log: writes to Android's log.
package com.pelrovo.agent.android.core.utils.logs;

import android.util.Log;

public class AgentLogs {
    private static final String TAG = "PelroVoAgent";
    private static final AgentLogs LOG = new AgentLogs();

    public static AgentLogs getAgentLog() {
        return LOG;
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void warning(String message) {
        Log.w(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }
}
