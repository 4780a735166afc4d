/*
 * Controls monitoring for one webview. The constructor prepares the view through its adapter: it
 * enables settings, registers mClientProxy as __PelroVoInterface, and creates a WebViewExtension
 * for the view id. onPageFinished injects the agent script, then posts a JsInitTask to the main
 * thread 1.5 seconds later. newApi reuses an instance found as the adapter's tag, or else builds a
 * new one. All of this is skipped when webview monitoring is off or the API level is 21.
 */
package com.blueware.agent.android.util.performance;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.blueware.agent.android.extension.WebViewExtension;
import com.blueware.agent.android.util.PelrovoWebViewClientProxy;
import com.blueware.agent.android.util.JsScripts;
import com.pelrovo.agent.android.core.utils.AgentSwitches;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

public class PelrovoWebViewClientApiImpl
  implements PelrovoWebViewClientApi
{
  /**
   * Static, so enableLogging affects every instance; it starts as true.
   */
  private static boolean sLoggingEnabled = true;
  private static final String JS_INTERFACE_NAME = "__PelroVoInterface";
  /**
   * Set after the script load is issued, and nothing in this class resets it.
   */
  public boolean mIsInjectedJS = false;
  public boolean mExecutedJs = false;
  protected WebViewAdapter mAdapter;
  private boolean mPendingInit;
  private boolean mDestroyed;
  /**
   * Bound to the main looper, so JsInitTask runs on the UI thread whichever thread posts it.
   */
  public Handler uiHandler = new Handler(Looper.getMainLooper());
  protected PelrovoWebViewClientProxy mClientProxy = new PelrovoWebViewClientProxy();

  /**
   * Returns false only when SWITCH_WEBVIEW is on and the API level is not 21; on API 21 it also
   * logs an info line on every call.
   */
  private boolean isWebViewDisabled()
  {
    boolean bool = true;

    if (AgentSwitches.SWITCH_WEBVIEW)
    {
      if (Build.VERSION.SDK_INT == 21)
      {
        AgentLogs.getAgentLog().info("pelrovo webview  Android.VERSION_CODES.LOLLIPOP disable ! ");
      }
      else
      {
        bool = false;
      }
    }
    else {
    	return bool;
    }

    return bool;
  }

  public PelrovoWebViewClientApiImpl(WebViewAdapter adapter)
  {
    // When monitoring is disabled, mAdapter stays null and nothing is set on the view, but the
    // object is still created.
    if (!isWebViewDisabled())
    {
      this.mPendingInit = false;
      this.mAdapter = adapter;
      this.mAdapter.initSetting();

      this.mAdapter.initJavascript(this.mClientProxy, "__PelroVoInterface");
      AgentLogs.getAgentLog().info("pelrovo webview javascript interface :__PelroVoInterface add !");
      WebViewExtension.newInstance(this.mAdapter.getWebViewId());
    }
  }

  public static PelrovoWebViewClientApi newApi(WebViewAdapter adapter)
  {
    PelrovoWebViewClientApi api = null;
    if (adapter == null)
    {
      return api;
    }

    // Only a tag that implements PelrovoWebViewClientApi is reused. Any other tag value gives a
    // new instance, and this method does not store it back.
    Object obj = adapter.getTag();

    if ((obj instanceof PelrovoWebViewClientApi))
    {
      api = (PelrovoWebViewClientApi)obj;
    }

    if (api == null)
    {
      api = new PelrovoWebViewClientApiImpl(adapter);
    }

    return api;
  }

  void logWebConsole(String tag, Object message)
  {
    if (!sLoggingEnabled)
      return;
    String text = String.valueOf(message);
    // Long messages are cut. For example, an 800-character message logs its first 500 characters
    // followed by " [...]".
    if (text.length() > 500)
      AgentLogs.getAgentLog().info(tag + "Web Console: " + text.substring(0, 500) + " [...]");
    else
      AgentLogs.getAgentLog().info(tag + "Web Console: " + text);
  }

  public void enableLogging()
  {
    sLoggingEnabled = true;
  }

  public void onDestroy()
  {
    this.mDestroyed = true;
    logWebConsole("onDestroy", "onDestroy webview will not execute");
  }

  @Override
  public void onPageFinished(WebViewAdapter adapter, String url)
  {
    AgentLogs.getAgentLog().warning(" onPageFinished callled");

    // The switch is checked on each call, so turning it off stops injection on later pages.
    if ((adapter == null) || (isWebViewDisabled()))
    {
      return;
    }

    // The adapter passed in is used, not mAdapter, both here and for the init task.
    adapter.loadUrl(JsScripts.getJsStr());

    AgentLogs.getAgentLog().debug(" js file inject function executed ! ");
    this.mIsInjectedJS = true;

    try
    {
      // Give the injected script time to load before initialising it
      this.uiHandler.postDelayed(new JsInitTask(this, adapter), 1500L);
      // This becomes true only if postDelayed did not throw.
      this.mExecutedJs = true;
    }
    catch (Exception e)
    {
      AgentLogs.getAgentLog().debug("onPaegFinished:" + e.getMessage());
    }
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebViewAdapter adapter, String url)
  {
    // Always returns false, so the WebView handles every URL itself.
    return false;
  }
}
