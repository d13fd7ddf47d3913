/*
 * Holds one public static counter that any class can change directly, with no logic of its own.
 */
package eu.syrono.baymax.stats;

public class Counters
{
    public static int count;
}
