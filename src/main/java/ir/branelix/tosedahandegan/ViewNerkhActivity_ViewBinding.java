/*
 * Connects ViewNerkhActivity's share button to onShareClicked through a debounced listener and
 * detaches it in unbind. No fields are bound here, so the activity looks up its WebView itself.
 */
package ir.branelix.tosedahandegan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ViewNerkhActivity_ViewBinding implements Unbinder {
  private ViewNerkhActivity target;

  private View view2131624075;

  @UiThread
  public ViewNerkhActivity_ViewBinding(ViewNerkhActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ViewNerkhActivity_ViewBinding(final ViewNerkhActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the layout has no share_app view, and the description string names the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.share_app, "method 'onShareClicked'");
    view2131624075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewNerkhActivity target = this.target;
    // Because target is cleared first, a repeated unbind throws here instead of reaching the
    // already-nulled view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131624075.setOnClickListener(null);
    view2131624075 = null;
  }
}
