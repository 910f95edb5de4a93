package org.bradalix.lib;

import android.annotation.TargetApi;
import android.view.WindowManager;

public class CutoutHelper {

    @TargetApi(28)
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
