package com.fennera.scanner.callback;

/**
 * Hands a tag typed in AddTagDialog back to the screen that opened it.
 */
public interface IAddTagCallback {
    void onTagAdded(String tag);
}
