package com.meltera.fnk.gesturelock.enums;

/** What the gesture lock view does with the pattern drawn on it. */
public enum LockMode {
    /** draw a new pattern twice */
    SETTING_PASSWORD,
    /** draw the old pattern, then a new one twice */
    EDIT_PASSWORD,
    /** draw the stored pattern */
    VERIFY_PASSWORD,
    /** draw the stored pattern to remove it */
    CLEAR_PASSWORD
}
