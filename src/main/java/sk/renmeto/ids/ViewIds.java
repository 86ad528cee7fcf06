/*
 * Integer view IDs that the dialog library and its tests pass to findViewById. They cover a
 * content container, a title, the close, later, rate, buy and share buttons, two store rate
 * buttons, and a radio group with four ad choices. The values run consecutively upward from
 * container.
 */
package sk.renmeto.ids;

public final class ViewIds
{
    /**
     * Looked up with findViewById, so these must equal the view IDs in the app's compiled
     * resources.
     */
    public static final int container = 2131230720;
    public static final int title = 2131230721;
    public static final int closeButton = 2131230722;
    public static final int laterButton = 2131230723;
    public static final int rateButton = 2131230724;
    public static final int buyButton = 2131230725;
    public static final int radioGroup = 2131230726;
    public static final int pushAdRadio = 2131230727;
    public static final int smartWallRadio = 2131230728;
    public static final int dialogAdRadio = 2131230729;
    public static final int adMobBannerRadio = 2131230730;
    public static final int playRateButton = 2131230731;
    public static final int amazonRateButton = 2131230732;
    public static final int shareButton = 2131230733;

}
