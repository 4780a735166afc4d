// Stand-in for the OneAPM agent's marker of traced classes.
package com.blueware.agent.android.api.v2;

public interface TraceFieldInterface {
}
