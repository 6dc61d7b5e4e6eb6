/*
 * Binds the two password-label TextViews of ShareDetails to their views and clears them on unbind.
 * The one-argument constructor searches the activity's decor view, and a missing or wrongly typed
 * view makes findRequiredViewAsType throw.
 */
package camera.scanner.v3.landing.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m24apps.camscanner.R;

public class ShareDetails_ViewBinding implements Unbinder {
  private ShareDetails target;

  public ShareDetails_ViewBinding(ShareDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareDetails_ViewBinding(ShareDetails target, View source) {
    this.target = target;

    target.tv_withPassword = Utils.findRequiredViewAsType(source, R.id.tv_withPassword, "field 'tv_withPassword'", TextView.class);
    target.tv_withoutPassword = Utils.findRequiredViewAsType(source, R.id.tv_withoutPassword, "field 'tv_withoutPassword'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareDetails target = this.target;
    // Unbinding is allowed once. The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_withPassword = null;
    target.tv_withoutPassword = null;
  }
}
