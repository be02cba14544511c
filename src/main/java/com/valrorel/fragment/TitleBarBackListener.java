/*
 * Routes the download title bar's back action to the host activity's onBackPressed, so it behaves
 * like the system back key.
 */
package com.valrorel.fragment;

import com.galradex.ui.view.DownloadTitleBarView;

final class TitleBarBackListener implements DownloadTitleBarView.OnBackListener
{
  final DownloadFragment fragment;

  TitleBarBackListener(DownloadFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onBack()
  {
    this.fragment.getActivity().onBackPressed();
  }
}
