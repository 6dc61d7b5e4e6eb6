/*
 * Stand-in for com.google.android.gms.drive.query.SortableField (Google Drive queries): the field
 * the app sorts on.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public final class SortableField {

    public static final SortableMetadataField MODIFIED_DATE =
            new SortableMetadataField(Comparator.comparing(Metadata::getModifiedDate));

    private SortableField() {
    }
}
