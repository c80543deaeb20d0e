package com.welbetro.notificationmanager.data;

/**
 * Fixed set of tags: SYSTEM plus KNOWN_ and plain forms of four categories.
 */
public enum AppTags {
    SYSTEM,
    KNOWN_GAME,
    KNOWN_BUSINESS,
    KNOWN_SOCIAL,
    KNOWN_MESSENGER,
    GAME,
    BUSINESS,
    SOCIAL,
    MESSENGER
}
