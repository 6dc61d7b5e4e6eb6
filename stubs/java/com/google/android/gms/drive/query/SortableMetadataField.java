/*
 * Stand-in for com.google.android.gms.drive.query.SortableMetadataField (Google Drive queries): a
 * metadata value that results are sorted by, ascending.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public final class SortableMetadataField {

    final Comparator<Metadata> order;

    SortableMetadataField(Comparator<Metadata> order) {
        this.order = order;
    }
}
