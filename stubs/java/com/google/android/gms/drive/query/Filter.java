/*
 * Stand-in for com.google.android.gms.drive.query.Filter (Google Drive queries): a test on an item's
 * metadata, made by Filters.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Predicate;

public final class Filter {

    final Predicate<Metadata> test;

    Filter(Predicate<Metadata> test) {
        this.test = test;
    }
}
