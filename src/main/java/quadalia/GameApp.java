package quadalia;

import com.sqwan.msdk.SQApplication;

import org.bradalix.lib.OooO0o_2;

public class GameApp extends SQApplication {

    @Override
    public void onCreate() {
        // Parent setup runs before the application context is passed on below.
        super.onCreate();
        //使用应用上下文初始化 SDK
        OooO0o_2.OooO0Oo().OooO0o(this.getApplicationContext());
    }
}
