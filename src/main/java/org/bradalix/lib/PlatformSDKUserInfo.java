/*
 * A mutable pair of account uid and token, set by the constructor and open to change afterwards.
 */
package org.bradalix.lib;

/** The account that the channel SDK logged in. */
public class PlatformSDKUserInfo {
    public String uid;
    public String token;

    public PlatformSDKUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
