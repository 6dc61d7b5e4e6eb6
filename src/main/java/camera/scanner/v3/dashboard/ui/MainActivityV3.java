/*
 * Runs the scanner's main dashboard: a navigation drawer, a two-page ViewPager (documents and QR)
 * with custom tab headers, a page-dependent toolbar menu and a bottom action bar. Most user
 * actions are not carried out here; they are posted as sticky MessageEventV3 objects on the
 * default EventBus for the page subscribers to act on. The activity itself only listens for action
 * types 10, 11 and 21, to rebuild the bottom bar and to track selection. Sign-in state arrives
 * through BaseCloudActivityV3 callbacks and is mirrored into the drawer header and Prefs. onCreate
 * binds views, reads the launch extras, builds the drawer and then creates the presenter, which
 * later hands the page adapter back through dashBoardSetUpCompleted. EventBus registration spans
 * onStart to onStop.
 */
package camera.scanner.v3.dashboard.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.adshandler.AHandler;
import app.inapp.InAppUpdateManager;
import app.listener.InAppUpdateListener;
import app.serviceprovider.Utils;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cam.scanner.v2.adapter.MyDocsAdapter;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.FirebaseUtils;
import camera.scanner.v3.commutator.MessageEventV3;
import camera.scanner.v3.dashboard.impl.MainImpl;
import camera.scanner.v3.dashboard.presenter.MainActivityPresenter;
import camera.scanner.v3.dashboard.view.MainActivityView;
import camera.scanner.v3.drive.ui.CloudRetrieveActivity;
import camera.scanner.v3.engine.TransLaunchFullAdsActivity;
import camera.scanner.v3.preference.Prefs;
import camera.scanner.v3.z_qrcode.ui.activity.HistoryActivity;
import camera.scanner.v3.z_qrcode.ui.activity.QRSettingActivity;
import camera.scanner.v3.z_qrcode.ui.fragment.QRFragmentV3;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.m24apps.camscanner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the MainActivityView for MainActivityPresenter, as the drawer's item listener, and as
 * the InAppUpdateListener for the update check that onCreate may start.
 */
public class MainActivityV3 extends BaseCloudActivityV3
        implements MainActivityView, NavigationView.OnNavigationItemSelectedListener, InAppUpdateListener {

    /**
     * Tab indices must match the adapter's page order, because setupTabIcons calls getTabAt with
     * them and isQRFragmentVisible compares the pager position with the literal 1.
     */
    private static final int TAB_ITEM_SCAN_DOC = 0;
    private static final int TAB_ITEM_QR_CODE = 1;

    /**
     * The custom tab views and their text and icon children are kept so toggleTabViews can
     * recolour them; they stay null until setupTabIcons runs from dashBoardSetUpCompleted.
     */
    private View scanDocView, qrView;

    private TextView tv_tabScanDoc, tv_tabScanQR;
    private ImageView iv_tabScanDoc, iv_tabScanQR;
    @BindView(R.id.drawer_layout) DrawerLayout drawer;
    @BindView(R.id.userImage) ImageView userImage;
    @BindView(R.id.tv_login_status) TextView tv_login_status;
    @BindView(R.id.tv_userID) TextView tv_userID;
    @BindString(R.string.google_login)
    String string_login;
    @BindString(R.string.google_logout)
    String string_logout;
    @BindString(R.string.quickly_login)
    String quick_login_with;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.viewpager) ViewPager mPager;
    @BindView(R.id.sliding_tabs) TabLayout mTabLayout;
    @BindView(R.id.bottom_menu_layout)
    LinearLayout layout_bottom;

    /**
     * Created only when the activity was not opened from the edit page, so it can be null;
     * onResume guards against that.
     */
    private InAppUpdateManager inAppUpdateManager;
    private MainActivityPresenter mPresenter;
    /**
     * Set to true by event 11 and false by event 10; when true, updateLayout hides the note button
     * and the menu popup uses the single-item layout.
     */
    private boolean showMultipleMenu = false;
    /**
     * Holds the latest search box text; while it is non-empty the back key does not exit.
     */
    private String searchText;
    /**
     * Updated only by event 21, and read by isItemSelected() when back is pressed.
     */
    private boolean isItemSelected;


    /**
     * Presenter callback after loadUserImage; on a failed fetch the current drawer image is left
     * unchanged.
     */
    @Override
    public void userProfileFetched(Bitmap bitmap, boolean isFetched) {
        if(isFetched) {
            userImage.setImageBitmap(bitmap);
        }
    }

    // Login Functionality
    @Override
    protected void onDriveClientReady() {
        tv_userID.setText(getSignInEmail());
        tv_login_status.setText(string_logout);
        mPresenter.loadUserImage(getUserPhotoUrl());
        new Prefs(this).setLoginStatus(true);
    }

    @Override
    protected void onSignInFailed() {
        // A failed sign-in resets the header exactly as a sign-out would, so the drawer never
        // shows stale account details.
        onSignOutSuccess();
    }

    @Override
    protected void onSignOutSuccess() {
        // The base sign-out handling runs first, then the header, avatar and stored login flag are
        // reset.
        super.onSignOutSuccess();
        tv_login_status.setText(string_login);
        tv_userID.setText("");
        userImage.setImageResource(R.drawable.user_login);
        new Prefs(this).setLoginStatus(false);
    }

    // Login Functionality
    @OnClick(R.id.googleLogin)
    public void onGoogleLogin(View view) {
        if (isLoggedIn()) {
            showMessageOKCancel(getResources().getString(R.string.app_name), getResources().getString(R.string.logout_dialog_message),
                    (dialog, which) -> {
                        dialog.dismiss();
                        signOut();
                    });
        } else {
            signIn();
        }
    }

    /**
     * Presenter's answer to the check made on every onResume, so each resume re-runs signIn or
     * signOut and refreshes the header through the callbacks above.
     */
    @Override
    public void isAlreadyLoggedIn(boolean isLoggedIn) {
        if (isLoggedIn) {
            signIn();
        } else {
            signOut();
        }
    }
    // End Login Functionality


    @Override
    public int getLayoutID() {
        return R.layout.activity_main_v2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.isAlreadyLoggedIn();
        // Null when the launch came from the edit page, since no update manager is created on that
        // path.
        if (inAppUpdateManager != null) {
            inAppUpdateManager.checkNewAppVersionState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        // Page to open, from the "pager" extra with a default of 0; any non-zero value makes
        // onCreate switch to the QR page later.
        int tabPosition = getIntent().getIntExtra("pager", 0);
        // Storage is requested before anything else; the result arrives in
        // onRequestPermissionsResult.
        if (!isStoragePermissionGranted()) {
            requestStoragePermissionOnly();
        }
        // If the intent carries no extras, getExtras() returns null and the chained calls throw,
        // so the catch falls back to callOnAppLaunch instead of the update check.
        try {
            Intent in = getIntent();
            boolean isLaunchFromEdit = in.getExtras().getBoolean("_intent_from_edit_page");
            String lastedit_filepath = in.getExtras().getString("_open_last_save_file");
            // A return from the edit page posts action 26 with the last saved file path and skips
            // the update check.
            if (isLaunchFromEdit) {
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_OPEN_FILEVIEW_FROM_MAINVIEW, lastedit_filepath));
            } else {
                // The update check reports back through onUpdateNotAvailable or onActivityResult
                // with request code 530.
                inAppUpdateManager = new InAppUpdateManager(MainActivityV3.this);
                inAppUpdateManager.checkForAppUpdate(this);
            }
        } catch (Exception ex) {
            callOnAppLaunch();
        }
        // Views must be bound and the drawer set up before the presenter is created, since the
        // presenter's setup ends in dashBoardSetUpCompleted, which uses mPager and mTabLayout.
        handleFloatingActionButton();
        initViews();
        mPresenter = new MainActivityPresenter(this, new MainImpl(), getSupportFragmentManager());
        handleMapperValues();
        // For a non-zero "pager" extra the ad handler gets its background-launch call and the QR
        // page is selected 1000 ms later on the main thread, after onCreate has returned.
        if (tabPosition != 0) {
            AHandler.getInstance().v2CallOnBGLaunch(this);
            new Handler().postDelayed(this::showQRFragment, 1000);
        }

    }

    /**
     * Opens the QR page, after the same 1000 ms delay, when the "click_value" extra equals
     * "scanqr" ignoring case. A missing extra gives null, the equalsIgnoreCase call throws, and
     * the empty catch leaves the current page.
     */
    private void handleMapperValues() {
        try {
            String clickParam = getIntent().getStringExtra("click_value");
            if (clickParam.equalsIgnoreCase("scanqr")) {
                new Handler().postDelayed(this::showQRFragment, 1000);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Connects the drawer toggle to the toolbar; syncState makes the toolbar icon match whether
     * the drawer is currently open.
     */
    private void initViews() {
        setUpToolBar(R.id.toolbar, "My Docs");
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void dashBoardSetUpCompleted(Object adapter) {
        mPager.setAdapter((MyDocsAdapter) adapter);
        mTabLayout.setupWithViewPager(mPager);

        //On page change update the appbar elements as per page
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int currentPage, float positionOffset, int positionOffsetPixels) {
                QRFragmentV3.fragmentPostion = currentPage;
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        setupTabIcons(mTabLayout);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selection matters; the tab position decides which header is highlighted and
                // which analytics event is logged.
                toggleTabViews(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The base class clears the bottom bar and the FAB is hidden, which reverses updateLayout.
     */
    public void removeLayout() {
        super.removeLayout(layout_bottom);
        handleViewVisibility(fab, false);
    }

    /**
     * Rebuilds the bottom action bar from scratch on every call and shows the FAB. Events 10 and
     * 11 can call it repeatedly, so existing children are removed first to keep a single copy.
     */
    public void updateLayout() {
        handleViewVisibility(fab, true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewMenu = inflater.inflate(R.layout.bottom_menu_home, null, false);
        if (layout_bottom != null) {
            if (layout_bottom.getChildCount() > 0) {
                layout_bottom.removeAllViews();
            }
            layout_bottom.addView(viewMenu);
        }
        // The buttons come from the newly inflated view, so their listeners are set even when
        // layout_bottom is null, although nothing is then shown.
        LinearLayout layout_share = viewMenu.findViewById(R.id.layout_share);
        LinearLayout layout_note = viewMenu.findViewById(R.id.layout_note);
        LinearLayout layout_delete = viewMenu.findViewById(R.id.layout_delete);
        LinearLayout layout_menu = viewMenu.findViewById(R.id.layout_menu);

        if (showMultipleMenu)
            layout_note.setVisibility(View.GONE);
        // Each button only logs analytics and posts a sticky action (3 share, 4 note, 5 delete).
        // Because the post is sticky, a subscriber that registers later still receives the latest
        // one.
        layout_share.setOnClickListener(view -> {
            FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBAORD_SHARE");
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.CLICK_SHARE));
        });
        layout_note.setOnClickListener(view -> {
            FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBAORD_TAG");
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.CLICK_NOTE));
        });
        layout_delete.setOnClickListener(view -> {
            FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBAORD_DELETE");
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.CLICK_DELETE));
        });

        layout_menu.setOnClickListener(view -> {
            FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBAORD_MENU");
            // A new popup is built on each click, so its layout follows the current
            // showMultipleMenu value. Both layouts need all five ids, or findViewById returns null
            // and setting the listener throws.
            PopupWindow popupWindow = new PopupWindow(MainActivityV3.this);
            View popupView;
            if (showMultipleMenu) {
                popupView = inflater.inflate(R.layout.home_menu_layout_single, null);
            } else {
                popupView = inflater.inflate(R.layout.home_menu_layout, null);
            }
            LinearLayout db_move = popupView.findViewById(R.id.db_move);
            LinearLayout db_copy = popupView.findViewById(R.id.db_copy);
            LinearLayout db_rename = popupView.findViewById(R.id.db_rename);
            LinearLayout db_exportGallery = popupView.findViewById(R.id.db_exportGallery);
            LinearLayout db_shortcut = popupView.findViewById(R.id.db_shortcut);
            // Each popup entry posts its action (6, 7, 8, 9 or 19) and then dismisses the popup.
            db_move.setOnClickListener(view1 -> {
                FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBAORD_MENU_MOVE");
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_MOVE));
                popupWindow.dismiss();
            });
            db_copy.setOnClickListener(view1 -> {
                FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBAORD_MENU_COPY");
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_COPY));
                popupWindow.dismiss();
            });
            db_rename.setOnClickListener(view1 -> {
                FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBAORD_MENU_RENAME");
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_RENAME));
                popupWindow.dismiss();
            });
            db_exportGallery.setOnClickListener(view1 -> {
                FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBAORD_MENU_EXPORT_GALLERY");
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_EXPORT_TO_GALLERY));
                popupWindow.dismiss();
            });
            db_shortcut.setOnClickListener(view1 -> {
                FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBAORD_MENU_SHORTCUT");
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.MENU_SHORTCUT));
                popupWindow.dismiss();
            });
            popupWindow.setFocusable(true);
            popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setContentView(popupView);
            // On API 19 and above the popup is placed at the bottom end of the window that holds
            // the clicked view; older versions drop it below the bottom bar.
            if (Build.VERSION.SDK_INT >= 19) {
                popupWindow.showAtLocation(view, Gravity.END | Gravity.BOTTOM, 0, 0);
            } else {
                popupWindow.showAsDropDown(layout_bottom);
            }
        });
    }

    /**
     * Sticky and delivered on the main thread. Because registration happens in onStart, a sticky
     * event posted earlier arrives as soon as the activity registers. Action types other than 10,
     * 11 and 21 are ignored here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEventV3 event) {
        switch (event.getActionType()) {
            case MessageEventV3.MAIN_V3_MULTIPLE_MENU:
                showMultipleMenu = true;
                updateLayout();
                break;
            case MessageEventV3.MAIN_V3_SINGLE_MENU:
                showMultipleMenu = false;
                updateLayout();
                break;
            case MessageEventV3.IS_LONG_PRESSED:
                isItemSelected = event.isEnabled();
                break;
        }
    }

    /**
     * Both tabs inflate the same custom_tab layout. Their starting colours and icons match the
     * document-selected state, which is the same as toggleTabViews with position 0.
     */
    private void setupTabIcons(TabLayout tab) {
        Typeface fontRoboto = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_regular.ttf");

        scanDocView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tv_tabScanDoc = scanDocView.findViewById(R.id.tab_textView);
        tv_tabScanDoc.setText("Scan Document");
        tv_tabScanDoc.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tv_tabScanDoc.setTypeface(fontRoboto);
        iv_tabScanDoc = scanDocView.findViewById(R.id.tab_imageView);
        iv_tabScanDoc.setImageResource(R.drawable.tab_camera);
        tab.getTabAt(TAB_ITEM_SCAN_DOC).setCustomView(scanDocView);

        qrView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tv_tabScanQR = qrView.findViewById(R.id.tab_textView);
        tv_tabScanQR.setText("QR & Barcode");
        tv_tabScanQR.setTextColor(ContextCompat.getColor(this, R.color.tab_layout_unselect));
        tv_tabScanQR.setTypeface(fontRoboto);
        iv_tabScanQR = qrView.findViewById(R.id.tab_imageView);
        iv_tabScanQR.setImageResource(R.drawable.ic_barcode_uns);
        tab.getTabAt(TAB_ITEM_QR_CODE).setCustomView(qrView);
    }

    /**
     * Swaps text colour and icon between the two headers for the selected position and logs an
     * analytics event; any other position changes nothing.
     */
    private void toggleTabViews(int tabPos) {
        switch (tabPos) {
            case TAB_ITEM_SCAN_DOC:
                tv_tabScanQR.setTextColor(ContextCompat.getColor(this, R.color.tab_layout_unselect));
                tv_tabScanDoc.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                iv_tabScanQR.setImageResource(R.drawable.ic_barcode_uns);
                iv_tabScanDoc.setImageResource(R.drawable.tab_camera);
                FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBOARD_TAB_SCAN_DOC");
                break;
            case TAB_ITEM_QR_CODE:
                tv_tabScanQR.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                tv_tabScanDoc.setTextColor(ContextCompat.getColor(this, R.color.tab_layout_unselect));
                iv_tabScanQR.setImageResource(R.drawable.ic_barcode);
                iv_tabScanDoc.setImageResource(R.drawable.tab_camera_uns);
                FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBOARD_TAB_SCAN_QRCODE");
                break;
        }
    }

    private void handleFloatingActionButton() {
        // The FAB click is delegated to the base class's FloatingMenuListener with the arguments
        // 7, "_from_folder" and "NA".
        fab.setOnClickListener(new BaseActivityV3.FloatingMenuListener(OPEN_SLIDING, "_from_folder", "NA"));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.LEFT);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchText = newText;
                if (newText.length() != 0) {
                    menu.findItem(R.id.action_toggle).setEnabled(false);
                } else {
                    menu.findItem(R.id.action_toggle).setEnabled(true);
                }
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_SEARCH, newText));
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mPager.getCurrentItem() == 0) {
            handleViewVisibility(fab,false);
            getToolbar().setTitle(getResources().getString(R.string.my_docs));
            menu.findItem(R.id.action_search).setVisible(true);
            menu.findItem(R.id.action_toggle).setVisible(true);
            menu.findItem(R.id.action_gallery).setVisible(false);
            menu.findItem(R.id.action_setting).setVisible(false);
        } else {
            handleViewVisibility(fab,true);
            getToolbar().setTitle(getResources().getString(R.string.qr_name));
            menu.findItem(R.id.action_search).setVisible(false);
            menu.findItem(R.id.action_toggle).setVisible(false);
            menu.findItem(R.id.action_gallery).setVisible(true);
            menu.findItem(R.id.action_setting).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle posts action 1, settings shows a full-screen ad before opening
        // QRSettingActivity, and gallery posts action 12; all other items go to the superclass.
        if (item.getItemId() == R.id.action_toggle) {
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_TOGGLE_DASHBOARD_VIEW));
            FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBOARD_CHANGE_VIEW");
            return true;
        }
        if (item.getItemId() == R.id.action_setting) {
            showFullAds();
            FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBOARD_BARCODE_SETTINGS");
            startActivity(new Intent(this, QRSettingActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_gallery) {
            FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_DASHBOARD_BARCODE_GALLERY");
            EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.QR_SCAN_GALLERY));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        AHandler.getInstance().onAHandlerDestroy();
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // EventBus keeps one sticky event per class, so removing the current MessageEventV3 stops
        // the last action from being replayed to the next subscriber that registers.
        MessageEventV3 stickyEvent = EventBus.getDefault().getStickyEvent(MessageEventV3.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    @OnClick(R.id.global_drawer_one)
    public void openMyDocs() {
        showFullAds();
        closeMenuDrawer();
        if (isQRFragmentVisible()) {
            showHomeFragment();
        }
        FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_NAVIGATION_MYDOC");
    }

    @OnClick(R.id.global_drawer_six)
    public void shareApp() {
        shareMyApp(this);
        showFullAds();
    }

    @OnClick(R.id.global_drawer_two)
    public void cloudBackUp() {
        showFullAds();
        FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_NAVIGATION_DRIVE_BACKUP");
        startActivity(new Intent(this, CloudRetrieveActivity.class));
        closeMenuDrawer();
    }

    @OnClick(R.id.global_drawer_four)
    public void scanBarCode() {
        showFullAds();
        FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_NAVIGATION_QR_HISTORY");
        startActivity(new Intent(this, HistoryActivity.class));
        closeMenuDrawer();
    }

    @OnClick(R.id.global_drawer_two_nine)
    public void removeAds() {
    }

    @OnClick(R.id.global_drawer_three)
    public void moreApps() {
        showMoreApp(this);
        closeMenuDrawer();
    }

    @OnClick(R.id.global_drawer_seven)
    public void aboutUs() {
        showAboutUs(this);
        FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_NAVIGATION_ABOUTUS");
    }

    @OnClick(R.id.global_drawer_eight)
    public void rateUS() {
        showRateApp(this);
        showFullAds();
        FirebaseUtils.onClickButtonFirebaseAnalytics(MainActivityV3.this, "AN_NAVIGATION_RATEUS");
    }

    @OnClick(R.id.global_drawer_nine)
    public void feedback() {
        showFeedback(this);
    }

    /**
     * Both helpers check for a null drawer and look only at the start-side drawer.
     */
    private boolean isDrawerOpen() {
        return drawer != null && drawer.isDrawerOpen(GravityCompat.START);
    }

    private void closeMenuDrawer() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BaseFragmentV3.QR_REQUEST_PERMISSION_CODE:
                EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.QR_PERMISSIN_RESULT, permissions, grantResults));
                break;
            case PERMISSION_REQUEST_CODE:
                // Reads result entries 0, 1 and 2 whenever the array is non-empty, so the request
                // behind code 998 must have asked for three permissions, in requestPermission's
                // order: camera, write storage, read storage.
                if (grantResults.length > 0) {
                    boolean isCameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean isWriteGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean isReadGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    // A granted second entry forwards the results as action 25; all three granted
                    // start the scan the sheet asked for. Otherwise the "allow all permissions"
                    // dialog shows only while the system still allows a CAMERA rationale.
                    if (isWriteGranted) {
                        EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FETCH_FOLDERS, permissions, grantResults));
                    }
                    if (isCameraGranted && isWriteGranted && isReadGranted) {
                        startScanner(finalPref, "_from_folder", "NA");
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                                showMessageOKCancel("", "You need to allow access to all the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermission();
                                                }
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }
                break;
            case PERMISSION_REQ_CODE_PERMISSION:
                // An empty result array, as from a cancelled request, counts as a denial. A denial
                // opens a dialog only when the system still offers a storage rationale.
                boolean isStoragePermitted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if(isStoragePermitted) {
                    EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.KEY_FETCH_FOLDERS, permissions, grantResults));
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showMessageOKCancel("", "Allow Storage Permission to access files and documents", (dialog, which) -> {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermission();
                                }
                            });
                            return;
                        }
                    }
                }
                break;
        }
    }

    private boolean isSearchEnabled() {
        return searchText != null && !searchText.isEmpty();
    }

    /**
     * Posts action 20 before it returns the flag, and the flag holds whatever event 21 last set.
     */
    private boolean isItemSelected() {
        EventBus.getDefault().postSticky(new MessageEventV3(MessageEventV3.CHECK_LONG_PRESS));
        return isItemSelected;
    }

    private boolean isQRFragmentVisible() {
        return mPager.getCurrentItem() == 1;
    }

    private void showHomeFragment() {
        // Passing false switches pages without the smooth-scroll animation; showQRFragment below
        // does the same for page 1.
        mPager.setCurrentItem(0, false);
    }

    private void showQRFragment() {
        mPager.setCurrentItem(1, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDrawerOpen()) {
                closeMenuDrawer();
                return false;
            } else if (isSearchEnabled()) {
                return false;
            } else if (isItemSelected()) {
                return false;
            } else if (isQRFragmentVisible()) {
                showHomeFragment();
                return false;
            } else {
                AHandler.getInstance().v2ManageAppExit(this);
                AHandler.getInstance().v2CallOnExitPrompt(this, TransLaunchFullAdsActivity.class,
                        "full_ads_type", "Exit");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // The positive button clears the drive folder through the presenter and then finishes; the
        // negative button opens the more-apps screen through Utils. The later setCancelable(true)
        // overrides the earlier false, so the dialog can be dismissed.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityV3.this).
                setTitle(R.string.app_name).setMessage(getResources().getString(R.string.exit_prompt_title)).
                setPositiveButton(getResources().getString(R.string.exit_prompt_Exit),
                        (dialog, which) -> {
                            mPresenter.clearDriveFolder();
                            finish();
                        }).setNegativeButton(getResources().getString(R.string.exit_prompt_MoreApp),
                        (dialog, which) -> {
                            Utils utils = new Utils();
                            utils.moreApps(MainActivityV3.this);
                            dialog.dismiss();
                        }).setIcon(R.drawable.cam_scan_icon).setCancelable(false);
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 530 is the in-app update flow. Any result other than RESULT_OK stops the
        // install-state listener and continues the normal launch through onUpdateNotAvailable. The
        // unguarded use relies on the manager that onCreate created when it started this flow.
        if (requestCode == 530) {
            if (resultCode != RESULT_OK) {
                inAppUpdateManager.unregisterInstallStateUpdListener();
                onUpdateNotAvailable();
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
            } else {
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode);
            }
        }
    }

    @Override
    public void onUpdateNotAvailable() {
        callOnAppLaunch();
    }

    @Override
    public void onUpdateAvailable() {

    }
}
