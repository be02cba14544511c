/*
 * Base list adapter that holds a list of items plus state for a trailing footer view: a
 * loading-more flag, a click listener and a looping loading animation. Nothing here assigns
 * footer, so footer calls do nothing until a subclass sets it.
 */
package com.valrorel.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;

import com.selranex.R;
import com.valrorel.fragment.category.FooterView;

import java.util.List;

public abstract class FooterAdapter<T> extends BaseAdapter {
  public Context                context;
  protected FooterView          footer;
  public View.OnClickListener footerClickListener;
  protected boolean             loadingMore = false;
  public List<T>                items;

  public FooterAdapter(Context paramContext) {
    this.context = paramContext;
  }

  /**
   * This stores the list reference as given and does not notify observers, so the view refreshes
   * only when the caller triggers it.
   */
  public final void setItems(List<T> paramList) {
    this.items = paramList;
  }

  public final List<T> getItems() {
    return this.items;
  }

  /**
   * A null list counts as zero rows.
   */
  public int getCount() {
    return (this.items == null ? 0 : this.items.size());
  }

  /**
   * A null list yields null, but an out-of-range index on a non-null list still throws from
   * List.get.
   */
  public T getItem(int paramInt) {
    return (this.items == null ? null : this.items.get(paramInt));
  }

  /**
   * The position doubles as the id, so ids shift whenever items are inserted or removed.
   */
  public long getItemId(int paramInt) {
    return paramInt;
  }

  public final FooterView getFooter() {
    return this.footer;
  }

  /**
   * This is ignored while footer is unset.
   */
  public final void setFooterState(int state) {
    if (this.footer != null) this.footer.setState(state);
  }

  public final boolean isLoadingMore() {
    return this.loadingMore;
  }

  public final void setLoadingMore(boolean paramBoolean) {
    this.loadingMore = paramBoolean;
  }

  public final void setFooterClickListener(View.OnClickListener paramOnClickListener) {
    this.footerClickListener = paramOnClickListener;
  }

  /**
   * Each call loads a new animation instance, and the linear interpolator keeps its rate constant.
   */
  public final Animation createLoadingAnimation() {
    Animation localAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fm_audio_loading_anim);
    localAnimation.setInterpolator(new LinearInterpolator());
    return localAnimation;
  }
}
