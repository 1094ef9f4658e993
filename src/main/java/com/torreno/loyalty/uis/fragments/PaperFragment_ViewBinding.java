/*
 * Binds PaperFragment's one annotated view, mLayoutStatics, from the given root view and clears it
 * again in unbind. The target is held until unbind, which nulls both the stored target and the
 * field; a second unbind throws IllegalStateException.
 */
package com.torreno.loyalty.uis.fragments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;

public class PaperFragment_ViewBinding implements Unbinder {
  private PaperFragment target;

  @UiThread
  public PaperFragment_ViewBinding(PaperFragment target, View source) {
    this.target = target;

    // The string names the field for the library's error message when the view cannot be bound as
    // a FrameLayout.
    target.mLayoutStatics = Utils.findRequiredViewAsType(source, R.id.layoutStatics, "field 'mLayoutStatics'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaperFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.mLayoutStatics = null;
  }
}
