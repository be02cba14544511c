/*
 * Handles messages on the activity's looper thread. For message 1 it stops scrolling and, only
 * when the activity is not paused and has window focus, injects the MotionEvent carried in the
 * message back as a down/up tap at the same coordinates.
 */
package com.valrorel;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

final class TouchReplayHandler extends Handler
{
  final FlowActivity.LooperThread owner;

  TouchReplayHandler(FlowActivity.LooperThread paramLooperThread)
  {
    this.owner = paramLooperThread;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      FlowActivity.stopScroll(this.owner.activity);
      // When paused or unfocused, the stored event is dropped, though scrolling has still been
      // stopped above.
      if ((!this.owner.activity.paused) && (this.owner.activity.hasWindowFocus))
      {
        MotionEvent localMotionEvent = (MotionEvent)paramMessage.obj;
        FlowActivity.releaseVelocityTracker(this.owner.activity);
        try
        {
          // Replay the stored touch as a tap: a down event followed by an up event
          Instrumentation localInstrumentation = new Instrumentation();
          long l1 = SystemClock.uptimeMillis();
          long l2 = SystemClock.uptimeMillis();
          float f1 = localMotionEvent.getX();
          float f2 = localMotionEvent.getY();
          // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Both use fresh uptime timestamps and
          // metaState 0.
          localInstrumentation.sendPointerSync(MotionEvent.obtain(l1, l2, 0, f1, f2, 0));
          long l3 = SystemClock.uptimeMillis();
          long l4 = SystemClock.uptimeMillis();
          float f3 = localMotionEvent.getX();
          float f4 = localMotionEvent.getY();
          MotionEvent localMotionEvent1 = MotionEvent.obtain(l3, l4, 1, f3, f4, 0);
          localInstrumentation.sendPointerSync(localMotionEvent1);
        }
        catch (Exception localException)
        {
        }
      }
      break;
    default:
      break;
    }
  }
}
