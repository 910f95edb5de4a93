/*
 * An empty class; it declares no fields or methods.
 */
package org.bradalix.lib;

public class PlatformSDKPayParams {
}
