package sk.renmeto.dialogs;

/**
 * Holds the URLs links
 */

public final class DialogUrls
{
    public static String marketUrl = "market://details?id=";

    public static String amazonUrl = "http://www.amazon.com/gp/mas/dl/android?p=";

    public static String playUrl = "https://play.google.com/store/apps/details?id=";

    /**
     * AddOnSelectorDialog uses this as the default-preferences key for the chosen ad type.
     */
    public static String selectedAdsKey = "selectedAds";

    public static String airPushPushAdKey = "airPushPushAd";
    
    public static String showAdsConfigKey = "showAdsConfig";

    public static String amazonLink(String pack)
    {
        return amazonUrl + pack;
    }

    public static Boolean enabled  = Boolean.TRUE;


    public static String marketLink(String pack)
    {
        return marketUrl + pack;
    }

    public static String playLink(String pack)
    {
        return playUrl + pack;
    }

}
