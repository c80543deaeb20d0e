package com.welbetro.binder;

/**
 * The view values the binder reads and writes.
 */
public enum ViewAttribute {
    /** Text of a TextView or EditText, a String. */
    TEXT,
    /** Checked state of a CompoundButton, a Boolean. */
    CHECKED,
    /** Progress of a ProgressBar or SeekBar, an Integer. */
    PROGRESS,
    /** Selected position of a Spinner, an Integer. */
    SELECTION
}
