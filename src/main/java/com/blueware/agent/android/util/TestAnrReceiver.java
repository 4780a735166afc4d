/*
 * Test receiver: on its first broadcast it unregisters itself. It then blocks the receiving thread
 * with 50 sleeps of 6000 ms each, about 300 seconds, and logs after each sleep.
 */
package com.blueware.agent.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TestAnrReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.unregisterReceiver(this);
		for (int i = 0; i < 50; i++)
		{
			try
			{
				Thread.sleep(6000L);
				Log.d("TestAnrReceiver", " test anr wait 5 second for  " + i + " times,is ANR occured !!! ");
			}
			catch (InterruptedException e)
			{
			}
		}
	}
}
