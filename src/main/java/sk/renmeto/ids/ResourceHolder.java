/*
 * An empty final class with no members or behavior.
 */
package sk.renmeto.ids;

public final class ResourceHolder
{
}
