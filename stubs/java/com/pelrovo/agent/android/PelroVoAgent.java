// Stand-in for the Pelrovo (OneAPM) agent: it is never started here, so it is disabled and has no
// context.
package com.pelrovo.agent.android;

import android.content.Context;

public class PelroVoAgent {
    public static boolean disableAgent = true;

    public static Context getContext() {
        return null;
    }
}
