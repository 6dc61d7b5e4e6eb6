/*
 * Connects the fragment's views to its fields and item handlers. The constructor looks up each
 * required view by id inside the inflated source view and stores it on the target fragment. It
 * then installs click and long-click listeners on the list and the grid, which forward to the
 * fragment's handler methods. unbind undoes all of this and can run only once after construction;
 * a second call throws.
 */
package camera.scanner.v3.fragment.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.m24apps.camscanner.R;
import com.wang.avi.AVLoadingIndicatorView;

public class HomeFragmentV3_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    private HomeFragmentV3 target;

    /**
     * The grid view, kept only so unbind can detach its listeners.
     */
    private View view7f090148;

    /**
     * The list view, kept only so unbind can detach its listeners.
     */
    private View view7f0901ca;

    public HomeFragmentV3_ViewBinding(final HomeFragmentV3 target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception that includes this description string when the id
        // is missing, so a layout without the list cannot be bound.
        view = Utils.findRequiredView(source, R.id.list, "field 'listView', method 'onItemClick', and method 'onItemLongClick'");
        target.listView = Utils.castView(view, R.id.list, "field 'listView'", ListView.class);
        view7f0901ca = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // The list passes all four listener arguments to onItemClick, but its long-click
                // handler passes only the parent and the position.
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // The fragment's return value tells the list whether the long click was consumed,
                // and so whether a plain click also fires.
                return target.onItemLongClick(p0, p2);
            }
        });
        view = Utils.findRequiredView(source, R.id.grid, "field 'gridView', method 'onItemClick', and method 'onItemLongClick'");
        target.gridView = Utils.castView(view, R.id.grid, "field 'gridView'", GridView.class);
        view7f090148 = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // The grid does the reverse of the list: a click passes only the parent and the
                // position, and a long click passes all four arguments.
                target.onItemClick(p0, p2);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
                return target.onItemLongClick(p0, p1, p2, p3);
            }
        });
        // The remaining views need no listeners, so they are only assigned to the fragment and not
        // kept in this binding.
        target.iv_lets_start = Utils.findRequiredViewAsType(source, R.id.iv_lets_start, "field 'iv_lets_start'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AVLoadingIndicatorView.class);
        target.swipeRefreshList = Utils.findRequiredViewAsType(source, R.id.swipeRefreshList, "field 'swipeRefreshList'", SwipeRefreshLayout.class);
        target.swipeRefreshGrid = Utils.findRequiredViewAsType(source, R.id.swipeRefreshGrid, "field 'swipeRefreshGrid'", SwipeRefreshLayout.class);
        target.noItemFound = Utils.findRequiredViewAsType(source, R.id.noItemFound, "field 'noItemFound'", TextView.class);
    }

    @Override
    public void unbind() {
        HomeFragmentV3 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These fields can be nulled before the listeners are removed, because the binding holds
        // its own references to the two adapter views.
        target.listView = null;
        target.gridView = null;
        target.iv_lets_start = null;
        target.progressBar = null;
        target.swipeRefreshList = null;
        target.swipeRefreshGrid = null;
        target.noItemFound = null;

        ((AdapterView<?>) view7f0901ca).setOnItemClickListener(null);
        ((AdapterView<?>) view7f0901ca).setOnItemLongClickListener(null);
        view7f0901ca = null;
        ((AdapterView<?>) view7f090148).setOnItemClickListener(null);
        ((AdapterView<?>) view7f090148).setOnItemLongClickListener(null);
        view7f090148 = null;
    }
}
