/*
 * Stand-in for com.google.android.gms.drive.DriveResourceClient (Google Drive), backed by a folder
 * on this machine (Drive.java names the setting). Each item is a file or folder named by a
 * generated id inside its parent's folder, beside "<id>.meta", a properties file with its title,
 * MIME type, starred, trashed and modified time; titles may repeat, as in Drive. The work is done
 * at once on the calling thread, so tasks come back completed and the library hands their results
 * to listeners on the main thread.
 */
package com.google.android.gms.drive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class DriveResourceClient {

    private static final String META = ".meta";

    private final Context context;

    DriveResourceClient(Context context) {
        this.context = context;
    }

    public Task<DriveFolder> getRootFolder() {
        return Tasks.forResult(new DriveFolder(new DriveId("")));
    }

    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        return Tasks.forResult(new MetadataBuffer(query.select(children(context, folder.driveId, false))));
    }

    /**
     * Searches every folder of the Drive.
     */
    public Task<MetadataBuffer> query(Query query) {
        return Tasks.forResult(new MetadataBuffer(query.select(children(context, new DriveId(""), true))));
    }

    public Task<DriveFolder> createFolder(DriveFolder parent, MetadataChangeSet changeSet) {
        try {
            DriveId id = create(parent.driveId, changeSet);
            if (!file(context, id).mkdir()) {
                throw new IOException("Cannot make " + file(context, id));
            }
            return Tasks.forResult(new DriveFolder(id));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveContents> createContents() {
        return Tasks.forResult(new DriveContents(null));
    }

    /**
     * Uploads what was written to the contents' output stream.
     */
    public Task<DriveFile> createFile(DriveFolder parent, MetadataChangeSet changeSet, DriveContents contents) {
        try {
            DriveId id = create(parent.driveId, changeSet);
            try (OutputStream out = new FileOutputStream(file(context, id))) {
                contents.outputStream.writeTo(out);
            }
            return Tasks.forResult(new DriveFile(id));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Downloads: hands the file's bytes to the callback on the main thread, at once when called
     * there, so a caller sees the file on disk when this returns.
     */
    public Task<Void> openFile(DriveFile file, int mode, OpenFileCallback callback) {
        Runnable open = () -> {
            InputStream inputStream;
            try {
                inputStream = new FileInputStream(file(context, file.driveId));
            } catch (IOException e) {
                callback.onError(e);
                return;
            }
            callback.onContents(new DriveContents(inputStream));
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            open.run();
        } else {
            new Handler(Looper.getMainLooper()).post(open);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> discardContents(DriveContents contents) {
        try {
            if (contents.inputStream != null) {
                contents.inputStream.close();
            }
            contents.outputStream.close();
        } catch (IOException ignored) {
            // Nothing of a local file is lost by a failed close.
        }
        return Tasks.forResult(null);
    }

    /**
     * Writes the metadata of a new item in the parent folder and returns its id.
     */
    private DriveId create(DriveId parent, MetadataChangeSet changeSet) throws IOException {
        String name = UUID.randomUUID().toString();
        DriveId id = new DriveId(parent.path.isEmpty() ? name : parent.path + "/" + name);
        Properties properties = new Properties();
        properties.setProperty("title", changeSet.title);
        properties.setProperty("mimeType", changeSet.mimeType);
        properties.setProperty("starred", String.valueOf(changeSet.starred));
        properties.setProperty("trashed", "false");
        properties.setProperty("modified", String.valueOf(System.currentTimeMillis()));
        try (OutputStream out = new FileOutputStream(file(context, id).getPath() + META)) {
            properties.store(out, null);
        }
        return id;
    }

    /**
     * The folder the Drive is kept in; made on first use.
     */
    static File root(Context context) {
        String folder = System.getProperty("gms.drive.folder");
        File root = folder != null ? new File(folder) : new File(context.getFilesDir(), "drive");
        root.mkdirs();
        return root;
    }

    static File file(Context context, DriveId id) {
        return new File(root(context), id.path);
    }

    /**
     * The items in a folder, and with deep set those in every folder below it too.
     */
    static List<Metadata> children(Context context, DriveId folder, boolean deep) {
        List<Metadata> items = new ArrayList<>();
        File[] metaFiles = file(context, folder).listFiles((dir, name) -> name.endsWith(META));
        if (metaFiles == null) {
            return items;
        }
        for (File metaFile : metaFiles) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(metaFile)) {
                properties.load(in);
            } catch (IOException e) {
                continue;
            }
            String name = metaFile.getName().substring(0, metaFile.getName().length() - META.length());
            DriveId id = new DriveId(folder.path.isEmpty() ? name : folder.path + "/" + name);
            Metadata metadata = new Metadata(id, properties.getProperty("title"),
                    properties.getProperty("mimeType"),
                    Boolean.parseBoolean(properties.getProperty("trashed")),
                    new Date(Long.parseLong(properties.getProperty("modified"))));
            items.add(metadata);
            if (deep && metadata.isFolder()) {
                items.addAll(children(context, id, true));
            }
        }
        return items;
    }
}
