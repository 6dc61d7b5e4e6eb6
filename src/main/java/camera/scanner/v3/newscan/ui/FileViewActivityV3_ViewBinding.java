/*
 * Binds FileViewActivityV3's annotated fields and grid listeners to views inside a root view, and
 * undoes all of it in unbind. The one-argument constructor uses the window's decor view as that
 * root. Grid taps and long presses are passed to the activity's onItemClick and onItemLongClick
 * with only the parent and position.
 */
package camera.scanner.v3.newscan.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m24apps.camscanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class FileViewActivityV3_ViewBinding implements Unbinder {
  private FileViewActivityV3 target;

  /**
   * Kept so that unbind can still detach the listeners after target.gridView has been nulled.
   */
  private View gridViewHandle;

  public FileViewActivityV3_ViewBinding(FileViewActivityV3 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws with the given description when an id is missing, so every bound id
   * must exist in the activity's layout.
   */
  public FileViewActivityV3_ViewBinding(final FileViewActivityV3 target, View source) {
    this.target = target;

    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.gv, "field 'gridView', method 'onItemClick', and method 'onItemLongClick'");
    target.gridView = Utils.castView(view, R.id.gv, "field 'gridView'", GridView.class);
    gridViewHandle = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        return target.onItemLongClick(parent, position);
      }
    });
    target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.bottom_menu_layout, "field 'layout_bottom'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pBar, "field 'progressBar'", AVLoadingIndicatorView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  /**
   * A second call throws because target is already cleared. Otherwise the fields are nulled and
   * the grid listeners removed, so the grid no longer calls back into the activity.
   */
  @Override
  public void unbind() {
    FileViewActivityV3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.gridView = null;
    target.layout_bottom = null;
    target.progressBar = null;
    target.swipeRefresh = null;

    ((AdapterView<?>) gridViewHandle).setOnItemClickListener(null);
    ((AdapterView<?>) gridViewHandle).setOnItemLongClickListener(null);
    gridViewHandle = null;
  }
}
