/*
 * Stand-in for com.google.android.gms.drive.MetadataBuffer (Google Drive): a query's result, a
 * fixed list, so it stays valid on any thread after the listener has returned.
 */
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {

    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    @Override
    public Iterator<Metadata> iterator() {
        return items.iterator();
    }
}
