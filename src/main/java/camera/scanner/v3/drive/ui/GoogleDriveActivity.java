/*
 * Uploads the files passed in the launching intent to a starred "CamScanner" folder in the root of
 * the user's Google Drive, then shows that folder. Once the Drive client is ready, a sync is
 * requested, the root is searched for the folder (creating it when absent), the folder's image/jpg
 * titles are collected, and the intent's files are uploaded one at a time. Each upload's callback
 * starts the next, so count, sharingList and mAlreadySyncFiles are shared state that
 * retrieveSyncFiles and addFilesToFolder must set up before createFileInFolder runs.
 */
package camera.scanner.v3.drive.ui;

import camera.scanner.v3.BaseFragmentV3;
import camera.scanner.v3.dashboard.ui.BaseCloudActivityV3;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.m24apps.camscanner.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class GoogleDriveActivity extends BaseCloudActivityV3 {

    private static final int TRANSPARENT_LAYOUT_ID = 0;
    /**
     * Titles of image/jpg files already in the Drive folder; stays null when the query fails or
     * returns no buffer, and then no file is skipped.
     */
    private List<String> mAlreadySyncFiles;
    /**
     * Files to upload, in order, with each directory from the intent replaced by its direct
     * entries.
     */
    private ArrayList<File> sharingList;
    /**
     * Index into sharingList of the entry being handled; advanced only by uploadNextFile.
     */
    private int count = 0;

    @Override
    protected void onDriveClientReady() {
        refreshDrive();
    }

    @Override
    protected void onSignInFailed() {
        showToast("Error in Sign In");
        finish();
    }

    /**
     * The folder search runs whether or not the sync succeeds; a failed sync is only logged.
     */
    private void refreshDrive() {
        showProgressDialog();
        getDriveClient().requestSync()
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        checkFolderExists();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        checkFolderExists();
                    }
                });
    }

    /**
     * Lists non-trashed folders directly under the Drive root and uses the first one titled
     * "CamScanner"; a failure getting the root or running the query ends the activity after a
     * toast.
     */
    private void checkFolderExists() {
        getDriveResourceClient()
                .getRootFolder()
                .continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
                    @Override
                    public Task<MetadataBuffer> then(Task<DriveFolder> task) throws Exception {
                        DriveFolder parent = task.getResult();
                        Query query = new Query.Builder()
                                .addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"), Filters.eq(SearchableField.TRASHED, false)))
                                .build();
                        return getDriveResourceClient().queryChildren(parent, query);
                    }
                })
                .addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        hideProgressDialog();
                        for (Metadata metadata : metadataBuffer) {
                            if (metadata.getTitle().equals("CamScanner") && metadata.isFolder()) {
                                retrieveSyncFiles(metadata.getDriveId().asDriveFolder());
                                // Returning here stops at the first match, so createFolder is
                                // reached only when no folder matched.
                                return;
                            }
                        }
                        createFolder();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        hideProgressDialog();
                        showToast(e.getMessage());
                        e.printStackTrace();
                        finish();
                    }
                });
    }

    /**
     * Creates a starred "CamScanner" folder in the root and continues with it just as with a found
     * folder; on failure the activity closes.
     */
    private void createFolder() {
        showProgressDialog();
        getDriveResourceClient()
                .getRootFolder()
                .continueWithTask(new Continuation<DriveFolder, Task<DriveFolder>>() {
                    @Override
                    public Task<DriveFolder> then(Task<DriveFolder> task) throws Exception {
                        DriveFolder parent = task.getResult();
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle("CamScanner")
                                .setMimeType(DriveFolder.MIME_TYPE)
                                .setStarred(true)
                                .build();
                        return getDriveResourceClient().createFolder(parent, changeSet);
                    }
                })
                .addOnSuccessListener(this, new OnSuccessListener<DriveFolder>() {
                    @Override
                    public void onSuccess(DriveFolder driveFolder) {
                        hideProgressDialog();
                        retrieveSyncFiles(driveFolder);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        hideProgressDialog();
                        showToast("Error in creating Folder");
                        finish();
                    }
                });
    }

    private void addFilesToFolder(final DriveFolder driveFolder) {
        // Directories in the extra are expanded one level only; their own subdirectories are added
        // as entries, not walked. The share screen sends a list, the documents pages a set.
        final Collection<File> filesList = (Collection<File>) getIntent().getSerializableExtra("PARAM_EXTRA_LIST");
        // Rebuilt on each call, so entries from an earlier run are not uploaded twice.
        sharingList = new ArrayList<>();
        for (File file : filesList) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                sharingList.addAll(Arrays.asList(files));
            } else {
                sharingList.add(file);
            }
        }
        // An empty extra or only empty directories leave nothing to upload, so the folder is
        // shown at once, as after the last upload.
        if (sharingList.isEmpty()) {
            showFilesOnGoogleDrive(true);
            return;
        }
        // Upload starts with the first entry, and the progress dialog is sized to the number of
        // entries.
        count = 0;
        createAndShowProgress(sharingList.size(), "Sharing...");
        createFileInFolder(driveFolder, sharingList.get(count));
    }

    /**
     * Moves on after an upload, a skip or a failure; incrementCount is true only after a
     * successful upload, so progress counts uploads while count counts every entry handled.
     */
    private void uploadNextFile(DriveFolder driveFolder, boolean incrementCount) {
        count++;
        if (incrementCount)
            incrementProgressBy();
        if (count >= sharingList.size()) {
            dismissProgress();
            // Progress equals count only when no entry was skipped or failed. With three entries
            // where the second is already synced, count reaches 3 while progress was advanced
            // twice, so the second toast shows (assuming each incrementProgressBy call adds one).
            if (getProgressDialog().getProgress() == count) {
                showToast("Files Uploaded Successfully");
            } else {
                showToast("Some files are already synchronized");
            }
            showFilesOnGoogleDrive(true);
        } else {
            createFileInFolder(driveFolder, sharingList.get(count));
        }
    }

    /**
     * Uploads one file as a starred image/jpg under its prefixed title, skipping it when that
     * title is already in the folder. A failed upload shows a toast but still moves on, so one
     * error does not stop the rest.
     */
    private void createFileInFolder(final DriveFolder driveFolder, final File file) {
        final String driveFormatName = getDriveFormatName(file);
        if (checkFileAlreadyExists(driveFormatName)) {
            uploadNextFile(driveFolder, false);
            return;
        }
        getDriveResourceClient()
                .createContents()
                .continueWithTask(new Continuation<DriveContents, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(Task<DriveContents> task) throws Exception {
                        DriveContents contents = task.getResult();
                        // The file's bytes go into new Drive contents before the metadata is
                        // built; a read error is only logged.
                        OutputStream outputStream = contents.getOutputStream();
                        try {
                            outputStream.write(readBytes(file));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (file.isDirectory()) {
                            return null;
                        }

                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle(driveFormatName)
                                .setMimeType("image/jpg")
                                .setStarred(true)
                                .build();
                        return getDriveResourceClient().createFile(driveFolder, changeSet, contents);

                    }
                })
                .addOnSuccessListener(this, new OnSuccessListener<DriveFile>() {
                    @Override
                    public void onSuccess(DriveFile driveFile) {
                        uploadNextFile(driveFolder, true);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.file_create_error));
                        uploadNextFile(driveFolder, false);
                    }
                });
    }

    /**
     * Looks up the folder through getDriveId with "CamScanner" instead of a query, then continues
     * as checkFolderExists does; on failure a new folder is created.
     */
    private void checkFolder() {
        getDriveClient().getDriveId("CamScanner")
                .addOnSuccessListener(this, new OnSuccessListener<DriveId>() {
                    @Override
                    public void onSuccess(DriveId driveId) {
                        retrieveSyncFiles(driveId.asDriveFolder());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        createFolder();
                    }
                });
    }

    /**
     * Drive title for a local file: the shared prefix plus the file name, so page1.jpg becomes
     * CAM_SCANNER_PREFIX followed by page1.jpg. The same form is compared against
     * mAlreadySyncFiles.
     */
    private String getDriveFormatName(File file) {
        String fileName = file.getName();
        return BaseFragmentV3.CAM_SCANNER_PREFIX + fileName;
    }

    private void retrieveSyncFiles(final DriveFolder driveFolder) {
        // Only image/jpg children are listed, matching the MIME type createFileInFolder uploads
        // with, so files of other types never cause a skip.
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.MIME_TYPE, "image/jpg"))
                .build();

        getDriveResourceClient()
                .queryChildren(driveFolder, query)
                .addOnSuccessListener(this, new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        if (metadataBuffer != null) {
                            mAlreadySyncFiles = new ArrayList<>();
                            for (Metadata file : metadataBuffer) {
                                mAlreadySyncFiles.add(file.getTitle());
                            }
                        }
                        addFilesToFolder(driveFolder);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Upload proceeds even when the listing fails, with mAlreadySyncFiles left
                        // as it was.
                        addFilesToFolder(driveFolder);
                    }
                });

    }

    /**
     * Exact, case-sensitive title match via List.contains; false when no listing was stored.
     */
    private boolean checkFileAlreadyExists(String fileFormatName) {
        if (mAlreadySyncFiles == null)
            return false;
        return mAlreadySyncFiles.contains(fileFormatName);
    }

    @Override
    public int getLayoutID() {
        return TRANSPARENT_LAYOUT_ID;
    }
}
