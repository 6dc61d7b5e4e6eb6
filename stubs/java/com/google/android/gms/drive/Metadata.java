/*
 * Stand-in for com.google.android.gms.drive.Metadata (Google Drive): an item's metadata as read
 * from its ".meta" file; MIME type, trashed and modified date are what queries filter and sort on.
 */
package com.google.android.gms.drive;

import java.util.Date;

public class Metadata {

    private final DriveId driveId;
    private final String title;
    private final String mimeType;
    private final boolean trashed;
    private final Date modifiedDate;

    Metadata(DriveId driveId, String title, String mimeType, boolean trashed, Date modifiedDate) {
        this.driveId = driveId;
        this.title = title;
        this.mimeType = mimeType;
        this.trashed = trashed;
        this.modifiedDate = modifiedDate;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return title;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isTrashed() {
        return trashed;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public boolean isFolder() {
        return DriveFolder.MIME_TYPE.equals(mimeType);
    }
}
