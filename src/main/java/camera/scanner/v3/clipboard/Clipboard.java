package camera.scanner.v3.clipboard;

import android.content.Context;

import camera.scanner.v3.utils.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's one clipboard of files: a screen puts the selection on it as a copy or a cut, and a
 * FileMoveTask pastes it into the chosen folder in the background.
 */
public class Clipboard {

    public enum FileAction {
        Copy, Cut
    }

    private static Clipboard instance;

    private final Set<File> files = new LinkedHashSet<>();
    private FileAction fileAction = FileAction.Copy;

    private Clipboard() {
    }

    public static synchronized Clipboard getInstance(Context context) {
        if (instance == null) {
            instance = new Clipboard();
        }
        return instance;
    }

    /**
     * Replaces what the clipboard holds, so a paste only ever takes the latest selection.
     */
    public synchronized void addFiles(Collection<File> newFiles, FileAction action) {
        files.clear();
        files.addAll(newFiles);
        fileAction = action;
    }

    public synchronized Set<File> getFiles() {
        return new LinkedHashSet<>(files);
    }

    /**
     * Copies every held file and folder into target, making target first if it is
     * missing. Any name already taken in target fails the paste before a file is touched, so a
     * page is never overwritten or half pasted. A cut then deletes the originals and empties the
     * clipboard, since its files are gone from where they were.
     */
    public synchronized void paste(File target, FileOperationListener listener) throws IOException {
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("Cannot create " + target);
        }
        for (File file : files) {
            if (new File(target, file.getName()).exists()) {
                throw new IOException("File already exists: " + file.getName());
            }
        }
        for (File file : files) {
            if (listener.isOperationCancelled()) {
                return;
            }
            copy(file, new File(target, file.getName()), listener);
            if (fileAction == FileAction.Cut) {
                AppUtil.deleteRecursive(file);
            }
        }
        if (fileAction == FileAction.Cut) {
            files.clear();
        }
    }

    private void copy(File source, File destination, FileOperationListener listener) throws IOException {
        if (source.isDirectory()) {
            if (!destination.mkdirs()) {
                throw new IOException("Cannot create " + destination);
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(destination, child.getName()), listener);
                }
            }
            return;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        listener.onFileProcessed(source.getPath());
    }
}
