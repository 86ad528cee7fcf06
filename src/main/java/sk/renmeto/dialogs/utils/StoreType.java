package sk.renmeto.dialogs.utils;

/**
 * Type of used store.
 */
public enum StoreType
{
    /**
     * Chooses which store links are used; only AMAZON changes the share link.
     */
    ALL, GOOGLE_PLAY, AMAZON
}
