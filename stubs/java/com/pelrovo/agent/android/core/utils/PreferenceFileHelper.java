// Stand-in for the Pelrovo agent's preference-file naming: one file per app package.
package com.pelrovo.agent.android.core.utils;

public class PreferenceFileHelper {
    public static String getPreferenceFileName(String packageName) {
        return "pelrovo_" + packageName;
    }
}
