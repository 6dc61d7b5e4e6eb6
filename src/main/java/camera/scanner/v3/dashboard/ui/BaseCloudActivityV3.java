/*
 * Signs the user into Google with the Drive file and app-folder scopes, builds the Drive clients
 * from that account, and offers helpers to browse a named Drive folder and download a file to
 * local storage. onCreate starts sign-in only when Prefs records a login. SignInAsyncTask either
 * reuses the last account or launches the sign-in intent, whose result comes back through
 * onActivityResult. initializeDriveClient is the only place that sets the clients and isSignIn,
 * and it then calls onDriveClientReady, so subclasses must not use getDriveResourceClient before
 * that callback. Picking an item links pickItem and onActivityResult through mOpenItemTaskSource.
 */
package camera.scanner.v3.dashboard.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;

import camera.scanner.v3.BaseActivityV3;
import camera.scanner.v3.preference.Prefs;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.drive.events.OpenFileCallback;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.m24apps.camscanner.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseCloudActivityV3 extends BaseActivityV3 {

    /**
     * onActivityResult tells the sign-in result and the file-picker result apart by these two
     * codes, so they must stay distinct.
     */
    protected static final int REQUEST_CODE_SIGN_IN = 0;
    protected static final int REQUEST_CODE_OPEN_ITEM = 1;
    public static final String PARAM_SHARE_LIST = "PARAM_EXTRA_LIST";
    protected static final String FOLDER_NAME = "CamScanner";
    /**
     * The counted horizontal dialog from createAndShowProgress, not the spinner that
     * showProgressDialog shows in mProgressDialog.
     */
    private ProgressDialog horizontalProgressDialog;
    private Dialog mProgressDialog;
    private DriveClient mDriveClient;
    private boolean isSignIn = false;
    private DriveResourceClient mDriveResourceClient;
    /**
     * Only one pick can be pending: each pickItem call replaces this source, and onActivityResult
     * completes whichever source is current.
     */
    private TaskCompletionSource<DriveId> mOpenItemTaskSource;

    protected DriveClient getDriveClient() {
        return mDriveClient;
    }

    public DriveResourceClient getDriveResourceClient() {
        return mDriveResourceClient;
    }

    /**
     * Each call builds a fresh dialog and replaces the stored one, so dismissProgress and
     * incrementProgressBy act on the latest dialog and need this method to have run first. For
     * example, max 4 followed by four incrementProgressBy calls fills the bar from 0 to 4.
     */
    public ProgressDialog createAndShowProgress(int max, String msg) {
        horizontalProgressDialog = new ProgressDialog(this);
        horizontalProgressDialog.setTitle(null);
        horizontalProgressDialog.setMessage(msg);
        horizontalProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        horizontalProgressDialog.setProgress(0);
        horizontalProgressDialog.setCancelable(false);
        horizontalProgressDialog.setCanceledOnTouchOutside(false);
        horizontalProgressDialog.setMax(max);
        horizontalProgressDialog.show();
        return horizontalProgressDialog;
    }

    protected void dismissProgress() {
        horizontalProgressDialog.dismiss();
    }

    protected void incrementProgressBy() {
        horizontalProgressDialog.incrementProgressBy(1);
    }

    protected ProgressDialog getProgressDialog() {
        return horizontalProgressDialog;
    }

    /**
     * Loads the whole file into memory in 1024-byte reads; a 2500-byte file is read as 1024, 1024
     * and 452 bytes, then read returns -1 and the loop ends.
     */
    protected byte[] readBytes(File inputFile) throws IOException {
        try (InputStream inputStream = new FileInputStream(inputFile)) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        }
    }


    /**
     * Any spinner already showing is dismissed first, so repeated calls leave only one on screen;
     * errors from dismissing an old dialog are ignored.
     */
    public void showProgressDialog() {

        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Exception exception) {

        }
        try {
            // Not cancelable, so the spinner stays until hideProgressDialog is called on every
            // success and failure path.
            mProgressDialog = new Dialog(this, R.style.TransDialog);
            mProgressDialog.setContentView(R.layout.view_progress_dialog);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Does nothing when no spinner was ever created or it is already hidden.
     */
    public void hideProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a login recorded earlier in Prefs triggers automatic sign-in; otherwise sign-in
        // waits for an explicit signIn call.
        boolean isLoggedIn = new Prefs(this).isLoggedIn();
        if (isLoggedIn) {
            signIn();
        }
    }


    /**
     * Shared failure path: clears the signed-in flag, removes the spinner, shows a toast and lets
     * the subclass react.
     */
    private void signInFailed() {
        isSignIn = false;
        hideProgressDialog();
        showToast("Sign-in failed.");
        onSignInFailed();
    }

    /**
     * The spinner is hidden on both outcomes, but only success calls onSignOutSuccess and clears
     * isSignIn; after a failure the flag keeps its value.
     */
    protected void signOut() {
        showProgressDialog();
        getGoogleSignInClient(this).signOut().addOnSuccessListener(this, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                hideProgressDialog();
                onSignOutSuccess();
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                hideProgressDialog();
            }
        });
    }


    /**
     * Uses the last signed-in account directly, so it must only be called after sign-in has
     * produced an account.
     */
    protected String getSignInEmail() {
        return getGoogleSignInAccount(this).getEmail();
    }

    protected String getUserPhotoUrl() {
        Uri uri = getGoogleSignInAccount(this).getPhotoUrl();
        // A Google account may have no photo, in which case null is returned instead of a string.
        if (uri == null) {
            return null;
        }
        return uri.toString();
    }

    /**
     * Reports whether the Drive clients were set up in this activity, which can differ from the
     * login flag kept in Prefs.
     */
    protected boolean isLoggedIn() {
        return isSignIn;
    }

    /**
     * Subclasses that override this should call super so that isLoggedIn stops returning true.
     */
    protected void onSignOutSuccess() {
        isSignIn = false;
    }

    protected abstract void onDriveClientReady();

    protected abstract void onSignInFailed();

    /**
     * Checks the account on the thread pool rather than the main thread; the activity itself is
     * passed as the Context argument.
     */
    protected void signIn() {
        SignInAsyncTask task = new SignInAsyncTask(BaseCloudActivityV3.this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
                // A cancelled or failed sign-in screen goes straight to the failure path without
                // reading the intent.
                if (resultCode != RESULT_OK) {
                    // Sign in failed, handle failure and return
                    signInFailed();
                    return;
                }

                Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
                if (getAccountTask.isSuccessful()) {
                    initializeDriveClient(getAccountTask.getResult());
                } else {
                    signInFailed();
                }
                break;
            // Completing the source wakes the listeners that were attached to the task returned by
            // pickItem. An activity recreated while the picker was open has no source and no
            // listeners, so the answer is dropped.
            case REQUEST_CODE_OPEN_ITEM:
                if (mOpenItemTaskSource == null) {
                    break;
                }
                if (resultCode == RESULT_OK) {
                    DriveId driveId = data.getParcelableExtra(OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
                    mOpenItemTaskSource.setResult(driveId);
                } else {
                    mOpenItemTaskSource.setException(new RuntimeException("Unable to open file"));
                }
                break;
        }
    }

    /**
     * The clients and the flag are set before onDriveClientReady, so the subclass sees ready
     * clients when it is called; both clients use the application context and the same account.
     */
    private void initializeDriveClient(GoogleSignInAccount signInAccount) {
        mDriveClient = Drive.getDriveClient(getApplicationContext(), signInAccount);
        mDriveResourceClient = Drive.getDriveResourceClient(getApplicationContext(), signInAccount);
        isSignIn = true;
        hideProgressDialog();
        onDriveClientReady();
    }

    /**
     * Static, with an explicit activity field. The result is either a GoogleSignInAccount that can
     * be used at once or a sign-in Intent that still has to be launched.
     */
    private static class SignInAsyncTask extends AsyncTask<Context, Void, Object> {

        private BaseCloudActivityV3 mActivity;

        public SignInAsyncTask(BaseCloudActivityV3 baseActivity) {
            mActivity = baseActivity;
        }

        @Override
        protected Object doInBackground(Context... contexts) {
            GoogleSignInAccount googleSignInAccount = mActivity.getGoogleSignInAccount(contexts[0]);
            // The account is reused only if it already holds both Drive scopes; a missing account,
            // or one with only one scope, leads to the sign-in intent that asks for them.
            if (googleSignInAccount != null && googleSignInAccount.getGrantedScopes().containsAll(mActivity.getRequiredScopes())) {
                return googleSignInAccount;
            } else {
                return mActivity.getGoogleSignInClient(contexts[0]).getSignInIntent();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActivity.showProgressDialog();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result instanceof GoogleSignInAccount) {
                GoogleSignInAccount account = (GoogleSignInAccount) result;
                mActivity.initializeDriveClient(account);
            } else {
                Intent intent = (Intent) result;
                mActivity.startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
            }
        }
    }

    private GoogleSignInAccount getGoogleSignInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    /**
     * These must match the scopes asked for in getGoogleSignInClient; otherwise the check in
     * doInBackground could never pass, even after signing in again.
     */
    private Set<Scope> getRequiredScopes() {
        Set<Scope> requiredScopes = new HashSet<>(2);
        requiredScopes.add(Drive.SCOPE_FILE);
        requiredScopes.add(Drive.SCOPE_APPFOLDER);
        return requiredScopes;
    }

    private GoogleSignInClient getGoogleSignInClient(Context context) {
        // Email and profile are requested so that getSignInEmail and getUserPhotoUrl have data to
        // return.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .requestEmail()
                        .requestProfile()
                        .build();
        return GoogleSignIn.getClient(context, signInOptions);
    }


    /**
     * Flow: get the root folder, query its child folders, open the picker inside the first one
     * titled FOLDER_NAME, and when an item is picked ask about downloading. If no folder matches,
     * a toast is shown. A query failure hides the spinner and, when isToFinish is set, finishes
     * the activity.
     */
    protected void showFilesOnGoogleDrive(final boolean isToFinish) {
        if (!isLoggedIn()) {
            showToast(getString(R.string.login_first));
            return;
        }
        showProgressDialog();
        getDriveResourceClient()
                .getRootFolder()
                .continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
                    @Override
                    public Task<MetadataBuffer> then(@NonNull Task<DriveFolder> task) throws Exception {
                        // The query limits results to non-trashed Drive folders; matching by title
                        // happens afterwards in the success listener.
                        Query query = new Query.Builder().addFilter(
                                Filters.and(
                                        Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"),
                                        Filters.eq(SearchableField.TRASHED, false)
                                )).build();
                        return getDriveResourceClient().queryChildren(task.getResult(), query);
                    }
                })
                .addOnSuccessListener(this,
                        new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {
                                hideProgressDialog();
                                // Returns after the first match, so only one picker opens even if
                                // several folders have the same title.
                                for (Metadata metadata : metadataBuffer) {
                                    if (metadata.getTitle().equals(FOLDER_NAME) && metadata.isFolder()) {
                                        openFolder(metadata.getDriveId())
                                                .addOnCompleteListener(BaseCloudActivityV3.this, new OnCompleteListener<DriveId>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<DriveId> task) {
                                                        if (task.isSuccessful() && task.getResult() != null) {
                                                            DriveId driveId = task.getResult();
                                                            showMessageOKCancel(BaseCloudActivityV3.this
                                                                            .getResources().getString(R.string.app_name),
                                                                    "Do you want to download?",
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.cancel();
                                                                            showToast("to-do");
                                                                        }
                                                                    }
                                                            );

                                                        } else if (isToFinish) {
                                                            finish();
                                                        }
                                                    }
                                                })
                                                .addOnSuccessListener(BaseCloudActivityV3.this,
                                                        new OnSuccessListener<DriveId>() {
                                                            @Override
                                                            public void onSuccess(DriveId driveId) {

                                                            }
                                                        });
                                        return;
                                    }
                                }
                                showToast("No backup file found");
                            }

                        })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        hideProgressDialog();
                        e.printStackTrace();
                        showToast(e.getMessage());
                        if (isToFinish) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Opens the Drive picker starting inside the given folder; the task completes with the chosen
     * item's id or fails if the picker is cancelled.
     */
    protected Task<DriveId> openFolder(DriveId driveId) {
        return pickItem(new OpenFileActivityOptions.Builder()
                .setActivityStartFolder(driveId)
                .build());
    }

    private Task<DriveId> pickItem(OpenFileActivityOptions openOptions) {
        // The source is created before the intent sender is requested, so it already exists when
        // onActivityResult completes it.
        mOpenItemTaskSource = new TaskCompletionSource<>();
        getDriveClient()
                .newOpenFileActivityIntentSender(openOptions)
                .continueWith(new Continuation<IntentSender, Void>() {
                    @Override
                    public Void then(@NonNull Task<IntentSender> task) throws Exception {
                        // The picker's answer returns through onActivityResult under
                        // REQUEST_CODE_OPEN_ITEM; this callback only launches it.
                        startIntentSenderForResult(task.getResult(), REQUEST_CODE_OPEN_ITEM, null, 0, 0, 0);
                        return null;
                    }
                });
        return mOpenItemTaskSource.getTask();
    }


    private interface OnDriveActionListener {
        void onSuccess();

        void onError(String error);
    }

    /**
     * The spinner is hidden on both success and error, and isToFinish closes the activity in
     * either case.
     */
    public void singleFileDownload(DriveFile file, File fileToBeStored, final boolean isToFinish) {
        showProgressDialog();
        ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
        retrieveFile(file, fileToBeStored, new OnDriveActionListener() {
            @Override
            public void onSuccess() {
                hideProgressDialog();
                mExecutorService.shutdown();
                if (isToFinish) {
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                showToast(error);
                mExecutorService.shutdown();
                if (isToFinish) {
                    finish();
                }
            }
        });
    }

    /**
     * Opens the Drive file read-only, copies its contents to fileToBeStored in 1024-byte chunks,
     * releases the contents and then reports success. An IOException during the copy closes the
     * local file, releases the contents too and goes through the same onError as a failed open,
     * which shows the message and forwards it to the listener.
     */
    private void retrieveFile(final DriveFile file, final File fileToBeStored, final OnDriveActionListener listener) {
        OpenFileCallback openFileCallback = new OpenFileCallback() {
            @Override
            public void onContents(DriveContents driveContents) {
                try (OutputStream outputStream = new FileOutputStream(fileToBeStored)) {
                    InputStream inputStream = driveContents.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }

                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();

                    // The contents are released only after both streams are closed and before
                    // success is reported, and because they were opened read-only nothing is
                    // committed back to Drive.
                    getDriveResourceClient().discardContents(driveContents);
                    listener.onSuccess();
                } catch (IOException e) {
                    getDriveResourceClient().discardContents(driveContents);
                    onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                showToast(e.getMessage());
                listener.onError(e.getMessage());
            }

            @Override
            public void onProgress(long l, long l1) {

            }
        };
        getDriveResourceClient().openFile(file, DriveFile.MODE_READ_ONLY, openFileCallback);
    }
}
