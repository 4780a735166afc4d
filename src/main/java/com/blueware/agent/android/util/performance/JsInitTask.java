/*
 * Runnable that JsInitTask's caller posts after the page script is injected. It sends two
 * javascript: URLs through the adapter: first the init script for the adapter's webview id, then a
 * call to window._PelroVoBridge.start().
 */
package com.blueware.agent.android.util.performance;

import com.blueware.agent.android.util.JsScripts;
import com.pelrovo.agent.android.core.utils.AgentSwitches;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

class JsInitTask
  implements Runnable
{
  final WebViewAdapter mAdapter;
  final PelrovoWebViewClientApiImpl mApiImpl;

  JsInitTask(PelrovoWebViewClientApiImpl api, WebViewAdapter adapter)
  {
    this.mApiImpl = api;
    this.mAdapter = adapter;
  }

  @Override
  public void run()
  {
    if (this.mAdapter != null)
    {
      // Both boolean flags are passed as true. AJAX capture follows AgentSwitches.SWITCH_AJAX as
      // it reads when run executes, not when the task was posted.
      this.mAdapter.loadUrl(JsScripts.getInitStr(this.mAdapter.getWebViewId(), true, true, AgentSwitches.SWITCH_AJAX));
      this.mAdapter.loadUrl("javascript:window._PelroVoBridge.start();");

      AgentLogs.getAgentLog().debug("  js init and start  ");
    }
  }
}
