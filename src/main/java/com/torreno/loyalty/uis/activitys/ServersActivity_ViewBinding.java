/*
 * Fills ServersActivity's recyclerView and down fields and sends finish, speed and down taps to
 * one onClick that receives the tapped view. unbind clears both fields and all three listeners.
 */
package com.torreno.loyalty.uis.activitys;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;

/**
 * Binds the server list and sort icon, and routes finish, speed and down clicks to onClick.
 */
public class ServersActivity_ViewBinding implements Unbinder {
  private ServersActivity target;

  private View viewFinish;

  private View viewSpeed;

  private View viewDown;

  @UiThread
  public ServersActivity_ViewBinding(ServersActivity target) {
    // Uses the decor view as root, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServersActivity_ViewBinding(final ServersActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed, "method 'onClick'");
    viewSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The down view serves as both field and click target, so it is found once and then cast to
    // ImageView, which throws if the type differs.
    view = Utils.findRequiredView(source, R.id.down, "field 'down' and method 'onClick'");
    target.down = Utils.castView(view, R.id.down, "field 'down'", ImageView.class);
    viewDown = view;
    // Debouncing admits one tap until the first is handled.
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
    ServersActivity target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.down = null;

    // Listeners are removed before view references, so none of them keeps the activity.
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewSpeed.setOnClickListener(null);
    viewSpeed = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
  }
}
