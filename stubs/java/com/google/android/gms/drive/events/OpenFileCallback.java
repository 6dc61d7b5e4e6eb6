/*
 * Stand-in for com.google.android.gms.drive.events.OpenFileCallback (Google Drive): what
 * DriveResourceClient.openFile calls on the main thread with the file's contents or the error.
 */
package com.google.android.gms.drive.events;

import com.google.android.gms.drive.DriveContents;

public abstract class OpenFileCallback {

    public abstract void onContents(DriveContents contents);

    public abstract void onError(Exception exception);

    public abstract void onProgress(long bytesDownloaded, long bytesExpected);
}
