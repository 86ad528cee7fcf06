package com.google.common.base;

public final class Objects$ToStringHelper
{
    private final String className;

    /**
     * b is an empty head node; its own name and value are never printed, and output starts at
     * b.next.
     */
    private Objects$ToStringHelper$ValueHolder b = new Objects$ToStringHelper$ValueHolder((byte)0);
    /**
     * c is the tail, so new holders are appended after it and entries print in the order they were
     * added.
     */
    private Objects$ToStringHelper$ValueHolder c;
    private boolean omitNullValues;

    private Objects$ToStringHelper(String name)
    {
        this.c = this.b;
        this.omitNullValues = false;
        this.className = ((String)Preconditions.checkNotNull(name));
    }

    Objects$ToStringHelper(String name, byte unused)
    {
        this(name);
    }

    private Objects$ToStringHelper$ValueHolder addHolder()
    {
        Objects$ToStringHelper$ValueHolder holder = new Objects$ToStringHelper$ValueHolder((byte)0);
        this.c.next = holder;
        this.c = holder;
        return holder;
    }

    private Objects$ToStringHelper addHolder(String name, Object value)
    {
        Objects$ToStringHelper$ValueHolder holder = addHolder();
        holder.value = value;
        holder.name = ((String)Preconditions.checkNotNull(name));
        return this;
    }

    public final Objects$ToStringHelper addValue(Object value)
    {
        // An unnamed entry prints its value alone, e.g. add("a", 1) then addValue("x") gives
        // "Foo{a=1, x}".
        addHolder().value = value;
        return this;
    }

    /**
     * int and long values are stored already converted to strings.
     */
    public final Objects$ToStringHelper a(String name, int value)
    {
        return addHolder(name, String.valueOf(value));
    }

    public final Objects$ToStringHelper a(String name, long value)
    {
        return addHolder(name, String.valueOf(value));
    }

    public final Objects$ToStringHelper add(String name, Object value)
    {
        return addHolder(name, value);
    }

    public final String toString()
    {
        // omitNullValues stays false in this class, so null values print as "null".
        boolean omitNulls = this.omitNullValues;
        StringBuilder builder = new StringBuilder(32).append(this.className).append('{');
        // The separator is empty until the first entry is printed, so the output has no leading ",
        // ".
        String separator = "";
        for (Objects$ToStringHelper$ValueHolder holder = this.b.next; holder != null; holder = holder.next)
        {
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
}
