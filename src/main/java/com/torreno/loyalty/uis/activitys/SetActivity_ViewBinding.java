/*
 * Connects SetActivity's four SwitchButton fields, start, auto, show and allow, to one
 * onCheckedChanged that receives the switch and its new state, and connects the finish tap to a
 * parameterless onClick. unbind clears the fields first, then the listeners.
 */
package com.torreno.loyalty.uis.activitys;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Binds the four switches to onCheckedChanged and routes the finish click to the no-argument
 * onClick.
 */
public class SetActivity_ViewBinding implements Unbinder {
  private SetActivity target;

  private View viewStart;

  private View viewAuto;

  private View viewShow;

  private View viewAllow;

  private View viewFinish;

  @UiThread
  public SetActivity_ViewBinding(SetActivity target) {
    // Binds against the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // Each switch is found once, stored in its field after a type check, and kept as a plain View
    // for unbind.
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onCheckedChanged'");
    // castView throws if the view is not a SwitchButton.
    target.start = Utils.castView(view, R.id.start, "field 'start'", SwitchButton.class);
    // Unlike the click views, switches get no debouncing; any later setChecked call, not only a
    // user's tap, also reaches onCheckedChanged.
    viewStart = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.auto, "field 'auto' and method 'onCheckedChanged'");
    target.auto = Utils.castView(view, R.id.auto, "field 'auto'", SwitchButton.class);
    viewAuto = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // All four switches share one handler, so it must branch on the CompoundButton it receives.
    view = Utils.findRequiredView(source, R.id.show, "field 'show' and method 'onCheckedChanged'");
    target.show = Utils.castView(view, R.id.show, "field 'show'", SwitchButton.class);
    viewShow = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.allow, "field 'allow' and method 'onCheckedChanged'");
    target.allow = Utils.castView(view, R.id.allow, "field 'allow'", SwitchButton.class);
    viewAllow = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is dropped; this onClick takes no argument.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared here, so a second unbind throws.
    this.target = null;

    // Fields are nulled first, then each switch loses its listener through the same CompoundButton
    // cast.
    target.start = null;
    target.auto = null;
    target.show = null;
    target.allow = null;

    ((CompoundButton) viewStart).setOnCheckedChangeListener(null);
    viewStart = null;
    ((CompoundButton) viewAuto).setOnCheckedChangeListener(null);
    viewAuto = null;
    ((CompoundButton) viewShow).setOnCheckedChangeListener(null);
    viewShow = null;
    ((CompoundButton) viewAllow).setOnCheckedChangeListener(null);
    viewAllow = null;
    // The finish view is plain, so its click listener is removed directly.
    viewFinish.setOnClickListener(null);
    viewFinish = null;
  }
}
