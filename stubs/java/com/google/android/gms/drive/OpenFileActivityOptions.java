/*
 * Stand-in for com.google.android.gms.drive.OpenFileActivityOptions (Google Drive): the folder the
 * stand-in picker OpenFileActivity starts in, and the extra its answer comes in.
 */
package com.google.android.gms.drive;

public final class OpenFileActivityOptions {

    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

    final DriveId startFolder;

    private OpenFileActivityOptions(DriveId startFolder) {
        this.startFolder = startFolder;
    }

    public static class Builder {

        private DriveId startFolder = new DriveId("");

        public Builder setActivityStartFolder(DriveId folder) {
            this.startFolder = folder;
            return this;
        }

        public OpenFileActivityOptions build() {
            return new OpenFileActivityOptions(startFolder);
        }
    }
}
