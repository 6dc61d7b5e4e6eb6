package com.fennera.scanner.gallerydata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * EffectManager's readers: the hidden scan folder read before it exists gives an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectManagerTest {

    @Test
    public void hiddenScanFolderNotMadeYetListsNothing() {
        assertTrue(EffectManager.getValues().isEmpty());
    }
}
