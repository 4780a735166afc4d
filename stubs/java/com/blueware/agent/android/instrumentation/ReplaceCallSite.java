// Stand-in for the OneAPM agent's marker of methods that replace a call site.
package com.blueware.agent.android.instrumentation;

public @interface ReplaceCallSite {
}
