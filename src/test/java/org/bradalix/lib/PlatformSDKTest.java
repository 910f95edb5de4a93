package org.bradalix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;

import com.sqwan.msdk.SQPlatformSDK;
import com.sum.wsdk.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** The channel SDK's plug-in as GameApp registers it, with the channel's stand-in. */
public class PlatformSDKTest extends GameTestBase {
    private SQPlatformSDK sdk;

    @Before
    public void takeTheRegisteredPlugin() {
        sdk = (SQPlatformSDK) EvtHelper.getExtension();
    }

    @Test
    public void gameActionsWaitForInitThenGoStraightThrough() {
        sdk.submitGameAction(4);
        sdk.submitGameAction(2);
        assertFalse(sdk.isInitialized());
        launch();
        assertTrue(sdk.isInitialized());
        sdk.submitGameAction(9);
        // 4 and 2 were held until init finished and 9 went straight through, so the order is [4,
        // 2, 9].
        assertEquals(List.of(4, 2, 9), sdk.sentActions);
    }

    @Test
    public void loginAndAccountEventsReachTheEngine() {
        launch();
        sdk.showLoginUI();
        // The stub logs in a guest with a random token, so only the code and user id are compared
        // and the token is only checked to be present.
        List<Object> login = ShadowEvtHelper.messages.get(0);
        assertEquals(List.of(1000, "guest"), login.subList(0, 2));
        assertNotNull(login.get(2));
        sdk.onLoginFail(3, "denied");
        sdk.onSwitchAccountSuccess(new PlatformSDKUserInfo("u2", "t2"));
        sdk.onSwitchAccountFail(4, "busy");
        sdk.onSwitchLogin();
        sdk.onLogoutFail(5, "offline");
        // Each callback posts its own code followed by its arguments: 1001 to 1005 in the order
        // called, with onSwitchLogin carrying none.
        assertEquals(list(list(1001, 3, "denied"), list(1002, "u2", "t2"), list(1003, 4, "busy"), list(1004), list(1005, 5, "offline")),
                ShadowEvtHelper.messages.subList(1, 6));
    }

    @Test
    public void paymentIsUnpaidUnlessTheTestPays() {
        launch();
        sdk.pay2(new PlatformSDKPayParams());
        sdk.paid = true;
        sdk.pay2(new PlatformSDKPayParams());
        // The unpaid call posts 1007 with -1 and "unpaid"; once paid is set, the second call posts
        // a bare 1006.
        assertEquals(list(list(1007, -1, "unpaid"), list(1006)), ShadowEvtHelper.messages);
    }

    @Test
    public void gameStartLoginUiAndAgeIconReachTheEngine() {
        launch();
        sdk.reportGameStart();
        PlatformSDKBase.gotoLoginUI();
        PlatformSDKBase.setAgeIconUrl("https://example.invalid/age.png");
        // gotoLoginUI and setAgeIconUrl are static on PlatformSDKBase, yet they reach the engine
        // as 1013 and as 1014 with the URL.
        assertEquals(list(list(1009, 3, 18), list(1013), list(1014, "https://example.invalid/age.png")), ShadowEvtHelper.messages);
    }

    @Test
    public void initFailureShowsTipsAndExits() {
        // Overrides the stub's initResult of 1 before launch, so init takes the failure path; the
        // tip reads InitSDKFail, then the code 7 and ",msg:" with the pending error.
        sdk.initResult = 2;
        sdk.initErrorCode = 7;
        sdk.pendingError = "timeout";
        launch();
        assertFalse(sdk.isInitialized());
        assertEquals(activity.getString(R.string.InitSDKFail) + "7,msg:timeout", latestDialogMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button kills the app's own process, which ShadowProcess records instead of
        // ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void activityEventsReachThePlugin() {
        launch();
        activity.onNewIntent(new Intent());
        activity.openImagePicker();
        // Cancelling the picker's activity feeds onActivityResult with the picker's request code,
        // which the assertion below expects to be 1800.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        controller.pause().stop().restart().destroy();
        // Only the first 11 calls are compared; restart makes onRestart and then a second onStart.
        assertEquals(List.of("onStart", "onResume", "onNewIntent", "onActivityResult 1800", "onConfigurationChanged", "onWindowFocusChanged true",
                "onPause", "onStop", "onRestart", "onStart", "onDestroy"), sdk.calls.subList(0, 11));
        // The stub's wrapClassLoader and wrapResources return null, and these checks expect the
        // activity then to keep the application's own class loader and resources.
        assertEquals(activity.getApplicationContext().getClassLoader(), activity.getClassLoader());
        assertEquals(activity.getApplicationContext().getResources(), activity.getResources());
    }

    @Test
    public void loginReadyReachesTheSdkListenerAsLogin() {
        List<String> events = new ArrayList<>();
        EvtHelper.sdkListener = new EvtHelper.SdkListener() {
            public void onLogin() {
                events.add("login");
            }

            public void onLogout() {
                events.add("logout");
            }
        };
        launch();
        // Launch alone, with no call to showLoginUI, must give exactly one onLogin and no
        // onLogout.
        assertEquals(List.of("login"), events);
    }
}
