package camera.scanner.v3;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import camera.scanner.v3.utils.AppUtil;

import com.squareup.picasso.PicassoProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The parts of the Android host that the app reaches and Robolectric leaves out: the media
 * provider behind MediaStore and a camera. The start and the tests install them.
 */
public final class Host {

    private Host() {
    }

    /**
     * Registers the media provider, a back camera, and a camera app that answers
     * ACTION_IMAGE_CAPTURE; starts Picasso's provider, which Android starts from Picasso's
     * manifest and Robolectric does not. Sticky events of an earlier run in the same process are
     * dropped, as a new process would have none. Lays out external storage as a device does.
     */
    public static void install() {
        EventBus.getDefault().removeAllStickyEvents();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        // As on a device, Pictures lies in external storage, the root of FileProvider's paths. The
        // folder constants (BaseFragmentV3) keep the storage of the run's first test, so each test
        // gets that one, emptied, where Robolectric would make a new one.
        File storage = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY).getParentFile().getParentFile();
        for (File old : storage.listFiles()) {
            AppUtil.deleteRecursive(old);
        }
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    /**
     * Adds a gallery row for an image file, as the media scanner would, and returns its uri.
     */
    public static Uri addImage(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The media provider: one table of files keyed by _data, whose bucket, name and dates come
     * from the path, as the media scanner fills them; rows open as their files.
     */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                    + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, datetaken INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
            return true;
        }

        private static String where(Uri uri, String selection) {
            long id = uri.getPathSegments().isEmpty() ? -1 : parseId(uri);
            if (id < 0) return selection;
            return "_id = " + id + (selection == null ? "" : " AND (" + selection + ")");
        }

        private static long parseId(Uri uri) {
            try {
                return ContentUris.parseId(uri);
            } catch (RuntimeException e) {
                return -1;
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("files", projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            String path = row.getAsString(MediaStore.MediaColumns.DATA);
            if (path != null) {
                File file = new File(path);
                File parent = file.getParentFile();
                String name = file.getName();
                putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
                putIfAbsent(row, MediaStore.MediaColumns.TITLE, name.replaceFirst("\\.[^.]*$", ""));
                putIfAbsent(row, MediaStore.MediaColumns.MIME_TYPE,
                        name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
                putIfAbsent(row, MediaStore.MediaColumns.SIZE, file.length());
                putIfAbsent(row, MediaStore.Images.ImageColumns.DATE_TAKEN, file.lastModified());
                putIfAbsent(row, MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
                putIfAbsent(row, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                if (parent != null) {
                    putIfAbsent(row, MediaStore.Images.ImageColumns.BUCKET_ID,
                            String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode()));
                    putIfAbsent(row, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName());
                }
            }
            long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
            return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        }

        private static void putIfAbsent(ContentValues row, String key, Object value) {
            if (row.containsKey(key)) return;
            if (value instanceof Long) row.put(key, (Long) value);
            else row.put(key, String.valueOf(value));
        }

        /**
         * Deleting a row deletes its file too, as Android's media provider does.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
                while (cursor.moveToNext()) {
                    if (cursor.getString(0) != null) new File(cursor.getString(0)).delete();
                }
            }
            return db.delete("files", where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(new File(cursor.getString(0)),
                        ParcelFileDescriptor.parseMode(mode));
            }
        }
    }

    /**
     * MediaStore's getBitmap as Android has it, reading the image through the content resolver;
     * Robolectric's own answers a blank bitmap. Named in robolectric.properties.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream input = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(input);
            }
        }
    }
}
