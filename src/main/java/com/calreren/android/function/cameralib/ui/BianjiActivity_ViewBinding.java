/*
 * Connects BianjiActivity's layout views to its fields and routes clicks to its onClick1 method.
 * The constructor looks up each view in the source view and assigns it to the activity. It also
 * attaches a debouncing click listener to four views, and each listener forwards the clicked view
 * to onClick1. The same four views are kept so that unbind can detach their listeners and clear
 * the activity's fields.
 */
package com.calreren.android.function.cameralib.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calreren.android.R;

public class BianjiActivity_ViewBinding implements Unbinder {
  private BianjiActivity target;

  /**
   * These four fields only exist so unbind can reach the clickable views; guolv_linear and
   * caijian_linear have no activity field of their own.
   */
  private View fanView;

  private View fan1View;

  private View guolvLinearView;

  private View caijianLinearView;

  @UiThread
  public BianjiActivity_ViewBinding(BianjiActivity target) {
    // Using the window's decor view means lookups search the activity's whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BianjiActivity_ViewBinding(final BianjiActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time when the id is absent, with the quoted text naming the
    // field.
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image, "field 'image1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fan, "field 'fan' and method 'onClick1'");
    target.fan = Utils.castView(view, R.id.fan, "field 'fan'", ImageView.class);
    fanView = view;
    // All four listeners call the same onClick1, so it must tell views apart by the passed view,
    // for example by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fan1, "field 'fan1' and method 'onClick1'");
    target.fan1 = Utils.castView(view, R.id.fan1, "field 'fan1'", TextView.class);
    fan1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.guolv_linear, "method 'onClick1'");
    guolvLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.caijian_linear, "method 'onClick1'");
    caijianLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick1(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BianjiActivity target = this.target;
    // Since target is nulled below, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image1 = null;
    target.fan = null;
    target.fan1 = null;

    // Dropping each listener removes the view's reference to the activity held by the anonymous
    // listener.
    fanView.setOnClickListener(null);
    fanView = null;
    fan1View.setOnClickListener(null);
    fan1View = null;
    guolvLinearView.setOnClickListener(null);
    guolvLinearView = null;
    caijianLinearView.setOnClickListener(null);
    caijianLinearView = null;
  }
}
