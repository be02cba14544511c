/*
 * Static state for the download service, shared across the app. The service reference is set and
 * cleared by DownloadServiceConnection, while the public channel, mode and timing fields are read
 * and written directly by any class.
 */
package com.valrorel;

import com.valrorel.service.KlDownloadService;

public final class DownloadServiceHolder
{
  public static int channel = -1;
  public static boolean isBound = false;
  public static long lastUpdateTime = 0L;
  public static int mode = 0;
  public static int pendingChannel = -1;
  private static KlDownloadService service = null;
  public static int selectedChannel = -1;

  public static KlDownloadService getService()
  {
    return service;
  }

  public static void setService(KlDownloadService paramKlDownloadService)
  {
    service = paramKlDownloadService;
  }
}
