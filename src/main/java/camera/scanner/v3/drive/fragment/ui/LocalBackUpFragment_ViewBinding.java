/*
 * Wires a LocalBackUpFragment to its inflated layout. The constructor looks up the grid, the
 * empty-state text and the refresh layout by id and stores them in the fragment's fields. It also
 * forwards grid item clicks and long clicks to the fragment's handlers, passing only the parent
 * and the position. unbind reverses all of this exactly once, so afterwards the fragment holds no
 * view references.
 */
package camera.scanner.v3.drive.fragment.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m24apps.camscanner.R;

public class LocalBackUpFragment_ViewBinding implements Unbinder {
  private LocalBackUpFragment target;

  /**
   * Kept apart from the fragment's gridView field so that unbind can still detach both listeners
   * after that field has been nulled.
   */
  private View gridClickView;

  public LocalBackUpFragment_ViewBinding(LocalBackUpFragment target, View source) {
    this.target = target;

    // findRequiredView fails if the id is absent, and the message names the field and both handler
    // methods that depend on it.
    View gridViewRaw = Utils.findRequiredView(source, R.id.gridView, "field 'gridView', method 'onItemClick', and method 'onItemLongClick'");
    target.gridView = Utils.castView(gridViewRaw, R.id.gridView, "field 'gridView'", GridView.class);
    gridClickView = gridViewRaw;
    ((AdapterView<?>) gridViewRaw).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, position);
      }
    });
    ((AdapterView<?>) gridViewRaw).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The fragment's result is returned unchanged, so the fragment decides whether the long
        // press is consumed.
        return target.onItemLongClick(parent, position);
      }
    });
    target.noBackUp = Utils.findRequiredViewAsType(source, R.id.noBackUp, "field 'noBackUp'", TextView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LocalBackUpFragment target = this.target;
    // A second call to unbind throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.noBackUp = null;
    target.swipeRefresh = null;

    ((AdapterView<?>) gridClickView).setOnItemClickListener(null);
    ((AdapterView<?>) gridClickView).setOnItemLongClickListener(null);
    gridClickView = null;
  }
}
