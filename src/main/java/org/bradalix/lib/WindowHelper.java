/*
 * Calls the main activity's window setup steps, so attachContext must have run first.
 */
package org.bradalix.lib;

public class WindowHelper {

    /** Applies the main activity's immersive flags and display cutout mode. */
    public static void setupWindow() {
        EvtActivity activity = EvtHelper.getMainActivity();
        activity.hideSystemUi();
        activity.applyDisplayCutoutMode();
    }
}
