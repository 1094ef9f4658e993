/*
 * Puts the waiting screen's Progress bar into RequestAdActivity.progress and clears it on unbind;
 * no clicks are wired.
 */
package com.torreno.loyalty.uis.activitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;
import com.torreno.loyalty.tools.custom.Progress;

/**
 * Binds the waiting progress bar into RequestAdActivity.
 */
public class RequestAdActivity_ViewBinding implements Unbinder {
  private RequestAdActivity target;

  @UiThread
  public RequestAdActivity_ViewBinding(RequestAdActivity target) {
    // Searches the decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequestAdActivity_ViewBinding(final RequestAdActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a Progress.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", Progress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestAdActivity target = this.target;
    // Unbinding twice throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progress = null;
  }
}
