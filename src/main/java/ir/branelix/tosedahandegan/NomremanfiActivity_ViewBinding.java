/*
 * Wires NomremanfiActivity's views and click handlers when ButterKnife.bind is called, and undoes
 * the wiring in unbind. The constructor looks up three views into the activity's fields and
 * installs debounced click listeners that forward to onHelpClicked, onShareClicked and
 * getBranelix. The clicked views are kept so unbind can remove their listeners later.
 */
package ir.branelix.tosedahandegan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NomremanfiActivity_ViewBinding implements Unbinder {
  private NomremanfiActivity target;

  private View view2131624080;

  private View view2131624075;

  private View view2131624087;

  @UiThread
  public NomremanfiActivity_ViewBinding(NomremanfiActivity target) {
    // Binding against the window's decor view searches the activity's whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NomremanfiActivity_ViewBinding(final NomremanfiActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or has another type; the description string
    // only names the field in that error.
    target.number = Utils.findRequiredViewAsType(source, R.id.branelix_number, "field 'number'", EditText.class);
    target.branelix_count = Utils.findRequiredViewAsType(source, R.id.branelix_count, "field 'branelix_count'", TextView.class);
    target.branelix_mony = Utils.findRequiredViewAsType(source, R.id.branelix_mony, "field 'branelix_mony'", TextView.class);
    view = Utils.findRequiredView(source, R.id.branelix_barcod, "method 'onHelpClicked'");
    view2131624080 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // does not start two lookups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_app, "method 'onShareClicked'");
    view2131624075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.branelix_get, "method 'getBranelix'");
    view2131624087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getBranelix();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NomremanfiActivity target = this.target;
    // A second unbind fails fast because target is cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity once it no longer uses them.
    target.number = null;
    target.branelix_count = null;
    target.branelix_mony = null;

    view2131624080.setOnClickListener(null);
    view2131624080 = null;
    view2131624075.setOnClickListener(null);
    view2131624075 = null;
    view2131624087.setOnClickListener(null);
    view2131624087 = null;
  }
}
