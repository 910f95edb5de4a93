/*
 * Holds one static field, which stays null until something assigns it.
 */
package org.bradalix.lib;

public class KeyHook {
    /** While set, EvtActivity leaves the back key to the default dispatch. */
    public static Object keyHandler = null;
}
