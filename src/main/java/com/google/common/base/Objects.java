/*
 * Static helpers for null-tolerant equality, varargs hashing, picking a non-null value and
 * building toString text. Both toStringHelper overloads turn a class into a short name and return
 * a ToStringHelper. The helper keeps name/value entries in a singly linked list that starts at an
 * empty head node and grows at a tail pointer. Its toString walks that list in insertion order and
 * renders text such as "Point{x=1, y=2}".
 */
package com.google.common.base;

import java.util.Arrays;

public final class Objects
{
    private Objects()
    {
    }

    public static ToStringHelper toStringHelper(Class type)
    {
        // The class name is shortened by simpleName, so com.a.Outer$Inner gives a helper that
        // prints "Inner{...}".
        return new ToStringHelper(simpleName(type));
    }

    public static ToStringHelper toStringHelper(Object object)
    {
        // Uses the runtime class of object, so a null argument fails at getClass().
        return new ToStringHelper(simpleName(object.getClass()));
    }

    public static int hashCode(Object... objects)
    {
        // Delegates to Arrays.hashCode, so the result depends on argument order: hashCode(a, b)
        // and hashCode(b, a) usually differ.
        return Arrays.hashCode(objects);
    }

    public static boolean equal(Object first, Object second)
    {
        // The reference check covers both-null and same-instance; otherwise first.equals decides,
        // so equal(null, "x") is false.
        return (first == second) || ((first != null) && (first.equals(second)));
    }

    public static Object firstNonNull(Object first, Object second)
    {
        // second goes through Preconditions.checkNotNull only when first is null, so a non-null
        // first is returned without looking at second.
        return first != null ? first : Preconditions.checkNotNull(second);
    }

    private static String simpleName(Class type)
    {
        // strip anonymous class numbers, then keep the part after the last '$' or '.'
        String name = type.getName().replaceAll("\\$[0-9]+", "\\$");
        // Example: "com.a.Outer$Inner" has a '$', so the result is "Inner"; "com.a.Plain" has none
        // and falls back to the last '.', giving "Plain".
        int index = name.lastIndexOf('$');
        if (index == -1)
            index = name.lastIndexOf('.');
        // With neither '$' nor '.', index stays -1 and substring(0) returns the whole name.
        return name.substring(index + 1);
    }

    public static final class ToStringHelper
    {
        private final String className;

        /**
         * holderHead is an empty head node; its own name and value are never printed, and output
         * starts at holderHead.next.
         */
        private ValueHolder holderHead = new ValueHolder();
        /**
         * holderTail is the tail, so new holders are appended after it and entries print in the
         * order they were added.
         */
        private ValueHolder holderTail;
        private boolean omitNullValues;

        private ToStringHelper(String name)
        {
            // The tail starts at the empty head, so the first added holder is linked directly
            // after it.
            this.holderTail = this.holderHead;
            this.omitNullValues = false;
            this.className = Preconditions.checkNotNull(name);
        }

        private ValueHolder addHolder()
        {
            // Links a fresh holder after the current tail and advances the tail; callers fill in
            // its fields afterwards.
            ValueHolder holder = new ValueHolder();
            this.holderTail.next = holder;
            this.holderTail = holder;
            return holder;
        }

        private ToStringHelper addHolder(String name, Object value)
        {
            ValueHolder holder = addHolder();
            holder.value = value;
            // Every named add overload ends here, so each entry name is passed through
            // Preconditions.checkNotNull.
            holder.name = Preconditions.checkNotNull(name);
            return this;
        }

        public final ToStringHelper addValue(Object value)
        {
            // An unnamed entry prints only its value, with no "name=" prefix.
            addHolder().value = value;
            return this;
        }

        public final ToStringHelper add(String name, int value)
        {
            // Primitives are stored as their text, so add("n", 5) stores the String "5".
            return addHolder(name, String.valueOf(value));
        }

        public final ToStringHelper add(String name, long value)
        {
            return addHolder(name, String.valueOf(value));
        }

        public final ToStringHelper add(String name, Object value)
        {
            return addHolder(name, value);
        }

        public final String toString()
        {
            boolean omitNulls = this.omitNullValues;
            StringBuilder builder = new StringBuilder(32).append(this.className).append('{');
            // The separator is empty for the first printed entry and ", " afterwards, so add("a",
            // 1).addValue("x") on class Foo gives "Foo{a=1, x}".
            String separator = "";
            for (ValueHolder holder = this.holderHead.next; holder != null; holder = holder.next)
            {
                // A skipped entry does not touch the separator, so omitted nulls leave no doubled
                // ", ".
                if ((omitNulls) && (holder.value == null))
                    continue;
                builder.append(separator);
                separator = ", ";
                if (holder.name != null)
                    builder.append(holder.name).append('=');
                builder.append(holder.value);
            }
            return builder.append('}').toString();
        }

        /**
         * One entry of ToStringHelper's list: an optional name, its value and the next entry.
         */
        private static final class ValueHolder
        {
            String name;
            Object value;
            ValueHolder next;
        }
    }
}
