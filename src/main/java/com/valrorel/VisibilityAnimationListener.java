/*
 * When an animation ends, clears the dog fragment's animating flag and, if built with visibility
 * 1, shows the fragment's dogView. Start and repeat events are ignored.
 */
package com.valrorel;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener
  implements Animation.AnimationListener
{
  final FlowActivity.MessageHandler handler;
  private final int visibility;

  VisibilityAnimationListener(FlowActivity.MessageHandler paramMessageHandler, int paramInt)
  {
    this.handler = paramMessageHandler;
    this.visibility = paramInt;
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    FlowActivity.dogFragment.setAnimating(false);
    // The value 1 is this class's own flag, not View.VISIBLE, which is 0.
    if ((FlowActivity.dogFragment.dogView != null) && (this.visibility == 1))
      FlowActivity.dogFragment.dogView.setVisibility(View.VISIBLE);
  }
}
