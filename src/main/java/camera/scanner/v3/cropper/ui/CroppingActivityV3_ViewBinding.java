/*
 * Binds the crop activity to its layout: it finds the crop view and progress bar by id, and it
 * wires the back and crop buttons to the activity's click handlers. unbind undoes all of this.
 * Each required view must be present, or binding fails.
 */
package camera.scanner.v3.cropper.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.m24apps.camscanner.R;
import com.wang.avi.AVLoadingIndicatorView;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CroppingActivityV3_ViewBinding implements Unbinder {
  private CroppingActivityV3 target;

  /**
   * The two button views are kept so that unbind can remove their click listeners.
   */
  private View view7f0901a9;

  private View view7f0901af;

  public CroppingActivityV3_ViewBinding(CroppingActivityV3 target) {
    // With no explicit root, views are searched under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CroppingActivityV3_ViewBinding(final CroppingActivityV3 target, View source) {
    this.target = target;

    View view;
    target.smartCrop = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'smartCrop'", CropImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onBackClick'");
    view7f0901a9 = view;
    // A debouncing listener drops further clicks that arrive before the first one has been
    // handled, so a double tap does not crop twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_crop, "method 'onCropClick'");
    view7f0901af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCropClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CroppingActivityV3 target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartCrop = null;
    target.progressBar = null;

    view7f0901a9.setOnClickListener(null);
    view7f0901a9 = null;
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
