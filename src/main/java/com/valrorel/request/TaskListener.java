/*
 * Extends RequestCallback with a varargs event hook and a completion hook.
 */
package com.valrorel.request;

public abstract interface TaskListener extends RequestCallback
{
  public abstract void onEvent(int event, Object... args);
  
  public abstract void onComplete();
}
