/*
 * Stand-in for com.google.android.gms.drive.MetadataChangeSet (Google Drive): the title, MIME type
 * and starred flag of an item to create.
 */
package com.google.android.gms.drive;

/**
 * Keeps the builder's values as package fields, which DriveResourceClient.create reads directly
 * when writing a new item's .meta file.
 */
public final class MetadataChangeSet {

    final String title;
    final String mimeType;
    final boolean starred;

    private MetadataChangeSet(String title, String mimeType, boolean starred) {
        this.title = title;
        this.mimeType = mimeType;
        this.starred = starred;
    }

    public static class Builder {

        private String title;
        private String mimeType;
        private boolean starred;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            this.starred = starred;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(title, mimeType, starred);
        }
    }
}
