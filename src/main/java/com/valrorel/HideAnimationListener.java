package com.valrorel;

import android.view.animation.Animation;

/**
 * Ends the pager's hide animation: the player stays scrolled below the screen (maxScrollY is the
 * full screen height while hidden), as VisibilityAnimationListener ends the show animation.
 */
final class HideAnimationListener
  implements Animation.AnimationListener
{
  final FlowActivity.MessageHandler handler;

  HideAnimationListener(FlowActivity.MessageHandler paramMessageHandler)
  {
    this.handler = paramMessageHandler;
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
    FlowActivity.instance.fmContainer.scrollTo(0, -FlowActivity.maxScrollY);
  }
}
