/*
 * Writes a display cutout mode into window layout params; the field exists only from API 28 on.
 */
package org.bradalix.lib;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

public class CutoutHelper {

    @TargetApi(Build.VERSION_CODES.P)
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
