/*
 * Connects a BranelixActivity to its layout. The constructor finds four required views and stores
 * them in the activity's fields. It also finds three clickable views and sends their clicks to
 * onShareClicked, getBranelix and onHelpClicked. The binding keeps the activity and those three
 * views until unbind, which empties the activity's fields, removes the listeners and drops its own
 * references. Binding must run on the UI thread, and unbind may run only once.
 */
package ir.branelix.tosedahandegan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BranelixActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind, so a null value here means the bindings have
   * already been released.
   */
  private BranelixActivity target;

  /**
   * This field and the next two keep the views that received click listeners, so unbind can detach
   * those listeners again.
   */
  private View view2131624172;

  private View view2131624170;

  private View view2131624171;

  @UiThread
  public BranelixActivity_ViewBinding(BranelixActivity target) {
    // With no explicit root view, lookups search the whole window through its decor view, so the
    // activity's content must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BranelixActivity_ViewBinding(final BranelixActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call fails at bind time if the id is missing from the source or
    // has a different view type. The quoted text names the field in that error.
    target.number = Utils.findRequiredViewAsType(source, R.id.branelix_number, "field 'number'", AutoCompleteTextView.class);
    target.branelix_list = Utils.findRequiredViewAsType(source, R.id.branelix_list, "field 'branelix_list'", ListView.class);
    target.branelix_count = Utils.findRequiredViewAsType(source, R.id.branelix_count, "field 'branelix_count'", TextView.class);
    target.branelix_mony = Utils.findRequiredViewAsType(source, R.id.branelix_mony, "field 'branelix_mony'", TextView.class);
    // The same local variable is reused for all three clickable views. Each view is copied into
    // its own field before the variable moves on to the next one.
    view = Utils.findRequiredView(source, R.id.branelix_share, "method 'onShareClicked'");
    view2131624172 = view;
    // ButterKnife's debouncing listener ignores further clicks on debounced views until a reset it
    // posts to the main thread has run. For this reason the tests idle the main looper after every
    // click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.branelix_button, "method 'getBranelix'");
    view2131624170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getBranelix();
      }
    });
    view = Utils.findRequiredView(source, R.id.branelix_help, "method 'onHelpClicked'");
    view2131624171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BranelixActivity target = this.target;
    // A second unbind fails here before any state changes, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, and a local copy is used for the rest of the method, so any
    // later unbind call hits the check above.
    this.target = null;

    target.number = null;
    target.branelix_list = null;
    target.branelix_count = null;
    target.branelix_mony = null;

    // The anonymous listeners hold a reference to the final target parameter. Detaching them keeps
    // the views from holding on to the activity after unbind.
    view2131624172.setOnClickListener(null);
    view2131624172 = null;
    view2131624170.setOnClickListener(null);
    view2131624170 = null;
    view2131624171.setOnClickListener(null);
    view2131624171 = null;
  }
}
