package camera.scanner.v3.filechooserdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import camera.scanner.v3.BaseFragmentV3;

import com.m24apps.camscanner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder chooser built fluently by the screens that move, copy or export pages: it lists the
 * folders of the current directory (hidden ones too when allowed, as the scanner's own folder is
 * hidden), goes up through "..", goes down by a tap, can make a new folder, and reports the folder
 * that is open when the user chooses.
 */
public class ChooserV3Dialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private static final String PARENT = "..";

    private Context context;
    private boolean dirOnly;
    private boolean allowHidden;
    private List<String> extensions = new ArrayList<>();
    private File currentDirectory;
    private boolean canCreateFolder;
    private Result result;
    private AlertDialog dialog;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    public ChooserV3Dialog with(Context context) {
        this.context = context;
        return this;
    }

    /**
     * With dirOnly only folders are listed; otherwise files show too, limited to the given
     * extensions when there are any.
     */
    public ChooserV3Dialog withFilter(boolean dirOnly, boolean allowHidden, String... extensions) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.extensions = Arrays.asList(extensions);
        return this;
    }

    /**
     * Starts in the scanner's documents folder; a later setCurrentDirectory starts elsewhere.
     */
    public ChooserV3Dialog openScannerDir() {
        currentDirectory = new File(BaseFragmentV3.CAM_SCANNER_DIRECTORY);
        return this;
    }

    public ChooserV3Dialog setCurrentDirectory(File directory) {
        currentDirectory = directory;
        return this;
    }

    public ChooserV3Dialog canCreateFolder() {
        canCreateFolder = true;
        return this;
    }

    public ChooserV3Dialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserV3Dialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.chooser_v3_dialog, null);
        pathView = view.findViewById(R.id.chooser_path);
        int padding = (int) ChooserUiUtilV3.dip2px(16);
        pathView.setPadding(padding, padding, padding, padding);
        ListView listView = view.findViewById(R.id.chooser_list);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            String name = adapter.getItem(position);
            File file = PARENT.equals(name) ? currentDirectory.getParentFile() : new File(currentDirectory, name);
            if (file.isDirectory()) {
                showDirectory(file);
            } else {
                choose(file);
            }
        });
        Button newFolder = view.findViewById(R.id.chooser_new_folder);
        newFolder.setVisibility(canCreateFolder ? View.VISIBLE : View.GONE);
        newFolder.setOnClickListener(v -> askNewFolderName());
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.choose, (d, which) -> choose(currentDirectory))
                .setNegativeButton(R.string.cancel, null)
                .create();
        showDirectory(currentDirectory);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void choose(File file) {
        if (result != null) {
            result.onChoosePath(file.getAbsolutePath(), file);
        }
        dialog.dismiss();
    }

    /**
     * Lists the directory: ".." first while there is a parent, then the entries the filter lets
     * through, sorted by name.
     */
    private void showDirectory(File directory) {
        currentDirectory = directory;
        pathView.setText(directory.getAbsolutePath());
        List<String> names = new ArrayList<>();
        File[] files = directory.listFiles(file -> (allowHidden || !file.isHidden())
                && (file.isDirectory() || (!dirOnly && (extensions.isEmpty() || hasExtension(file)))));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                names.add(file.getName());
            }
        }
        if (directory.getParentFile() != null) {
            names.add(0, PARENT);
        }
        adapter.clear();
        adapter.addAll(names);
    }

    private boolean hasExtension(File file) {
        for (String extension : extensions) {
            if (file.getName().toLowerCase().endsWith("." + extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the typed folder inside the open one and opens it, ready to be chosen.
     */
    private void askNewFolderName() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
        EditText editText = view.findViewById(android.R.id.edit);
        new AlertDialog.Builder(context)
                .setTitle(R.string.new_folder)
                .setView(view)
                .setPositiveButton(R.string.ok, (d, which) -> {
                    File folder = new File(currentDirectory, editText.getText().toString().trim());
                    if (folder.mkdirs()) {
                        showDirectory(folder);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
