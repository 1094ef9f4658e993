/*
 * Wires SaveSuccessActivity's views and click handlers from a layout, and undoes that wiring in
 * unbind. The constructor fills the five view fields, then attaches click listeners to the finish
 * and wallpaper views; both listeners route to the activity's onClick. unbind clears the fields
 * and listeners and can run only once.
 */
package com.torreno.loyalty.uis.activitys;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;

public class SaveSuccessActivity_ViewBinding implements Unbinder {
  private SaveSuccessActivity target;

  private View viewFinish;

  private View viewWallpaper;

  @UiThread
  public SaveSuccessActivity_ViewBinding(SaveSuccessActivity target) {
    // Without an explicit root, views are looked up under the window's decor view, so this form
    // only works after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaveSuccessActivity_ViewBinding(final SaveSuccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout that drops one of these ids fails here at bind time.
    target.paper1 = Utils.findRequiredViewAsType(source, R.id.paper1, "field 'paper1'", ImageView.class);
    target.paper2 = Utils.findRequiredViewAsType(source, R.id.paper2, "field 'paper2'", ImageView.class);
    target.paper3 = Utils.findRequiredViewAsType(source, R.id.paper3, "field 'paper3'", ImageView.class);
    target.paper4 = Utils.findRequiredViewAsType(source, R.id.paper4, "field 'paper4'", ImageView.class);
    target.mLayoutStatics = Utils.findRequiredViewAsType(source, R.id.layoutStatics, "field 'mLayoutStatics'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    viewFinish = view;
    // DebouncingOnClickListener drops further clicks until a posted runnable re-enables them, so
    // clicks that arrive before that post runs are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallpaper, "method 'onClick'");
    viewWallpaper = view;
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
    SaveSuccessActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paper1 = null;
    target.paper2 = null;
    target.paper3 = null;
    target.paper4 = null;
    target.mLayoutStatics = null;

    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewWallpaper.setOnClickListener(null);
    viewWallpaper = null;
  }
}
