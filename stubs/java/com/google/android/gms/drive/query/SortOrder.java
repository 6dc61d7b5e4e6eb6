/*
 * Stand-in for com.google.android.gms.drive.query.SortOrder (Google Drive queries): the order of a
 * query's results, field by field.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public final class SortOrder {

    final Comparator<Metadata> order;

    private SortOrder(Comparator<Metadata> order) {
        this.order = order;
    }

    public static class Builder {

        private Comparator<Metadata> order = (first, second) -> 0;

        public Builder addSortDescending(SortableMetadataField field) {
            order = order.thenComparing(field.order.reversed());
            return this;
        }

        public SortOrder build() {
            return new SortOrder(order);
        }
    }
}
