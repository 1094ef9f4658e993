/*
 * Assigns the splash screen's Progress bar to LaunchActivity.progress and clears it on unbind; no
 * clicks are routed.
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
 * Binds the splash progress bar into LaunchActivity.
 */
public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchActivity_ViewBinding(final LaunchActivity target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a Progress.
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", Progress.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LaunchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's progress field is null, so it must not be touched again.
    target.progress = null;
  }
}
