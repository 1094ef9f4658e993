/*
 * Wires TabActivity's two tab icons and its menu and local buttons to the activity, and undoes
 * that in unbind. The two tab views are both stored fields and click sources, while menu and local
 * only get listeners; all four route to the activity's onClick. unbind clears the fields and
 * detaches every listener, and it can run only once per binding.
 */
package com.torreno.loyalty.uis.activitys;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;

public class TabActivity_ViewBinding implements Unbinder {
  private TabActivity target;

  private View viewTabIndex;

  private View viewTabPaper;

  private View viewMenu;

  private View viewLocal;

  @UiThread
  public TabActivity_ViewBinding(TabActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TabActivity_ViewBinding(final TabActivity target, View source) {
    this.target = target;

    View view;
    // This view is both a field and a click source, so it is found once and then cast. castView
    // throws if it isn't an ImageView, which surfaces a layout mismatch at bind time.
    view = Utils.findRequiredView(source, R.id.tab_index, "field 'tabIndex' and method 'onClick'");
    target.tabIndex = Utils.castView(view, R.id.tab_index, "field 'tabIndex'", ImageView.class);
    viewTabIndex = view;
    // Debounced: further clicks are dropped until a posted runnable re-enables them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_paper, "field 'tabPaper' and method 'onClick'");
    target.tabPaper = Utils.castView(view, R.id.tab_paper, "field 'tabPaper'", ImageView.class);
    viewTabPaper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // menu and local are click-only; their views are kept just so unbind can detach the listeners.
    view = Utils.findRequiredView(source, R.id.menu, "method 'onClick'");
    viewMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.local, "method 'onClick'");
    viewLocal = view;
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
    TabActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabIndex = null;
    target.tabPaper = null;

    viewTabIndex.setOnClickListener(null);
    viewTabIndex = null;
    viewTabPaper.setOnClickListener(null);
    viewTabPaper = null;
    viewMenu.setOnClickListener(null);
    viewMenu = null;
    viewLocal.setOnClickListener(null);
    viewLocal = null;
  }
}
