/*
 * Application subclass whose startup runs the parent's setup, then initializes the SDK singleton.
 */
package quadalia;

import com.sqwan.msdk.SQApplication;

import org.bradalix.lib.SDKEntry;

public class GameApp extends SQApplication {

    @Override
    public void onCreate() {
        // Parent setup completes before the SDK is initialized.
        super.onCreate();
        //使用应用上下文初始化 SDK
        SDKEntry.getInstance().init(this.getApplicationContext());
    }
}
