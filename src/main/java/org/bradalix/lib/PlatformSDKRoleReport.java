/*
 * An empty class that declares nothing.
 */
package org.bradalix.lib;

public class PlatformSDKRoleReport {
}
