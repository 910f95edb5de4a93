// The start: launches the app under Robolectric as Android would, in the engine's place, and
// prints what the engine was told. -Dactivity=MainActivityNonFullScreen picks the other variant.
package org.bradalix.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStarter {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStarter.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws ClassNotFoundException {
        String name = "com.ralravel.xgame." + System.getProperty("activity", "MainActivityFullScreen");
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("launched " + controller.get().getClass().getName() + " (fullScreen=" + EvtHelper.fullScreen
                + ", platform SDK " + EvtHelper.getExtension().getChannel() + ")");
        System.out.println("engine messages: " + ShadowEvtHelper.messages);
        System.out.println("engine calls: " + ShadowEvtHelper.calls);
        controller.pause().stop().destroy();
        System.out.println("destroyed; main activity " + EvtHelper.getMainActivity());
    }
}
