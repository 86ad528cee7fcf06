package com.google.common.base;

/**
 * One entry of Objects$ToStringHelper's list: an optional name, its value and the next entry.
 */
final class Objects$ToStringHelper$ValueHolder
{
    String name;
    Object value;
    Objects$ToStringHelper$ValueHolder next;

    Objects$ToStringHelper$ValueHolder(byte unused)
    {
    }
}
