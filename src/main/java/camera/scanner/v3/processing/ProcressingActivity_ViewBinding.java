/*
 * Wires the activity's progressBar field to the view with that id and clears the field again on
 * unbind. The one-argument constructor searches the window's decor view. unbind works once; a
 * second call throws IllegalStateException because target is already null.
 */
package camera.scanner.v3.processing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m24apps.camscanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProcressingActivity_ViewBinding implements Unbinder {
  private ProcressingActivity target;

  public ProcressingActivity_ViewBinding(ProcressingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProcressingActivity_ViewBinding(ProcressingActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not an AVLoadingIndicatorView.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    ProcressingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
