/*
 * Binds TongkuanItemActivity's image and text view fields from a view tree using Butterknife's
 * utilities, and sends taps on two further views to the activity's single onClick method through
 * debouncing listeners. The constructor fills the fields and attaches the listeners, and unbind
 * reverses both. Unbind may succeed only once for each binding.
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

public class TongkuanItemActivity_ViewBinding implements Unbinder {
  private TongkuanItemActivity target;

  private View view2131165631;

  private View view2131165246;

  @UiThread
  public TongkuanItemActivity_ViewBinding(TongkuanItemActivity target) {
    // Binding to the window's decor view means every ID is searched across the whole activity
    // layout, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TongkuanItemActivity_ViewBinding(final TongkuanItemActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the ID is absent or the view has another type; the quoted
    // text names the member in that error.
    target.fengjing = Utils.findRequiredViewAsType(source, R.id.fengjing, "field 'fengjing'", ImageView.class);
    target.tv_num_like = Utils.findRequiredViewAsType(source, R.id.tv_num_like, "field 'tv_num_like'", TextView.class);
    target.tv_num_collection = Utils.findRequiredViewAsType(source, R.id.tv_num_collection, "field 'tv_num_collection'", TextView.class);
    target.tv_num_look = Utils.findRequiredViewAsType(source, R.id.tv_num_look, "field 'tv_num_look'", TextView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.paitongkuan, "method 'onClick'");
    // The view is kept so unbind can later clear the listener on this same view.
    view2131165631 = view;
    // Butterknife's debouncing listener ignores a click that arrives before the previous one has
    // been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both views share one onClick, so the activity must tell them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131165246 = view;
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
    TongkuanItemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes the check above throw on any repeated unbind.
    this.target = null;

    target.fengjing = null;
    target.tv_num_like = null;
    target.tv_num_collection = null;
    target.tv_num_look = null;
    target.iv_share = null;

    // Detaching the listeners drops the inner classes' references to the activity.
    view2131165631.setOnClickListener(null);
    view2131165631 = null;
    view2131165246.setOnClickListener(null);
    view2131165246 = null;
  }
}
