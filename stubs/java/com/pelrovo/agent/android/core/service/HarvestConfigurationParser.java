// Stand-in for the Pelrovo agent's configuration parser: reads the collector's JSON (a key per switch,
// "data_token" as [accountId, agentId], the form DataToken.asJsonArray writes) and, given a context,
// saves the body where HarvestConfigManager reads it back.
package com.pelrovo.agent.android.core.service;

import android.content.Context;

import com.pelrovo.agent.android.core.utils.PreferenceFileHelper;
import com.pelrovo.agent.android.core.utils.SharedPrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HarvestConfigurationParser {

    public static HarvestConfiguration saveAndParseHarvestConfiguration(Context context, String body) throws JSONException {
        HarvestConfiguration configuration = saveAndParseHarvestConfiguration(body, new HarvestConfiguration());
        if (context != null) {
            SharedPrefsHelper.putString(context, PreferenceFileHelper.getPreferenceFileName(context.getPackageName()),
                    HarvestConfigManager.CONFIGURE_SAVE_STATE_FILE, body);
        }
        return configuration;
    }

    /** Parses body over the given configuration: keys that the body lacks keep their values. */
    public static HarvestConfiguration saveAndParseHarvestConfiguration(String body, HarvestConfiguration c) throws JSONException {
        JSONObject json = new JSONObject(body);
        c.blueware_switch = json.optBoolean("blueware_switch", c.blueware_switch);
        c.http_header_switch = json.optBoolean("http_header_switch", c.http_header_switch);
        c.webview_switch = json.optBoolean("webview_switch", c.webview_switch);
        c.collect_crash_errors = json.optBoolean("collect_crash_errors", c.collect_crash_errors);
        c.activity_trace_switch = json.optBoolean("activity_trace_switch", c.activity_trace_switch);
        c.http_transaction_switch = json.optBoolean("http_transaction_switch", c.http_transaction_switch);
        c.http_error_switch = json.optBoolean("http_error_switch", c.http_error_switch);
        c.switch_http_params = json.optBoolean("switch_http_params", c.switch_http_params);
        c.anr_switch = json.optBoolean("anr_switch", c.anr_switch);
        c.ajax_switch = json.optBoolean("ajax_switch", c.ajax_switch);
        c.sm_switch = json.optBoolean("sm_switch", c.sm_switch);
        JSONArray token = json.optJSONArray("data_token");
        if (token != null) {
            c.data_token = new DataToken(token.getInt(0), token.getInt(1));
        }
        return c;
    }
}
