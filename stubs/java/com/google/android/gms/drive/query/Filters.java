/*
 * Stand-in for com.google.android.gms.drive.query.Filters (Google Drive queries): the eq and and
 * filters the app builds.
 */
package com.google.android.gms.drive.query;

import java.util.Objects;

public final class Filters {

    private Filters() {
    }

    public static <T> Filter eq(SearchableMetadataField<T> field, T value) {
        return new Filter(metadata -> Objects.equals(field.value.apply(metadata), value));
    }

    public static Filter and(Filter filter, Filter... filters) {
        return new Filter(metadata -> {
            for (Filter other : filters) {
                if (!other.test.test(metadata)) {
                    return false;
                }
            }
            return filter.test.test(metadata);
        });
    }
}
