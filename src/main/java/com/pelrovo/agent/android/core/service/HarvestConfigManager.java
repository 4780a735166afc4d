/*
 * Keeps the agent's harvest configuration in a lazily created singleton and copies its flags into
 * the global PelroVoAgent.disableAgent and AgentSwitches fields. parseHarvestConfiguration accepts
 * a response only when the parsed data token is valid. It then applies the switches and records
 * the parse time under the body's MD5, so an identical body is skipped for 30 minutes.
 * getHarvestConfiguration returns the in-memory configuration while its token is valid. Otherwise
 * it reloads the string stored through SharedPrefsHelper, or falls back to defaults. clear wipes
 * that preference file and resets the in-memory values.
 */
package com.pelrovo.agent.android.core.service;

import android.content.Context;
import android.text.TextUtils;

import com.pelrovo.agent.android.PelroVoAgent;
import com.pelrovo.agent.android.core.utils.AgentSwitches;
import com.pelrovo.agent.android.core.utils.BoundedCache;
import com.pelrovo.agent.android.core.utils.Md5Utils;
import com.pelrovo.agent.android.core.utils.PreferenceFileHelper;
import com.pelrovo.agent.android.core.utils.SharedPrefsHelper;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;
import com.pelrovo.agent.android.module.health.HealthReporter;

import org.json.JSONException;

/**
 * 管理配置信息类，主要保存和读取返回的配置信息。
 */
public class HarvestConfigManager {

    /**
     * Blueware harvest responseBody SaveState name
     */
    public static final String CONFIGURE_SAVE_STATE_FILE = "pelrovo_harvestConfiguration";
    /**
     * The volatile instance.
     */
    private static volatile HarvestConfigManager sInstance = null;

    /**
     * Time of the last successful parse, keyed by the MD5 of the response body.
     */
    private final static BoundedCache<String, Long> parseTimeCache = new BoundedCache<String, Long>(10);
    /**
     * Harvest config settings
     */
    private HarvestConfiguration harvestConfiguration;

    /**
     * Context
     */
    private Context context;

    /**
     * 初始化配置管理类.
     *
     * @param context the context
     */
    public HarvestConfigManager(Context context) {
        harvestConfiguration = new HarvestConfiguration();
        this.context = context;
    }

    /**
     * Apply switches. Every switch is off while the agent is disabled.
     *
     * @param configuration the configuration
     */
    private static void applySwitches(final HarvestConfiguration configuration) {
        // A null configuration leaves disableAgent and every switch unchanged.
        if (configuration != null) {
            // Each switch below is ANDed with the negation of this flag, so when it is true every
            // switch becomes false whatever its own setting.
            PelroVoAgent.disableAgent = configuration.getBlueware_switch();

            AgentSwitches.SWITCH_HTTP_HEADER = !PelroVoAgent.disableAgent && configuration.getHttp_header_switch();
            AgentSwitches.SWITCH_WEBVIEW = !PelroVoAgent.disableAgent && configuration.getWebview_switch();
            AgentSwitches.SWITCH_CRASH = !PelroVoAgent.disableAgent && configuration.getCollect_crash_errors();
            AgentSwitches.SWITCH_ACTIVITY = !PelroVoAgent.disableAgent && configuration.getActivity_trace_switch();
            AgentSwitches.SWITCH_HTTP = !PelroVoAgent.disableAgent && configuration.getHttp_transaction_switch();
            AgentSwitches.SWITCH_HTTP_ERROR = !PelroVoAgent.disableAgent && configuration.getHttp_error_switch();
            AgentSwitches.SWITCH_HTTP_PARAMS = !PelroVoAgent.disableAgent && configuration.getSwitch_http_params();
            AgentSwitches.SWITCH_ANR = !PelroVoAgent.disableAgent && configuration.getAnrSwitch();
            AgentSwitches.SWITCH_AJAX = !PelroVoAgent.disableAgent && configuration.getAjaxSwitch();
            AgentSwitches.SWITCH_FRAME = !PelroVoAgent.disableAgent && configuration.getSm_switch();
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static HarvestConfigManager getInstance() {
        // The first null check avoids locking once the instance exists. The second, under the
        // class lock, stops two threads that both saw null from each creating one. The context
        // captured may be null, and getHarvestConfiguration fills it in later.
        if (sInstance == null) {
            synchronized (HarvestConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new HarvestConfigManager(PelroVoAgent.getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears the saved configuration and resets the current one to defaults.
     */
    public void clear() {
        if (this.context != null) {
            // The file name comes from the package name, the same file getHarvestConfiguration
            // reads. Without a context only the in-memory values are reset.
            SharedPrefsHelper.clear(this.context, PreferenceFileHelper.getPreferenceFileName(this.context.getPackageName()));
        }
        harvestConfiguration.setDefaultValues();
    }

    /**
     * Returns the current configuration, loading the saved one when the current data token is not valid.
     *
     * @return the harvest configuration
     */
    public HarvestConfiguration getHarvestConfiguration() {
        // If PelroVoAgent also has no context, a default configuration is returned and the cached
        // field is not touched.
        if (this.context == null) {
            Context ctx = PelroVoAgent.getContext();
            if (ctx == null) {
                return HarvestConfiguration.getDefaultHarvestConfiguration();
            }
            this.context = ctx;
        }
        try {
            // A valid in-memory token skips the preferences read, so after a successful parse the
            // saved string is not consulted.
            if (this.harvestConfiguration != null && this.harvestConfiguration.getDataToken() != null && this.harvestConfiguration.getDataToken().isValid()) {
                return this.harvestConfiguration;
            }
            String configureStr = SharedPrefsHelper.getString(context, PreferenceFileHelper.getPreferenceFileName(this.context.getPackageName()), CONFIGURE_SAVE_STATE_FILE, "");
            if (!TextUtils.isEmpty(configureStr)) {
                // Loading the saved string also pushes its flags into the global switches.
                this.harvestConfiguration = HarvestConfigurationParser.saveAndParseHarvestConfiguration(configureStr, this.harvestConfiguration);
                applySwitches(this.harvestConfiguration);
            } else {
                // Switches are not applied in this branch, so AgentSwitches keep their previous
                // values.
                this.harvestConfiguration = HarvestConfiguration.getDefaultHarvestConfiguration();
            }
        } catch (JSONException e) {
            // On a JSON error the field keeps its earlier value, and that value is returned.
            HealthReporter.error(e, "");
        }

        return this.harvestConfiguration;
    }

    /**
     * Parses the harvest response; the same response is not parsed again within 30 minutes.
     *
     * @param harvestResponseBody the response body
     * @return true if a configuration with a valid data token was applied
     */
    public boolean parseHarvestConfiguration(final String harvestResponseBody) {

        boolean ifParseSuccess = false;
        if (TextUtils.isEmpty(harvestResponseBody)) {
            AgentLogs.getAgentLog().debug(" parse harvest configuration ,response is empty or null ");
            return false;
        } else {
            String key = Md5Utils.generateMD5Code(harvestResponseBody);
            Long oldTimeStamp = parseTimeCache.get(key);
            // A body parsed at time T is rejected until T + 1,800,000 ms (30*60*1000). A different
            // body has a different MD5 key and is parsed. The cache is bounded to 10 entries.
            if (oldTimeStamp != null && (System.currentTimeMillis() < (oldTimeStamp + 30 * 60 * 1000))) {
                AgentLogs.getAgentLog().debug(" parse harvest configuration  return data less than 30 minutes ,will not parse ,return null .");
                return false;
            }
        }

        try {
            // Parsing uses the agent's context, not this.context.
            HarvestConfiguration configuration = HarvestConfigurationParser.saveAndParseHarvestConfiguration(PelroVoAgent.getContext(), harvestResponseBody);
            if (configuration != null && configuration.getDataToken() != null) {
                if (!configuration.getDataToken().isValid()) {
                    // With an invalid token the current configuration and switches are left as
                    // they were, and no timestamp is stored, so the same body is parsed again on
                    // the next call.
                    ifParseSuccess = false;
                } else {
                    this.harvestConfiguration = configuration;
                    applySwitches(this.harvestConfiguration);
                    // The MD5 is recomputed from the same body, so it matches the key checked
                    // above.
                    parseTimeCache.put(Md5Utils.generateMD5Code(harvestResponseBody), System.currentTimeMillis());
                    ifParseSuccess = true;
                }
            } else {
                AgentLogs.getAgentLog().error(" parseHarvestConfiguration method parse return  null value or data token is not valid .");
            }
        } catch (JSONException e) {
            // A parse error is only logged; false is returned and no timestamp is cached.
            AgentLogs.getAgentLog().warning(" parse response error :" + e.getMessage());
        }

        return ifParseSuccess;
    }

}
