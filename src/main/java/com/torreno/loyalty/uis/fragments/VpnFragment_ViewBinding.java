/*
 * Sets VpnFragment's view fields and routes its clicks to the fragment's onClick, then undoes both
 * in unbind. The views ly_con, ly_dog and node_layout each get a DebouncingOnClickListener that
 * forwards to target.onClick; node_layout gets no field, only the click. The three clickable views
 * are kept here so unbind can remove their listeners after nulling every bound field. Calling
 * unbind a second time throws IllegalStateException.
 */
package com.torreno.loyalty.uis.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;

public class VpnFragment_ViewBinding implements Unbinder {
  private VpnFragment target;

  /**
   * Kept only so unbind can clear this view's click listener; the same holds for the two fields
   * below.
   */
  private View lyConView;

  private View lyDogView;

  private View nodeLayoutView;

  @UiThread
  public VpnFragment_ViewBinding(final VpnFragment target, View source) {
    this.target = target;

    // Reused for each clickable lookup: found as a plain View, kept for unbind, and cast for the
    // field when one exists.
    View view;
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.outside = Utils.findRequiredViewAsType(source, R.id.outside, "field 'outside'", ImageView.class);
    target.inside = Utils.findRequiredViewAsType(source, R.id.inside, "field 'inside'", ImageView.class);
    target.dog = Utils.findRequiredViewAsType(source, R.id.dog, "field 'dog'", ImageView.class);
    target.btnImg = Utils.findRequiredViewAsType(source, R.id.btn_img, "field 'btnImg'", ImageView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", TextView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.country, "field 'country'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ip = Utils.findRequiredViewAsType(source, R.id.ip, "field 'ip'", TextView.class);
    target.lyConBtn = Utils.findRequiredViewAsType(source, R.id.ly_con_btn, "field 'lyConBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ly_con, "field 'lyCon' and method 'onClick'");
    // The cast gives the field its RelativeLayout type, while the plain View reference keeps the
    // listener.
    target.lyCon = Utils.castView(view, R.id.ly_con, "field 'lyCon'", RelativeLayout.class);
    lyConView = view;
    // Each wrapper passes the clicked view, so the single onClick method receives clicks from all
    // three views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_dog, "field 'lyDog' and method 'onClick'");
    target.lyDog = Utils.castView(view, R.id.ly_dog, "field 'lyDog'", RelativeLayout.class);
    lyDogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutStatics = Utils.findRequiredViewAsType(source, R.id.layoutStatics, "field 'mLayoutStatics'", FrameLayout.class);
    target.disApng = Utils.findRequiredViewAsType(source, R.id.dis_apng, "field 'disApng'", ImageView.class);
    // Looked up for its click only; no fragment field is set for node_layout.
    view = Utils.findRequiredView(source, R.id.node_layout, "method 'onClick'");
    nodeLayoutView = view;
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
    VpnFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.state = null;
    target.outside = null;
    target.inside = null;
    target.dog = null;
    target.btnImg = null;
    target.btn = null;
    target.country = null;
    target.name = null;
    target.ip = null;
    target.lyConBtn = null;
    target.lyCon = null;
    target.lyDog = null;
    target.mLayoutStatics = null;
    target.disApng = null;

    // Listeners are removed before the stored views are dropped, so the views no longer reference
    // the fragment through this binding.
    lyConView.setOnClickListener(null);
    lyConView = null;
    lyDogView.setOnClickListener(null);
    lyDogView = null;
    nodeLayoutView.setOnClickListener(null);
    nodeLayoutView = null;
  }
}
