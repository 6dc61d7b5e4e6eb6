package camera.scanner.v3.z_qrcode.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The QR settings: the seven switches of the settings screen, the gallery prompt's "don't show"
 * box and the chosen image size. The preferences are fetched on every call, so instances held by
 * different screens see each other's writes.
 */
public class QRPreference {

    private static final String QR_PREFERENCE = "qr_preference";
    private static final String BEEP = "beep";
    private static final String VIBRATE = "vibrate";
    private static final String CLIPBOARD = "clipboard";
    private static final String AUTO = "auto";
    private static final String DUPLICATE = "duplicate";
    private static final String HISTORY = "history";
    private static final String FLASH = "flash";
    private static final String DONT_SHOW = "dont_show";
    private static final String IMAGE_SIZE = "image_size";
    private static final String IMAGE_POS = "image_pos";

    private Context context;

    public QRPreference(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(QR_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so the value is stored when the setter returns.
     */
    private void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    private void putInt(String key, int value) {
        preferences().edit().putInt(key, value).commit();
    }

    public boolean getEnableBeep() {
        return preferences().getBoolean(BEEP, true);
    }

    public void setEnableBeep(boolean enable) {
        putBoolean(BEEP, enable);
    }

    public boolean getEnableVibrate() {
        return preferences().getBoolean(VIBRATE, true);
    }

    public void setEnableVibrate(boolean enable) {
        putBoolean(VIBRATE, enable);
    }

    public boolean getEnableClipboard() {
        return preferences().getBoolean(CLIPBOARD, false);
    }

    public void setEnableClipboard(boolean enable) {
        putBoolean(CLIPBOARD, enable);
    }

    public boolean getEnableAuto() {
        return preferences().getBoolean(AUTO, false);
    }

    public void setEnableAuto(boolean enable) {
        putBoolean(AUTO, enable);
    }

    public boolean getEnableDuplicate() {
        return preferences().getBoolean(DUPLICATE, false);
    }

    public void setEnableDuplicate(boolean enable) {
        putBoolean(DUPLICATE, enable);
    }

    /**
     * On by default: a scan is saved to history without asking first.
     */
    public boolean getEnableHistory() {
        return preferences().getBoolean(HISTORY, true);
    }

    public void setEnableHistory(boolean enable) {
        putBoolean(HISTORY, enable);
    }

    public boolean getEnableFlash() {
        return preferences().getBoolean(FLASH, false);
    }

    public void setEnableFlash(boolean enable) {
        putBoolean(FLASH, enable);
    }

    public boolean getDontShow() {
        return preferences().getBoolean(DONT_SHOW, false);
    }

    public void setDontShow(boolean dontShow) {
        putBoolean(DONT_SHOW, dontShow);
    }

    /**
     * Side in pixels of the code image; 200 is the first entry of the size dialogs.
     */
    public int getImageSize() {
        return preferences().getInt(IMAGE_SIZE, 200);
    }

    public void setImageSize(int size) {
        putInt(IMAGE_SIZE, size);
    }

    public int getImagePos() {
        return preferences().getInt(IMAGE_POS, 0);
    }

    public void setImagePos(int pos) {
        putInt(IMAGE_POS, pos);
    }
}
