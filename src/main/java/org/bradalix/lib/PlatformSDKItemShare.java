/*
 * An empty class with no fields or methods.
 */
package org.bradalix.lib;

public class PlatformSDKItemShare {
}
