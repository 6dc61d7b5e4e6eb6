/*
 * Tests pasting: files go onto the Clipboard singleton with an action, then FileMoveTask pastes
 * them into a target folder and reports through its callback. paste makes AsyncTask work run
 * inline and then drains the main looper, so the callback has already run when paste returns.
 * Files are made under a TemporaryFolder that is removed after each test.
 */
package camera.scanner.v3.clipboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import camera.scanner.v3.delegate.FileMoveTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The paste rules that move, copy and export rest on, run through FileMoveTask as the screens
 * run them: the target is made, folders go whole, a taken name fails the paste before any file is
 * touched, and a cut leaves nothing behind.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the file's own name as its content, so that a later byte comparison shows which
     * source file a copy came from.
     */
    private static File page(File folder, String name) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    /**
     * Pastes through FileMoveTask and returns {reported, success}.
     */
    private static boolean[] paste(List<File> files, Clipboard.FileAction action, int actionType, File target) {
        // Set before the task is executed, so its background work runs on this thread; idle then
        // delivers the callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Clipboard.getInstance(RuntimeEnvironment.getApplication()).addFiles(files, action);
        boolean[] result = new boolean[2];
        // result[0] records that the callback ran at all, and result[1] holds the status it
        // reported, so {false, false} means no report came.
        new FileMoveTask((type, status) -> {
            result[0] = true;
            result[1] = status;
        }, actionType, target.getPath()).executeOnExecutor();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void copyMakesTargetTakesFoldersWholeAndRefusesTakenNames() throws IOException {
        File doc = tmp.newFolder("doc");
        File a = page(doc, "1.jpg");
        File b = page(doc, "2.jpg");
        File inner = new File(doc, "inner");
        page(inner, "3.jpg");
        File target = new File(tmp.getRoot(), "made/target");

        // The parent folder "made" does not exist yet, so success shows the task creates the whole
        // path. The folder inner is copied along with its 3.jpg.
        assertArrayEquals(new boolean[]{true, true}, paste(Arrays.asList(a, inner), Clipboard.FileAction.Copy, FileMoveTask.ACTION_TYPE_COPY, target));
        assertArrayEquals("1.jpg".getBytes(), Files.readAllBytes(new File(target, "1.jpg").toPath()));
        assertTrue(new File(target, "inner/3.jpg").isFile());
        // A copy leaves its sources in place.
        assertTrue(a.exists() && new File(inner, "3.jpg").exists());

        // 1.jpg is already in the target, so the paste fails even though b comes first in the
        // list. The missing 2.jpg shows that the check runs before any file is copied.
        assertArrayEquals(new boolean[]{true, false}, paste(Arrays.asList(b, a), Clipboard.FileAction.Copy, FileMoveTask.ACTION_TYPE_COPY, target));
        assertFalse(new File(target, "2.jpg").exists());
    }

    @Test
    public void cutMovesAndEmptiesTheClipboard() throws IOException {
        File a = page(tmp.newFolder("doc"), "1.jpg");
        File target = tmp.newFolder("other");

        assertArrayEquals(new boolean[]{true, true}, paste(Arrays.asList(a), Clipboard.FileAction.Cut, FileMoveTask.ACTION_TYPE_CUT, target));
        assertFalse(a.exists());
        assertTrue(new File(target, "1.jpg").isFile());
        // After a cut, the clipboard holds no files.
        assertEquals(0, Clipboard.getInstance(RuntimeEnvironment.getApplication()).getFiles().size());
    }
}
