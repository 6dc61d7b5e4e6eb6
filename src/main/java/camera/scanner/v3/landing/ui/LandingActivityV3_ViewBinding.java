/*
 * Binds LandingActivityV3's views by id and routes each button's clicks to its handler, then
 * undoes all of it in unbind. The constructor looks up each view in the source tree, stores it in
 * the activity's package-visible fields, and keeps the six clickable views so their listeners can
 * be removed later. unbind may run once: it clears the target reference, nulls every field it set
 * and detaches each listener.
 */
package camera.scanner.v3.landing.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m24apps.camscanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LandingActivityV3_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private LandingActivityV3 target;

  /**
   * Held only so unbind can detach the click listeners from these views.
   */
  private View shareClickView;
  private View rotateClickView;
  private View retakeClickView;
  private View menuClickView;
  private View backClickView;
  private View exportClickView;

  public LandingActivityV3_ViewBinding(LandingActivityV3 target) {
    // Without an explicit root, views are searched under the window's decor view, which contains
    // the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public LandingActivityV3_ViewBinding(final LandingActivityV3 target, View source) {
    this.target = target;

    // Throws an IllegalStateException naming the field when the id is missing or the view has
    // another type, so a layout change fails here at bind time.
    target.content_image = Utils.findRequiredViewAsType(source, R.id.content_image, "field 'content_image'", ImageView.class);
    View shareClickView;
    // The description names both the field and the handler, so a missing view reports what depends
    // on it.
    shareClickView = Utils.findRequiredView(source, R.id.layout_share, "field 'layout_share' and method 'submitClicked'");
    target.layout_share = Utils.castView(shareClickView, R.id.layout_share, "field 'layout_share'", LinearLayout.class);
    this.shareClickView = shareClickView;
    // DebouncingOnClickListener ignores clicks arriving before a re-enable it posts to the main
    // thread has run, so a fast double tap reaches submitClicked once.
    shareClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitClicked(v);
      }
    });
    View rotateClickView;
    rotateClickView = Utils.findRequiredView(source, R.id.layout_rotate, "field 'layout_rotate' and method 'rotateClicked'");
    target.layout_rotate = Utils.castView(rotateClickView, R.id.layout_rotate, "field 'layout_rotate'", LinearLayout.class);
    this.rotateClickView = rotateClickView;
    rotateClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rotateClicked(v);
      }
    });
    View retakeClickView;
    retakeClickView = Utils.findRequiredView(source, R.id.layout_retake, "field 'layout_retake' and method 'retakeClicked'");
    target.layout_retake = Utils.castView(retakeClickView, R.id.layout_retake, "field 'layout_retake'", LinearLayout.class);
    this.retakeClickView = retakeClickView;
    retakeClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retakeClicked(v);
      }
    });
    View menuClickView;
    menuClickView = Utils.findRequiredView(source, R.id.layout_menu, "field 'layout_menu' and method 'menuClicked'");
    target.layout_menu = Utils.castView(menuClickView, R.id.layout_menu, "field 'layout_menu'", LinearLayout.class);
    this.menuClickView = menuClickView;
    menuClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.menuClicked(v);
      }
    });
    View backClickView;
    backClickView = Utils.findRequiredView(source, R.id.layout_back, "field 'layout_back' and method 'backClicked'");
    target.layout_back = Utils.castView(backClickView, R.id.layout_back, "field 'layout_back'", LinearLayout.class);
    this.backClickView = backClickView;
    backClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClicked(v);
      }
    });
    View exportClickView;
    exportClickView = Utils.findRequiredView(source, R.id.layout_export, "field 'layout_export' and method 'onExportClicked'");
    target.layout_export = Utils.castView(exportClickView, R.id.layout_export, "field 'layout_export'", LinearLayout.class);
    this.exportClickView = exportClickView;
    exportClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExportClicked(v);
      }
    });
    // The progress views are bound as fields only, with no listener, so unbind has no view to keep
    // for them.
    target.layout_Progress = Utils.findRequiredViewAsType(source, R.id.layout_Progress, "field 'layout_Progress'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    LandingActivityV3 target = this.target;
    // A second unbind call fails here instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this object no longer holds the activity.
    this.target = null;

    target.content_image = null;
    target.layout_share = null;
    target.layout_rotate = null;
    target.layout_retake = null;
    target.layout_menu = null;
    target.layout_back = null;
    target.layout_export = null;
    target.layout_Progress = null;
    target.progressBar = null;

    // Detaching listeners removes the anonymous handlers that capture the activity, so the views
    // no longer reach it.
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    rotateClickView.setOnClickListener(null);
    rotateClickView = null;
    retakeClickView.setOnClickListener(null);
    retakeClickView = null;
    menuClickView.setOnClickListener(null);
    menuClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    exportClickView.setOnClickListener(null);
    exportClickView = null;
  }
}
