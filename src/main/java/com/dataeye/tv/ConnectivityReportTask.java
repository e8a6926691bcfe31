/*
 * Background task that flushes cached events when the network is up, throttled by the static
 * DCMessageReceiver.lastTime that it both reads and rewrites.
 */
package com.dataeye.tv;

import android.content.Context;
import android.os.AsyncTask;

import com.dataeye.core.Logger;
import com.dataeye.core.SdkState;
import com.dataeye.core.Utils;

class ConnectivityReportTask extends AsyncTask<Object, Object, Object>
{
  private final Context context;
  final DCMessageReceiver receiver;

  ConnectivityReportTask(DCMessageReceiver receiver, Context context)
  {
    this.receiver = receiver;
    this.context = context;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    // Only report when online and at least 30 seconds have passed since the last report
    if (Utils.isNetworkAvailable(this.context))
    {
      long secondsSinceLastReport = Utils.currentTimeSeconds() - DCMessageReceiver.lastTime;
      if (secondsSinceLastReport >= 30L)
        try
        {
          SdkState.sendCachedEvents(this.context);
          Logger.info("Invoke DCMessageReceiver.receive, reason: network connected，times:" + (Utils.currentTimeSeconds() - DCMessageReceiver.lastTime) + "s");
          // Stamped only after sendCachedEvents returns, so a thrown exception keeps the old time
          // and a later run may retry; e.g. with lastTime 100, a run at 125 gives 25 and skips,
          // while a run at 130 sends.
          DCMessageReceiver.lastTime = Utils.currentTimeSeconds();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
    }
    return null;
  }
}
