/*
 * Connects CloudRetrieveActivity to its layout. Each annotated view is looked up by id and
 * assigned to the activity's field. Click handlers are attached that call the activity's login,
 * sign-out and load-backup methods. The one-argument constructor searches the window's decor view,
 * so it must run after the activity's content view is set. unbind clears the fields and listeners
 * exactly once.
 */
package camera.scanner.v3.drive.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.m24apps.camscanner.R;

public class CloudRetrieveActivity_ViewBinding implements Unbinder {
  private CloudRetrieveActivity target;

  /**
   * Each clickable view has its own field so unbind can remove its listener even after the
   * activity's matching field is nulled.
   */
  private View viewLogin;

  private View viewSignOut;

  private View viewLoadBackUp;

  public CloudRetrieveActivity_ViewBinding(CloudRetrieveActivity target) {
    // Binds against the decor view, so every id must be present in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public CloudRetrieveActivity_ViewBinding(CloudRetrieveActivity target, View source) {
    this.target = target;

    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tablayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.bottom_menu_layout, "field 'layout_bottom'", LinearLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
    View view;
    // One lookup serves both the field and the click handler; the message names both, so a missing
    // id reports each use.
    view = Utils.findRequiredView(source, R.id.mLoginLayout, "field 'mLoginLayout' and method 'onLoginClicked'");
    target.mLoginLayout = Utils.castView(view, R.id.mLoginLayout, "field 'mLoginLayout'", LinearLayout.class);
    viewLogin = view;
    // DebouncingOnClickListener ignores a second click that comes in quick succession, so a double
    // tap calls onLoginClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.signOut, "field 'signOut' and method 'onLogoutClicked'");
    target.signOut = Utils.castView(view, R.id.signOut, "field 'signOut'", RelativeLayout.class);
    viewSignOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLogoutClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_loadBackUp, "field 'rl_loadBackUp' and method 'loadBackUp'");
    target.rl_loadBackUp = Utils.castView(view, R.id.rl_loadBackUp, "field 'rl_loadBackUp'", RelativeLayout.class);
    viewLoadBackUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // loadBackUp takes no parameters, so the clicked view is not passed on.
        target.loadBackUp();
      }
    });
  }

  @Override
  public void unbind() {
    CloudRetrieveActivity target = this.target;
    // Calling unbind twice throws instead of ignoring the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.pager = null;
    target.layout_bottom = null;
    target.appBarLayout = null;
    target.mLoginLayout = null;
    target.signOut = null;
    target.rl_loadBackUp = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewSignOut.setOnClickListener(null);
    viewSignOut = null;
    viewLoadBackUp.setOnClickListener(null);
    viewLoadBackUp = null;
  }
}
