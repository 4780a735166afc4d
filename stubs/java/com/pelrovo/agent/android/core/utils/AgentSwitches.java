// Stand-in for the Pelrovo agent's feature switches: all off until a harvest configuration turns them on.
package com.pelrovo.agent.android.core.utils;

public class AgentSwitches {
    public static boolean SWITCH_HTTP_HEADER;
    public static boolean SWITCH_WEBVIEW;
    public static boolean SWITCH_CRASH;
    public static boolean SWITCH_ACTIVITY;
    public static boolean SWITCH_HTTP;
    public static boolean SWITCH_HTTP_ERROR;
    public static boolean SWITCH_HTTP_PARAMS;
    public static boolean SWITCH_ANR;
    public static boolean SWITCH_AJAX;
    public static boolean SWITCH_FRAME;
}
