/*
 * Starts the real launcher activity under Robolectric with the engine's native calls answered by
 * ShadowEvtHelper, for tests that extend this class. Before each test, resetEngineState clears the
 * shadow's recordings and EvtHelper's and WebDialog's static flags, listeners and open dialog,
 * because static state lives on from one test to the next. Tests then call launch, which keeps the
 * controller for later lifecycle steps. idle advances the main looper's clock and runs the tasks
 * that fall due, and click and latestDialogMessage act on the most recent AlertDialog.
 */
package org.bradalix.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.ralravel.xgame.MainActivityFullScreen;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app from its start with the engine's stand-in, in the engine's place. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivityFullScreen> controller;
    protected MainActivityFullScreen activity;

    @Before
    public void resetEngineState() {
        ShadowEvtHelper.reset();
        EvtHelper.sysBackEnabled = EvtHelper.sysBackSent = EvtHelper.backConsumed = EvtHelper.doubleBackExit = false;
        EvtHelper.lifecycleListener = null;
        EvtHelper.sdkListener = null;
        WebDialog.activeDialog = null;
    }

    /** The launcher activity through create, start, resume and its 500 ms delayed init. */
    protected MainActivityFullScreen launch() {
        controller = Robolectric.buildActivity(MainActivityFullScreen.class).setup();
        idle(500);
        return activity = controller.get();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static List<Object> list(Object... items) {
        return Arrays.asList(items);
    }

    protected static void click(int button) {
        // The latest AlertDialog must exist, or this throws; idle(0) then runs whatever the click
        // posted to the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    protected static String latestDialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
