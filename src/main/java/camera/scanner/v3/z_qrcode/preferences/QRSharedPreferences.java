package camera.scanner.v3.z_qrcode.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The QR history, kept as numbered slots: slot i holds the fields of the i-th saved scan under
 * keys ending in "_" + i. The counter is the number of slots used; the writers without an index
 * fill slot getCounter(), so a result screen writes all its fields before it raises the counter.
 * A deleted entry keeps its slot and is only flagged, so every other entry keeps its index. The
 * preferences are fetched on every call, so all instances see each other's writes.
 */
public class QRSharedPreferences {

    private static final String QR_HISTORY = "qr_history";
    private static final String COUNTER = "counter";
    private static final String CONTENT = "content_";
    private static final String DATE = "date_";
    private static final String THUMBNAIL = "thumbnail_";
    private static final String RESULT_TYPE = "result_type_";
    private static final String RESULT_TEXT = "result_text_";
    private static final String TYPE = "type_";
    private static final String EDIT_TYPE = "edit_type_";
    private static final String DELETE = "delete_";
    private static final String DELETE_POS = "delete_pos";
    private static final String DELETE_ITEM = "delete_item";
    private static final String EDIT_ITEM = "edit_item";

    private Context context;

    public QRSharedPreferences(Context context) {
        this.context = context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(QR_HISTORY, Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so the value is stored when the setter returns.
     */
    private void putString(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }

    private void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).commit();
    }

    private String getString(String key) {
        return preferences().getString(key, null);
    }

    public int getCounter(Context context) {
        return preferences().getInt(COUNTER, 0);
    }

    public void setCounter(Context context, int counter) {
        preferences().edit().putInt(COUNTER, counter).commit();
    }

    public void setHistoryContent(Context context, String content) {
        putString(CONTENT + getCounter(context), content);
    }

    public String getHistoryContent(Context context, int pos) {
        return getString(CONTENT + pos);
    }

    public void setHistoryDate(Context context, String date) {
        putString(DATE + getCounter(context), date);
    }

    public String getHistoryDate(Context context, int pos) {
        return getString(DATE + pos);
    }

    public void setHistoryThumbNail(Context context, String uri) {
        putString(THUMBNAIL + getCounter(context), uri);
    }

    public String getHistoryThumbNail(Context context, int pos) {
        return getString(THUMBNAIL + pos);
    }

    public void setHistoryResultType(Context context, String resultType) {
        putString(RESULT_TYPE + getCounter(context), resultType);
    }

    public String getHistoryResultType(Context context, int pos) {
        return getString(RESULT_TYPE + pos);
    }

    public void setHistoryResultText(Context context, String resultText) {
        putString(RESULT_TEXT + getCounter(context), resultText);
    }

    public String getHistoryResultText(Context context, int pos) {
        return getString(RESULT_TEXT + pos);
    }

    public void setHistoryType(Context context, String type) {
        putString(TYPE + getCounter(context), type);
    }

    public String getHistoryType(Context context, int pos) {
        return getString(TYPE + pos);
    }

    /**
     * The label the user gave the entry in the edit screen.
     */
    public void setHistoryEditType(Context context, String editType, int pos) {
        putString(EDIT_TYPE + pos, editType);
    }

    /**
     * "" for an entry never labelled, which the screens treat as no label.
     */
    public String getHistoryEditType(Context context, int pos) {
        return preferences().getString(EDIT_TYPE + pos, "");
    }

    public boolean getHistoryDelete(int pos) {
        return preferences().getBoolean(DELETE + pos, false);
    }

    public void setHistoryDelete(int pos, boolean delete) {
        putBoolean(DELETE + pos, delete);
    }

    public void setDeletePos(int pos) {
        preferences().edit().putInt(DELETE_POS, pos).commit();
    }

    /**
     * Raised by a detail screen that deleted its entry, so the history list reloads on return.
     */
    public boolean getDeleteItem() {
        return preferences().getBoolean(DELETE_ITEM, false);
    }

    public void setDeleteItem(boolean deleteItem) {
        putBoolean(DELETE_ITEM, deleteItem);
    }

    /**
     * Raised by the edit screen, so the history list reloads with the new label on return.
     */
    public boolean getEditItem() {
        return preferences().getBoolean(EDIT_ITEM, false);
    }

    public void setEditItem(boolean editItem) {
        putBoolean(EDIT_ITEM, editItem);
    }
}
