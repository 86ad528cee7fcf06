/*
 * String resource IDs for the share chooser title and the error toast.
 */
package sk.renmeto.ids;

public final class StringIds
{
    public static final int shareTitle = 2131099661;

    public static final int errorMessage = 2131099664;
}
