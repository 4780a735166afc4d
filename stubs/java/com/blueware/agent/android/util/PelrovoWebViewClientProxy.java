// Stand-in for the OneAPM agent's JavaScript interface: offers the page nothing to report to.
package com.blueware.agent.android.util;

public class PelrovoWebViewClientProxy {
}
