// Stand-in for the OneAPM agent's HTTP wrapper: hands the connection back unwrapped, measuring nothing.
package com.blueware.agent.android.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
