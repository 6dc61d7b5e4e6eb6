/*
 * Exercises CamScannerDB on the Robolectric application's database: two paths are tagged, one is
 * tagged again, and the reads by path and the full listings are checked against those three
 * inserts.
 */
package com.fennera.scanner.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The tag store: a path keeps one tag, a second insert replaces it, an unknown path has none;
 * getAllTags lists the stored tags.
 */
@RunWith(RobolectricTestRunner.class)
public class CamScannerDBTest {

    /**
     * Builds a TagItem by setting its two public fields directly.
     */
    private static TagItem item(String path, String tag) {
        TagItem item = new TagItem();
        item.mPath = path;
        item.mTag = tag;
        return item;
    }

    @Test
    public void insertFetchAndReplaceByPath() {
        CamScannerDB db = new CamScannerDB(RuntimeEnvironment.getApplication());
        db.insertTags(item("/docs/a", "Office"));
        db.insertTags(item("/docs/b", "Home"));
        assertEquals("Office", db.fetchTagByPath("/docs/a"));

        // A second insert for the same path; the reads below show it replaced the first.
        db.insertTags(item("/docs/a", "Bills"));
        assertEquals("Bills", db.fetchTagByPath("/docs/a"));
        assertEquals("Home", db.fetchTagByPath("/docs/b"));
        // A path with no tag gives an empty string, not null.
        assertEquals("", db.fetchTagByPath("/docs/none"));
        // Two rows rather than three: the repeated path did not add a row.
        assertEquals(2, db.getAllItemTags().size());
        // Compared as sets, so the order of getAllTags is not checked. "Office" is gone after the
        // replace.
        assertEquals(new HashSet<>(Arrays.asList("Bills", "Home")), new HashSet<>(db.getAllTags()));
    }
}
