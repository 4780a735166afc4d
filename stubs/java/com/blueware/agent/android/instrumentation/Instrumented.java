// Stand-in for the OneAPM agent's marker of instrumented classes.
package com.blueware.agent.android.instrumentation;

public @interface Instrumented {
}
