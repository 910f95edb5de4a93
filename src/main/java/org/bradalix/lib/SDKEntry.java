/*
 * An eager singleton. init stores the context and registers a new SQPlatformSDK as EvtHelper's
 * extension, replacing any set before, and calling init again creates another SDK object.
 */
package org.bradalix.lib;

import android.content.Context;

import com.sqwan.msdk.SQPlatformSDK;

/** The SDK entry: GameApp hands it the application context at start. */
public class SDKEntry {
    private static final SDKEntry instance = new SDKEntry();
    private Context context;

    public static SDKEntry getInstance() {
        return instance;
    }

    /** Keeps the application context and registers the channel's platform SDK with EvtHelper. */
    public void init(Context context) {
        this.context = context;
        EvtHelper.setExtension(new SQPlatformSDK());
    }
}
