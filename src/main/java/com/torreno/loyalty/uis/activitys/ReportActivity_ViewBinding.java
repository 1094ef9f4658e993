/*
 * Fills ReportActivity's country image, seven TextViews and the FrameLayout from the layout, and
 * maps the finish tap to an onClick that takes no view. unbind nulls all nine fields and the
 * listener.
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

/**
 * Binds the connection report views and routes the finish click to the no-argument onClick.
 */
public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  private View viewFinish;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // Binds against the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is another type, naming the field.
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ping = Utils.findRequiredViewAsType(source, R.id.ping, "field 'ping'", TextView.class);
    target.usage = Utils.findRequiredViewAsType(source, R.id.usage, "field 'usage'", TextView.class);
    target.ip = Utils.findRequiredViewAsType(source, R.id.ip, "field 'ip'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.upload = Utils.findRequiredViewAsType(source, R.id.upload, "field 'upload'", TextView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", TextView.class);
    // Field mLayoutStatics is found by id layoutStatics; renaming the field alone changes nothing
    // here.
    target.mLayoutStatics = Utils.findRequiredViewAsType(source, R.id.layoutStatics, "field 'mLayoutStatics'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    viewFinish = view;
    // Debouncing keeps a burst of taps to one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped, since this onClick has no parameter.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target is cleared here.
    this.target = null;

    // Every field is nulled so the activity keeps no view references.
    target.country = null;
    target.name = null;
    target.ping = null;
    target.usage = null;
    target.ip = null;
    target.duration = null;
    target.upload = null;
    target.download = null;
    target.mLayoutStatics = null;

    viewFinish.setOnClickListener(null);
    viewFinish = null;
  }
}
