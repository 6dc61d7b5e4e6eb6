/*
 * Stand-in for com.google.android.gms.drive.query.Query (Google Drive queries): its filters and
 * sort order; select, which the real library keeps on its servers, applies them for the local
 * DriveResourceClient.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public final class Query {

    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(List<Filter> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    /**
     * The items that pass every filter, in the sort order if one was set.
     */
    public List<Metadata> select(List<Metadata> items) {
        List<Metadata> selected = new ArrayList<>();
        for (Metadata item : items) {
            boolean passes = true;
            for (Filter filter : filters) {
                passes &= filter.test.test(item);
            }
            if (passes) {
                selected.add(item);
            }
        }
        if (sortOrder != null) {
            selected.sort(sortOrder.order);
        }
        return selected;
    }

    public static class Builder {

        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(filters, sortOrder);
        }
    }
}
