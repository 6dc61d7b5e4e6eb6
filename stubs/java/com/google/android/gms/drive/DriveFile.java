/*
 * Stand-in for com.google.android.gms.drive.DriveFile (Google Drive): a file of the local Drive.
 */
package com.google.android.gms.drive;

public final class DriveFile {

    public static final int MODE_READ_ONLY = 268435456;

    final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }
}
