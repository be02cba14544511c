/*
 * Quintic ease-out curve, (t-1)^5+1: 0 gives 0, 0.5 gives 0.96875, and 1 gives 1.
 */
package com.valrorel;

import android.view.animation.Interpolator;

final class QuintEaseOutInterpolator
  implements Interpolator
{
  @Override
  public final float getInterpolation(float paramFloat)
  {
    float f = paramFloat - 1.0F;
    return f * (f * f * f * f) + 1.0F;
  }
}
