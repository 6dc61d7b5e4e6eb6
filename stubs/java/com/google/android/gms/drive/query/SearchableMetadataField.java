/*
 * Stand-in for com.google.android.gms.drive.query.SearchableMetadataField (Google Drive queries): a
 * metadata value that filters compare.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Function;

public final class SearchableMetadataField<T> {

    final Function<Metadata, T> value;

    SearchableMetadataField(Function<Metadata, T> value) {
        this.value = value;
    }
}
