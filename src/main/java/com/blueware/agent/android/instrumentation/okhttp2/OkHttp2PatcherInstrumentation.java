/*
 * Builds a plain OkHttpClient in place of a replaced call site. When HTTP monitoring is switched
 * on, it also uses reflection to add an OkHttp2Interceptor to the list that the client's
 * interceptors() method returns.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.blueware.agent.android.instrumentation.ReplaceCallSite;
import com.pelrovo.agent.android.core.utils.AgentSwitches;
import com.pelrovo.agent.android.module.health.HealthReporter;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Method;
import java.util.List;

public class OkHttp2PatcherInstrumentation
{
	@ReplaceCallSite
	public static OkHttpClient init()
	{
		OkHttpClient client = new OkHttpClient();
		if (AgentSwitches.SWITCH_HTTP)
		{
			try
			{
				// A missing method or any failed reflective call ends in the catch below, and the
				// client is still returned without the interceptor.
				Method method = OkHttpClient.class.getMethod("interceptors", new Class[0]);
				if (method != null)
				{
					method.setAccessible(true);
					Object obj = method.invoke(client, new Object[0]);
					if ((obj != null) && ((obj instanceof List)))
					{
						List list = (List) obj;
						list.add(new OkHttp2Interceptor());
					}
				}
			}
			catch (Throwable e)
			{
				// The error is reported and then swallowed, so the caller always gets a usable
				// client.
				HealthReporter.error(e, "");
			}
		}
		return client;
	}
}
