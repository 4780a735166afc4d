// Stand-in for the Pelrovo agent's harvest configuration: the switches and data token the collector
// sends back; by default every switch is off and the token is unset.
package com.pelrovo.agent.android.core.service;

public class HarvestConfiguration {
    boolean blueware_switch;
    boolean http_header_switch;
    boolean webview_switch;
    boolean collect_crash_errors;
    boolean activity_trace_switch;
    boolean http_transaction_switch;
    boolean http_error_switch;
    boolean switch_http_params;
    boolean anr_switch;
    boolean ajax_switch;
    boolean sm_switch;
    DataToken data_token = new DataToken();

    public static HarvestConfiguration getDefaultHarvestConfiguration() {
        return new HarvestConfiguration();
    }

    public void setDefaultValues() {
        blueware_switch = false;
        http_header_switch = false;
        webview_switch = false;
        collect_crash_errors = false;
        activity_trace_switch = false;
        http_transaction_switch = false;
        http_error_switch = false;
        switch_http_params = false;
        anr_switch = false;
        ajax_switch = false;
        sm_switch = false;
        data_token = new DataToken();
    }

    public boolean getBlueware_switch() {
        return blueware_switch;
    }

    public boolean getHttp_header_switch() {
        return http_header_switch;
    }

    public boolean getWebview_switch() {
        return webview_switch;
    }

    public boolean getCollect_crash_errors() {
        return collect_crash_errors;
    }

    public boolean getActivity_trace_switch() {
        return activity_trace_switch;
    }

    public boolean getHttp_transaction_switch() {
        return http_transaction_switch;
    }

    public boolean getHttp_error_switch() {
        return http_error_switch;
    }

    public boolean getSwitch_http_params() {
        return switch_http_params;
    }

    public boolean getAnrSwitch() {
        return anr_switch;
    }

    public boolean getAjaxSwitch() {
        return ajax_switch;
    }

    public boolean getSm_switch() {
        return sm_switch;
    }

    public DataToken getDataToken() {
        return data_token;
    }
}
