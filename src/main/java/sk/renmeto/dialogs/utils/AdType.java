/*
 * Ad kinds, each with the string the selector dialog saves to preferences; no radio button there
 * maps to NO_ADDS.
 */
package sk.renmeto.dialogs.utils;

public enum AdType
{
    AIRPUSH_PUSHAD("airPushPushAd"), AIRPUSH_SMARTWALL("airPushSmartWall"), AIRPUSH_DIALOG_AD("airPushDialogAd"),
    ADMOB_BANNER("adMobBanner"), NO_ADDS("noAdds");

    private final String value;

    AdType(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
