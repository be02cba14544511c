/*
 * Runs a shared status area for fragments, made of a large loading view, a traffic loading view
 * and a header progress bar. The status container stays visible while either loader shows and is
 * hidden once both are gone. Subclasses pass their inflated layout to bindViews and
 * bindStatusViews before using the visibility helpers, because those helpers dereference the bound
 * views. Between onStart and onStop the fragment is registered with NetworkMonitor, so
 * connectivity changes call onRetry.
 */
package com.galradex.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galradex.R;
import com.galradex.tracking.NetworkMonitor;
import com.galradex.ui.view.TrafficLoadingView;

public class BaseFragment extends Fragment implements NetworkMonitor.ConnectivityListener {

  /**
   * HEADER changes only the header progress bar. LARGE and ALL both set the traffic loader and the
   * progress bar to the same visibility.
   */
  enum PROGRESS_MODE {
    LARGE,
    HEADER,
    ALL
  }

  protected TextView emptyText;
  protected ImageView errorImage;
  View.OnClickListener defaultClickListener;
  protected View.OnClickListener secondaryClickListener = null;
  protected View.OnClickListener errorClickListener = null;
  protected View largeLoadingView;
  protected TrafficLoadingView trafficLoadingView;
  protected View statusView;
  /**
   * Hiding the container also hides both loaders, so a later show starts from a known state.
   * Showing it leaves the loaders as they are.
   */
  private void updateStatusVisibility(int visibility) {
    this.statusView.setVisibility(visibility);
    if(visibility == View.INVISIBLE) {
      this.largeLoadingView.setVisibility(visibility);
      this.trafficLoadingView.setVisibility(visibility);
    }
  }

  /**
   * Showing the large loader first hides the traffic loader and the header bar through
   * setProgressVisibility, so only one of the two loaders shows. Hiding it collapses the status
   * area only when the traffic loader is not showing.
   */
  private void updateLoadingVisibility(int visibility) {
    this.largeLoadingView.setVisibility(visibility);
    if(this.largeLoadingView.getVisibility() == View.VISIBLE) {
      setProgressVisibility(View.INVISIBLE, PROGRESS_MODE.LARGE);
      //make sure the status view shows
      this.updateStatusVisibility(View.VISIBLE);
    } else {
      if(trafficLoadingView.getVisibility() != TrafficLoadingView.VISIBLE) {
        this.updateStatusVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Showing the traffic loader hides the large loader, the reverse of updateLoadingVisibility. The
   * final check collapses the status area once neither loader is visible. For example, hiding
   * traffic while the large loader is already hidden collapses it.
   */
  private void updateTrafficVisibility(int visibility) {
    trafficLoadingView.setVisibility(visibility);
    if(trafficLoadingView.getVisibility() == View.VISIBLE) {
      this.updateLoadingVisibility(View.INVISIBLE);
      //make sure the status view shows
      this.updateStatusVisibility(View.VISIBLE);
    }
    if(this.largeLoadingView.getVisibility() != TrafficLoadingView.VISIBLE
        && trafficLoadingView.getVisibility() != TrafficLoadingView.VISIBLE) {
      this.updateStatusVisibility(View.INVISIBLE);
    }
  }

  protected ImageView headerImage;
  protected TextView messageText;
  /**
   * progressBar is null until bindViews runs, so header updates made before then are skipped.
   */
  private void updateProgressBarVisibility(int visibility) {
    if(null != progressBar) {
      progressBar.setVisibility(visibility);
    }
  }

  protected ProgressBar progressBar = null;
  public final void setProgressVisibility(int visibility, PROGRESS_MODE mode) {
    // With no activity, or a finishing one, the request is dropped and no view changes.
    if(this.getActivity() == null || this.getActivity().isFinishing()) {
      return;
    }
    switch (mode) {
      case ALL:
        this.updateTrafficVisibility(visibility);
        this.updateProgressBarVisibility(visibility);
        break;
      case HEADER:
        this.updateProgressBarVisibility(visibility);
        break;
      case LARGE:
        this.updateTrafficVisibility(visibility);
        this.updateProgressBarVisibility(visibility);
        break;

      default:
        break;
    }
  }

  public final void setErrorClickListener(View.OnClickListener listener) {
    this.errorClickListener = listener;
  }

  /**
   * Call this before setMessage, which uses messageText without a null check. The header progress
   * bar starts out GONE.
   */
  public void bindViews(View apply) {
    headerImage = (ImageView) apply.findViewById(R.id.fragment_header_image);
    headerImage.setOnClickListener(new HeaderImageClickListener(this));
    messageText = (TextView) apply.findViewById(R.id.fragment_header_message);
    messageText.setOnClickListener(new MessageClickListener(this));
    this.progressBar = (ProgressBar) apply.findViewById(R.id.fragment_header_progress);
    this.progressBar.setVisibility(View.GONE);
  }

  public final void showToast(String msg) {
    Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
  }

  public void onContentViewCreated(View apply) {

  }

  public final void setMessage(String msg) {
    this.messageText.setText(msg);
  }

  /**
   * Call this before showLoading, hideLoading, showEmptyMessage or any progress call that touches
   * the loaders. It ends with the status area and both loaders hidden.
   */
  public void bindStatusViews(View apply) {
    largeLoadingView = apply.findViewById(R.id.largeloading);
    emptyText = (TextView) apply.findViewById(R.id.empty_text);
    errorImage = (ImageView) apply.findViewById(R.id.empty_icon);
    statusView = apply.findViewById(R.id.fragment_content);
    trafficLoadingView = (TrafficLoadingView) apply.findViewById(R.id.traffic_fragment_loading);
    errorImage.setOnClickListener(new ErrorImageClickListener(this));
    this.updateStatusVisibility(View.INVISIBLE);
  }

  @Override
  public void onConnectivityChanged() {
    // Every connectivity change is handled as a retry. The base onRetry does nothing.
    onRetry();
  }

  public void onRetry() {


  }

  public final void showLoading() {
    this.updateLoadingVisibility(View.VISIBLE);
  }

  public final void hideLoading() {
    this.updateLoadingVisibility(View.INVISIBLE);
  }

  public final void showEmptyMessage() {
    this.emptyText.setText(R.string.empty_message);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration lasts only until onStop, so changes that happen while the fragment is stopped
    // never reach onRetry.
    NetworkMonitor.addListener(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    NetworkMonitor.removeListener(this);
  }

}
