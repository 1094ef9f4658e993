/*
 * Fills LocalActivity's five TextViews, CircleWebView, country image and FrameLayout from the
 * layout, and routes finish and refresh to one onClick that gets the clicked view. unbind nulls
 * all eight fields and both listeners.
 */
package com.torreno.loyalty.uis.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;
import com.torreno.loyalty.tools.custom.CircleWebView;

/**
 * Binds the IP detail views, map and ad container, and routes finish and refresh clicks to onClick.
 */
public class LocalActivity_ViewBinding implements Unbinder {
  private LocalActivity target;

  private View viewFinish;

  private View viewRefresh;

  @UiThread
  public LocalActivity_ViewBinding(LocalActivity target) {
    // Searches from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalActivity_ViewBinding(final LocalActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type throws right here, naming the field in the message.
    target.ip = Utils.findRequiredViewAsType(source, R.id.ip, "field 'ip'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.latitude = Utils.findRequiredViewAsType(source, R.id.latitude, "field 'latitude'", TextView.class);
    target.longitude = Utils.findRequiredViewAsType(source, R.id.longitude, "field 'longitude'", TextView.class);
    target.timezone = Utils.findRequiredViewAsType(source, R.id.timezone, "field 'timezone'", TextView.class);
    // Must resolve to CircleWebView itself, not a plain WebView, or the type check throws.
    target.circleWebView = Utils.findRequiredViewAsType(source, R.id.circleWebView, "field 'circleWebView'", CircleWebView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", ImageView.class);
    // The field name mLayoutStatics differs from the id layoutStatics; only the id drives the
    // lookup.
    target.mLayoutStatics = Utils.findRequiredViewAsType(source, R.id.layoutStatics, "field 'mLayoutStatics'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    viewFinish = view;
    // Debouncing lets only one tap through until the first click is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both click views share the same handler, so onClick must branch on the view it receives.
    view = Utils.findRequiredView(source, R.id.refresh, "method 'onClick'");
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalActivity target = this.target;
    // Guards against a double unbind: target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ip = null;
    target.address = null;
    target.latitude = null;
    target.longitude = null;
    target.timezone = null;
    target.circleWebView = null;
    target.country = null;
    target.mLayoutStatics = null;

    // Clearing listeners drops the anonymous classes' hold on the activity.
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
  }
}
