package com.valrorel.request;

/**
 * The listener that HomeApi and its loaders call: an event code with event-specific arguments, then
 * onComplete. TaskListener is the same listener under its other name.
 */
public interface RequestCallback {
  void onEvent(int event, Object... args);

  void onComplete();
}
