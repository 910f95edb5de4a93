package org.bradalix.lib;

import android.content.Context;

import com.sqwan.msdk.SQPlatformSDK;

/** The SDK entry: GameApp hands it the application context at start. */
public class OooO0o_2 {
    private static final OooO0o_2 instance = new OooO0o_2();
    private Context context;

    public static OooO0o_2 OooO0Oo() {
        return instance;
    }

    /** Keeps the application context and registers the channel's platform SDK with EvtHelper. */
    public void OooO0o(Context context) {
        this.context = context;
        EvtHelper.setExtension(new SQPlatformSDK());
    }
}
