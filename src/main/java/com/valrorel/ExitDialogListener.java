/*
 * Handles a click in the exit dialog, ignoring which button was pressed. It records an exit with
 * analytics, broadcasts the library exit intent, then finishes the activity.
 */
package com.valrorel;

import android.content.DialogInterface;
import android.content.Intent;

import com.galradex.analytics.SdAnalyticHelper;

final class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final FlowActivity activity;

  ExitDialogListener(FlowActivity paramFlowActivity)
  {
    this.activity = paramFlowActivity;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    SdAnalyticHelper.trackExit("退出");
    this.activity.sendBroadcast(new Intent("com.selranex.libray.exit"));
    this.activity.finish();
  }
}
