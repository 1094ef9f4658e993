/*
 * Fills FailedActivity's emptyImage, noPer and other fields from the layout and sends clicks on
 * four views to one onClick. That handler receives the clicked view and must tell the four apart
 * itself. unbind clears the fields and listeners so the activity keeps no view references.
 */
package com.torreno.loyalty.uis.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;

/**
 * Binds the failure image and the two panels, and routes finish, reconnect, change and recon clicks
 * to onClick.
 */
public class FailedActivity_ViewBinding implements Unbinder {
  private FailedActivity target;

  private View viewFinish;

  private View viewReconnect;

  private View viewChange;

  private View viewRecon;

  @UiThread
  public FailedActivity_ViewBinding(FailedActivity target) {
    // Uses the window's decor view as search root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FailedActivity_ViewBinding(final FailedActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not the named type, so a layout
    // change fails here at once rather than later.
    target.emptyImage = Utils.findRequiredViewAsType(source, R.id.emptyImage, "field 'emptyImage'", ImageView.class);
    target.noPer = Utils.findRequiredViewAsType(source, R.id.noPer, "field 'noPer'", LinearLayout.class);
    target.other = Utils.findRequiredViewAsType(source, R.id.other, "field 'other'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    viewFinish = view;
    // Debouncing ignores extra taps until the first is handled, so one onClick runs per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reconnect, "method 'onClick'");
    viewReconnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Change and recon follow the same pattern; all four views share one handler.
    view = Utils.findRequiredView(source, R.id.change, "method 'onClick'");
    viewChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recon, "method 'onClick'");
    viewRecon = view;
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
    FailedActivity target = this.target;
    // Calling unbind twice throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyImage = null;
    target.noPer = null;
    target.other = null;

    // Listeners are removed before the views are dropped, so they no longer hold the activity.
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewReconnect.setOnClickListener(null);
    viewReconnect = null;
    viewChange.setOnClickListener(null);
    viewChange = null;
    viewRecon.setOnClickListener(null);
    viewRecon = null;
  }
}
