/*
 * Layout resource IDs, held as integer constants, that the dialogs pass to setContentView and
 * inflate.
 */
package sk.renmeto.ids;

public final class LayoutIds
{
    public static final int closeableLayout = 2130903048;
    public static final int rateLayout = 2130903060;
    public static final int aboutLayout = 2130903040;
    public static final int adSelectorLayout = 2130903041;

}
