/*
 * An event value that carries one of the KEY_ action codes and, optionally, a search string. The
 * ACTION annotation lists all seven codes so that lint can flag other ints passed where it is
 * applied.
 */
package com.fennera.scanner.eventbug;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageEvent {
    public static final int KEY_TOGGLE_DASHBOARD_VIEW = 1;
    public static final int KEY_SHOW_BOTTOM_MENU = 2;
    public static final int KEY_SHARE = 3;
    public static final int KEY_DELETE = 4;
    public static final int KEY_EXPORT_TO_GALLERY = 5;
    public static final int KEY_SHORTCUT = 6;
    public static final int KEY_SEARCH = 7;
    private int actionType;
    /**
     * This stays null when the one-argument constructor is used.
     */
    private String search;

    public MessageEvent(int actionType) {
        this.actionType = actionType;
    }

    public MessageEvent(int actionType, String search) {
        this.actionType = actionType;
        this.search = search;
    }

    public int getActionType() {
        return actionType;
    }

    public String getSearch() {
        return search;
    }

    /**
     * With SOURCE retention the annotation is dropped from class files. At runtime the action type
     * is a plain int, and the constructors accept any value, including ones outside 1 to 7.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({KEY_TOGGLE_DASHBOARD_VIEW, KEY_SHORTCUT, KEY_SHOW_BOTTOM_MENU, KEY_SHARE, KEY_DELETE, KEY_EXPORT_TO_GALLERY, KEY_SEARCH})
    public @interface ACTION {
    }
}
