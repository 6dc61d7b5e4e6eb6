/*
 * Abstract base activity for the v3 screens. onCreate sets the subclass layout, runs applyFont
 * over the window, and creates the helpers that the rate, share, more-apps and feedback methods
 * forward to, so those methods need onCreate to have run first. Ad and exit calls go straight to
 * the AHandler singleton with this activity. The scan flow starts in showBottomSheetDialog: its
 * camera and gallery rows get FloatingMenuListener instances that record the choice in finalPref,
 * then either open CroppingActivityV3 for a result or ask for camera and storage permissions.
 * Toolbar, toast, action-bar, permission and list-row helpers make up the rest.
 */
package camera.scanner.v3;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adshandler.AHandler;
import app.adshandler.PromptHander;
import app.serviceprovider.Utils;

import camera.scanner.v3.cropper.ui.CroppingActivityV3;
import camera.scanner.v3.utils.Fuente;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.m24apps.camscanner.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivityV3 extends AppCompatActivity {

    public static final String NA = "NA";

    private Toolbar toolbar;
    /**
     * Intent extra keys; startScanner puts INTENT_COMING_FROM and FILE_PATH, and
     * OPEN_INTENT_PREFERENCE carries the choice code.
     */
    public static final String INTENT_FROM_FILE = "_from_file";
    public static final String INTENT_FROM_FOLDER = "_from_folder";
    public static final String FILE_PATH = "_file_path";
    public static final String INTENT_COMING_FROM = "intent_coming_from";
    /**
     * Choice codes that FloatingMenuListener switches on; OPEN_CAMERA and OPEN_MEDIA are also
     * passed on to CroppingActivityV3.
     */
    public static final int OPEN_CAMERA = 4;
    public static final int OPEN_MEDIA = 5;
    protected final int OPEN_QR = 6;
    protected final int OPEN_SLIDING = 7;
    public static final int RECROP = 6;
    /**
     * Holds the last choice code a FloatingMenuListener handled; it is written even when the click
     * ends in a permission request instead of a launch.
     */
    protected int finalPref = 0;
    /**
     * REQUEST_CODE tags the CroppingActivityV3 launch. The two permission codes tell the full
     * camera-and-storage request apart from the storage-only one.
     */
    protected static final int REQUEST_CODE = 999;
    protected static final int PERMISSION_REQUEST_CODE = 998;
    protected static final int PERMISSION_REQ_CODE_PERMISSION = 997;
    public static final String FILE_PATH_FOR_EDIT = "_file_path_for_edit";
    private BottomSheetDialog bottomSheetDialog;
    private PromptHander promptHander;
    private Utils utils;
    private Fuente fuente;
    public static final String OPEN_INTENT_PREFERENCE = "selectContent";

    /**
     * Layout resource for the subclass; returning 0 skips setContentView.
     */
    public abstract int getLayoutID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutID() != 0) {
            setContentView(getLayoutID());
        }
        // applyFont runs on the decor view after setContentView, so it reaches the views just
        // inflated; the returned Fuente is kept for getFontApplicator.
        fuente = new Fuente(getApplicationContext(), "roboto_regular.ttf")
                .applyFont(getWindow().getDecorView());

        // utils and promptHander are only set here, so the share, feedback, more-apps and rate
        // methods below fail if called before onCreate.
        utils = new Utils();
        promptHander = new PromptHander();
    }

    public void showRateApp(Context context) {

        promptHander.rateUsDialog(context);
    }

    public void showMoreApp(Context context) {
        utils.moreApps(context);

    }

    public void shareMyApp(Context context) {
        utils.shareUrl(context);
    }

    public void showFeedback(Context context) {
        utils.sendFeedback(context);

    }

    public void showAboutUs(Activity activity) {
        AHandler.getInstance().showAboutUs(activity);
    }

    /**
     * Passes false as the second argument; showFullAdsMust below makes the same call with true.
     */
    public void showFullAds() {
        AHandler.getInstance().showFullAds(this, false);
    }

    public void showNativemedium() {
        AHandler.getInstance().getNativeMedium(this);
    }

    public void showNativelarge() {
        AHandler.getInstance().getNativeLarge(this);
    }

    public void showFullAdsMust() {
       AHandler.getInstance().showFullAds(this, true);
    }

    public void callOnAppLaunch() {
        AHandler.getInstance().v2CallonAppLaunch(this);
    }

    public View getBannerRectangle() {
        return AHandler.getInstance().getBannerRectangle(this);
    }





    public View getBannerHeader() {
        return AHandler.getInstance().getBannerHeader(this);
    }

    public View getBannerLarge() {
        return AHandler.getInstance().getBannerLarge(this);
    }

    public void manageAppExit() {
        AHandler.getInstance().v2ManageAppExit(this);

    }

    public void exitPrompt(final Activity activity) {
        AHandler.getInstance().showExitPrompt(activity);
    }


    /**
     * Reaches the private "mPopup" helper by reflection to force icons in the menu. Any failure is
     * caught, and then the menu is shown without icons.
     */
    public void setForceShowIcon(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    // Looks up the helper's class by its runtime name and finds a public
                    // setForceShowIcon(boolean) on it. A missing method or a null helper throws,
                    // and the catch below absorbs it.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    // Stops at the first field named mPopup; show() below runs whether or not this
                    // succeeded.
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }


    /**
     * Starts loaderClass with the interval under the "_loading_time" extra.
     */
    public void processingLoader(Class<?> loaderClass, long timeInterval) {
        Intent loader = new Intent(this, loaderClass);
        loader.putExtra("_loading_time", timeInterval);
        startActivity(loader);
    }

    /**
     * Returns the row at adapter position pos. A visible row is taken from the children, offset by
     * the first visible position; otherwise the adapter builds a view with nothing to recycle. For
     * example, with rows 10 to 14 on screen, pos 12 gives child 2 and pos 20 comes from getView. A
     * null argument, or one that is neither a GridView nor a ListView, gives null.
     */
    public View getViewByPosition(int pos, Object listView) {
        if (listView != null) {
            if (listView instanceof GridView) {
                GridView g = (GridView) listView;
                final int firstListItemPosition = g.getFirstVisiblePosition();
                // The last visible position is first + childCount - 1, so with no children the
                // last is below the first and every pos goes to the adapter.
                final int lastListItemPosition = firstListItemPosition + g.getChildCount() - 1;

                if (pos < firstListItemPosition || pos > lastListItemPosition) {
                    return g.getAdapter().getView(pos, null, g);
                } else {
                    final int childIndex = pos - firstListItemPosition;
                    return g.getChildAt(childIndex);
                }
            } else if (listView instanceof ListView) {
                ListView g = (ListView) listView;
                final int firstListItemPosition = g.getFirstVisiblePosition();
                final int lastListItemPosition = firstListItemPosition + g.getChildCount() - 1;

                if (pos < firstListItemPosition || pos > lastListItemPosition) {
                    return g.getAdapter().getView(pos, null, g);
                } else {
                    final int childIndex = pos - firstListItemPosition;
                    return g.getChildAt(childIndex);
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * id must name a Toolbar in the content view; getSupportActionBar() is read after
     * setSupportActionBar so that it returns this toolbar's bar.
     */
    public void setUpToolBar(int id, String head) {
        toolbar = findViewById(id);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(head);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
    }


    /**
     * With showBackNav, the up arrow is shown; without it, the title and white text colour are
     * still applied.
     */
    public void setUpToolBar(int id, String head, boolean showBackNav) {
        toolbar = findViewById(id);
        toolbar.setNavigationOnClickListener(v -> finish());
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(head);
        if (showBackNav) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // Set after setSupportActionBar, so this is the listener on the toolbar when the arrow
            // is tapped; the tap finishes the activity.
            toolbar.setNavigationOnClickListener(view -> {
                finish();
            });
        }
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Null or empty messages are dropped, and no toast is shown.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * msg is a string resource id; text that resolves to empty shows nothing, and an unknown id
     * makes getString throw.
     */
    public void showToast(int msg) {
        String str = getResources().getString(msg);
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only ever shows the bar: with no action mode, or with visible true, it calls
     * setActionbarVisible(true); a live action mode with visible false leaves the bar as it is.
     */
    void setActionbarVisibility(ActionMode mActionMode, boolean visible) {
        if (null == mActionMode || visible) {
            setActionbarVisible(true);
        }
    }

    /**
     * Set the status bar to be translucent or not.
     *
     * @param translucent True if status bar should be translucent.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setSystemBarTranslucency(boolean translucent) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older versions return here with no
        // change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (translucent) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // Turning translucency off clears the bit in the window attributes and then drops
            // FLAG_LAYOUT_NO_LIMITS as well.
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * Hiding the bar makes the status bar translucent, and showing it makes it opaque again; with
     * no action bar set, nothing changes.
     */
    public void setActionbarVisible(boolean visible) {
        final ActionBar actionBar = getSupportActionBar();
        if (null == actionBar) {
            return;
        }
        if (visible) {
            actionBar.show();
            setSystemBarTranslucency(false);
        } else {
            actionBar.hide();
            setSystemBarTranslucency(true);
        }
    }

    public void handleViewVisibility(View v, boolean isGone) {
        if (isGone) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null layouts and layouts that are already empty are left alone.
     */
    public void removeLayout(LinearLayout layout) {
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

    }

    /**
     * Cancels only the sheet stored most recently, since each showBottomSheetDialog call
     * overwrites the field.
     */
    private void closeBottomSheet() {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.cancel();
        }

    }

    /**
     * Builds a new sheet on each call and stores it. The layout must hold layoutCamera,
     * layout_Gallery, adsbanner and the three text views, or the lookups below fail. intentFrom
     * and filePath ride on the listeners into startScanner.
     */
    public void showBottomSheetDialog(String intentFrom, String filePath) {

        View view = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
        LinearLayout layoutCamera = view.findViewById(R.id.layoutCamera);
        LinearLayout layoutGallery = view.findViewById(R.id.layout_Gallery);
        LinearLayout adsbanner = view.findViewById(R.id.adsbanner);
        System.out.println("BaseActivityV3.showBottomSheetDialog adsbanner=" + adsbanner);
        // The typeface is read from assets on each call and applied to the three labels.
        Typeface tf_regular = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        ((TextView) view.findViewById(R.id.tv_newDoc)).setTypeface(tf_regular);
        ((TextView) view.findViewById(R.id.tv_scanCamera)).setTypeface(tf_regular);
        ((TextView) view.findViewById(R.id.tv_scanGallery)).setTypeface(tf_regular);


        // The banner view must not already have a parent, or addView throws.
        adsbanner.addView(getBannerHeader());

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        // Each listener carries its own choice code along with the caller's intentFrom and
        // filePath.
        FloatingMenuListener listener = new FloatingMenuListener(OPEN_CAMERA, intentFrom, filePath);
        layoutCamera.setOnClickListener(listener);
        FloatingMenuListener listener1 = new FloatingMenuListener(OPEN_MEDIA, intentFrom, filePath);
        layoutGallery.setOnClickListener(listener1);
    }

    /**
     * An inner class, so each instance writes finalPref and calls the permission and launch
     * methods of the activity that made it.
     */
    public class FloatingMenuListener implements View.OnClickListener {
        int preference;
        String intentFrom, path;

        public FloatingMenuListener(int pref, String intentFrom, String filePath) {
            this.preference = pref;
            this.intentFrom = intentFrom;
            this.path = filePath;
        }

        @Override
        public void onClick(View v) {
            // Stored before the switch, so finalPref changes even for a code that matches no case.
            finalPref = preference;
            switch (preference) {
                case OPEN_CAMERA:
                    // Camera and gallery share this check. With all three permissions held, the
                    // cropper opens and the sheet closes; otherwise permissions are requested and
                    // the sheet stays open. The analytics event is sent either way.
                    if (checkPermissions()) {
                        startScanner(preference, intentFrom, path);
                        closeBottomSheet();
                    } else {
                        requestPermission();
                    }
                    FirebaseUtils.onClickButtonFirebaseAnalytics(BaseActivityV3.this, "AN_DASHBOARD_PICK_CAMERA");
                    break;
                case OPEN_MEDIA:
                    if (checkPermissions()) {
                        startScanner(preference, intentFrom, path);
                        closeBottomSheet();
                    } else {
                        requestPermission();
                    }
                    FirebaseUtils.onClickButtonFirebaseAnalytics(BaseActivityV3.this, "AN_DASHBOARD_BUTTON_SCAN_GALLERY");
                    break;
                case OPEN_QR:
                    startQRBarcode();
                    closeBottomSheet();
                    System.out.println("FloatingMenuListener.onClick 02");
                    break;
                // Opens a fresh bottom sheet with the same extras, which replaces the stored sheet
                // reference.
                case OPEN_SLIDING:
                    FirebaseUtils.onClickButtonFirebaseAnalytics(BaseActivityV3.this, "AN_DASHBOARD_BUTTON_ADDNEW");
                    showBottomSheetDialog(intentFrom, path);
                    System.out.println("FloatingMenuListener.onClick 03");
                    break;
            }
        }
    }

    /**
     * The Cancel button has no listener, so it only dismisses the dialog.
     */
    public void showMessageOKCancel(String title, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Below Android 6.0 permissions are granted at install, so true comes back without a check;
     * from 6.0 only write access is tested.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Asks for write access alone under PERMISSION_REQ_CODE_PERMISSION, so its result can be told
     * apart from requestPermission's.
     */
    public void requestStoragePermissionOnly() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQ_CODE_PERMISSION);

    }

    /**
     * Requests the same three permissions that checkPermissions tests, under
     * PERMISSION_REQUEST_CODE.
     */
    protected void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Opens CroppingActivityV3 for a result under REQUEST_CODE, with the choice code, origin and
     * path as extras.
     */
    protected void startScanner(int ScanProcess, String intentFrom, String path) {

        Intent camera = new Intent(this, CroppingActivityV3.class);
        camera.putExtra(OPEN_INTENT_PREFERENCE, ScanProcess);
        camera.putExtra(INTENT_COMING_FROM, intentFrom);
        camera.putExtra(FILE_PATH, path);
        startActivityForResult(camera, REQUEST_CODE);

    }


    private void startQRBarcode() {

    }

    /**
     * True only when camera, write storage and read storage are all granted; one missing grant
     * sends a click to requestPermission.
     */
    private boolean checkPermissions() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the Fuente made in onCreate, or null before that.
     */
    public Fuente getFontApplicator() {
        return fuente;
    }
}
