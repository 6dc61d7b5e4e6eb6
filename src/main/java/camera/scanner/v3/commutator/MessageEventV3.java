/*
 * Event object carrying an integer action code plus an optional payload: a search string, a
 * boolean flag, or permission names with their grant results. Each constructor fills only the
 * payload for its own shape, so the getters for the other payloads return null or false. The
 * ACTION annotation lets lint restrict the action code to the listed constants at compile time. It
 * is kept only in source and has no effect at runtime.
 */
package camera.scanner.v3.commutator;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageEventV3 {

    public static final int KEY_TOGGLE_DASHBOARD_VIEW = 1;
    public static final int KEY_SEARCH = 2;
    public static final int CLICK_SHARE                 = 3;
    public static final int CLICK_NOTE                  = 4;
    public static final int CLICK_DELETE                = 5;
    public static final int MENU_MOVE                   = 6;
    public static final int MENU_COPY                   = 7;
    public static final int MENU_RENAME                 = 8;
    public static final int MENU_EXPORT_TO_GALLERY      = 9;
    public static final int MAIN_V3_SINGLE_MENU         = 10;
    public static final int MAIN_V3_MULTIPLE_MENU       = 11;
    public static final int QR_SCAN_GALLERY             = 12;
    public static final int LOAD_LOCALDRIVE_FILES       = 13;
    public static final int LOCAL_SHARE                 = 14;
    public static final int LOCAL_SAVE_TO_GALLERY       = 15;
    public static final int LOCAL_MOVE                  = 16;
    public static final int LOCAL_COPY                  = 17;
    public static final int LOCAL_DELETE                = 18;
    public final static int MENU_SHORTCUT               = 19;
    public final static int CHECK_LONG_PRESS            = 20;
    public final static int IS_LONG_PRESSED             = 21;
    public static final int QR_PERMISSIN_RESULT         = 22;
    public final static int KEY_CACHE_REFRESH           = 23;
    public final static int KEY_SIGNIN_SUCCESS          = 24;
    public final static int KEY_FETCH_FOLDERS           = 25;
    public final static int KEY_OPEN_FILEVIEW_FROM_MAINVIEW           = 26;
    public final static int KEY_FILES_MOVED = 27;
    public final static int KEY_LOAD_DRIVE_BACKUP = 28;

    /**
     * Set by every constructor. The other fields keep their defaults unless the constructor for
     * their payload is used.
     */
    private int actionType;
    private String search;
    private boolean enabled;
    private String[] permissions;
    private int[] grantResults;

    public MessageEventV3(@ACTION int actionType) {
        this.actionType   = actionType;
    }

    public int getActionType() {
        return actionType;
    }

    public MessageEventV3(@ACTION int actionType, String search) {
        this.actionType   = actionType;
        this.search       = search;
    }

    public String getSearch() {
        return search;
    }

    public MessageEventV3(@ACTION int actionType, boolean enabled) {
        this.actionType   = actionType;
        this.enabled      = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Both arrays are stored as passed, not copied, so later changes by the caller show through
     * getPermission and getGrantResults.
     */
    public MessageEventV3(@ACTION int actionType,String[] permission, int[] result) {
        this.actionType   = actionType;
        this.permissions      = permission;
        this.grantResults = result;
    }

    public String[] getPermission() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    /**
     * Source retention: the annotation exists only for the IntDef lint check and is dropped from
     * compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({KEY_TOGGLE_DASHBOARD_VIEW, KEY_SEARCH,CLICK_SHARE,CLICK_DELETE,
            MENU_MOVE,MENU_COPY,MENU_RENAME,MENU_EXPORT_TO_GALLERY,MAIN_V3_SINGLE_MENU,
            MAIN_V3_MULTIPLE_MENU,QR_SCAN_GALLERY, LOAD_LOCALDRIVE_FILES,LOCAL_SHARE,
            LOCAL_SAVE_TO_GALLERY, LOCAL_MOVE, LOCAL_COPY,LOCAL_DELETE, MENU_SHORTCUT,CHECK_LONG_PRESS,
            IS_LONG_PRESSED,QR_PERMISSIN_RESULT,KEY_CACHE_REFRESH,KEY_SIGNIN_SUCCESS, KEY_FETCH_FOLDERS, KEY_OPEN_FILEVIEW_FROM_MAINVIEW, KEY_FILES_MOVED, KEY_LOAD_DRIVE_BACKUP})
    public @interface ACTION {}
}
