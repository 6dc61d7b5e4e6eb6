/*
 * Binds DriveBackUpFragment's three view fields to views found by id in the inflated layout,
 * failing with a message that names the field if a view is missing or of another type. unbind
 * nulls those fields and can run once, since a second call finds target already cleared and
 * throws.
 */
package camera.scanner.v3.drive.fragment.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m24apps.camscanner.R;

public class DriveBackUpFragment_ViewBinding implements Unbinder {
  private DriveBackUpFragment target;

  public DriveBackUpFragment_ViewBinding(DriveBackUpFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    target.noBackUp = Utils.findRequiredViewAsType(source, R.id.noBackUp, "field 'noBackUp'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DriveBackUpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.noBackUp = null;
    target.swipeRefresh = null;
  }
}
