/*
 * Binds MainActivityV3's view fields and click handlers to views found under a root view, fills
 * three string fields from resources, and undoes the bindings in unbind. The one-argument
 * constructor uses the activity window's decor view as the root. Every lookup is required and
 * fails if the id is missing, so the inflated layout must contain all listed ids before binding.
 * Clicked views are kept in fields only so that unbind can detach their listeners afterwards.
 */
package camera.scanner.v3.dashboard.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.m24apps.camscanner.R;

public class MainActivityV3_ViewBinding implements Unbinder {
  /**
   * Not null from construction until unbind, which sets it to null so that a second unbind can be
   * detected.
   */
  private MainActivityV3 target;

  /**
   * Each of these view fields holds one clicked view so that unbind can remove its listener; the
   * names are used as they stand.
   */
  private View view2131362428;

  private View view2131362538;

  private View view2131362536;

  private View view2131362537;

  private View view2131362427;

  private View view2131362535;

  private View view2131362532;

  private View view2131362534;

  private View view2131362533;

  private View view2131362426;

  public MainActivityV3_ViewBinding(MainActivityV3 target) {
    // Looks up views under the decor view, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivityV3_ViewBinding(final MainActivityV3 target, View source) {
    this.target = target;

    View view;
    // Required lookups also check the view's type, so a missing id or a view of another class
    // fails here, during binding.
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mTabLayout'", TabLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.bottom_menu_layout, "field 'layout_bottom'", LinearLayout.class);
    target.tv_login_status = Utils.findRequiredViewAsType(source, R.id.tv_login_status, "field 'tv_login_status'", TextView.class);
    target.tv_userID = Utils.findRequiredViewAsType(source, R.id.tv_userID, "field 'tv_userID'", TextView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", ImageView.class);
    // The description text names the handler method and appears in the error when the view is
    // absent.
    view = Utils.findRequiredView(source, R.id.layout_google, "method 'onGoogleLogin'");
    view2131362428 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Only onGoogleLogin receives the clicked view; the other handlers take no arguments.
        target.onGoogleLogin(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_myDocs, "method 'openMyDocs'");
    view2131362538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.openMyDocs();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_share, "method 'shareApp'");
    view2131362536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_pro, "method 'removeAds'");
    view2131362537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.removeAds();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_cloudBackUp, "method 'cloudBackUp'");
    view2131362427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cloudBackUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_scanBarCode, "method 'scanBarCode'");
    view2131362535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.scanBarCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_moreApps, "method 'moreApps'");
    view2131362532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.moreApps();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_about_us, "method 'aboutUs'");
    view2131362534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.aboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_rateus, "method 'rateUS'");
    view2131362533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.rateUS();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_feedback, "method 'feedback'");
    view2131362426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.feedback();
      }
    });

    // The strings are resolved through the source view's context, so they follow that context's
    // resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.string_logout = res.getString(R.string.google_logout);
    target.string_login = res.getString(R.string.google_login);
    target.quick_login_with = res.getString(R.string.quickly_login);
  }

  @Override
  public void unbind() {
    MainActivityV3 target = this.target;
    // Calling unbind a second time throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fab = null;
    target.mPager = null;
    target.mTabLayout = null;
    target.drawer = null;
    target.layout_bottom = null;
    target.tv_login_status = null;
    target.tv_userID = null;
    target.userImage = null;

    // Each listener is removed before its reference is dropped, so these views stop calling into
    // the activity after unbind.
    view2131362428.setOnClickListener(null);
    view2131362428 = null;
    view2131362538.setOnClickListener(null);
    view2131362538 = null;
    view2131362536.setOnClickListener(null);
    view2131362536 = null;
    view2131362537.setOnClickListener(null);
    view2131362537 = null;
    view2131362427.setOnClickListener(null);
    view2131362427 = null;
    view2131362535.setOnClickListener(null);
    view2131362535 = null;
    view2131362532.setOnClickListener(null);
    view2131362532 = null;
    view2131362534.setOnClickListener(null);
    view2131362534 = null;
    view2131362533.setOnClickListener(null);
    view2131362533 = null;
    view2131362426.setOnClickListener(null);
    view2131362426 = null;
  }
}
