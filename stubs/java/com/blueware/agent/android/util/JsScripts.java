// Stand-in for the OneAPM agent's page scripts: the injected bridge measures nothing; init only tags
// it with the WebView's id and settings.
package com.blueware.agent.android.util;

public class JsScripts {
    public static String getJsStr() {
        return "javascript:window._PelroVoBridge=window._PelroVoBridge||{start:function(){}};";
    }

    public static String getInitStr(int webViewId, boolean timing, boolean errors, boolean ajax) {
        return "javascript:window._PelroVoBridge&&(window._PelroVoBridge.config={id:" + webViewId
                + ",timing:" + timing + ",errors:" + errors + ",ajax:" + ajax + "});";
    }
}
