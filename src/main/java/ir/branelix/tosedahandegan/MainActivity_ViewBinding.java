/*
 * Connects MainActivity's annotated fields and click handlers to the views of its layout, and
 * undoes this in unbind. The constructor looks up each view by id, assigns the five fields, and
 * attaches a debouncing listener to seven views, each calling the matching handler. Those seven
 * views are kept in fields so unbind can detach their listeners. unbind clears the target first
 * and throws if it is called a second time.
 */
package ir.branelix.tosedahandegan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * This becomes null after unbind and serves as the marker that the bindings are already cleared.
   */
  private MainActivity target;

  /**
   * The seven view fields are held only so unbind can remove their click listeners.
   */
  private View view2131624075;

  private View view2131624106;

  private View view2131624101;

  private View view2131624096;

  private View view2131624095;

  private View view2131624111;

  private View view2131624112;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is used as the search root, so ids anywhere in the activity's window are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the id is missing or the
    // view has the wrong type.
    target.dateView = Utils.findRequiredViewAsType(source, R.id.main_txt_date, "field 'dateView'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.main_edttxt_manfi, "field 'number'", EditText.class);
    target.sms = Utils.findRequiredViewAsType(source, R.id.main_edttxt_epm, "field 'sms'", EditText.class);
    target.branelix = Utils.findRequiredViewAsType(source, R.id.main_edttxt_branelix, "field 'branelix'", EditText.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.main_progress, "field 'loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.share_app, "method 'onShareClicked'");
    view2131624075 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_branelix, "method 'onBranelixClicked'");
    view2131624106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBranelixClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_manfi, "method 'onManfiClicked'");
    view2131624101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManfiClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_jadvalmanfi, "method 'onjadvalClicked'");
    view2131624096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onjadvalClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_njranndegi, "method 'onnjranndegiClicked'");
    view2131624095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onnjranndegiClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.main_btn_epm, "method 'onbtnepmClicked'");
    view2131624111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbtnepmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_help, "method 'onHelpUpdateClicked'");
    view2131624112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpUpdateClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateView = null;
    target.number = null;
    target.sms = null;
    target.branelix = null;
    target.loading = null;

    // Removing each listener drops the anonymous class that references target, so the views no
    // longer reach the activity.
    view2131624075.setOnClickListener(null);
    view2131624075 = null;
    view2131624106.setOnClickListener(null);
    view2131624106 = null;
    view2131624101.setOnClickListener(null);
    view2131624101 = null;
    view2131624096.setOnClickListener(null);
    view2131624096 = null;
    view2131624095.setOnClickListener(null);
    view2131624095 = null;
    view2131624111.setOnClickListener(null);
    view2131624111 = null;
    view2131624112.setOnClickListener(null);
    view2131624112 = null;
  }
}
