/*
 * Attaches WebActivity's views once its layout exists. The constructor looks up the required
 * webView and back views under the given root and stores the web view on the activity. It gives
 * back a debounced listener that calls the activity's no-argument onClick. unbind reverses both
 * steps and may run only once per binding.
 */
package com.torreno.loyalty.uis.activitys;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torreno.loyalty.R;

/**
 * Binds the web view and routes the back click to the no-argument onClick.
 */
public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  private View viewBack;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target) {
    // Without an explicit root the search starts at the window's decor view, so the activity's
    // content view has to be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups throw if the id is absent from the layout; the quoted strings only name the
    // target in that error message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    // The debouncing listener drops clicks that arrive while one is still being handled, so rapid
    // repeat taps on back call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    // Because target is cleared first, a second unbind fails here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    // Removing the listener drops its captured reference to the activity, along with this
    // binding's reference to the view.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
