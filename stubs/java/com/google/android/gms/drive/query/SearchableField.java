/*
 * Stand-in for com.google.android.gms.drive.query.SearchableField (Google Drive queries): the
 * fields the app filters on.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public final class SearchableField {

    public static final SearchableMetadataField<String> MIME_TYPE = new SearchableMetadataField<>(Metadata::getMimeType);
    public static final SearchableMetadataField<Boolean> TRASHED = new SearchableMetadataField<>(Metadata::isTrashed);

    private SearchableField() {
    }
}
