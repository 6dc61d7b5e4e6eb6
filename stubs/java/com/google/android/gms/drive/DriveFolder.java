/*
 * Stand-in for com.google.android.gms.drive.DriveFolder (Google Drive): a folder of the local
 * Drive; an item is a folder when its MIME type is MIME_TYPE.
 */
package com.google.android.gms.drive;

public final class DriveFolder {

    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }
}
