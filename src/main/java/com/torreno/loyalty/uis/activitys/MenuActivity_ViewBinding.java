/*
 * Sends clicks on finish, privacy, set, about, share and speed to MenuActivity.onClick, passing
 * the clicked view so the handler can branch on it. No fields are filled, and unbind detaches all
 * six listeners.
 */
package com.torreno.loyalty.uis.activitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;

/**
 * Routes the six menu entries to MenuActivity.onClick.
 */
public class MenuActivity_ViewBinding implements Unbinder {
  private MenuActivity target;

  private View viewFinish;

  private View viewPrivacy;

  private View viewSet;

  private View viewAbout;

  private View viewShare;

  private View viewSpeed;

  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target) {
    // Uses the window's decor view as root, so binding must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    this.target = target;

    View view;
    // Each required view throws if absent, so removing a menu entry from the layout breaks binding
    // until it is also removed here.
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    viewFinish = view;
    // Debouncing swallows repeat taps until the first is handled, so one burst of taps gives one
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy, "method 'onClick'");
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set, "method 'onClick'");
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onClick'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The six blocks differ only in id and stored field; adding an entry means one more block here
    // and one more pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.speed, "method 'onClick'");
    viewSpeed = view;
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
    MenuActivity target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed before its view reference is dropped.
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewSpeed.setOnClickListener(null);
    viewSpeed = null;
  }
}
