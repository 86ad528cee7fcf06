package com.google.common.base;

import java.util.Arrays;

public final class Objects
{
    private Objects()
    {
    }

    public static Objects$ToStringHelper toStringHelper(Class type)
    {
        return new Objects$ToStringHelper(simpleName(type), (byte)0);
    }

    public static Objects$ToStringHelper toStringHelper(Object object)
    {
        return new Objects$ToStringHelper(simpleName(object.getClass()), (byte)0);
    }

    public static int a(Object... objects)
    {
        return Arrays.hashCode(objects);
    }

    public static boolean equal(Object first, Object second)
    {
        // True when both are null or the same reference; otherwise first's equals decides, so a
        // null first never has equals called on it.
        return (first == second) || ((first != null) && (first.equals(second)));
    }

    public static Object firstNonNull(Object first, Object second)
    {
        // second is looked at only when first is null, and must then be non-null itself.
        return first != null ? first : Preconditions.checkNotNull(second);
    }

    /**
     * Example: "a.b.Outer$Inner" gives "Inner", "a.b.Plain" gives "Plain", and an anonymous
     * "a.b.Outer$1" becomes "a.b.Outer$" and so gives an empty name.
     */
    private static String simpleName(Class type)
    {
        // strip anonymous class numbers, then keep the part after the last '$' or '.'
        String name = type.getName().replaceAll("\\$[0-9]+", "\\$");
        int index = name.lastIndexOf('$');
        if (index == -1)
            index = name.lastIndexOf('.');
        return name.substring(index + 1);
    }
}
